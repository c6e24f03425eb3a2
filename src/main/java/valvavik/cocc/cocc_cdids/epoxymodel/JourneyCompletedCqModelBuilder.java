/*
 * Declares the chained setters that configure a JourneyCompletedCqModel_ row in an Epoxy list: its
 * identity, layout, lifecycle callbacks, the JourneyCompletedCq data, a needShow flag, click
 * handling and grid span. Each setter returns the same builder type, so calls can be chained one
 * after another.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.JourneyCompletedCq;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface JourneyCompletedCqModelBuilder {
    /**
     * Every id overload sets the model's identity. Epoxy compares ids to match models between list
     * rebuilds, so each row needs an id distinct from its siblings.
     */
    JourneyCompletedCqModelBuilder id(long id);

    JourneyCompletedCqModelBuilder id(long id, long id2);

    JourneyCompletedCqModelBuilder id(CharSequence id);

    JourneyCompletedCqModelBuilder id(CharSequence id, long id2);

    JourneyCompletedCqModelBuilder id(CharSequence id, CharSequence... otherIds);

    JourneyCompletedCqModelBuilder id(Number... ids);

    JourneyCompletedCqModelBuilder layout(int layoutRes);

    /**
     * The bind, unbind and visibility callbacks receive both the typed model and its
     * JourneyCompletedHolder, so they can reach the views that the holder keeps.
     */
    JourneyCompletedCqModelBuilder onBind(OnModelBoundListener<JourneyCompletedCqModel_, JourneyCompletedCqModel.JourneyCompletedHolder> onModelBoundListener);

    JourneyCompletedCqModelBuilder onUnbind(OnModelUnboundListener<JourneyCompletedCqModel_, JourneyCompletedCqModel.JourneyCompletedHolder> onModelUnboundListener);

    JourneyCompletedCqModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<JourneyCompletedCqModel_, JourneyCompletedCqModel.JourneyCompletedHolder> onModelVisibilityStateChangedListener);

    JourneyCompletedCqModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<JourneyCompletedCqModel_, JourneyCompletedCqModel.JourneyCompletedHolder> onModelVisibilityChangedListener);

    JourneyCompletedCqModelBuilder detail(JourneyCompletedCq detail);

    JourneyCompletedCqModelBuilder needShow(boolean needShow);

    /**
     * This click overload hands over the model and its holder, while the View.OnClickListener form
     * below gets only the clicked view.
     */
    JourneyCompletedCqModelBuilder listener(OnModelClickListener<JourneyCompletedCqModel_, JourneyCompletedCqModel.JourneyCompletedHolder> listener);

    JourneyCompletedCqModelBuilder listener(View.OnClickListener listener);

    JourneyCompletedCqModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
