/*
 * Concrete Epoxy model for a station row backed by a StationItem plus a line number, length and
 * index, wrapping StationModel with fluent setters, optional lifecycle callbacks and value-based
 * equality. Callers chain setters and add the model to a controller; addTo captures its state, and
 * handlePreBind and handlePostBind check that nothing has changed it since. Bind, unbind and
 * visibility events go to whichever callbacks are set, and equals and hashCode decide for Epoxy's
 * diffing whether a row must be rebound. It matches StationModelCq_ except for the StationItem
 * type and the lineNo property.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.data.StationItem;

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
public class StationModel_ extends StationModel
        implements GeneratedModel<StationModel.StationHolder>, StationModelBuilder {
    /**
     * Callback slots start null; equals and hashCode look only at whether each is set.
     */
    private OnModelBoundListener<StationModel_, StationModel.StationHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<StationModel_, StationModel.StationHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        // The order matters: the model is added first, then its current state is recorded for the
        // checks made at bind time.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final StationModel.StationHolder object, final int position
    ) {
        // Any setter call between addTo and this bind changes the state recorded in addTo, and
        // this check then reports the message with the position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final StationModel.StationHolder object, int position) {
        // The callback sees the holder after bind has filled it; the second check catches a model
        // changed during bind or by that callback.
        if (this.onModelBoundListener_epoxyGeneratedModel != null)
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public StationModel_ onBind(
            OnModelBoundListener<StationModel_, StationModel.StationHolder> onModelBoundListener) {
        // Every setter starts with onMutation so Epoxy can flag changes made after the model was
        // added; the field is written only afterwards.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }


    @Override
    public void unbind(final StationModel.StationHolder object) {
        // StationModel's unbind runs before the callback, the reverse of the visibility handlers
        // below.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    public StationModel_ onUnbind(
            OnModelUnboundListener<StationModel_, StationModel.StationHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(final int visibilityState, final StationModel.StationHolder object) {
        // Callback first, then the superclass, with the state value passed through unchanged.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }


    public StationModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        return this;
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight, final float percentVisibleWidth, final int visibleHeight, final int visibleWidth, final StationModel.StationHolder object) {
        // The visible fractions and pixel sizes reach the callback before the superclass sees
        // them.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }


    public StationModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
        return this;
    }


    public StationModel_ station(StationItem station) {
        onMutation();
        // station is assigned straight to the inherited field, whereas lineNo, length and index
        // use the superclass setters.
        this.station = station;
        return this;
    }

    public StationItem station() {
        return station;
    }

    public StationModel_ lineNo(String lineNo) {
        onMutation();
        super.setLineNo(lineNo);
        return this;
    }

    public String lineNo() {
        return super.getLineNo();
    }

    public StationModel_ length(int length) {
        onMutation();
        super.setLength(length);
        return this;
    }

    public int length() {
        return super.getLength();
    }

    public StationModel_ index(int index) {
        onMutation();
        super.setIndex(index);
        return this;
    }

    public int index() {
        return super.getIndex();
    }

    public StationModel_ listener(OnModelClickListener<StationModel_, StationModel.StationHolder> listener) {
        onMutation();
        // null clears the listener; otherwise the model-aware listener is wrapped in
        // WrappedEpoxyModelClickListener so it fits the single View.OnClickListener slot.
        if (listener == null) {
            super.setListener(null);
        } else {
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return this;
    }

    public StationModel_ listener(View.OnClickListener listener) {
        onMutation();

        // Stored unwrapped, replacing any listener set through the other overload.
        super.setListener(listener);
        return this;
    }

    public View.OnClickListener listener() {
        // For a listener set through the model-aware overload this returns the wrapper, not the
        // original object.
        return super.getListener();
    }


    public StationModel_ id(@androidx.annotation.NonNull CharSequence id) {
        // These id overloads, layout, spanSizeOverride, show and hide add nothing to EpoxyModel's
        // behaviour; they return StationModel_ so a chain can continue into station or lineNo.
        super.id(id);

        return this;
    }


    public StationModel_ id(
            @androidx.annotation.NonNull CharSequence key,
            @androidx.annotation.NonNull CharSequence... otherKeys) {
        super.id(key, otherKeys);

        return this;
    }


    public StationModel_ id(@androidx.annotation.NonNull CharSequence key, long id) {
        super.id(key, id);

        return this;
    }


    public StationModel_ id(long id) {
        super.id(id);

        return this;
    }


    public StationModel_ id(@androidx.annotation.Nullable Number... ids) {
        super.id(ids);

        return this;
    }


    public StationModel_ id(long id1, long id2) {
        super.id(id1, id2);

        return this;
    }


    public StationModel_ layout(@androidx.annotation.LayoutRes int layoutRes) {
        super.layout(layoutRes);

        return this;
    }



    public StationModel_ spanSizeOverride(
            @androidx.annotation.Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);

        return this;
    }


    public StationModel_ show() {
        super.show();

        return this;
    }


    public StationModel_ show(boolean show) {
        super.show(show);

        return this;
    }


    public StationModel_ hide() {
        super.hide();

        return this;
    }



    @Override
    protected StationHolder createNewHolder(ViewParent parent) {
        // A new, separate StationHolder for each call.
        return new StationHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // The default layout is item_station, shared with StationModelCq_; layout() overrides it.
        return valvavik.cocc.cocc_cdids.R.layout.item_station;
    }

    /**
     * Resets the line number to empty along with the other fields, then calls the superclass reset.
     */
    @Override
    public StationModel_ reset() {
        // Callbacks, station and listener go to null and length and index to 0; lineNo becomes the
        // empty string rather than null, which equals treats as a different value.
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
        if (this == o) return true;
        if (!(o instanceof StationModel_)) return false;
        if (!super.equals(o)) return false;

        StationModel_ that = (StationModel_) o;

        // Each callback and the listener count only as present or absent, so replacing one
        // non-null listener with another keeps two models equal and Epoxy's diffing will not
        // rebind for that change alone.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        // station and lineNo use their own equals, with null matching only null; for example, one
        // model with the empty lineNo left by reset and another with a null lineNo are unequal.
        if (station != null ? !station.equals(that.station) : that.station != null) return false;
        if (getLineNo() != null ? !getLineNo().equals(that.getLineNo()) : that.getLineNo() != null)
            return false;
        if (getLength() != that.getLength()) return false;
        if (getIndex() != that.getIndex()) return false;
        return (getListener() == null) == (that.getListener() == null);
    }

    @Override
    public int hashCode() {
        // Same order as equals, seeded with super's hash: set callbacks and listener add 1,
        // station and lineNo add their hashCode or 0, and length and index add their values. With
        // super's hash 0, nothing set, null station and lineNo, length 2 and index 3, the steps
        // stay 0 until 31*0+2=2, then 31*2+3=65, then 31*65=2015 for the unset listener.
        int result = super.hashCode();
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
        // Callbacks are omitted, and EpoxyModel's own toString is appended after the closing
        // brace.
        return "StationModel_{" +
                "station=" + station +
                ", lineNo=" + getLineNo() +
                ", length=" + getLength() +
                ", index=" + getIndex() +
                ", listener=" + getListener() +
                "}" + super.toString();
    }
}
