/*
 * Wraps ExchangeAllTitleModel with Epoxy lifecycle hooks, chainable setters and value equality. A
 * controller adds the model through addTo, which records its state. Epoxy then calls handlePreBind
 * before bind and handlePostBind after it, and each checks that the state still matches what was
 * recorded. Setters call onMutation first, so Epoxy can reject a change made after the model was
 * added. Four optional listener fields are fired from the bind, unbind and visibility callbacks.
 * Equals and hashCode count those listeners only as set or unset, alongside the canExchange value.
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
 * Epoxy model for R.layout.item_title, the heading above the exchangeable or not yet exchangeable goods.
 */
public class ExchangeAllTitleModel_ extends ExchangeAllTitleModel implements ExchangeAllTitleModelBuilder, GeneratedModel<ExchangeAllTitleModel.ExchangeAllTitleHolder> {
    /**
     * Optional callbacks stay null until set through onBind, onUnbind, onVisibilityStateChanged or
     * onVisibilityChanged, and reset clears them again.
     */
    private OnModelBoundListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public ExchangeAllTitleModel_() {
    }

    @Override
    public void addTo(EpoxyController allModels) {
        // The base addTo puts the model into the controller. addWithDebugValidation then records
        // the state that validateStateHasNotChangedSinceAdded later compares against.
        super.addTo(allModels);
        this.addWithDebugValidation(allModels);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder modelBinder, ExchangeAllTitleHolder object, int position) {
        // Throws with this message and the position if the model's state changed between addTo and
        // bind.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ExchangeAllTitleHolder object, int position) {
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        // This check runs after the bound listener, so a listener that edits the model is caught
        // here.
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public ExchangeAllTitleModel_ onBind(OnModelBoundListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> listener) {
        // onMutation comes before the field is stored, so Epoxy can stop a listener being set on a
        // model already added to a controller.
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(ExchangeAllTitleHolder object) {
        // The base unbind runs before the listener; the two visibility methods below use the
        // opposite order and notify their listener first.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }

    @Override
    public ExchangeAllTitleModel_ onUnbind(OnModelUnboundListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ExchangeAllTitleHolder object) {
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public ExchangeAllTitleModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ExchangeAllTitleHolder object) {
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public ExchangeAllTitleModel_ onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeAllTitleModel_, ExchangeAllTitleHolder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ canExchange(boolean canExchange) {
        this.onMutation();
        super.setCanExchange(canExchange);
        return this;
    }

    /**
     * Reads the flag without calling onMutation, so it can be called at any point, including after
     * the model was added.
     */
    public boolean canExchange() {
        return super.getCanExchange();
    }

    /**
     * The id overloads pass straight to EpoxyModel and only narrow the return type, so a chain
     * keeps access to the ExchangeAllTitleModel_ setters.
     */
    @Override
    public ExchangeAllTitleModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ id(CharSequence key, CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * show and hide also delegate and return this. They are not declared in
     * ExchangeAllTitleModelBuilder.
     */
    @Override
    public ExchangeAllTitleModel_ show() {
        super.show();
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ExchangeAllTitleModel_ hide() {
        super.hide();
        return this;
    }

    /**
     * Epoxy uses this layout unless layout() set another one.
     */
    @Override
    protected int getDefaultLayout() {
        return R.layout.item_title;
    }

    @Override
    protected ExchangeAllTitleHolder createNewHolder(ViewParent parent) {
        // The holder is created empty, and parent is not used.
        return new ExchangeAllTitleHolder();
    }

    @Override
    public ExchangeAllTitleModel_ reset() {
        // Clears all four listeners and sets canExchange back to false before the base reset. This
        // returns every field declared here to its unset state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setCanExchange(false);
        super.reset();
        return this;
    }

    /**
     * Equal only if the other object is an ExchangeAllTitleModel_, the base equals agrees, each
     * listener is set on both or on neither, and canExchange matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ExchangeAllTitleModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ExchangeAllTitleModel_ that = (ExchangeAllTitleModel_) o;
            // Listeners are compared by presence only. Replacing one non-null listener with
            // another keeps the models equal, so Epoxy does not treat the row as changed.
            if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            }
            if (this.getCanExchange() != that.getCanExchange()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Mirrors equals: each listener adds 1 if set and 0 if not, then canExchange adds 1 if true.
     * With base hash h, no listeners and canExchange true, the result is 31 to the fifth power
     * times h plus 1, which is 28629151·h + 1, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.getCanExchange() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only canExchange is listed inside the braces, and the base toString is appended after
        // them.
        return "ExchangeAllTitleModel_{canExchange=" + this.getCanExchange() + "}" + super.toString();
    }
}
