/*
 * Builds and drives one list row for picking an InvoiceJourney, adding a checked flag to what the
 * parent model shows. Every setter calls onMutation before storing and returns this, so
 * configuration is a single chain completed before the model reaches an EpoxyController through
 * addTo. Binding is bracketed by handlePreBind and handlePostBind, which check that nothing
 * changed after adding; so to toggle the checked state, build a new model rather than editing one
 * already added. equals and hashCode cover detail, the checked flag and whether each listener is
 * present, and reset returns all of them to their defaults.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.InvoiceJourney;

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

public class InvoiceJourneyPickModel_ extends InvoiceJourneyPickModel
    implements GeneratedModel<InvoiceJourneyPickModel.InvoiceJourneyPickHolder>, InvoiceJourneyPickModelBuilder {
  /**
   * Optional callbacks registered through onBind, onUnbind, onVisibilityStateChanged and
   * onVisibilityChanged; null until set and nulled again by reset.
   */
  private OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  public InvoiceJourneyPickModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController epoxyController) {
    super.addTo(epoxyController);
    // The parent adds the model first; addWithDebugValidation then lets the later state checks
    // tell whether the model changed after being added.
    addWithDebugValidation(epoxyController);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder epoxyController, final InvoiceJourneyPickHolder holder,
      final int position) {
    // Throws if detail, the checked flag or a listener changed between adding and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InvoiceJourneyPickHolder holder, final int position) {
    // The bound listener runs before the post-bind check, so any change it makes to this model is
    // reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InvoiceJourneyPickModel_ onBind(
      OnModelBoundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> listener) {
    // onMutation refuses changes to an already-added model; listener presence is part of equals
    // and hashCode, so this counts as a state change.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InvoiceJourneyPickHolder holder) {
    // The unbound listener is called only after the parent has released the holder.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public InvoiceJourneyPickModel_ onUnbind(
      OnModelUnboundListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, InvoiceJourneyPickHolder object) {
    // The listener hears the new state before the parent handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InvoiceJourneyPickModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, InvoiceJourneyPickHolder object) {
    // All four visibility figures reach the listener first, then the parent.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public InvoiceJourneyPickModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ detail(InvoiceJourney detail) {
    onMutation();
    // detail is compared with equals, so a detail with different content marks the row as changed.
    this.detail = detail;
    return this;
  }

  public InvoiceJourney detail() {
    return this.detail;
  }

  @Override
  public InvoiceJourneyPickModel_ mIsChecked(boolean mIsChecked) {
    // The flag is held by the parent and reached only through setMIsChecked and getMIsChecked.
    // Because equals and hashCode include it, flipping it gives a model that differs from the
    // previous one for the same row.
    onMutation();
    super.setMIsChecked(mIsChecked);
    return this;
  }

  public boolean mIsChecked() {
    return super.getMIsChecked();
  }

  @Override
  public InvoiceJourneyPickModel_ listener(OnModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder> listener) {
    onMutation();
    // Null clears the click handler; any other listener is wrapped so the parent can store it as a
    // View.OnClickListener.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<InvoiceJourneyPickModel_, InvoiceJourneyPickHolder>(listener));
    }
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ listener(View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  /**
   * Returns the stored handler, which is the wrapper when the model-aware overload was used.
   */
  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public InvoiceJourneyPickModel_ id(long id) {
    // Each id overload forwards to EpoxyModel and returns this class, so the chain can still reach
    // detail and mIsChecked.
    super.id(id);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceJourneyPickModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected InvoiceJourneyPickHolder createNewHolder(ViewParent parent) {
    // A new, empty holder per view; the parent view is not used.
    return new InvoiceJourneyPickHolder();
  }

  @Override
  public InvoiceJourneyPickModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.detail = null;
    // Unchecked is the default state restored here, alongside nulling detail, the click handler
    // and the four callbacks, before the parent's own reset runs.
    super.setMIsChecked(false);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof InvoiceJourneyPickModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InvoiceJourneyPickModel_ that = (InvoiceJourneyPickModel_) o;
    // Listeners count only by presence: swapping one non-null listener for another leaves the
    // models equal.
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
    // Null-safe: two null details are equal, and null against a value is not.
    if (detail != null ? !detail.equals(that.detail) : that.detail != null) {
      return false;
    }
    // The checked flag is compared by value, unlike the listeners.
    if (getMIsChecked() != that.getMIsChecked()) {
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
    // Steps mirror equals. With super.hashCode() = h, no listeners, a null detail and the flag
    // true: the first five steps give 31^5·h, the flag step gives 31^6·h + 1, and the listener
    // step gives 31^7·h + 31; int overflow wraps.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (detail != null ? detail.hashCode() : 0);
    _result = 31 * _result + (getMIsChecked() ? 1 : 0);
    _result = 31 * _result + (getListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Shows detail, the checked flag and the click handler, then the parent's description.
    return "InvoiceJourneyPickModel_{" +
        "detail=" + detail +
        ", mIsChecked=" + getMIsChecked() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout used when layout(int) was not called.
    return R.layout.item_invoice_choose;
  }
}
