/*
 * Wraps ExchangeMineItemModel with Epoxy lifecycle hooks, chainable setters and value equality for
 * a row showing one ExchangeResult. A controller adds the model through addTo. Epoxy then checks
 * in handlePreBind and handlePostBind that the state still matches what was recorded at that
 * point. Setters call onMutation before changing state, so changes made after adding can be
 * rejected. The bean is compared through its own equals and hashCode. The click listener and the
 * four callback fields count only as set or unset.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.ExchangeResult;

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

/**
 * Epoxy model for R.layout.item_exchange_mine, one exchanged goods item or reward.
 */
public class ExchangeMineItemModel_ extends ExchangeMineItemModel implements ExchangeMineItemModelBuilder, GeneratedModel<ExchangeMineItemModel.MineItemHolder> {
    /**
     * Optional callbacks fired from handlePostBind, unbind and the two visibility methods. They
     * stay null until set, and reset clears them.
     */
    private OnModelBoundListener<ExchangeMineItemModel_, MineItemHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ExchangeMineItemModel_, MineItemHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ExchangeMineItemModel_, MineItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ExchangeMineItemModel_, MineItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public ExchangeMineItemModel_() {
    }

    @Override
    public void addTo(EpoxyController allModels) {
        // addWithDebugValidation records the state that later validation compares against, so the
        // model must enter the controller through this method.
        super.addTo(allModels);
        this.addWithDebugValidation(allModels);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder modelBinder, MineItemHolder object, int position) {
        // Throws with the position if the state changed between addTo and bind.
        this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(MineItemHolder object, int position) {
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }

        // Runs after the bound listener, so a listener that edits the model is caught here.
        this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public ExchangeMineItemModel_ onBind(OnModelBoundListener<ExchangeMineItemModel_, MineItemHolder> listener) {
        // onMutation comes first, so a setter used on a model already added to a controller is
        // stopped before the field changes.
        this.onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(MineItemHolder object) {
        // The base unbind runs first, then the listener.
        super.unbind(object);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }

    }

    @Override
    public ExchangeMineItemModel_ onUnbind(OnModelUnboundListener<ExchangeMineItemModel_, MineItemHolder> listener) {
        this.onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, MineItemHolder object) {
        // The listener is notified before the base method, the reverse of unbind.
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public ExchangeMineItemModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ExchangeMineItemModel_, MineItemHolder> listener) {
        this.onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MineItemHolder object) {
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public ExchangeMineItemModel_ onVisibilityChanged(OnModelVisibilityChangedListener<ExchangeMineItemModel_, MineItemHolder> listener) {
        this.onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public ExchangeMineItemModel_ bean(ExchangeResult bean) {
        // The bean drives equals and hashCode below. Setting a different ExchangeResult therefore
        // makes Epoxy see a changed row.
        this.onMutation();
        super.setBean(bean);
        return this;
    }

    public ExchangeResult bean() {
        return super.getBean();
    }

    @Override
    public ExchangeMineItemModel_ listener(OnModelClickListener<ExchangeMineItemModel_, MineItemHolder> listener) {
        this.onMutation();
        // A null listener clears the click handler rather than being wrapped.
        if (listener == null) {
            super.setListener(null);
        } else {
            // WrappedEpoxyModelClickListener turns the model-aware listener into a
            // View.OnClickListener. On each click it passes this model, its holder, the clicked
            // view and the adapter position.
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }

        return this;
    }

    @Override
    public ExchangeMineItemModel_ listener(View.OnClickListener listener) {
        this.onMutation();
        super.setListener(listener);
        return this;
    }

    /**
     * Returns the stored View.OnClickListener, which is the wrapper when the model-aware setter
     * was used.
     */
    public View.OnClickListener listener() {
        return super.getListener();
    }

    /**
     * The id overloads, layout, spanSizeOverride, show and hide all delegate to EpoxyModel and
     * only narrow the return type so chaining keeps working.
     */
    @Override
    public ExchangeMineItemModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ id(CharSequence key, CharSequence... keys) {
        super.id(key, keys);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ show() {
        super.show();
        return this;
    }

    @Override
    public ExchangeMineItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ExchangeMineItemModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        // Epoxy uses this layout unless layout() set another one.
        return R.layout.item_exchange_mine;
    }

    @Override
    protected MineItemHolder createNewHolder(ViewParent parent) {
        // The holder is created without using parent.
        return new MineItemHolder();
    }

    @Override
    public ExchangeMineItemModel_ reset() {
        // Clears the callbacks, bean and listener before the base reset. A reset model therefore
        // matches a fresh one in every field declared here.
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
        if (o == this) {
            return true;
        } else if (!(o instanceof ExchangeMineItemModel_)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ExchangeMineItemModel_ that = (ExchangeMineItemModel_) o;
            if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            }
            // The bean check is null-safe: two null beans are equal, and otherwise
            // ExchangeResult.equals decides.
            if (this.getBean() != null ? !this.getBean().equals(that.getBean()) : that.getBean() != null) {
                return false;
            }
            // The click listener counts only by presence, so swapping one handler for another does
            // not make Epoxy rebind the row.
            if ((this.getListener() == null) != (that.getListener() == null)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals. With base hash h, no callbacks, a null bean and a listener set, the
        // steps give 31 to the sixth power times h plus 1. That is 887503681·h + 1, wrapping on
        // int overflow.
        int result = super.hashCode();
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.getBean() != null ? this.getBean().hashCode() : 0);
        result = 31 * result + (this.getListener() != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The bean and listener are printed through their own toString, followed by the base text.
        return "ExchangeMineItemModel_{bean=" + this.getBean() + ", listener=" + this.getListener() + "}" + super.toString();
    }
}
