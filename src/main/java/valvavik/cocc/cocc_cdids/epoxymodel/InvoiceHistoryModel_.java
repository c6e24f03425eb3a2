/*
 * Builds and drives one list row for an InvoiceHistory entry on top of the Epoxy library's model
 * lifecycle. The setters (history, the two listener overloads and the four callback registrations)
 * each call onMutation before storing a value and return this, so a model can be configured in one
 * chained expression before it is handed to an EpoxyController. Once addTo has placed the model in
 * a controller, handlePreBind and handlePostBind check that its state has not moved since, so all
 * setting must happen before adding. equals and hashCode fold in the history value and whether
 * each listener is present; reset returns every one of these to its default.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.InvoiceHistory;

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

public class InvoiceHistoryModel_ extends InvoiceHistoryModel
    implements GeneratedModel<InvoiceHistoryModel.InvoiceHistoryHolder>, InvoiceHistoryModelBuilder {
  /**
   * Optional callbacks set through onBind, onUnbind, onVisibilityStateChanged and
   * onVisibilityChanged; each stays null until registered, and reset nulls all four again.
   */
  private OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  public InvoiceHistoryModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController epoxyController) {
    // The parent adds the model to the controller first; addWithDebugValidation then lets the
    // later validateStateHasNotChangedSinceAdded calls detect changes made after this point.
    super.addTo(epoxyController);
    addWithDebugValidation(epoxyController);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder epoxyController, final InvoiceHistoryHolder holder,
      final int position) {
    // Throws if the model's compared state differs from when it was added, for example when
    // history(...) was called on a model already handed to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InvoiceHistoryHolder holder, final int position) {
    // The bound listener runs before the second check, so a listener that changes this model
    // during binding is caught by it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InvoiceHistoryModel_ onBind(
      OnModelBoundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    // onMutation rejects changes to a model that is already added; the listener's presence counts
    // in equals and hashCode, so setting it is a state change.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InvoiceHistoryHolder holder) {
    // The parent unbinds first, so the unbound listener runs after the base class has finished
    // with the holder.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public InvoiceHistoryModel_ onUnbind(
      OnModelUnboundListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, InvoiceHistoryHolder object) {
    // The registered listener is told before the parent's own handling of the same event.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InvoiceHistoryModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, InvoiceHistoryHolder object) {
    // Forwards the visible percentages and pixel sizes unchanged, then passes them to the parent.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public InvoiceHistoryModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceHistoryModel_ history(InvoiceHistory history) {
    onMutation();
    // history is compared by equals in equals and hashCode, so a value with different content
    // makes this model differ from the previous one for the same row.
    this.history = history;
    return this;
  }

  public InvoiceHistory history() {
    return this.history;
  }

  @Override
  public InvoiceHistoryModel_ listener(OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryHolder> listener) {
    onMutation();
    // A null listener clears the click handler. Otherwise the model-aware listener is wrapped into
    // a View.OnClickListener, the only type the parent stores.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<InvoiceHistoryModel_, InvoiceHistoryHolder>(listener));
    }
    return this;
  }

  @Override
  public InvoiceHistoryModel_ listener(View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  /**
   * Returns whatever the parent holds, which is the wrapper when the model-aware overload was
   * used.
   */
  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public InvoiceHistoryModel_ id(long id) {
    // The id overloads only forward to EpoxyModel and narrow the return type, so a chain can
    // continue into this class's own setters.
    super.id(id);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InvoiceHistoryModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceHistoryModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected InvoiceHistoryHolder createNewHolder(ViewParent parent) {
    // Each view gets a fresh, empty holder; the parent view is not consulted.
    return new InvoiceHistoryHolder();
  }

  @Override
  public InvoiceHistoryModel_ reset() {
    // Clears every value this class sets, including the click handler held by the parent, then
    // runs the parent's reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.history = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof InvoiceHistoryModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InvoiceHistoryModel_ that = (InvoiceHistoryModel_) o;
    // Listeners are compared only by presence: two models each holding a different non-null
    // listener still count as equal.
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
    // Null-safe comparison: two null histories are equal, and a null against a non-null one is
    // not.
    if (history != null ? !history.equals(that.history) : that.history != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Each listener adds 1 or 0 so hashCode agrees with equals. With super.hashCode() = h and only
    // the bound listener set, this step gives 31h + 1 and each later step multiplies by 31 again;
    // int overflow simply wraps.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (history != null ? history.hashCode() : 0);
    _result = 31 * _result + (getListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Lists history and the stored click handler, then appends the parent's description.
    return "InvoiceHistoryModel_{" +
        "history=" + history +
        ", listener=" + getListener() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when no layout was set through layout(int).
    return R.layout.item_invoice_history;
  }
}
