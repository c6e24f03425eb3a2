/*
 * Row model for a nearby station that inflates item_map_search_nearby into a NearbyHolder. The
 * station and click listener live in the MapSearchNearbyModel base class and are reached through
 * setMStation, setMListener and their getters; bind is not overridden here, so it is inherited.
 * This subclass adds four optional lifecycle callbacks, an onMutation call before each change, and
 * mutation checks around bind. Setters run while the model is being built, before addTo; a later
 * change makes handlePreBind or handlePostBind fail. equals and hashCode compare the station by
 * value but compare callbacks and listener only by whether they are set.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.NearbyStation;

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

public class MapSearchNearbyModel_ extends MapSearchNearbyModel
    implements MapSearchNearbyModelBuilder, GeneratedModel<MapSearchNearbyModel.NearbyHolder> {
  /**
   * Optional callback that handlePostBind invokes; onBind sets it and reset clears it.
   */
  private OnModelBoundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base add so the library can later compare the model's current state with its
    // state at add time.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      MapSearchNearbyModel.NearbyHolder object, int position) {
    // Fails if a setter changed the model between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(MapSearchNearbyModel.NearbyHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The second check follows this callback, so a callback that mutates the model is caught as
      // well.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public MapSearchNearbyModel_ onBind(
      OnModelBoundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MapSearchNearbyModel.NearbyHolder object) {
    // The base unbind runs before the optional unbind callback.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public MapSearchNearbyModel_ onUnbind(
      OnModelUnboundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      MapSearchNearbyModel.NearbyHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MapSearchNearbyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MapSearchNearbyModel.NearbyHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MapSearchNearbyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MapSearchNearbyModel_ mStation(NearbyStation station) {
    // onMutation runs before the store, so a station change made after addTo is reported like any
    // other setter change.
    onMutation();
    super.setMStation(station);
    return this;
  }

  public NearbyStation mStation() {
    return super.getMStation();
  }

  @Override
  public MapSearchNearbyModel_ mListener(
      OnModelClickListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener) {
    onMutation();
    // A null typed listener clears the base field instead of wrapping null.
    if (listener == null) {
      super.setMListener(null);
    } else {
      // Wrapping turns the typed callback into a View.OnClickListener, the type that setMListener
      // holds.
      super.setMListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public MapSearchNearbyModel_ mListener(View.OnClickListener listener) {
    onMutation();
    super.setMListener(listener);
    return this;
  }

  public View.OnClickListener mListener() {
    return super.getMListener();
  }

  @Override
  public MapSearchNearbyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ id(CharSequence idKey1) {
    super.id(idKey1);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ id(CharSequence idKey1, CharSequence... otherIdKeys) {
    super.id(idKey1, otherIdKeys);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ id(CharSequence idKey1, long id2) {
    super.id(idKey1, id2);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ layout(int layoutRes) {
    // The resource is passed to the base and used in place of getDefaultLayout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MapSearchNearbyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MapSearchNearbyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout was never called.
    return R.layout.item_map_search_nearby;
  }

  @Override
  protected MapSearchNearbyModel.NearbyHolder createNewHolder(ViewParent parent) {
    // A new NearbyHolder for each view; parent is not used.
    return new MapSearchNearbyModel.NearbyHolder();
  }

  @Override
  public MapSearchNearbyModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Station and listener are cleared through the base setters because their fields live in
    // MapSearchNearbyModel.
    super.setMStation(null);
    super.setMListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MapSearchNearbyModel_)) return false;
    if (!super.equals(o)) return false;
    MapSearchNearbyModel_ that = (MapSearchNearbyModel_) o;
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
    // The station comparison is null-safe: two null stations match, while a null and a non-null
    // station do not.
    if (getMStation() != null ? !getMStation().equals(that.getMStation()) : that.getMStation() != null) {
      return false;
    }
    // Listeners compare only by null-ness, so replacing one non-null listener with another leaves
    // the models equal.
    if ((getMListener() == null) != (that.getMListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // The station adds its own hashCode, or 0 when null, so equal stations give equal hashes, as
    // equals requires.
    result = 31 * result + (getMStation() != null ? getMStation().hashCode() : 0);
    result = 31 * result + (getMListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints station and listener, then appends the base description.
    return "MapSearchNearbyModel_{" +
        "mStation=" + getMStation() +
        ", mListener=" + getMListener() +
        "}" + super.toString();
  }
}
