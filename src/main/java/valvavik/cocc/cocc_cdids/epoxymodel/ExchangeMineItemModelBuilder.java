/*
 * Declares the chainable setters for ExchangeMineItemModel_: ids, layout, the ExchangeResult bean
 * the row shows, a click listener, the bind, unbind and visibility callbacks, and a span size
 * override. The callbacks are typed with ExchangeMineItemModel_ and its MineItemHolder.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.ExchangeResult;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder view of ExchangeMineItemModel_; each setter returns the builder so calls chain.
 */
public interface ExchangeMineItemModelBuilder {
    ExchangeMineItemModelBuilder id(long id);

    ExchangeMineItemModelBuilder id(long id1, long id2);

    ExchangeMineItemModelBuilder id(CharSequence key);

    ExchangeMineItemModelBuilder id(CharSequence key, long id);

    ExchangeMineItemModelBuilder id(CharSequence key, CharSequence... keys);

    ExchangeMineItemModelBuilder id(Number... ids);

    ExchangeMineItemModelBuilder layout(int layoutRes);

    ExchangeMineItemModelBuilder bean(ExchangeResult bean);

    /**
     * There are two click setters. This one gives the listener the model and holder; the next
     * takes a plain View.OnClickListener. Both store their result through the model's setListener.
     */
    ExchangeMineItemModelBuilder listener(OnModelClickListener<ExchangeMineItemModel_, ExchangeMineItemModel.MineItemHolder> listener);

    ExchangeMineItemModelBuilder listener(View.OnClickListener listener);

    ExchangeMineItemModelBuilder onBind(OnModelBoundListener<ExchangeMineItemModel_, ExchangeMineItemModel.MineItemHolder> listener);

    ExchangeMineItemModelBuilder onUnbind(OnModelUnboundListener<ExchangeMineItemModel_, ExchangeMineItemModel.MineItemHolder> listener);

    ExchangeMineItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeMineItemModel_, ExchangeMineItemModel.MineItemHolder> listener);

    ExchangeMineItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeMineItemModel_, ExchangeMineItemModel.MineItemHolder> listener);

    ExchangeMineItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
