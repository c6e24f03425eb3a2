/*
 * Declares the chainable setters for an exchange row model: its id in several key forms, layout,
 * click and lifecycle callbacks, span size and the ExchangeBean shown. Each setter returns the
 * builder for chaining. ExchangeAllItemModel_ implements it, so every callback is typed with that
 * model and its ExchangeAllItemHolder.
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

public interface ExchangeAllItemModelBuilder {
    ExchangeAllItemModelBuilder id(long id);

    ExchangeAllItemModelBuilder id(long id1, long id2);

    ExchangeAllItemModelBuilder id(CharSequence key);

    ExchangeAllItemModelBuilder id(CharSequence key, long id);

    /**
     * Several keys can make up one id; the implementation passes each overload straight to the
     * Epoxy superclass.
     */
    ExchangeAllItemModelBuilder id(CharSequence key, CharSequence... keys);

    ExchangeAllItemModelBuilder id(Number... ids);

    ExchangeAllItemModelBuilder layout(int layoutRes);

    /**
     * This model-aware callback and the plain View.OnClickListener overload share one listener
     * slot in the implementation, so whichever is set last is kept.
     */
    ExchangeAllItemModelBuilder listener(OnModelClickListener<ExchangeAllItemModel_, ExchangeAllItemModel.ExchangeAllItemHolder> listener);

    ExchangeAllItemModelBuilder listener(View.OnClickListener listener);

    ExchangeAllItemModelBuilder onBind(OnModelBoundListener<ExchangeAllItemModel_, ExchangeAllItemModel.ExchangeAllItemHolder> listener);

    ExchangeAllItemModelBuilder onUnbind(OnModelUnboundListener<ExchangeAllItemModel_, ExchangeAllItemModel.ExchangeAllItemHolder> listener);

    ExchangeAllItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeAllItemModel_, ExchangeAllItemModel.ExchangeAllItemHolder> listener);

    ExchangeAllItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeAllItemModel_, ExchangeAllItemModel.ExchangeAllItemHolder> listener);

    ExchangeAllItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * Sets the bean shown in the row; the implementation stores it through the superclass setter
     * and compares it with equals.
     */
    ExchangeAllItemModelBuilder bean(ExchangeBean bean);
}
