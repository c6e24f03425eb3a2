/*
 * Declares the chainable setters for a Discover list row model: its id in several key forms,
 * layout, click and lifecycle callbacks, span size and the Discover data item. Each setter returns
 * the builder, so calls can be chained in one expression. DiscoverEpoxyModel_ implements it, so
 * every callback is typed with that model and its DiscoverHolder.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.Discover;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface DiscoverEpoxyModelBuilder {
    DiscoverEpoxyModelBuilder id(long id);

    DiscoverEpoxyModelBuilder id(long id1, long id2);

    DiscoverEpoxyModelBuilder id(CharSequence key);

    DiscoverEpoxyModelBuilder id(CharSequence key, long id);

    /**
     * The key forms give different ways to build one id; the implementation passes each overload
     * straight to the Epoxy superclass.
     */
    DiscoverEpoxyModelBuilder id(CharSequence key, CharSequence... keys);

    DiscoverEpoxyModelBuilder id(Number... ids);

    DiscoverEpoxyModelBuilder layout(int layoutRes);

    /**
     * This model-aware click callback and the plain View.OnClickListener overload below fill the
     * same single listener slot in the implementation, so the later call wins.
     */
    DiscoverEpoxyModelBuilder listener(OnModelClickListener<DiscoverEpoxyModel_, DiscoverEpoxyModel.DiscoverHolder> listener);

    DiscoverEpoxyModelBuilder listener(View.OnClickListener listener);

    DiscoverEpoxyModelBuilder onBind(OnModelBoundListener<DiscoverEpoxyModel_, DiscoverEpoxyModel.DiscoverHolder> listener);

    DiscoverEpoxyModelBuilder onUnbind(OnModelUnboundListener<DiscoverEpoxyModel_, DiscoverEpoxyModel.DiscoverHolder> listener);

    DiscoverEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DiscoverEpoxyModel_, DiscoverEpoxyModel.DiscoverHolder> listener);

    DiscoverEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DiscoverEpoxyModel_, DiscoverEpoxyModel.DiscoverHolder> listener);

    DiscoverEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Sets the item shown by the row; the implementation compares it with equals when models are
     * compared, and null is accepted.
     */
    DiscoverEpoxyModelBuilder discover(Discover discover);
}
