/*
 * Extends StationEnModel with Epoxy plumbing for a station row: chainable setters for the station,
 * line number, length, index and click listener, optional lifecycle listeners, equality for
 * diffing and a default layout. Setters call onMutation before writing. addTo enables the debug
 * checks that pre-bind and post-bind use to detect changes after the model was added. The station
 * is written straight to the inherited field, while the other values go through base setters.
 * equals and hashCode compare the data values but treat listeners only as present or absent.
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

public class StationEnModel_ extends StationEnModel implements StationEnModelBuilder, GeneratedModel<StationEnModel.StationHolder> {
  /**
   * The listener slots default to null and are cleared by reset. Only their presence enters
   * equality.
   */
  private OnModelBoundListener<StationEnModel_, StationHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<StationEnModel_, StationHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<StationEnModel_, StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<StationEnModel_, StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public StationEnModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Comes after super.addTo, so the state recorded for validation is the one the controller now
    // holds.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder boundInfo, final StationEnModel.StationHolder object, final int position) {
    // Under Epoxy's debug validation, this reports a change made to the model after addTo but
    // before this bind, such as a setter call.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final StationEnModel.StationHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // Runs after the base bind. The check below then catches a bound listener that changes the
      // model.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public StationEnModel_ onBind(OnModelBoundListener<StationEnModel_, StationHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(StationHolder object) {
    // The base unbind runs first, then the optional listener with this model and the holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public StationEnModel_ onUnbind(OnModelUnboundListener<StationEnModel_, StationHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, StationHolder object) {
    // The listener is told before the base handler runs, unlike unbind, where the base goes first.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public StationEnModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<StationEnModel_, StationHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, StationHolder object) {
    // Same order as above: the listener first, then the base model. The percentages and pixel
    // sizes pass through unchanged.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public StationEnModel_ onVisibilityChanged(OnModelVisibilityChangedListener<StationEnModel_, StationHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public StationEnModel_ station(StationItem station) {
    // Writes the inherited field directly rather than through a setter. It still comes after
    // onMutation, so debug validation sees the change.
    onMutation();
    this.station = station;
    return this;
  }

  public StationItem station() {
    return station;
  }

  @Override
  public StationEnModel_ lineNo(String lineNo) {
    onMutation();
    super.setLineNo(lineNo);
    return this;
  }

  public String lineNo() {
    return super.getLineNo();
  }

  @Override
  public StationEnModel_ length(int length) {
    onMutation();
    // No range is enforced. Any int, including a negative one, is stored and takes part in equals
    // and hashCode.
    super.setLength(length);
    return this;
  }

  public int length() {
    return super.getLength();
  }

  @Override
  public StationEnModel_ index(int index) {
    onMutation();
    super.setIndex(index);
    return this;
  }

  public int index() {
    return super.getIndex();
  }

  @Override
  public StationEnModel_ listener(
      OnModelClickListener<StationEnModel_, StationEnModel.StationHolder> listener) {
    onMutation();
    // A null listener clears the handler. Otherwise the model-aware listener is wrapped as a
    // View.OnClickListener that hands it this model and its holder, so both overloads fill the
    // same field.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<StationEnModel_, StationHolder>(listener));
    }
    return this;
  }

  @Override
  public StationEnModel_ listener(View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    // This may return the wrapper built above rather than the listener that was passed in.
    return super.getListener();
  }

  @Override
  public StationEnModel_ id(long id) {
    // These id, layout, span and visibility overrides only forward to the base. They return this
    // typed model so chains keep access to the station setters.
    super.id(id);
    return this;
  }

  @Override
  public StationEnModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public StationEnModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public StationEnModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public StationEnModel_ id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public StationEnModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public StationEnModel_ layout(int rId) {
    super.layout(rId);
    return this;
  }

  @Override
  public StationEnModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public StationEnModel_ show() {
    super.show();
    return this;
  }

  @Override
  public StationEnModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public StationEnModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected StationHolder createNewHolder(ViewParent parent) {
    // The parent is not used; each new view gets a fresh empty holder.
    return new StationHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Applies unless layout(int) sets another resource.
    return R.layout.item_station_english;
  }

  @Override
  public StationEnModel_ reset() {
    // Objects return to null, the line number to empty and length and index to 0 before the
    // parent resets, so a reused model carries nothing over from its previous setup.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    station = null;
    super.setLineNo("");
    super.setLength(0);
    super.setIndex(0);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StationEnModel_)) return false;
    if (!super.equals(o)) return false;
    StationEnModel_ that = (StationEnModel_) o;
    // Listeners compare only by presence. Replacing one non-null listener with another leaves two
    // models equal, so Epoxy sees no change for that row.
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
    // Station and line number use a null-safe equals, while length and index must match exactly. A
    // model at index 2 and one at index 3 are never equal.
    if (station != null ? !station.equals(that.station) : that.station != null) {
      return false;
    }
    if (getLineNo() != null ? !getLineNo().equals(that.getLineNo()) : that.getLineNo() != null) {
      return false;
    }
    if (getLength() != that.getLength()) {
      return false;
    }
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
    int result = super.hashCode();
    // Mirrors equals step by step. Length and index are added as raw ints, so for two models that
    // differ only in index, 2 versus 3, the results differ by 1 after that step and by 31 once the
    // listener step multiplies again.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (station != null ? station.hashCode() : 0);
    result = 31 * result + (getLineNo() != null ? getLineNo().hashCode() : 0);
    result = 31 * result + getLength();
    result = 31 * result + getIndex();
    result = 31 * result + (getListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the data fields, then appends the base model's own description.
    return "StationEnModel_{" +
        "station=" + station +
        ", lineNo=" + getLineNo() +
        ", length=" + getLength() +
        ", index=" + getIndex() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
