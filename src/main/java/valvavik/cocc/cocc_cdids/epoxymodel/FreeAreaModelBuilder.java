/*
 * Declares the chainable configuration calls for a free-area row, each returning the builder so a
 * row can be set up in one expression; FreeAreaModel_ implements it and returns itself from every
 * call.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import valvavik.cocc.cocc_cdids.data.FreeLine;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface FreeAreaModelBuilder {
    FreeAreaModelBuilder id(long id);

    FreeAreaModelBuilder id(long id1, long id2);

    FreeAreaModelBuilder id(CharSequence key);

    FreeAreaModelBuilder id(CharSequence key1, CharSequence... keys);

    FreeAreaModelBuilder id(CharSequence key, long id);

    FreeAreaModelBuilder id(Number... ids);

    /**
     * Chooses a layout resource in place of the model's default one.
     */
    FreeAreaModelBuilder layout(int layoutRes);

    FreeAreaModelBuilder onBind(OnModelBoundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener_epoxyGeneratedModel);

    FreeAreaModelBuilder onUnbind(OnModelUnboundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener_epoxyGeneratedModel);

    FreeAreaModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener_epoxyGeneratedModel);

    FreeAreaModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener_epoxyGeneratedModel);

    /**
     * Sets the FreeLine data for the row; the implementing model stores it and uses it in equals
     * and hashCode.
     */
    FreeAreaModelBuilder mLineItem(FreeLine mLineItem);

    FreeAreaModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
