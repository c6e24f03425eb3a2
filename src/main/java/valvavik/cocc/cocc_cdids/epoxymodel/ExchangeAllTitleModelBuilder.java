/*
 * Declares the chainable setters through which ExchangeAllTitleModel_ is configured: ids, layout,
 * the canExchange flag, the bind, unbind and visibility callbacks, and a span size override. Each
 * callback is typed with ExchangeAllTitleModel_ and its ExchangeAllTitleHolder, so a listener gets
 * the concrete model and holder rather than a plain EpoxyModel.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder view of ExchangeAllTitleModel_; each setter returns the builder so calls chain.
 */
public interface ExchangeAllTitleModelBuilder {
    ExchangeAllTitleModelBuilder id(long id);

    ExchangeAllTitleModelBuilder id(long id1, long id2);

    ExchangeAllTitleModelBuilder id(CharSequence key);

    ExchangeAllTitleModelBuilder id(CharSequence key, long id);

    ExchangeAllTitleModelBuilder id(CharSequence key, CharSequence... keys);

    ExchangeAllTitleModelBuilder id(Number... ids);

    ExchangeAllTitleModelBuilder layout(int layoutRes);

    /**
     * Sets the flag that ExchangeAllTitleModel_ compares by value in equals and hashCode, so
     * changing it makes the model count as changed.
     */
    ExchangeAllTitleModelBuilder canExchange(boolean canExchange);

    ExchangeAllTitleModelBuilder onBind(OnModelBoundListener<ExchangeAllTitleModel_, ExchangeAllTitleModel.ExchangeAllTitleHolder> listener);

    ExchangeAllTitleModelBuilder onUnbind(OnModelUnboundListener<ExchangeAllTitleModel_, ExchangeAllTitleModel.ExchangeAllTitleHolder> listener);

    ExchangeAllTitleModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleModel.ExchangeAllTitleHolder> listener);

    ExchangeAllTitleModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleModel.ExchangeAllTitleHolder> listener);

    ExchangeAllTitleModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
