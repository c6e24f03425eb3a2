/*
 * Gives the same chained setter set for JourneyCompletedModel_, differing from the Cq variant only
 * in taking a JourneyCompleted object as its detail. Each call returns the builder, so a row's id,
 * layout, data, flag, callbacks and span are set in one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.JourneyCompleted;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface JourneyCompletedModelBuilder {
    /**
     * The long, CharSequence and Number overloads all produce one model id. Reusing an id for two
     * rows in the same list would make Epoxy treat them as the same item.
     */
    JourneyCompletedModelBuilder id(long id);

    JourneyCompletedModelBuilder id(long id, long id2);

    JourneyCompletedModelBuilder id(CharSequence id);

    JourneyCompletedModelBuilder id(CharSequence id, long id2);

    JourneyCompletedModelBuilder id(CharSequence id, CharSequence... otherIds);

    JourneyCompletedModelBuilder id(Number... ids);

    JourneyCompletedModelBuilder layout(int layoutRes);

    /**
     * Lifecycle listeners are typed to JourneyCompletedModel_ and its JourneyCompletedHolder, so
     * code that handles them gets the concrete model without casting.
     */
    JourneyCompletedModelBuilder onBind(OnModelBoundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelBoundListener);

    JourneyCompletedModelBuilder onUnbind(OnModelUnboundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelUnboundListener);

    JourneyCompletedModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelVisibilityStateChangedListener);

    JourneyCompletedModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelVisibilityChangedListener);

    JourneyCompletedModelBuilder detail(JourneyCompleted detail);

    JourneyCompletedModelBuilder needShow(boolean needShow);

    JourneyCompletedModelBuilder listener(OnModelClickListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener);

    JourneyCompletedModelBuilder listener(View.OnClickListener listener);

    /**
     * Supplies a callback that decides how many grid columns this row spans.
     */
    JourneyCompletedModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
