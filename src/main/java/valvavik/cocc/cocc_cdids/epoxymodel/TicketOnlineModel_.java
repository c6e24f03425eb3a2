/*
 * Binds one Ticket to a card within Epoxy's model lifecycle: a controller adds the model through
 * addTo, then Epoxy calls handlePreBind, the base bind and handlePostBind, and later unbind and
 * the visibility callbacks, each of which passes the event to the matching optional listener held
 * here. The ticket and click listener live in the parent TicketOnlineModel and are reached through
 * its getters and setters, while the four lifecycle listeners are fields of this class. equals and
 * hashCode feed Epoxy's diffing and the debug checks that compare the model before and after
 * binding.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.Ticket;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

/**
 * Concrete Epoxy model for one online ticket card (item_ticket_online); every setter returns this
 * so calls chain, and each one that changes bound state calls onMutation first so Epoxy can detect
 * changes made after the model was added. The ticket must be set before the model is added.
 */
public class TicketOnlineModel_ extends TicketOnlineModel implements GeneratedModel<TicketOnlineModel.TicketOnlineHolder>, TicketOnlineModelBuilder {
  /**
   * Optional; handlePostBind calls it after each bind, and a null field just skips the call.
   */
  private OnModelBoundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind once the base unbind has run.
   */
  private OnModelUnboundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Lets Epoxy record this model's state at add time, which the validate calls in the two bind
    // hooks compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder _epoxyViewHolder,
      final TicketOnlineModel.TicketOnlineHolder holder, final int position) {
    // Catches a change made between add and bind, for example a ticket(...) call on a model the
    // controller already holds.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final TicketOnlineModel.TicketOnlineHolder holder,
      final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the validation below, so a listener that changes the model is
      // reported as a change during bind.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public TicketOnlineModel_ onBind(
      OnModelBoundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(TicketOnlineModel.TicketOnlineHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public TicketOnlineModel_ onUnbind(
      OnModelUnboundListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, TicketOnlineModel.TicketOnlineHolder holder) {
    // The listener hears the new state before the base model's own handler runs.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public TicketOnlineModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TicketOnlineModel.TicketOnlineHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public TicketOnlineModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public TicketOnlineModel_ ticket(Ticket ticket) {
    onMutation();
    // Stored on the parent, where equals and hashCode read it back through getTicket.
    super.setTicket(ticket);
    return this;
  }

  public Ticket ticket() {
        return super.getTicket();
  }

  @Override
  public TicketOnlineModel_ listener(OnModelClickListener<TicketOnlineModel_, TicketOnlineModel.TicketOnlineHolder> listener) {
    onMutation();
    // Null clears the handler instead of wrapping null.
    if (listener == null) {
      super.setListener(null);
    } else {
          // Adapts the model-aware listener into a View.OnClickListener that passes this model,
          // the bound holder, the clicked view and the adapter position; a new wrapper on each
          // build does not change equality.
          super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public TicketOnlineModel_ listener(View.OnClickListener listener) {
    onMutation();
    // Stored as is; this form and the wrapped form share one slot, so whichever is called last
    // wins.
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
        return super.getListener();
  }

  @Override
  public TicketOnlineModel_ id(long id) {
    // These id, layout and visibility overloads only narrow the return type to this class; the
    // base methods keep the values.
    super.id(id);
    return this;
  }

  @Override
  public TicketOnlineModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public TicketOnlineModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public TicketOnlineModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public TicketOnlineModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public TicketOnlineModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public TicketOnlineModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TicketOnlineModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public TicketOnlineModel_ show() {
    super.show();
    return this;
  }

  @Override
  public TicketOnlineModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public TicketOnlineModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected TicketOnlineModel.TicketOnlineHolder createNewHolder(ViewParent parent) {
    // The parent is unused; the new holder stays empty until Epoxy binds it to the inflated view.
    return new TicketOnlineModel.TicketOnlineHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout(...) has not set another resource.
    return R.layout.item_ticket_online;
  }

  /**
   * Clears the listeners; the ticket is a non-null Kotlin property and is replaced by the next
   * ticket(...) call.
   */
  @Override
  public TicketOnlineModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The click listener is stored in the parent, so it is cleared there before the base reset
    // runs.
    super.setListener(null);
    super.reset();
    return this;
  }

  /**
   * Listeners count only as present or absent; the ticket is compared by its own equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TicketOnlineModel_)) {
      return false;
    }
    // Base state such as id, layout and shown flag is compared first.
    if (!super.equals(o)) {
      return false;
    }
    TicketOnlineModel_ that = (TicketOnlineModel_) o;
    // Only presence counts, so replacing one non-null listener with another, such as a lambda
    // recreated on every build, leaves the models equal and the card is not rebound.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Calls equals on this model's ticket, so getTicket must not be null here; a changed ticket
    // makes the models unequal and the card rebinds.
    if (!getTicket().equals(that.getTicket())) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals term by term, each listener adding 1 or 0 and the ticket its own hash, so
    // models that are equal also hash alike; every step multiplies by 31 first, so a set flag in a
    // different slot gives a different result.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + getTicket().hashCode();
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the listener itself, not just whether it is present, then appends the base model's
    // string.
    return "TicketOnlineModel_{" +
        "ticket=" + getTicket() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
