/*
 * Extends ExchangeMineTitleModel with chainable setters, four optional lifecycle listeners and the
 * equals/hashCode that Epoxy diffs on; its only own data is the time text. addTo records the
 * model's hash through addWithDebugValidation, and handlePreBind and handlePostBind compare the
 * current state with that record. So the model must stay unchanged from being added until it is
 * bound. reset returns the instance to an empty state so it can be used again.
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

/**
 * Epoxy model for R.layout.item_exchange_mine_title, the month heading of the exchange lists.
 */
public class ExchangeMineTitleModel_ extends ExchangeMineTitleModel implements ExchangeMineTitleModelBuilder, GeneratedModel<ExchangeMineTitleModel.MineHolder> {
    /**
     * Optional callback run after each bind, where null means none. Only whether it is set takes
     * part in equals and hashCode.
     */
    private OnModelBoundListener<ExchangeMineTitleModel_, MineHolder> onModelBoundListener_epoxyGeneratedModel;
    /**
     * Optional callback run after the superclass unbind has finished.
     */
    private OnModelUnboundListener<ExchangeMineTitleModel_, MineHolder> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * Optional visibility callbacks; when set, each one runs before the superclass handler.
     */
    private OnModelVisibilityStateChangedListener<ExchangeMineTitleModel_, MineHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ExchangeMineTitleModel_, MineHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public ExchangeMineTitleModel_() {
    }

    /**
     * Adds the model through the superclass, then records its hash so that the bind checks can
     * detect later changes.
     */
    @Override
    public void addTo(EpoxyController allModels) {
        super.addTo(allModels);
        this.addWithDebugValidation(allModels);
    }

    /**
     * Runs before the bind and throws with this message if the current hash no longer matches the
     * one recorded in addTo; the position is passed on for the error report.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder modelBinder, MineHolder object, int position) {
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The bound listener runs first and the check follows, so a listener that edits the model
     * during bind is caught by this second validation.
     */
    @Override
    public void handlePostBind(MineHolder object, int position) {
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * onMutation() runs before the field is replaced, so a change to a model already in a
     * controller is refused before it takes effect. Passing null removes the listener.
     */
    @Override
    public ExchangeMineTitleModel_ onBind(OnModelBoundListener<ExchangeMineTitleModel_, MineHolder> listener) {
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * The superclass unbind completes before the listener is called, so the listener runs after
     * that work.
     */
    @Override
    public void unbind(MineHolder object) {
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }

    @Override
    public ExchangeMineTitleModel_ onUnbind(OnModelUnboundListener<ExchangeMineTitleModel_, MineHolder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * The listener hears the new visibility state before the superclass handler runs.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, MineHolder object) {
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public ExchangeMineTitleModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeMineTitleModel_, MineHolder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MineHolder object) {
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public ExchangeMineTitleModel_ onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeMineTitleModel_, MineHolder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Stores the text through the superclass setter only after onMutation(), so a model already in
     * a controller refuses the change.
     */
    @Override
    public ExchangeMineTitleModel_ time(String time) {
        this.onMutation();
        super.setTime(time);
        return this;
    }

    /**
     * Read side of time(String), returning whatever the superclass holds.
     */
    public String time() {
        return super.getTime();
    }

    /**
     * The id, layout, span and show/hide overrides only delegate and return this. This keeps the
     * chain typed as this class, so time() and the listener setters stay reachable.
     */
    @Override
    public ExchangeMineTitleModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ id(CharSequence key, CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ show() {
        super.show();
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ExchangeMineTitleModel_ hide() {
        super.hide();
        return this;
    }

    /**
     * Layout used when layout() was not called.
     */
    @Override
    protected int getDefaultLayout() {
        return R.layout.item_exchange_mine_title;
    }

    /**
     * The parent is not used; each call returns a new MineHolder.
     */
    @Override
    protected MineHolder createNewHolder(ViewParent parent) {
        return new MineHolder();
    }

    /**
     * Clears all four listeners and stores an empty time rather than null, then runs the
     * superclass reset last, so a reused instance carries nothing from its previous row.
     */
    @Override
    public ExchangeMineTitleModel_ reset() {
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setTime("");
        super.reset();
        return this;
    }

    /**
     * Listeners are compared only by whether each is set, not by identity. Replacing one non-null
     * listener with another therefore leaves two models equal, and Epoxy does not rebind for it.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ExchangeMineTitleModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ExchangeMineTitleModel_ that = (ExchangeMineTitleModel_) o;
            if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            }
            // Null-safe: two null times match, while one null and one non-null time do not.
            if (this.getTime() != null ? !this.getTime().equals(that.getTime()) : that.getTime() != null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Mirrors equals so that equal models hash alike: each listener adds 1 or 0, and the time adds
     * its own hash. With a base of 5 and only the bound listener set, the steps give 5*31+1 = 156,
     * then 4836, 149916 and 4647396, before the time is folded in.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.getTime() != null ? this.getTime().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ExchangeMineTitleModel_{time=" + this.getTime() + "}" + super.toString();
    }
}
