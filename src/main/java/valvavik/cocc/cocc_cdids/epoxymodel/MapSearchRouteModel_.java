/*
 * Extends the hand-written bus route list model with Epoxy's chainable setters for the bus path,
 * an index and a click listener, plus optional bind, unbind and visibility listeners. Setters call
 * onMutation before changing state, and addTo records the state so that the pre-bind and post-bind
 * checks fail if the model changes after it was added or while it is being bound. Lifecycle
 * callbacks forward to the stored listeners around the superclass behaviour. Equality and hashing,
 * which Epoxy uses to diff and validate models, compare the bus path by value and the index by
 * number, but listeners only by nullness.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;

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
import com.amap.api.services.route.BusPath;

/**
 * Generated Epoxy model for MapSearchRouteModel, holding the bind, unbind and visibility listeners.
 */
public class MapSearchRouteModel_ extends MapSearchRouteModel
    implements GeneratedModel<MapSearchRouteModel.MapSearchRouteHolder>, MapSearchRouteModelBuilder {
  /**
   * Called from handlePostBind once a holder is bound; null means no callback. Only whether it is
   * null affects equals and hashCode, as with the other listener fields.
   */
  private OnModelBoundListener<MapSearchRouteModel_, MapSearchRouteHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MapSearchRouteModel_, MapSearchRouteHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MapSearchRouteModel_, MapSearchRouteHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MapSearchRouteModel_, MapSearchRouteHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * The superclass adds the model, then Epoxy's debug validation records the state that the
   * bind-time checks compare against.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder info,
      final MapSearchRouteHolder object, int position) {
    // Fails with this message if any setter ran between adding the model and binding it.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final MapSearchRouteHolder object, int position) {
    // Running the listener before the check means any change it makes to this model during binding
    // is reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public MapSearchRouteModel_ onBind(
      OnModelBoundListener<MapSearchRouteModel_, MapSearchRouteHolder> listener) {
    // Calling onMutation before the write lets Epoxy's validation reject changes to a model
    // already added; the other setters here do the same.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MapSearchRouteHolder object) {
    // Superclass cleanup runs before the unbound listener is notified.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public MapSearchRouteModel_ onUnbind(
      OnModelUnboundListener<MapSearchRouteModel_, MapSearchRouteHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MapSearchRouteHolder object) {
    // The listener is notified before the superclass reacts to the new state, the opposite order
    // from unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MapSearchRouteModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchRouteModel_, MapSearchRouteHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MapSearchRouteHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MapSearchRouteModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchRouteModel_, MapSearchRouteHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MapSearchRouteModel_ mBusPath(BusPath mBusPath) {
    // Equality uses BusPath.equals, so an equal but distinct path does not make the model differ.
    onMutation();
    this.mBusPath = mBusPath;
    return this;
  }

  public BusPath mBusPath() {
    return this.mBusPath;
  }

  @Override
  public MapSearchRouteModel_ index(int index) {
    // The index lives in the superclass, so it is written through setIndex rather than a field
    // here.
    onMutation();
    super.setIndex(index);
    return this;
  }

  /**
   * Reads the index back from the superclass; 0 after reset or if never set.
   */
  public int index() {
    return super.getIndex();
  }

  @Override
  public MapSearchRouteModel_ listener(
      OnModelClickListener<MapSearchRouteModel_, MapSearchRouteHolder> listener) {
    // Null clears the click handler; otherwise the model-aware listener is wrapped as a
    // View.OnClickListener, the single type the superclass stores.
    onMutation();
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<MapSearchRouteModel_, MapSearchRouteHolder>(listener));
    }
    return this;
  }

  @Override
  public MapSearchRouteModel_ listener(View.OnClickListener listener) {
    // Stores the plain listener as given, replacing any wrapped one set through the other
    // overload.
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  /**
   * Like the other id, layout, span and show/hide overrides, this defers to the superclass and
   * returns this typed as the generated class so calls can be chained.
   */
  @Override
  public MapSearchRouteModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MapSearchRouteModel_ id(Number... arg) {
    super.id(arg);
    return this;
  }

  @Override
  public MapSearchRouteModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MapSearchRouteModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MapSearchRouteModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public MapSearchRouteModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MapSearchRouteModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MapSearchRouteModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public MapSearchRouteModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MapSearchRouteModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MapSearchRouteModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns a new, empty holder on each call; the parent is not used.
   */
  @Override
  protected MapSearchRouteHolder createNewHolder(ViewParent parent) {
    return new MapSearchRouteHolder();
  }

  /**
   * Layout used unless layout(int) has set another one.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_map_route_search;
  }

  @Override
  public MapSearchRouteModel_ reset() {
    // Clears every field of this class and sets the index back to 0 before super.reset() restores
    // the superclass state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    mBusPath = null;
    super.setIndex(0);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MapSearchRouteModel_)) {
      return false;
    }
    // Superclass equality is checked before any field of this class.
    if (!super.equals(o)) {
      return false;
    }
    MapSearchRouteModel_ that = (MapSearchRouteModel_) o;
    // Listeners compare only by presence, so two models with different non-null listeners still
    // count as equal.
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
    // Null-safe: two null paths are equal, a null and a non-null path are not.
    if (mBusPath != null ? !mBusPath.equals(that.mBusPath) : that.mBusPath != null) {
      return false;
    }
    // The index compares by plain int value, so models for different positions differ.
    if (getIndex() != that.getIndex()) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals step by step. Example: with index 2, that step adds 2 and the final
    // click-listener step multiplies by 31 once more, so the index contributes 62 to the result,
    // with int overflow wrapping.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (mBusPath != null ? mBusPath.hashCode() : 0);
    result = 31 * result + getIndex();
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the bus path, index and click listener, then appends the superclass text; lifecycle
    // listeners are left out.
    return "MapSearchRouteModel_{" +
        "mBusPath=" + mBusPath +
        ", index=" + getIndex() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
