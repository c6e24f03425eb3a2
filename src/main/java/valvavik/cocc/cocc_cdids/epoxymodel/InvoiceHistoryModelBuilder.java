/*
 * Declares the chained setters for the invoice-history row model: ids, layout, span size, the
 * InvoiceHistory data, a click listener and lifecycle listeners. Each returns the builder so they
 * compose in one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.InvoiceHistory;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface InvoiceHistoryModelBuilder {
  /**
   * These overloads accept keys as longs, character sequences or mixed pairs, so a row can be
   * keyed by whatever identifies its invoice.
   */
  InvoiceHistoryModelBuilder id(long id);

  InvoiceHistoryModelBuilder id(long id1, long id2);

  InvoiceHistoryModelBuilder id(CharSequence key);

  InvoiceHistoryModelBuilder id(CharSequence key1, long id2);

  InvoiceHistoryModelBuilder id(CharSequence key1, CharSequence... key2);

  InvoiceHistoryModelBuilder id(Number... arg);

  InvoiceHistoryModelBuilder layout(int layoutRes);

  InvoiceHistoryModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Sets the InvoiceHistory value the row displays.
   */
  InvoiceHistoryModelBuilder history(InvoiceHistory history);

  /**
   * Accepts a plain view click listener, which receives only the clicked View.
   */
  InvoiceHistoryModelBuilder listener(
      View.OnClickListener view);

  /**
   * This overload's listener is typed to InvoiceHistoryModel_ and its InvoiceHistoryHolder, so a
   * click handler can be given the model and holder as well as the view.
   */
  InvoiceHistoryModelBuilder listener(
      OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);

  /**
   * Each lifecycle listener is typed to the same model and holder pair as the click overload
   * above.
   */
  InvoiceHistoryModelBuilder onBind(OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);

  InvoiceHistoryModelBuilder onUnbind(OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);

  InvoiceHistoryModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);

  InvoiceHistoryModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> listener);
}
