/*
 * Extends the hand-written POI list model with Epoxy's chainable setters, optional bind, unbind
 * and visibility listeners, and the equals and hashCode that Epoxy relies on to diff models and to
 * validate them. Each setter calls onMutation before writing a field. addTo records the model's
 * state so that handlePreBind and handlePostBind can reject changes made after adding or during
 * binding. Lifecycle callbacks forward to the stored listeners, when set, around the superclass
 * behaviour. Listeners count in equality only by whether they are null, while the POI item is
 * compared by value.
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
import com.amap.api.services.core.PoiItem;

/**
 * Generated Epoxy model for MapSearchPoiModel, holding the bind, unbind and visibility listeners.
 */
public class MapSearchPoiModel_ extends MapSearchPoiModel
    implements GeneratedModel<MapSearchPoiModel.MapSearchPoiHolder>, MapSearchPoiModelBuilder {
  /**
   * Invoked from handlePostBind once a view is bound; null means no callback. Like the other three
   * listener fields, only its nullness takes part in equals and hashCode.
   */
  private OnModelBoundListener<MapSearchPoiModel_, MapSearchPoiHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<MapSearchPoiModel_, MapSearchPoiHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<MapSearchPoiModel_, MapSearchPoiHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<MapSearchPoiModel_, MapSearchPoiHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Adds through the superclass first, then lets Epoxy's debug validation record the current state
   * so later checks can spot mutation after adding.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder info,
      final MapSearchPoiHolder object, int position) {
    // Checks current state against what addTo recorded, so a setter called between adding and
    // binding fails with this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final MapSearchPoiHolder object, int position) {
    // The listener runs before the second check, so a listener that changes this model while it is
    // being bound is caught right after.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public MapSearchPoiModel_ onBind(
      OnModelBoundListener<MapSearchPoiModel_, MapSearchPoiHolder> listener) {
    // Setting a listener is treated as a change to the model, so onMutation comes before the
    // write; every setter in this class follows the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MapSearchPoiHolder object) {
    // The superclass unbind runs first, so the unbound listener is told only after the model's own
    // cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public MapSearchPoiModel_ onUnbind(
      OnModelUnboundListener<MapSearchPoiModel_, MapSearchPoiHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MapSearchPoiHolder object) {
    // Here the order is reversed: the listener hears of the new visibility state before the
    // superclass handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public MapSearchPoiModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchPoiModel_, MapSearchPoiHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, MapSearchPoiHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public MapSearchPoiModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchPoiModel_, MapSearchPoiHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MapSearchPoiModel_ mPoiItem(PoiItem mPoiItem) {
    // Because equals compares this field with PoiItem.equals, replacing it with a different but
    // equal item does not make the model differ.
    onMutation();
    this.mPoiItem = mPoiItem;
    return this;
  }

  /**
   * Returns the stored reference; null if never set or after reset.
   */
  public PoiItem mPoiItem() {
    return this.mPoiItem;
  }

  @Override
  public MapSearchPoiModel_ listener(
      OnModelClickListener<MapSearchPoiModel_, MapSearchPoiHolder> listener) {
    // A null listener clears the click handler; a non-null one is wrapped into a
    // View.OnClickListener so the superclass stores one listener type for both overloads.
    onMutation();
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<MapSearchPoiModel_, MapSearchPoiHolder>(listener));
    }
    return this;
  }

  @Override
  public MapSearchPoiModel_ listener(View.OnClickListener listener) {
    // Stores the plain click listener as given, replacing any wrapped listener set through the
    // other overload.
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  /**
   * Each id, layout, span and show/hide override defers to the superclass and returns this typed
   * as the generated class, so calls can be chained.
   */
  @Override
  public MapSearchPoiModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MapSearchPoiModel_ id(Number... arg) {
    super.id(arg);
    return this;
  }

  @Override
  public MapSearchPoiModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public MapSearchPoiModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MapSearchPoiModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public MapSearchPoiModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MapSearchPoiModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MapSearchPoiModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public MapSearchPoiModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MapSearchPoiModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MapSearchPoiModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns a fresh, empty holder on each call; the parent view is not used.
   */
  @Override
  protected MapSearchPoiHolder createNewHolder(ViewParent parent) {
    return new MapSearchPoiHolder();
  }

  /**
   * Layout used unless layout(int) has set another one.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_map_search_poi;
  }

  @Override
  public MapSearchPoiModel_ reset() {
    // Every field of this class, including the click listener, is cleared before super.reset()
    // restores the superclass state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    mPoiItem = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof MapSearchPoiModel_)) {
      return false;
    }
    // Superclass equality is checked before any field of this class.
    if (!super.equals(o)) {
      return false;
    }
    MapSearchPoiModel_ that = (MapSearchPoiModel_) o;
    // Listeners compare only by presence: two models holding different non-null listeners are
    // still equal, so swapping one listener for another does not make the models differ.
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
    // Null-safe comparison: two null items are equal, a null and a non-null item are not.
    if (mPoiItem != null ? !mPoiItem.equals(that.mPoiItem) : that.mPoiItem != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals, with each listener adding 1 if set and 0 if not. Example: with
    // super.hashCode() = h, no item and only the click listener set, the six steps give h·31^6 +
    // 1, with int overflow wrapping.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (mPoiItem != null ? mPoiItem.hashCode() : 0);
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the item and the click listener but not the lifecycle listeners, then appends the
    // superclass text.
    return "MapSearchPoiModel_{" +
        "mPoiItem=" + mPoiItem +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
