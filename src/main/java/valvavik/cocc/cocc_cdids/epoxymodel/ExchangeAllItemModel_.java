/*
 * Epoxy model for an exchange row that holds an ExchangeBean, one click listener and four optional
 * lifecycle callbacks, and runs those callbacks from Epoxy's bind, unbind and visibility hooks.
 * The bean and listener are kept in the superclass through setBean, getBean, setListener and
 * getListener, while the callbacks are fields here. The setters for the bean, the listener and the
 * callbacks call onMutation before they store their value, and every setter returns this for
 * chaining. addTo records the model for debug validation, and the pre- and post-bind hooks check
 * against it using hashCode. The bean counts as state by its own equals, while callbacks and the
 * listener count only by presence.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.ExchangeBean;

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

public class ExchangeAllItemModel_ extends ExchangeAllItemModel implements ExchangeAllItemModelBuilder, GeneratedModel<ExchangeAllItemModel.ExchangeAllItemHolder> {
    /**
     * Optional callbacks stored by onBind, onUnbind and the two visibility setters; null means
     * none, and only whether each is null takes part in equals and hashCode.
     */
    private OnModelBoundListener<ExchangeAllItemModel_, ExchangeAllItemHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ExchangeAllItemModel_, ExchangeAllItemHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ExchangeAllItemModel_, ExchangeAllItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ExchangeAllItemModel_, ExchangeAllItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    
    public ExchangeAllItemModel_() {
    }
    
    @Override
    public void addTo(EpoxyController allModels) {
        // The superclass adds the model, then the add is recorded so Epoxy's debug validation can
        // compare later state against this moment.
        super.addTo(allModels);
        this.addWithDebugValidation(allModels);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder modelBinder, ExchangeAllItemHolder object, int position) {
        // Reports an Epoxy validation error before binding if a setter changed the model after
        // addTo, seen as a changed hashCode.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(ExchangeAllItemHolder object, int position) {
        // The bound callback runs before the check, so a callback that changes the model during
        // binding is reported with the message below.
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }
    
    @Override
    public ExchangeAllItemModel_ onBind(OnModelBoundListener<ExchangeAllItemModel_, ExchangeAllItemHolder> listener) {
        // onMutation runs before the field is written, so Epoxy's validation can reject a change
        // to an already added model before any state changes.
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }
    
    @Override
    public void unbind(ExchangeAllItemHolder object) {
        // The superclass unbinds first, so the callback gets the holder after that work.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }
    
    @Override
    public ExchangeAllItemModel_ onUnbind(OnModelUnboundListener<ExchangeAllItemModel_, ExchangeAllItemHolder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }
    
    @Override
    public void onVisibilityStateChanged(int visibilityState, ExchangeAllItemHolder object) {
        // The callback runs before the superclass handles the new state; these visibility hooks
        // store nothing and skip onMutation.
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public ExchangeAllItemModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeAllItemModel_, ExchangeAllItemHolder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ExchangeAllItemHolder object) {
        // Percentages and pixel sizes reach the callback unchanged, then the superclass.
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }
    
    @Override
    public ExchangeAllItemModel_ onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeAllItemModel_, ExchangeAllItemHolder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ExchangeAllItemModel_ bean(ExchangeBean bean) {
        this.onMutation();
        // Goes through the superclass setter rather than a field; null clears the bean.
        super.setBean(bean);
        return this;
    }
    
    public ExchangeBean bean() {
        return super.getBean();
    }
    
    @Override
    public ExchangeAllItemModel_ listener(OnModelClickListener<ExchangeAllItemModel_, ExchangeAllItemHolder> listener) {
        this.onMutation();
        // A null callback clears the listener; any other is wrapped into a View.OnClickListener
        // that shares the single listener slot with the plain overload.
        if (listener == null) {
            super.setListener(null);
        } else {
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }

        return this;
    }


    @Override
    public ExchangeAllItemModel_ listener(View.OnClickListener listener) {
        this.onMutation();
        super.setListener(listener);
        return this;
    }
    
    /**
     * Returns the stored listener, which for the model-aware overload is the wrapper rather than
     * the callback given.
     */
    public View.OnClickListener listener() {
        return super.getListener();
    }
    
    @Override
    public ExchangeAllItemModel_ id(long id) {
        // Each id overload and the layout, span, show and hide setters below only call the
        // superclass and return this typed as the concrete model.
        super.id(id);
        return this;

    }
    
    @Override
    public ExchangeAllItemModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ id(CharSequence key, CharSequence... keys) {
        super.id(key, keys);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ show() {
        super.show();
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }
    
    @Override
    public ExchangeAllItemModel_ hide() {
        super.hide();
        return this;
    }
    
    @Override
    protected int getDefaultLayout() {
        // Layout that Epoxy uses when layout() was not called on this model.
        return R.layout.item_exchange_all;
    }

    @Override
    protected ExchangeAllItemHolder createNewHolder(ViewParent parent) {
        // The parent view is not used when making the holder.
        return new ExchangeAllItemHolder();
    }

    @Override
    public ExchangeAllItemModel_ reset() {
        // Clears the callbacks, bean and listener of this class first, then lets the superclass
        // reset its own state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setBean(null);
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof ExchangeAllItemModel_)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            ExchangeAllItemModel_ that = (ExchangeAllItemModel_)o;
            // Callbacks count only by presence, so swapping one non-null callback for another
            // changes neither equals nor hashCode and passes the add-time check.
            if((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else {
                // Null-safe bean comparison through getBean: two nulls match, exactly one null
                // fails.
                if(this.getBean() != null) {
                    if(!this.getBean().equals(that.getBean())) {
                        return false;
                    }
                } else if(that.getBean() != null) {
                    return false;
                }

                // The listener likewise counts only by presence, in line with the 0 or 1 that
                // hashCode adds for it.
                return (this.getListener() == null) == (that.getListener() == null);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the parts in with factor 31 in the order equals uses; with super.hashCode() of 0
        // and only the bean set with hash 5, the steps give 0, 0, 0, 0, 5 and finally 155.
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null?1:0);
        result = 31 * result + (this.getBean() != null?this.getBean().hashCode():0);
        result = 31 * result + (this.getListener() == null?0:1);
        return result;
    }

    @Override
    public String toString() {
        // Prints the bean and listener, then appends the superclass's own text.
        return "ExchangeAllItemModel_{bean=" + this.getBean() + ", listener=" + this.getListener() + "}" + super.toString();
    }
}
