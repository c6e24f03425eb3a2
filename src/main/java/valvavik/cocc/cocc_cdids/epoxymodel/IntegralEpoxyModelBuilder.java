/*
 * Declares the chainable setters used to configure an IntegralEpoxyModel_: Epoxy ids, layout, span
 * size, an int integral, a name, a boolean type flag, and the bind, unbind and visibility
 * callbacks. Each method returns the builder, so a caller can chain the calls.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;

public interface IntegralEpoxyModelBuilder {
    /**
     * The id overloads accept numbers, strings or a mix of both.
     */
    IntegralEpoxyModelBuilder id(long id);

    IntegralEpoxyModelBuilder id(long id1, long id2);

    IntegralEpoxyModelBuilder id(CharSequence key);

    IntegralEpoxyModelBuilder id(CharSequence key, long id);

    IntegralEpoxyModelBuilder id(CharSequence key, CharSequence... keys);

    IntegralEpoxyModelBuilder id(Number... ids);

    IntegralEpoxyModelBuilder integral(int integral);

    IntegralEpoxyModelBuilder layout(int layoutRes);

    IntegralEpoxyModelBuilder name(String name);

    /**
     * The callback types name IntegralEpoxyModel_ and its IntegralHolder, so a listener receives
     * the concrete model and holder.
     */
    IntegralEpoxyModelBuilder onBind(OnModelBoundListener<IntegralEpoxyModel_, IntegralEpoxyModel.IntegralHolder> listener);

    IntegralEpoxyModelBuilder onUnbind(OnModelUnboundListener<IntegralEpoxyModel_, IntegralEpoxyModel.IntegralHolder> listener);

    IntegralEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<IntegralEpoxyModel_, IntegralEpoxyModel.IntegralHolder> listener);

    IntegralEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<IntegralEpoxyModel_, IntegralEpoxyModel.IntegralHolder> listener);

    IntegralEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

    IntegralEpoxyModelBuilder type(boolean type);
}
