/*
 * Wraps the invoice-journey row model, holding one InvoiceJourney in detail, in the list library's
 * model protocol. A controller adds it, debug validation checks for mutation before and after
 * binding, and bind, unbind and visibility events reach optional listeners. Setters guard with
 * onMutation() and return this. equals and hashCode are built from detail and from whether each
 * listener is set, and the base class relies on them for diffing and mutation checks.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.InvoiceJourney;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class InvoiceDetailJourneyModel_ extends InvoiceDetailJourneyModel
    implements InvoiceDetailJourneyModelBuilder, GeneratedModel<InvoiceDetailJourneyModel.InvoiceHolder> {
  /**
   * Each listener slot is null until its builder method assigns it, and reset() sets all four back
   * to null.
   */
  private OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // Adding comes first, then addWithDebugValidation captures the hashCode that the bind checks
    // compare against.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eh,
      final InvoiceDetailJourneyModel.InvoiceHolder object, final int position) {
    // Reports a change made after the model was added but before it was bound.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InvoiceDetailJourneyModel.InvoiceHolder object,
      final int position) {
    // The bound listener is called before the post-bind check, so a mutation made inside the
    // listener is detected.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InvoiceDetailJourneyModel_ onBind(
      OnModelBoundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener) {
    // onMutation comes before the assignment so that an already-added model is rejected before its
    // state changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InvoiceDetailJourneyModel.InvoiceHolder object) {
    // The base unbind comes first and the listener second.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public InvoiceDetailJourneyModel_ onUnbind(
      OnModelUnboundListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      InvoiceDetailJourneyModel.InvoiceHolder object) {
    // The listener is notified first and the base class second.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InvoiceDetailJourneyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      InvoiceDetailJourneyModel.InvoiceHolder object) {
    // The listener gets the visible percentages and pixel sizes, then this model and the holder.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public InvoiceDetailJourneyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InvoiceDetailJourneyModel_, InvoiceDetailJourneyModel.InvoiceHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ detail(InvoiceJourney detail) {
    // A new detail value alters hashCode, so after the model has been added this setter must go
    // through the onMutation guard.
    onMutation();
    this.detail = detail;
    return this;
  }

  /**
   * Returns null until detail(InvoiceJourney) is called and again after reset().
   */
  public InvoiceJourney detail() {
    return detail;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(Number... arg) {
    super.id(arg);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(CharSequence arg, CharSequence... other) {
    super.id(arg, other);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ id(CharSequence arg, long id) {
    super.id(arg, id);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InvoiceDetailJourneyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected InvoiceDetailJourneyModel.InvoiceHolder createNewHolder(ViewParent parent) {
    return new InvoiceDetailJourneyModel.InvoiceHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // This is the fallback layout when no nonzero layout was set.
    return R.layout.item_invoice_choose;
  }

  @Override
  public InvoiceDetailJourneyModel_ reset() {
    // Drops the listeners and detail before the base reset, so nothing from the model's previous
    // use carries over.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.detail = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof InvoiceDetailJourneyModel_)) {
      return false;
    }
    if (!super.equals(o)) return false;
    InvoiceDetailJourneyModel_ that = (InvoiceDetailJourneyModel_) o;
    // Presence, not identity, is compared for listeners. Two models with different non-null bound
    // listeners are equal.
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
    // Both null counts as equal; otherwise InvoiceJourney.equals decides.
    if (detail != null ? !detail.equals(that.detail) : that.detail != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // This uses the same fields as equals. With base hash h, no listeners and detail hash d, the
    // result is h*28629151 + d.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (detail != null ? detail.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only detail is shown, ahead of the base class's string.
    return "InvoiceDetailJourneyModel_{" +
        "detail=" + detail +
        "}" + super.toString();
  }
}
