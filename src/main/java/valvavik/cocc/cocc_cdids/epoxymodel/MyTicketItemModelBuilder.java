/*
 * Declares the chained setters for a ticket row model: four lifecycle listeners, the ticket, an
 * int status, a history flag, two separate click listeners, six id overloads, a layout resource
 * and a span size callback. Every setter returns the builder, so a row can be configured in one
 * chained expression ending in an implementing class such as MyTicketItemModel_.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.MyTicket;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder interface for {@link MyTicketItemModel_}. All setters return the builder itself.
 */
public interface MyTicketItemModelBuilder {

  MyTicketItemModelBuilder onBind(OnModelBoundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener);

  MyTicketItemModelBuilder onUnbind(OnModelUnboundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener);

  MyTicketItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener);

  MyTicketItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener);

  MyTicketItemModelBuilder mTicket(MyTicket mTicket);

  MyTicketItemModelBuilder mStatus(int mStatus);

  /**
   * Each click listener has two overloads. One takes a listener that receives the model and
   * holder, and the other takes a plain View.OnClickListener.
   */
  MyTicketItemModelBuilder mListener(OnModelClickListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> mListener);

  MyTicketItemModelBuilder mListener(View.OnClickListener mListener);

  /**
   * A click target kept apart from mListener, so the row can react to two different taps. It is
   * set in the same two ways.
   */
  MyTicketItemModelBuilder mSwitchListener(OnModelClickListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> mSwitchListener);

  MyTicketItemModelBuilder mSwitchListener(View.OnClickListener mSwitchListener);

  MyTicketItemModelBuilder hasHistory(boolean hasHistory);

  /**
   * The id overloads give the row its identity in the list. A row whose id changes is treated as a
   * different item, not as an update.
   */
  MyTicketItemModelBuilder id(long id);

  MyTicketItemModelBuilder id(CharSequence key);

  MyTicketItemModelBuilder id(Number... ids);

  MyTicketItemModelBuilder id(long id1, long id2);

  MyTicketItemModelBuilder id(CharSequence key, CharSequence... otherKeys);

  MyTicketItemModelBuilder id(CharSequence key, long id);

  MyTicketItemModelBuilder layout(int layoutRes);

  MyTicketItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
