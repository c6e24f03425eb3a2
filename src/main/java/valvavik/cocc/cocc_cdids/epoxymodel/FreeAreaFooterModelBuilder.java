package valvavik.cocc.cocc_cdids.epoxymodel;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder view of FreeAreaFooterModel_ (the footer view FreeAreaFooter built in code). Every setter
 * returns the builder so calls can be chained.
 */
public interface FreeAreaFooterModelBuilder {
    /**
     * Listener callbacks receive the FreeAreaFooter view itself as the holder, rather than a
     * separate holder class.
     */
    FreeAreaFooterModelBuilder onBind(OnModelBoundListener<FreeAreaFooterModel_, FreeAreaFooter> listener);

    FreeAreaFooterModelBuilder onUnbind(OnModelUnboundListener<FreeAreaFooterModel_, FreeAreaFooter> listener);

    FreeAreaFooterModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<FreeAreaFooterModel_, FreeAreaFooter> listener);

    FreeAreaFooterModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<FreeAreaFooterModel_, FreeAreaFooter> listener);

    /**
     * The footer text: plain text, a string resource (with format arguments) or a quantity string.
     */
    FreeAreaFooterModelBuilder content(CharSequence content);

    /**
     * The resource forms take a string resource id. Format arguments fill the string's format
     * specifiers in order.
     */
    FreeAreaFooterModelBuilder content(int stringRes);

    FreeAreaFooterModelBuilder content(int stringRes, Object... formatArgs);

    /**
     * quantity chooses the plural form only. formatArgs fill the chosen string, so pass quantity
     * again among them if the text shows the number.
     */
    FreeAreaFooterModelBuilder contentQuantityRes(int quantityRes, int quantity, Object... formatArgs);

    FreeAreaFooterModelBuilder id(long id);

    FreeAreaFooterModelBuilder id(Number... ids);

    FreeAreaFooterModelBuilder id(long id1, long id2);

    FreeAreaFooterModelBuilder id(CharSequence key);

    FreeAreaFooterModelBuilder id(CharSequence key1, CharSequence... keys);

    FreeAreaFooterModelBuilder id(CharSequence key, long id);

    /**
     * Sets the layout resource for the footer row.
     */
    FreeAreaFooterModelBuilder layout(int layoutRes);

    FreeAreaFooterModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
