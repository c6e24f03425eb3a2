/*
 * Declares the chainable setters for a recommended-goods list item, each returning the builder so
 * the calls can be strung together when the item is added to an Epoxy controller.
 * RecommendGoodsModel_ implements it, so these are the calls a controller sees. The getters and
 * the show and hide calls exist only on that class.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.ExchangeBean;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface RecommendGoodsModelBuilder {

    /**
     * The id overloads give the item its stable Epoxy identity from longs, text keys or a mix of
     * the two. Epoxy matches models with the same id across rebuilds.
     */
    RecommendGoodsModelBuilder id(long id);

    RecommendGoodsModelBuilder id(long id1, long id2);

    RecommendGoodsModelBuilder id(CharSequence key);

    RecommendGoodsModelBuilder id(CharSequence key1, long id2);

    RecommendGoodsModelBuilder id(CharSequence key,
            CharSequence... otherKeys);

    RecommendGoodsModelBuilder id(Number... ids);

    RecommendGoodsModelBuilder layout(int rId);

    RecommendGoodsModelBuilder mGoods(ExchangeBean mGoods);

    RecommendGoodsModelBuilder mListener(View.OnClickListener mListener);

    /**
     * Unlike the plain View overload above, this form also receives the clicked model and its
     * holder. The implementation wraps it into a View listener.
     */
    RecommendGoodsModelBuilder mListener(
            OnModelClickListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> listener);

    RecommendGoodsModelBuilder onBind(
            OnModelBoundListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> listener);

    RecommendGoodsModelBuilder onUnbind(
            OnModelUnboundListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> listener);

    RecommendGoodsModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> listener);

    RecommendGoodsModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> listener);

    RecommendGoodsModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
