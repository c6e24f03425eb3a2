/*
 * Declares the chained configuration calls for an invoice journey pick row: ids, layout, span
 * size, the InvoiceJourney detail, the checked flag, a click listener and four lifecycle
 * callbacks. Every method returns the builder so calls can be strung together, and
 * InvoiceJourneyPickModel_ implements each one with a return type narrowed to itself.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.InvoiceJourney;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface InvoiceJourneyPickModelBuilder {
    InvoiceJourneyPickModelBuilder id(long arg0);

    InvoiceJourneyPickModelBuilder id(long arg0, long arg1);

    InvoiceJourneyPickModelBuilder id(CharSequence arg0);

    /**
     * The id overloads accept numbers, strings or a mix, with varargs for several keys at once.
     */
    InvoiceJourneyPickModelBuilder id(CharSequence arg0, CharSequence... arg1);

    InvoiceJourneyPickModelBuilder id(CharSequence arg0, long arg1);

    InvoiceJourneyPickModelBuilder id(Number... arg0);

    InvoiceJourneyPickModelBuilder layout(int arg0);

    InvoiceJourneyPickModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback arg0);

    InvoiceJourneyPickModelBuilder detail(InvoiceJourney arg0);

    /**
     * Sets whether the row is shown as checked.
     */
    InvoiceJourneyPickModelBuilder mIsChecked(boolean arg0);

    /**
     * Two click overloads: this one receives the model and holder, the next a plain view handler;
     * the implementation stores either as one View.OnClickListener.
     */
    InvoiceJourneyPickModelBuilder listener(OnModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> arg0);

    InvoiceJourneyPickModelBuilder listener(View.OnClickListener arg0);

    /**
     * Optional callbacks for bind, unbind and visibility events; passing null removes one.
     */
    InvoiceJourneyPickModelBuilder onBind(OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelBoundListener);

    InvoiceJourneyPickModelBuilder onUnbind(OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelUnboundListener);

    InvoiceJourneyPickModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityStateChangedListener);

    InvoiceJourneyPickModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickModel.InvoiceJourneyPickHolder> onModelVisibilityChangedListener);
}
