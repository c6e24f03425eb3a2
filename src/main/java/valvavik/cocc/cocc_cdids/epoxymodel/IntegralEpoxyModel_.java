/*
 * Describes one list row holding a name, a boolean type flag and an integer, drawn with the
 * item_integral layout and an IntegralEpoxyModel.IntegralHolder. Each value setter calls
 * onMutation before storing through the parent's setter, so all values must be set before the
 * model is added to a controller. Around each bind, handlePreBind and handlePostBind check that
 * the state has not changed since addTo. Optional bound, unbound and visibility listeners run
 * alongside the parent's own callbacks. equals and hashCode cover the three values and whether
 * each listener is set, and these are what the change checks and the controller's diffing compare.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import valvavik.cocc.cocc_cdids.R;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class IntegralEpoxyModel_ extends IntegralEpoxyModel implements IntegralEpoxyModelBuilder, GeneratedModel<IntegralEpoxyModel.IntegralHolder> {
  /**
   * Optional listener run from handlePostBind after each bind; null means none. Only whether it is
   * set, not which object it is, takes part in equals and hashCode.
   */
  private OnModelBoundListener<IntegralEpoxyModel_, IntegralHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Optional listener run after the parent's unbind; set through onUnbind.
   */
  private OnModelUnboundListener<IntegralEpoxyModel_, IntegralHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the model, holder and new visibility state before the parent handles the same state.
   */
  private OnModelVisibilityStateChangedListener<IntegralEpoxyModel_, IntegralHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives the visible percentages and pixel sizes before the parent's onVisibilityChanged sees
   * them.
   */
  private OnModelVisibilityChangedListener<IntegralEpoxyModel_, IntegralHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The parent adds the model first; addWithDebugValidation then records its state so that the
    // later validateStateHasNotChangedSinceAdded calls can tell whether it was changed after
    // adding.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final IntegralHolder holder, final int position) {
    // Runs before the view is bound: if the model's state differs from what was recorded at addTo,
    // Epoxy throws with this message, so a setter called between addTo and binding fails here
    // instead of showing stale data.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final IntegralHolder holder, int position) {
    // The bound listener runs before the second check, so a change made by the listener or by the
    // bind itself is reported with this message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public IntegralEpoxyModel_ onBind(
      OnModelBoundListener<IntegralEpoxyModel_, IntegralHolder> onModelBoundListener_epoxyGeneratedModel) {
    // onMutation rejects the call once the model has been added to a controller. The same guard
    // precedes every value and listener setter in this class, while the id, layout, span and show
    // or hide overrides pass straight to the parent.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(final IntegralHolder holder) {
    // The parent's unbind runs first, so the listener receives the holder after the model's own
    // unbind work.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public IntegralEpoxyModel_ onUnbind(
      OnModelUnboundListener<IntegralEpoxyModel_, IntegralHolder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState, final IntegralHolder holder) {
    // The listener is told of the new state before the parent reacts to it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public IntegralEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<IntegralEpoxyModel_, IntegralHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth,
      final int visibleHeight, final int visibleWidth, final IntegralHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public IntegralEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<IntegralEpoxyModel_, IntegralHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public IntegralEpoxyModel_ name(String name) {
    onMutation();
    // The name enters equals, hashCode and toString, so a new name makes the controller treat the
    // row as changed and rebind it.
    super.setName(name);
    return this;
  }

  /**
   * Getter overload sharing the setter's name; it returns the parent's stored value.
   */
  public String name() {
    return super.getName();
  }

  @Override
  public IntegralEpoxyModel_ type(boolean type) {
    onMutation();
    // The flag compares directly and hashes as 1 for true and 0 for false.
    super.setType(type);
    return this;
  }

  public boolean type() {
    return super.getType();
  }

  @Override
  public IntegralEpoxyModel_ integral(int integral) {
    onMutation();
    // The integer is added to the hash as is; for example, integral 5 adds 5 after the running
    // hash is multiplied by 31.
    super.setIntegral(integral);
    return this;
  }

  public int integral() {
    return super.getIntegral();
  }

  @Override
  public IntegralEpoxyModel_ id(long id) {
    // Each id overload forwards to the parent and only narrows the return type, so chained calls
    // keep this class.
    super.id(id);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ layout(int layoutRes) {
    // Overrides the item_integral default from getDefaultLayout for this instance.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public IntegralEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public IntegralEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected IntegralEpoxyModel.IntegralHolder createNewHolder(ViewParent parent) {
    // The parent view is not consulted; each call yields a new, empty holder.
    return new IntegralEpoxyModel.IntegralHolder();
  }

  @Override
  public IntegralEpoxyModel_ reset() {
    // Clears all four listeners and sets the values back to null, false and 0 before the parent
    // resets its own fields.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setName(null);
    super.setType(false);
    super.setIntegral(0);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof IntegralEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    IntegralEpoxyModel_ that = (IntegralEpoxyModel_) o;
    // Listeners count only by whether they are set, so two models with different listener objects
    // but equal values compare equal, and a new listener alone does not cause a rebind.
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
    // Null-safe name test: two null names match, while a null and a non-null name do not.
    if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
      return false;
    }
    if (getType() != that.getType()) {
      return false;
    }
    if (getIntegral() != that.getIntegral()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds, with multiplier 31, the same fields that equals compares, starting from the parent's
    // hash h. With no listeners, a null name, type true and integral 5, the result is h times 31
    // to the seventh plus 36, wrapping on int overflow.
    int _result = super.hashCode();
    // Each listener adds 1 when set, which matches equals testing only presence.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getName() != null ? getName().hashCode() : 0);
    _result = 31 * _result + (getType() ? 1 : 0);
    _result = 31 * _result + getIntegral();
    return _result;
  }

  @Override
  public String toString() {
    // Lists only the three values and then appends the parent's string; listener state is left
    // out.
    return "IntegralEpoxyModel_{" +
        "name=" + getName() +
        ", type=" + getType() +
        ", integral=" + getIntegral() +
        "}" + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout inflated unless layout(int) set another.
    return R.layout.item_integral;
  }
}
