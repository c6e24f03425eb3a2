/*
 * Concrete Epoxy model for a station row backed by a StationItemCq, adding fluent setters,
 * optional lifecycle callbacks and value-based equality on top of StationModelCq. A caller chains
 * setters such as station, length, index and listener, then adds the model to a controller; addTo
 * records its state, and Epoxy compares the current state with that record before and after each
 * bind. Each setter calls onMutation before writing, and the four callback fields are consulted on
 * bind, unbind and visibility events. equals and hashCode feed Epoxy's diffing, so they decide
 * whether a row is rebound.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.data.StationItemCq;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

/**
 * Generated file. Do not modify!
 */
public class StationModelCq_ extends StationModelCq
        implements GeneratedModel<StationModelCq.StationHolder>, StationModelCqBuilder {
    /**
     * Optional callbacks, each null until its setter runs; equals and hashCode look only at
     * whether each one is set.
     */
    private OnModelBoundListener<StationModelCq_, StationModelCq.StationHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<StationModelCq_, StationModelCq.StationHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        // Super's addTo runs first so the model is attached to the controller;
        // addWithDebugValidation then captures its state for the checks in handlePreBind and
        // handlePostBind.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final StationModelCq.StationHolder object, final int position
    ) {
        // Compares the state captured in addTo with the current state and reports the given
        // message with the position if they differ.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    @Override
    public void handlePostBind(final StationModelCq.StationHolder object, int position) {
        // The bound callback runs after the bind, so it sees a filled holder; the check after it
        // catches a bind or callback that changed the model.
        if (this.onModelBoundListener_epoxyGeneratedModel != null)
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public StationModelCq_ onBind(
            OnModelBoundListener<StationModelCq_, StationModelCq.StationHolder> onModelBoundListener) {
        // onMutation runs before the field is written, as in every setter here, so Epoxy can flag
        // a change to a model it already holds.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }


    @Override
    public void unbind(final StationModelCq.StationHolder object) {
        // StationModelCq's own unbind runs before the unbound callback, the reverse of the order
        // used by the visibility handlers.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public StationModelCq_ onUnbind(
            OnModelUnboundListener<StationModelCq_, StationModelCq.StationHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(final int visibilityState, final StationModelCq.StationHolder object) {
        // The callback hears about the new state before the superclass handles it.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }


    @Override
    public StationModelCq_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth, final int visibleHeight, final int visibleWidth, final StationModelCq.StationHolder object) {
        // Percentages and pixel sizes pass through unchanged, and again the callback runs before
        // the superclass.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }


    @Override
    public StationModelCq_ onVisibilityChanged(
            OnModelVisibilityChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
        return this;
    }


    @Override
    public StationModelCq_ station(StationItemCq station) {
        // station is written to the field directly, while length, index and listener go through
        // the superclass setters.
        onMutation();
        this.station = station;
        return this;
    }

    public StationItemCq station() {
        return station;
    }

    @Override
    public StationModelCq_ length(int length) {
        onMutation();
        super.setLength(length);
        return this;
    }

    public int length() {
        return super.getLength();
    }

    @Override
    public StationModelCq_ index(int index) {
        onMutation();
        super.setIndex(index);
        return this;
    }

    public int index() {
        return super.getIndex();
    }

    @Override
    public StationModelCq_ listener(OnModelClickListener<StationModelCq_, StationModelCq.StationHolder> listener) {
        onMutation();
        // A model-aware listener is wrapped in WrappedEpoxyModelClickListener so it can be stored
        // as a plain View.OnClickListener; null clears the listener instead of being wrapped.
        if (listener == null) {
            super.setListener(null);
        } else {
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    @Override
    public StationModelCq_ listener(View.OnClickListener listener) {
        onMutation();

        // A plain listener is stored as given and replaces any wrapped one, since both overloads
        // share a single slot.
        super.setListener(listener);
        return this;
    }

    public View.OnClickListener listener() {
        // Returns whatever is stored, which for the model-aware overload is the wrapper and not
        // the listener passed in.
        return super.getListener();
    }


    @Override
    public StationModelCq_ id(long id) {
        // The id, layout, span and visibility overrides only delegate to EpoxyModel and narrow the
        // return type to StationModelCq_, so chained calls keep access to the station setters.
        super.id(id);
        return this;
    }

    @Override
    public StationModelCq_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public StationModelCq_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public StationModelCq_ id(@androidx.annotation.NonNull CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public StationModelCq_ id(@androidx.annotation.NonNull CharSequence key, @androidx.annotation.NonNull CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public StationModelCq_ id(@androidx.annotation.NonNull CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public StationModelCq_ layout(@androidx.annotation.LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public StationModelCq_ spanSizeOverride(@androidx.annotation.Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public StationModelCq_ show() {
        super.show();
        return this;
    }

    @Override
    public StationModelCq_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public StationModelCq_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected StationHolder createNewHolder(ViewParent parent) {
        // Each call returns a new StationHolder instead of reusing an earlier one.
        return new StationHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Uses the same item_station layout as StationModel_ unless layout() sets another.
        return valvavik.cocc.cocc_cdids.R.layout.item_station;
    }

    @Override
    public StationModelCq_ reset() {
        // Returns the callbacks, station and listener to null and length and index to 0, then lets
        // EpoxyModel reset its own state.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        station = null;
        super.setLength(0);
        super.setIndex(0);
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StationModelCq_)) return false;
        if (!super.equals(o)) return false;

        StationModelCq_ that = (StationModelCq_) o;

        // Callbacks and the listener are compared only by whether they are set, so swapping one
        // non-null listener for another leaves two models equal and Epoxy's diffing will not
        // rebind for that change alone.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // station uses its own equals, with two nulls counting as equal; length and index compare
        // by value.
        if (station != null ? !station.equals(that.station) : that.station != null) return false;
        if (getLength() != that.getLength()) return false;
        if (getIndex() != that.getIndex()) return false;
        return (getListener() == null) == (that.getListener() == null);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each callback and the listener add 1 if set and 0 if not. For example,
        // with super's hash 0 and only the bound callback set, the four callback steps give 1, 31,
        // 961 and 29791; int overflow simply wraps.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (station != null ? station.hashCode() : 0);
        result = 31 * result + getLength();
        result = 31 * result + getIndex();
        result = 31 * result + (getListener() != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The four callbacks are left out of the text, and a model-aware listener prints as its
        // wrapper.
        return "StationModelCq_{" +
                "station=" + station +
                ", length=" + getLength() +
                ", index=" + getIndex() +
                ", listener=" + getListener() +
                "}" + super.toString();
    }
}
