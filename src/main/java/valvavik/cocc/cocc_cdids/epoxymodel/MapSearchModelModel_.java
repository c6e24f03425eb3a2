/*
 * Builds and binds a full-width MapSearchModel view for an Epoxy list, holding size, more and a
 * click listener as model attributes. Each chained setter calls onMutation before it changes
 * state, so the checks in handlePreBind and handlePostBind can detect changes made after the model
 * was added to a controller. bind copies every attribute onto the view. The diffing bind pushes
 * only the attributes that differ from a previous model of the same class, and unbind clears the
 * view's listener. equals and hashCode compare size and more by value but compare callbacks and
 * listener only by whether they are set.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class MapSearchModelModel_ extends EpoxyModel<MapSearchModel>
    implements MapSearchModelModelBuilder, GeneratedModel<MapSearchModel> {
  /**
   * Optional callback that handlePostBind invokes after each bind; onBind sets it and reset clears
   * it.
   */
  private OnModelBoundListener<MapSearchModelModel_, MapSearchModel> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MapSearchModelModel_, MapSearchModel> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * The visibility callbacks are stored here and run before the base class handler in the matching
   * onVisibility methods.
   */
  private OnModelVisibilityStateChangedListener<MapSearchModelModel_, MapSearchModel> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MapSearchModelModel_, MapSearchModel> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Bits 0, 1 and 2 mark that size, more and listener were set through their setters; reset clears
   * all three.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

  /**
   * These initial values are the same ones reset restores, so a reset model starts from this state
   * again.
   */
  private int size = 0;

  private boolean more = false;

  private View.OnClickListener listener = (View.OnClickListener) null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base add so the library can later compare the model's current state with its
    // state at add time.
    addWithDebugValidation(controller);
  }

  @Override
  public MapSearchModel buildView(ViewGroup parent) {
    // The view is created in code rather than inflated, spanning the parent's width and sizing its
    // height to its content.
    MapSearchModel v = new MapSearchModel(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, MapSearchModel object,
      int position) {
    // Fails if any setter changed the model after addTo, because its state no longer matches what
    // was recorded at add time.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(MapSearchModel object) {
    // Pushes all three attributes to the view; size and more go through setters, while listener is
    // assigned to the field directly.
    super.bind(object);
    object.setSize(size);
    object.listener = listener;
    object.setMore(more);
  }

  @Override
  public void bind(MapSearchModel object, EpoxyModel previousModel) {
    // A previous model of another class, or null, gives nothing to diff against, so the full bind
    // runs instead.
    if (!(previousModel instanceof MapSearchModelModel_)) {
      bind(object);
      return;
    }
    MapSearchModelModel_ that = (MapSearchModelModel_) previousModel;
    super.bind(object);
    // Only attributes that differ from the previous model are pushed; for example, sizes 3 and 3
    // skip setSize, while 3 and 4 call it.
    if (size != that.size) {
      object.setSize(size);
    }
    // Listeners are compared only by null-ness, the same test equals uses, so the field is
    // reassigned only when exactly one side is null.
    if ((listener == null) != (that.listener == null)) {
      object.listener = listener;
    }
    if (more != that.more) {
      object.setMore(more);
    }
  }

  @Override
  public void handlePostBind(MapSearchModel object, int position) {
    // The mutation check comes after this callback, so a callback that changes the model also
    // fails the check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // setClickListener runs last on every bind, after bind has set the view's listener field.
    object.setClickListener();
  }

  @Override
  public MapSearchModelModel_ onBind(OnModelBoundListener<MapSearchModelModel_, MapSearchModel> listener) {
    // onMutation runs before the field changes, which lets the library report a change to a model
    // already added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MapSearchModel object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clearing the view's listener on unbind stops a recycled view from keeping this model's click
    // handler.
    object.listener = (View.OnClickListener) null;
  }

  @Override
  public MapSearchModelModel_ onUnbind(OnModelUnboundListener<MapSearchModelModel_, MapSearchModel> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MapSearchModel object) {
    // The registered callback runs before the base handler.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MapSearchModelModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchModelModel_, MapSearchModel> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MapSearchModel object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MapSearchModelModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchModelModel_, MapSearchModel> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MapSearchModelModel_ size(int size) {
    // Bit 0 marks size as set; more and listener use bits 1 and 2 the same way.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.size = size;
    return this;
  }

  public int size() {
    return size;
  }

  @Override
  public MapSearchModelModel_ more(boolean more) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.more = more;
    return this;
  }

  public boolean more() {
    return more;
  }

  @Override
  public MapSearchModelModel_ listener(OnModelClickListener<MapSearchModelModel_, MapSearchModel> listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    // A null typed listener clears the field instead of wrapping null.
    if (listener == null) {
      this.listener = null;
    } else {
      // The typed callback is wrapped in WrappedEpoxyModelClickListener so it fits the View.OnClickListener field.
      this.listener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public MapSearchModelModel_ listener(View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
    return listener;
  }

  @Override
  public MapSearchModelModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MapSearchModelModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MapSearchModelModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MapSearchModelModel_ id(CharSequence idKey1) {
    super.id(idKey1);
    return this;
  }

  @Override
  public MapSearchModelModel_ id(CharSequence idKey1, CharSequence... otherIdKeys) {
    super.id(idKey1, otherIdKeys);
    return this;
  }

  @Override
  public MapSearchModelModel_ id(CharSequence idKey1, long id2) {
    super.id(idKey1, id2);
    return this;
  }

  @Override
  public MapSearchModelModel_ layout(int layoutRes) {
    // Layout resources are refused because buildView creates the view in code; getDefaultLayout
    // refuses for the same reason.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public MapSearchModelModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public MapSearchModelModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MapSearchModelModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MapSearchModelModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The row always fills the whole span count, for example 2 of 2 in a two-column grid, whatever
    // position and itemCount are.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public MapSearchModelModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Callbacks, set-bits and attributes return to their initial values before the base reset
    // runs.
    assignedAttributes_epoxyGeneratedModel.clear();
    size = 0;
    more = false;
    this.listener = (View.OnClickListener) null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MapSearchModelModel_)) return false;
    // The base comparison runs first, and the checks below then add the fields held in this class.
    if (!super.equals(o)) return false;
    MapSearchModelModel_ that = (MapSearchModelModel_) o;
    // Callbacks count only by whether one is set, so two models with different non-null callbacks
    // are equal.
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
    if (size != that.size) {
      return false;
    }
    if (more != that.more) {
      return false;
    }
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each term folds in as result = 31 * result + term; callbacks and listener add 1 when set and
    // 0 when null, matching equals.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // For example, a running result of 5 with size 2 gives 31 * 5 + 2 = 157.
    result = 31 * result + size;
    result = 31 * result + (more ? 1 : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints size, more and listener, then appends the base description.
    return "MapSearchModelModel_{" +
        "size_Int=" + size +
        ", more_Boolean=" + more +
        ", listener_OnClickListener=" + listener +
        "}" + super.toString();
  }
}
