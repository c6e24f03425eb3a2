/*
 * A list row model for one LineItem that an EpoxyController can add, bind and diff. Each of its
 * own setters calls onMutation before storing a value, and handlePreBind and handlePostBind check
 * that the state has not changed since the model was added or during binding. The four lifecycle
 * listeners are held here and called from the bind, unbind and visibility hooks. The line item and
 * click listener are stored through the parent's setters. equals and hashCode compare the line
 * item by value but every listener only by whether it is set.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.LineItem;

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

public class MetroPositionModel_ extends MetroPositionModel implements MetroPositionModelBuilder, GeneratedModel<MetroPositionModel.MetroPositionHolder> {

  /**
   * Set through onBind. It is called in handlePostBind, before the state check that follows
   * binding.
   */
  private OnModelBoundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * super.addTo registers the model with the controller. addWithDebugValidation then sets up the
   * check that the validate calls in the bind hooks depend on.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder,
      final MetroPositionModel.MetroPositionHolder holder, final int position) {
    // Fails with this message if the model's state differs from when it was added. The position
    // identifies the row.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final MetroPositionModel.MetroPositionHolder holder,
      final int position) {
    // The listener runs before the check, so a listener that changes this model fails the check
    // that follows with the "during the bind call" message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public MetroPositionModel_ onBind(
      OnModelBoundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener) {
    // onMutation runs before the field is assigned, so a change to a model that has already been
    // added is flagged before the state moves.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MetroPositionModel.MetroPositionHolder holder) {
    // The parent's unbind runs before the listener here. The visibility hooks below do the reverse
    // and call the listener before the parent.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public MetroPositionModel_ onUnbind(
      OnModelUnboundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final MetroPositionModel.MetroPositionHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public MetroPositionModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final MetroPositionModel.MetroPositionHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public MetroPositionModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MetroPositionModel_ mLineItem(LineItem mLineItem) {
    onMutation();
    // Stored through the parent setter. The value later takes part in equals and hashCode by
    // value, not just by presence.
    super.setMLineItem(mLineItem);
    return this;
  }

  /**
   * The no-argument overload reads the value back and does not count as a mutation.
   */
  public LineItem mLineItem() {
    return super.getMLineItem();
  }

  @Override
  public MetroPositionModel_ listener(
      OnModelClickListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener) {
    onMutation();
    // A null argument clears the click handler instead of wrapping null. Otherwise the wrapper
    // turns the model-aware listener into the View.OnClickListener that listener() returns.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public MetroPositionModel_ listener(View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  /**
   * The id, layout, span and show overloads only forward to the parent. They narrow the return
   * type so chains keep this model's own setters.
   */
  @Override
  public MetroPositionModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MetroPositionModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MetroPositionModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MetroPositionModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MetroPositionModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public MetroPositionModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MetroPositionModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MetroPositionModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public MetroPositionModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MetroPositionModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MetroPositionModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected MetroPositionModel.MetroPositionHolder createNewHolder(ViewParent parent) {
    // The holder is created without using the parent view. Its views are looked up later, when the
    // inflated layout is bound.
    return new MetroPositionModel.MetroPositionHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used when layout() has not been called with another resource.
    return R.layout.layout_position_item;
  }

  @Override
  public MetroPositionModel_ reset() {
    // Every listener and stored field is cleared before super.reset, which brings the model back
    // to a fresh state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMLineItem(null);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MetroPositionModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MetroPositionModel_ that = (MetroPositionModel_) o;
    // Listeners are compared only by presence: two models with different non-null bound listeners
    // still count as equal. Replacing one listener with another therefore does not force a rebind.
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
    // A null-safe comparison: two null line items are equal, and a null on one side only makes the
    // models unequal.
    if (getMLineItem() != null ? !getMLineItem().equals(that.getMLineItem()) : that.getMLineItem() != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each presence flag adds 0 or 1 after a multiply by 31. For example, with a super hash of 2,
    // a bound listener set and no unbound listener, the value goes 2*31+1=63, then 63*31+0=1953.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // The line item's own hashCode is used here, which matches the by-value comparison in equals.
    result = 31 * result + (getMLineItem() != null ? getMLineItem().hashCode() : 0);
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the line item and click listener are printed here, followed by the parent's string.
    return "MetroPositionModel_{" +
        "mLineItem=" + getMLineItem() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
