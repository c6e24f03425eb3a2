/*
 * Describes one station-search row in an Epoxy list: it holds a StationItem, a return flag and a
 * click listener, and inflates item_station_search unless another layout is set. Each fluent
 * setter calls onMutation before writing and returns this, so a controller can chain calls while
 * building models. The values these setters write feed equals and hashCode. Epoxy uses those to
 * diff models, and through addWithDebugValidation and validateStateHasNotChangedSinceAdded to
 * check that nothing changed after addTo or during binding. Optional bound, unbound and visibility
 * listeners are kept here and called around the base class callbacks.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.StationItem;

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

public class StationSearchModel_ extends StationSearchModel
    implements GeneratedModel<StationSearchModel.StationSearchHolder>, StationSearchModelBuilder {
  /**
   * Optional callbacks set through the fluent methods below, with null meaning none; equals and
   * hashCode see only whether each is set, not which instance it is.
   */
  private OnModelBoundListener<StationSearchModel_, StationSearchHolder>
      onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<StationSearchModel_, StationSearchHolder>
      onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<StationSearchModel_, StationSearchHolder>
      onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<StationSearchModel_, StationSearchHolder>
      onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo has put the model in the controller and records its state, so the
    // bind checks below have something to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_,
      final StationSearchModel.StationSearchHolder object, final int position) {
    // Compares the current state with what addTo recorded, so a setter called between adding and
    // binding is reported with this message and the position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final StationSearchHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener is called after the row has been bound. The check after it catches
      // changes made by the listener or by the bind itself.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public StationSearchModel_ onBind(
      OnModelBoundListener<StationSearchModel_, StationSearchHolder> listener) {
    // Setting a listener counts as a mutation like any other setter, so onMutation runs before the
    // field is written.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(StationSearchHolder object) {
    // Base cleanup runs first, and the optional listener is told about the unbound holder
    // afterwards.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public StationSearchModel_ onUnbind(
      OnModelUnboundListener<StationSearchModel_, StationSearchHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, StationSearchHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener hears the new state before the base class handles it; the percentage callback
      // below keeps the same order.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public StationSearchModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<StationSearchModel_, StationSearchHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, StationSearchHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public StationSearchModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<StationSearchModel_, StationSearchHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public StationSearchModel_ mStationItem(StationItem mStationItem) {
    onMutation();
    super.setMStationItem(mStationItem);
    return this;
  }

  public StationItem mStationItem() {
    return super.getMStationItem();
  }

  @Override
  public StationSearchModel_ hasReturn(boolean hasReturn) {
    onMutation();
    super.setHasReturn(hasReturn);
    return this;
  }

  public boolean hasReturn() {
    return super.getHasReturn();
  }

  @Override
  public StationSearchModel_ listener(
      OnModelClickListener<StationSearchModel_, StationSearchHolder> listener) {
    onMutation();
    // A null listener clears the click handler; any other is wrapped so that a View click becomes
    // a callback that also receives this model and its holder.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public StationSearchModel_ listener(View.OnClickListener listener) {
    onMutation();
    // A plain View listener is stored as given, without the wrapper the other overload adds.
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public StationSearchModel_ id(long id) {
    // The id overloads only forward to the base class and return this so the chain keeps the
    // concrete type.
    super.id(id);
    return this;
  }

  @Override
  public StationSearchModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public StationSearchModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public StationSearchModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public StationSearchModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public StationSearchModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public StationSearchModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public StationSearchModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public StationSearchModel_ show() {
    super.show();
    return this;
  }

  @Override
  public StationSearchModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public StationSearchModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected StationSearchHolder createNewHolder(ViewParent parent) {
    // The parent is not used; each call returns a new, empty holder.
    return new StationSearchHolder();
  }

  @Override
  public StationSearchModel_ reset() {
    // Returns the item, flag and every listener to their defaults (null, false, null) before the
    // base reset clears the rest.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMStationItem(null);
    super.setHasReturn(false);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StationSearchModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    StationSearchModel_ that = (StationSearchModel_) o;
    // Listeners compare by presence only, so two models holding different non-null bound listeners
    // are still equal, and replacing one listener with another is not seen as a change.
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
    // The station item is compared with its own equals, and two null items count as equal.
    if (getMStationItem() != null ? !getMStationItem().equals(that.getMStationItem()) : that.getMStationItem() != null) {
      return false;
    }
    if (getHasReturn() != that.getHasReturn()) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: a set listener adds 1 and an unset one adds 0. With only the bound listener
    // set and base hash h, this step gives 31*h+1, and the next three steps multiply by 31 and add
    // 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMStationItem() != null ? getMStationItem().hashCode() : 0);
    result = 31 * result + (getHasReturn() ? 1 : 0);
    // Uses the same presence-only rule as equals, so changing the click listener leaves the hash
    // unchanged.
    result = 31 * result + (getListener() == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // Prints this class's values first, then appends the base class string.
    return "StationSearchModel_{"
        + "mStationItem=" + getMStationItem()
        + ", hasReturn=" + getHasReturn()
        + ", listener=" + getListener()
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless a layout is set through layout(int).
    return R.layout.item_station_search;
  }
}
