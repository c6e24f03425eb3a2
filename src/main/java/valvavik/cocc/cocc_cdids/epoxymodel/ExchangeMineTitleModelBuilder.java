/*
 * Declares the chainable setters that ExchangeMineTitleModel_ implements. They cover the id, the
 * layout, the time text, four lifecycle listeners and the span size, and each call returns the
 * builder so a whole row can be set up in one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder view of ExchangeMineTitleModel_; each setter returns the builder so calls chain.
 */
public interface ExchangeMineTitleModelBuilder {
    /**
     * The six id overloads all set the identity Epoxy uses to match this row between builds. The
     * pair and varargs forms fold several values into one id.
     */
    ExchangeMineTitleModelBuilder id(long id);

    ExchangeMineTitleModelBuilder id(long id1, long id2);

    ExchangeMineTitleModelBuilder id(CharSequence key);

    ExchangeMineTitleModelBuilder id(CharSequence key, long id);

    ExchangeMineTitleModelBuilder id(CharSequence key, CharSequence... keys);

    ExchangeMineTitleModelBuilder id(Number... ids);

    ExchangeMineTitleModelBuilder layout(int layoutRes);

    /**
     * Sets the heading text. The implementation calls onMutation() before storing it.
     */
    ExchangeMineTitleModelBuilder time(String time);

    ExchangeMineTitleModelBuilder onBind(OnModelBoundListener<ExchangeMineTitleModel_, ExchangeMineTitleModel.MineHolder> listener);

    ExchangeMineTitleModelBuilder onUnbind(OnModelUnboundListener<ExchangeMineTitleModel_, ExchangeMineTitleModel.MineHolder> listener);

    ExchangeMineTitleModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeMineTitleModel_, ExchangeMineTitleModel.MineHolder> listener);

    ExchangeMineTitleModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeMineTitleModel_, ExchangeMineTitleModel.MineHolder> listener);

    ExchangeMineTitleModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
