/*
 * Epoxy model for a Discover row that holds a Discover item, one click listener and four optional
 * lifecycle callbacks, and runs those callbacks from Epoxy's bind, unbind and visibility hooks.
 * The setters for the item, the listener and the callbacks call onMutation before they store their
 * value, and every setter returns this for chaining. addTo records the model for debug validation,
 * and handlePreBind and handlePostBind then check that the state has not changed since. equals and
 * hashCode define what counts as state: the Discover item by its own equals and hashCode, but the
 * listener and callbacks only by whether they are set.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.Discover;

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

public class DiscoverEpoxyModel_ extends DiscoverEpoxyModel implements DiscoverEpoxyModelBuilder, GeneratedModel<DiscoverEpoxyModel.DiscoverHolder> {
    /**
     * Optional callbacks stored by onBind, onUnbind, onVisibilityStateChanged and
     * onVisibilityChanged; null means none, and only whether each is null enters equals and
     * hashCode.
     */
    private OnModelBoundListener<DiscoverEpoxyModel_, DiscoverHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DiscoverEpoxyModel_, DiscoverHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DiscoverEpoxyModel_, DiscoverHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DiscoverEpoxyModel_, DiscoverHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    
    public DiscoverEpoxyModel_() {
    }
    
    @Override
    public void addTo(EpoxyController allModels) {
        // Adds through the superclass first, then records this add so Epoxy's debug validation can
        // later compare the model against its state at this point.
        super.addTo(allModels);
        this.addWithDebugValidation(allModels);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder modelBinder, DiscoverHolder object, int position) {
        // Runs before binding and reports an Epoxy validation error if a setter changed the model
        // after addTo, which shows up as a different hashCode.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(DiscoverHolder object, int position) {
        // The bound callback runs before the second check, so a callback that changes the model
        // while it is being bound is reported with the message below.
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    
    @Override
    public DiscoverEpoxyModel_ onBind(OnModelBoundListener<DiscoverEpoxyModel_, DiscoverHolder> listener) {
        // onMutation comes before the assignment so Epoxy's validation can reject a change to a
        // model already added, before the field is overwritten.
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }
    
    @Override
    public void unbind(DiscoverHolder object) {
        // The superclass unbinds first, so the unbound callback sees the holder after that work
        // has run.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }
    
    @Override
    public DiscoverEpoxyModel_ onUnbind(OnModelUnboundListener<DiscoverEpoxyModel_, DiscoverHolder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }
    
    @Override
    public void onVisibilityStateChanged(int visibilityState, DiscoverHolder object) {
        // The state callback runs before the superclass handles the change; the visibility hooks
        // store nothing and do not call onMutation.
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public DiscoverEpoxyModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DiscoverEpoxyModel_, DiscoverHolder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DiscoverHolder object) {
        // The sizes and percentages are forwarded to the callback as received, then to the
        // superclass.
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }
    
    @Override
    public DiscoverEpoxyModel_ onVisibilityChanged(OnModelVisibilityChangedListener<DiscoverEpoxyModel_, DiscoverHolder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }


    @Override
    public DiscoverEpoxyModel_ discover(Discover discover) {
        this.onMutation();
        // Writes the inherited discover field directly; null clears the item, and equals treats
        // two null items as equal.
        this.discover = discover;
        return this;
    }
    
    public Discover discover() {
        return this.discover;
    }
    
    @Override
    public DiscoverEpoxyModel_ listener(OnModelClickListener<DiscoverEpoxyModel_, DiscoverHolder> listener) {
        this.onMutation();
        // A null callback clears the listener; any other is wrapped into a View.OnClickListener,
        // so the model-aware and plain forms share one slot.
        if (listener == null) {
            super.setListener(null);
        } else {
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }

        return this;
    }


    @Override
    public DiscoverEpoxyModel_ listener(View.OnClickListener listener) {
        this.onMutation();
        super.setListener(listener);
        return this;
    }
    
    /**
     * Returns the stored listener, which for the model-aware overload is the wrapper and not the
     * callback that was passed in.
     */
    public View.OnClickListener listener() {
        return super.getListener();
    }
    
    @Override
    public DiscoverEpoxyModel_ id(long id) {
        // Each id overload and the layout, span, show and hide setters below only delegate to the
        // superclass and narrow the return type for chaining.
        super.id(id);
        return this;

    }
    
    @Override
    public DiscoverEpoxyModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ id(CharSequence key, CharSequence... keys) {
        super.id(key, keys);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ show() {
        super.show();
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ show(boolean show) {
        super.show(show);
        return this;
    }
    
    @Override
    public DiscoverEpoxyModel_ hide() {
        super.hide();
        return this;
    }
    
    @Override
    protected int getDefaultLayout() {
        // Layout that Epoxy uses when layout() was not called on this model.
        return R.layout.item_discover;
    }

    @Override
    protected DiscoverHolder createNewHolder(ViewParent parent) {
        // The parent view is not used when making the holder.
        return new DiscoverHolder();
    }

    @Override
    public DiscoverEpoxyModel_ reset() {
        // Clears this class's callbacks, item and listener first, then lets the superclass reset
        // its own state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.discover = null;
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof DiscoverEpoxyModel_)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            DiscoverEpoxyModel_ that = (DiscoverEpoxyModel_)o;
            // Callbacks compare only by presence, so replacing one non-null callback with another
            // leaves equals and hashCode unchanged and is not seen by the add-time check.
            if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else {
                // Null-safe item comparison: two null items match, while exactly one null fails.
                if(this.discover != null) {
                    if(!this.discover.equals(that.discover)) {
                        return false;
                    }
                } else if(that.discover != null) {
                    return false;
                }

                // The listener also compares only by presence, matching the 0 or 1 that hashCode
                // adds for it.
                return (this.getListener() == null) == (that.getListener() == null);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds each part in with factor 31 in the same order as equals; with super.hashCode() of
        // 0 and only the bound callback set, the steps give 1, 31, 961, 29791, 923521 and finally
        // 28629151.
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.discover != null?this.discover.hashCode():0);
        result = 31 * result + (this.getListener() == null?0:1);
        return result;
    }

    @Override
    public String toString() {
        // Prints the item and listener, then appends the superclass's own text.
        return "DiscoverEpoxyModel_{discover=" + this.discover + ", listener=" + this.getListener() + "}" + super.toString();
    }
}
