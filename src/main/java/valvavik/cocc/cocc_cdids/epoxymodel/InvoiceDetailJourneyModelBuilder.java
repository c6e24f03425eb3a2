/*
 * Declares the chained setters of the invoice-journey row model, which InvoiceDetailJourneyModel_
 * implements. Every method returns the builder, so id, layout, data and listeners can be set in
 * one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import valvavik.cocc.cocc_cdids.data.InvoiceJourney;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface InvoiceDetailJourneyModelBuilder {
  /**
   * The id overloads give the several key shapes the base model accepts; any of them identifies
   * the row for list diffing.
   */
  InvoiceDetailJourneyModelBuilder id(long id);

  InvoiceDetailJourneyModelBuilder id(long id1, long id2);

  InvoiceDetailJourneyModelBuilder id(CharSequence key);

  InvoiceDetailJourneyModelBuilder id(CharSequence key1, long id2);

  InvoiceDetailJourneyModelBuilder id(CharSequence key1, CharSequence... key2);

  InvoiceDetailJourneyModelBuilder id(Number... arg);

  InvoiceDetailJourneyModelBuilder layout(int layoutRes);

  InvoiceDetailJourneyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Sets the InvoiceJourney shown by the row, and it is the only data field this builder exposes.
   */
  InvoiceDetailJourneyModelBuilder detail(InvoiceJourney detail);

  /**
   * The listener generics name the concrete model and the InvoiceHolder type, so callbacks receive
   * typed objects without casting.
   */
  InvoiceDetailJourneyModelBuilder onBind(OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener);

  InvoiceDetailJourneyModelBuilder onUnbind(OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener);

  InvoiceDetailJourneyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener);

  InvoiceDetailJourneyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener);
}
