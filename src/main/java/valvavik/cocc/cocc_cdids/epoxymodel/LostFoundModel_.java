/*
 * Adapts LostFoundModel into an Epoxy row for one LostAndFoundData item, inflating
 * R.layout.item_lost_found into a LostFoundHolder. Each LostFoundModelBuilder setter calls
 * onMutation() before writing and returns this; the click listener and data are written directly
 * to the inherited fields. addTo records the model's state once it joins a controller, and
 * handlePreBind and handlePostBind compare hashCode against it, so a change after adding fails
 * with the row position. Four lifecycle listener fields are invoked from bind, unbind and the
 * visibility callbacks and are cleared by reset.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.LostAndFoundData;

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

public class LostFoundModel_ extends LostFoundModel
    implements LostFoundModelBuilder,
		GeneratedModel<LostFoundModel.LostFoundHolder> {
  /**
   * Lifecycle callbacks are held here; listener and data are fields of LostFoundModel.
   */
  private OnModelBoundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  @SuppressWarnings({ "unchecked", "UnnecessaryLocalVariable" })
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the recorded state is the model as added.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder modelState, final LostFoundModel.LostFoundHolder object,
      final int position) {
    // Fails when the current hashCode differs from the one captured in addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final LostFoundModel.LostFoundHolder object, int position) {
    // The bound listener fires before the post-bind check, so its changes are checked too.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LostFoundModel_ onBind(OnModelBoundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(LostFoundModel.LostFoundHolder object) {
    // The superclass unbind goes first; the unbound listener then gets the same holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public LostFoundModel_ onUnbind(OnModelUnboundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, LostFoundModel.LostFoundHolder object) {
    // The listener is notified before the superclass handler, as in onVisibilityChanged below.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public LostFoundModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, LostFoundModel.LostFoundHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public LostFoundModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public LostFoundModel_ listener(
      OnModelClickListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener) {
    onMutation();
    // A null listener clears the click handler; otherwise the model click listener is wrapped so
    // the View.OnClickListener field can hold it.
    if (listener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public LostFoundModel_ listener(View.OnClickListener listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public LostFoundModel_ data(LostAndFoundData data) {
    // onMutation() must precede the write so the change is flagged before the state drifts from
    // what addTo recorded.
    onMutation();
    this.data = data;
    return this;
  }

  public LostAndFoundData data() {
    return data;
  }

  /**
   * The id, layout, span and show overloads forward to EpoxyModel and return LostFoundModel_, so
   * chains keep access to data and listener.
   */
  @Override
  public LostFoundModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LostFoundModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LostFoundModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public LostFoundModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LostFoundModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LostFoundModel_ id(CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public LostFoundModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public LostFoundModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public LostFoundModel_ show() {
    super.show();
    return this;
  }

  @Override
  public LostFoundModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LostFoundModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected LostFoundModel.LostFoundHolder createNewHolder(ViewParent parent) {
    // Returns a new empty holder; parent is not read.
    return new LostFoundModel.LostFoundHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Default layout, used unless layout(int) sets another.
    return R.layout.item_lost_found;
  }

  @Override
  public LostFoundModel_ reset() {
    // Clears the four lifecycle listeners, the click listener and data, then super.reset()
    // restores the base state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.listener = null;
    this.data = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LostFoundModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LostFoundModel_ that = (LostFoundModel_) o;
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
    // Only the presence of a click listener matters, so swapping one listener for another leaves
    // the models equal.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    // data equality uses LostAndFoundData.equals, and both null counts as equal.
    if (data != null ? !data.equals(that.data) : that.data != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Matches equals, one 1-or-0 term per listener plus the data hash. Example: with super hash h,
    // only the bound listener set and null data, the +1 added first is multiplied by 31 five more
    // times, giving h·31^6 + 28629151, with int overflow wrapping.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    result = 31 * result + (data != null ? data.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists listener and data, then appends the superclass's own text.
    return "LostFoundModel_{" +
        "listener=" + listener +
        ", data=" + data +
        "}" + super.toString();
  }
}
