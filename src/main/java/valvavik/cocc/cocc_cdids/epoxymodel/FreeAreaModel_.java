/*
 * Extends FreeAreaModel with chainable setters, listener hooks and state checks for one list row
 * inflated from item_free_area and backed by a FreeAreaHolder. Its only data is mLineItem, a
 * FreeLine set through mLineItem(...), and unlike the footer model nothing is required before
 * addTo. Each setter calls onMutation, and the pre- and post-bind hooks fail if the model changes
 * after being added, so it must be configured completely first. equals and hashCode use mLineItem
 * and only whether each listener is set, which decides when two rows count as the same.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.FreeLine;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class FreeAreaModel_ extends FreeAreaModel implements FreeAreaModelBuilder, GeneratedModel<FreeAreaModel.FreeAreaHolder> {
    /**
     * Optional callbacks; each stays null until its setter runs and is cleared again by reset.
     */
    private OnModelBoundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Registers the model for the bind-time change checks; no attribute is required, so
        // nothing else is validated here.
        addWithDebugValidation(epoxyController);
    }

    @Override
    protected int getDefaultLayout() {
        // Used whenever layout(int) has not chosen another resource.
        return R.layout.item_free_area;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, FreeAreaModel.FreeAreaHolder object, int position) {
        // Fails when the model was altered between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(FreeAreaModel.FreeAreaHolder object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            // The bound listener runs once the holder is bound, then the model is checked again so
            // a listener that mutates it fails.
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public FreeAreaModel_ onBind(OnModelBoundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(FreeAreaModel.FreeAreaHolder object) {
        // The base unbind runs before the optional unbound listener.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public FreeAreaModel_ onUnbind(OnModelUnboundListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FreeAreaModel.FreeAreaHolder object) {
        // The listener is told of the new state before the base class handles it.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public FreeAreaModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FreeAreaModel.FreeAreaHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public FreeAreaModel_ onVisibilityChanged(OnModelVisibilityChangedListener<FreeAreaModel_, FreeAreaModel.FreeAreaHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public FreeAreaModel_ mLineItem(FreeLine mLineItem) {
        onMutation();
        // Stores the row data on the inherited field; null is accepted and compares equal only to
        // another null.
        this.mLineItem = mLineItem;
        return this;
    }

    /**
     * Plain getter for the same field, with no onMutation call since it changes nothing.
     */
    public FreeLine mLineItem() {
        return mLineItem;
    }

    @Override
    public FreeAreaModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FreeAreaModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FreeAreaModel_ id(long key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public FreeAreaModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FreeAreaModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public FreeAreaModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public FreeAreaModel_ layout(int layoutRes) {
        // Unlike the footer model, a custom layout is accepted here and replaces item_free_area.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public FreeAreaModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public FreeAreaModel_ show() {
        super.show();
        return this;
    }

    @Override
    public FreeAreaModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FreeAreaModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected FreeAreaModel.FreeAreaHolder createNewHolder(ViewParent parent) {
        // Each new view gets its own fresh holder; the parent is not used.
        return new FreeAreaModel.FreeAreaHolder();
    }

    @Override
    public FreeAreaModel_ reset() {
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        // Also clears mLineItem, the one data field, before the base reset runs.
        mLineItem = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FreeAreaModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FreeAreaModel_ that = (FreeAreaModel_) o;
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
        // Two rows with equal FreeLine values and the same listener presence are equal.
        if (mLineItem != null ? !mLineItem.equals(that.mLineItem) : that.mLineItem != null) {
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
        // Mirrors equals: the hash of mLineItem, or 0 when it is null, is folded in last.
        result = 31 * result + (mLineItem != null ? mLineItem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FreeAreaModel_{" +
                "mLineItem=" + mLineItem +
                "}" + super.toString();
    }
}
