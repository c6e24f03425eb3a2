/*
 * Declares the chained setup calls for the online ticket card model, which its concrete model
 * implements so a controller can set the ticket, click handling, id, layout and lifecycle
 * callbacks in one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.Ticket;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder interface for {@link TicketOnlineModel_}. All setters return the builder itself.
 */
public interface TicketOnlineModelBuilder {

  /**
   * The listener runs after each bind and gets the concrete model, its holder and the adapter
   * position.
   */
  TicketOnlineModelBuilder onBind(OnModelBoundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener);

  TicketOnlineModelBuilder onUnbind(OnModelUnboundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener);

  /**
   * Gets Epoxy's numeric visibility state, while onVisibilityChanged gets visible percentages and
   * pixel sizes.
   */
  TicketOnlineModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener);

  TicketOnlineModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener);

  /**
   * Must be set before the model is added; the card is drawn from it.
   */
  TicketOnlineModelBuilder ticket(Ticket ticket);

  /**
   * A model-aware click listener; the implementation wraps it so the card's plain click handler
   * can call it with the model, holder and position.
   */
  TicketOnlineModelBuilder listener(OnModelClickListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener);

  TicketOnlineModelBuilder listener(View.OnClickListener listener);

  /**
   * Each id overload derives Epoxy's stable id, which has to stay unique among the models of one
   * build so diffing matches cards to models.
   */
  TicketOnlineModelBuilder id(long id);

  TicketOnlineModelBuilder id(CharSequence key);

  TicketOnlineModelBuilder id(Number... ids);

  TicketOnlineModelBuilder id(long id1, long id2);

  TicketOnlineModelBuilder id(CharSequence key, CharSequence... otherKeys);

  TicketOnlineModelBuilder id(CharSequence key, long id);

  /**
   * Replaces the default item_ticket_online layout for this one model.
   */
  TicketOnlineModelBuilder layout(int layoutRes);

  TicketOnlineModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
