/*
 * Wraps HomeInfoModel as a chainable Epoxy model that shows one HomeInfo item, by default with the
 * item_home_info layout. Each setter calls onMutation before it stores its value and returns the
 * same instance, so a controller can chain calls while it builds its list. Once the model is
 * added, its state is recorded. handlePreBind and handlePostBind compare the current state against
 * that record and fail if a field changed. equals and hashCode compare info by value but compare
 * the listeners only by whether they are set, so Epoxy's diff treats two models with different
 * non-null listeners as equal.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.HomeInfo;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class HomeInfoModel_ extends HomeInfoModel implements HomeInfoModelBuilder, GeneratedModel<HomeInfoModel.HomeInfoHolder> {
    /**
     * Optional callbacks, each stored by its own setter (onBind, onUnbind and the two visibility
     * setters). Each stays null until set and goes back to null on reset.
     */
    private OnModelBoundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Runs after the base addTo so the recorded state is the model as it stands when added;
        // both validateStateHasNotChangedSinceAdded calls compare against it.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eph, HomeInfoModel.HomeInfoHolder viewHolder, int i) {
        // Called before the bind; the position i only appears in the error raised if a field
        // changed after addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void handlePostBind(HomeInfoModel.HomeInfoHolder object, int position) {
        // The bound listener runs before the second check, so a listener that changes this model
        // during the bind is also reported.
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public HomeInfoModel_ onBind(OnModelBoundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelBoundListener) {
        // onMutation comes before the assignment, so Epoxy checks for a change to an already-added
        // model before any state changes.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(HomeInfoModel.HomeInfoHolder holder) {
        // The base unbind runs before the unbound listener is told, and the listener receives the
        // same holder.
        super.unbind(holder);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public HomeInfoModel_ onUnbind(OnModelUnboundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int state, HomeInfoModel.HomeInfoHolder _object) {
        // The listener is told before the base class handles the new state, and it gets this
        // model, the holder and the state code.
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, _object, state);
        }
        super.onVisibilityStateChanged(state, _object);
    }

    @Override
    public HomeInfoModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, HomeInfoModel.HomeInfoHolder _object) {
        // Forwards the visible fractions and pixel sizes to the listener first, then to the base
        // class with the arguments in the same order.
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, _object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, _object);
    }

    @Override
    public HomeInfoModel_ onVisibilityChanged(OnModelVisibilityChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public HomeInfoModel_ info(HomeInfo info) {
        onMutation();
        // Writes the base field directly; a null info is allowed, and equals and hashCode treat it
        // as absent.
        this.info = info;
        return this;
    }

    public HomeInfo info() {
        return this.info;
    }

    @Override
    public HomeInfoModel_ listener(OnModelClickListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> listener) {
        HomeInfoModel_ homeInfoModel_;
        onMutation();
        // A null listener clears the click slot. Any other listener is wrapped in a
        // WrappedEpoxyModelClickListener, which is a View.OnClickListener, so it fills the same
        // slot as the other overload. Both branches return this.
        if (listener == null) {
            super.setListener(null);
            homeInfoModel_ = this;
        } else {
            homeInfoModel_ = this;
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return homeInfoModel_;
    }

    @Override
    public HomeInfoModel_ listener(View.OnClickListener listener) {
        onMutation();
        // Shares the base slot with the model-aware overload, so the later of the two calls
        // replaces the earlier.
        super.setListener(listener);
        return this;
    }

    /**
     * After the model-aware overload, this returns the wrapper rather than the listener passed in.
     */
    public View.OnClickListener listener() {
        return super.getListener();
    }

    @Override
    public HomeInfoModel_ id(long id) {
        // Each id overload only delegates to the base id and returns this, so a chain keeps the
        // HomeInfoModel_ type.
        super.id(id);
        return this;
    }

    @Override
    public HomeInfoModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HomeInfoModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HomeInfoModel_ id(CharSequence key1) {
        super.id(key1);
        return this;
    }

    @Override
    public HomeInfoModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public HomeInfoModel_ id(CharSequence key1, long id2) {
        super.id(key1, id2);
        return this;
    }

    @Override
    public HomeInfoModel_ layout(int layoutRes) {
        // Overrides the layout that getDefaultLayout would otherwise supply.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeInfoModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeInfoModel_ show() {
        super.show();
        return this;
    }

    @Override
    public HomeInfoModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeInfoModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected HomeInfoModel.HomeInfoHolder createNewHolder(ViewParent parent) {
        // Builds a fresh, empty holder; the parent view is not used.
        return new HomeInfoModel.HomeInfoHolder();
    }

    @Override
    public HomeInfoModel_ reset() {
        // Clears every field this subclass owns before the base reset, so two reset models differ
        // only in base state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.info = null;
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // After the base check, the four callbacks and the click listener are compared only by
        // whether each is set, never by identity. Only info is compared by value.
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeInfoModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeInfoModel_ that = (HomeInfoModel_) o;
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (!(this.info == null ? that.info == null : this.info.equals(that.info))) {
            return false;
        }
        if ((getListener() == null) != (that.getListener() == null)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 1;
        // Folds in the base hash, one bit per callback, info's hash and one bit for the click
        // listener, multiplying by 31 between terms. For example, with a base hash of 1 and every
        // field null, the result is 31 to the sixth power, 887503681, and larger values wrap in
        // int arithmetic.
        int result = ((((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31;
        if (this.info != null) {
            i = this.info.hashCode();
        } else {
            i = 0;
        }
        i = (result + i) * 31;
        if (getListener() == null) {
            i2 = 0;
        }
        return i + i2;
    }

    @Override
    public String toString() {
        // Describes info and the click listener, then appends the base description.
        return "HomeInfoModel_{info=" + this.info + ", listener=" + getListener() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Used only when layout(int) was not called.
        return R.layout.item_home_info;
    }
}
