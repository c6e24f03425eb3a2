/*
 * Wraps HomeMidBannerModel as a chainable Epoxy model for one banner entry described by an image
 * string, an index and a size, by default with the item_home_notice_banner layout. Setters call
 * onMutation, write through the base setters and return this. After addTo, the recorded state is
 * checked again before and after each bind. equals and hashCode cover img, index and size by value
 * and the four callbacks and the click listener only by whether each is set, which is what Epoxy's
 * diff uses to decide whether to rebind.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;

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

public class HomeMidBannerModel_ extends HomeMidBannerModel implements HomeMidBannerModelBuilder, GeneratedModel<HomeMidBannerModel.HomeNoticeBannerHolder> {
    /**
     * Callbacks set by onBind, onUnbind and the two visibility setters, all null by default and
     * cleared by reset.
     */
    private OnModelBoundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // The state is recorded only after the base addTo has run, so both later checks compare
        // against the model exactly as it was added.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder eph, HomeMidBannerModel.HomeNoticeBannerHolder viewHolder, int i) {
        // If img, index, size or a listener changed after addTo, this check fails and reports
        // position i.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void handlePostBind(HomeMidBannerModel.HomeNoticeBannerHolder object, int position) {
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            // Runs the bound listener before the final check, so changes made by the listener
            // itself during the bind are caught.
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public HomeMidBannerModel_ onBind(OnModelBoundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelBoundListener) {
        // onMutation runs first so Epoxy can check the model before the field changes; the other
        // setters follow the same order.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(HomeMidBannerModel.HomeNoticeBannerHolder holder) {
        // The base unbind finishes before the unbound listener is told.
        super.unbind(holder);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public HomeMidBannerModel_ onUnbind(OnModelUnboundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int state, HomeMidBannerModel.HomeNoticeBannerHolder _object) {
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            // The listener hears the new state before the base class does.
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, _object, state);
        }
        super.onVisibilityStateChanged(state, _object);
    }

    @Override
    public HomeMidBannerModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, HomeMidBannerModel.HomeNoticeBannerHolder _object) {
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            // Passes the visible fractions and pixel sizes to the listener, then to the base
            // class.
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, _object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, _object);
    }

    @Override
    public HomeMidBannerModel_ onVisibilityChanged(OnModelVisibilityChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public HomeMidBannerModel_ img(String img) {
        onMutation();
        // Stored through the base setter; a null img is accepted and treated as absent by equals
        // and hashCode.
        super.setImg(img);
        return this;
    }

    public String img() {
        return super.getImg();
    }

    @Override
    public HomeMidBannerModel_ index(int index) {
        onMutation();
        // index and size have no range check here; any int is stored as given.
        super.setIndex(index);
        return this;
    }

    public int index() {
        return super.getIndex();
    }

    @Override
    public HomeMidBannerModel_ size(int size) {
        onMutation();
        super.setSize(size);
        return this;
    }

    public int size() {
        return super.getSize();
    }

    @Override
    public HomeMidBannerModel_ listener(OnModelClickListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener) {
        HomeMidBannerModel_ homeMidBannerModel_;
        onMutation();
        // A null listener clears the click slot; otherwise the model-aware listener is wrapped so
        // it fits the View.OnClickListener slot. Both branches return this.
        if (listener == null) {
            super.setListener(null);
            homeMidBannerModel_ = this;
        } else {
            homeMidBannerModel_ = this;
            super.setListener(new WrappedEpoxyModelClickListener<>(listener));
        }
        return homeMidBannerModel_;
    }

    @Override
    public HomeMidBannerModel_ listener(View.OnClickListener listener) {
        onMutation();
        // Replaces any wrapped listener stored by the other overload, since both use the same
        // slot.
        super.setListener(listener);
        return this;
    }

    /**
     * Returns the stored View.OnClickListener, which is the wrapper if the model-aware overload
     * was used.
     */
    public View.OnClickListener listener() {
        return super.getListener();
    }

    @Override
    public HomeMidBannerModel_ id(long id) {
        // Each id overload only forwards to the base id and returns this, so the chain keeps the
        // concrete type.
        super.id(id);
        return this;
    }

    @Override
    public HomeMidBannerModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HomeMidBannerModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HomeMidBannerModel_ id(CharSequence key1) {
        super.id(key1);
        return this;
    }

    @Override
    public HomeMidBannerModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public HomeMidBannerModel_ id(CharSequence key1, long id2) {
        super.id(key1, id2);
        return this;
    }

    @Override
    public HomeMidBannerModel_ layout(int layoutRes) {
        // Takes precedence over getDefaultLayout.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeMidBannerModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeMidBannerModel_ show() {
        super.show();
        return this;
    }

    @Override
    public HomeMidBannerModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeMidBannerModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected HomeMidBannerModel.HomeNoticeBannerHolder createNewHolder(ViewParent parent) {
        // Makes a new holder for each call; the parent is ignored.
        return new HomeMidBannerModel.HomeNoticeBannerHolder();
    }

    /**
     * Restores the defaults: empty img, index 0, size 0 and no listeners. After this, a reset model
     * equals a new one with the same base state.
     */
    @Override
    public HomeMidBannerModel_ reset() {
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setImg("");
        super.setIndex(0);
        super.setSize(0);
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true for the same instance and false for any other type or any base mismatch,
        // before it compares the fields.
        boolean z = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeMidBannerModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HomeMidBannerModel_ that = (HomeMidBannerModel_) o;
        // Only whether each callback is set counts, so models that each hold a different non-null
        // callback still compare equal.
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
        // img uses a null-aware equals, while index and size are compared as ints.
        if (!(getImg() == null ? that.getImg() == null : getImg().equals(that.getImg()))) {
            return false;
        }
        if (getIndex() != that.getIndex()) {
            return false;
        }
        if (getSize() != that.getSize()) {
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
        int i2 = 0;
        // Folds in the base hash, one bit per callback, img's hash, index, size and one bit for
        // the click listener, multiplying by 31 between terms. For example, with a base hash of 0,
        // no listeners, a null img, index 2 and size 3, the result is (2 × 31 + 3) × 31 = 2015,
        // plus 0 for the listener.
        int result = (((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            i = 1;
        } else {
            i = 0;
        }
        result = ((result * 31) + i) * 31;
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            i2 = 1;
        }
        result = (((((((result + i2) * 31) + (getImg() != null ? getImg().hashCode() : 0)) * 31) + getIndex()) * 31) + getSize()) * 31;
        return result + (getListener() != null ? 1 : 0);
    }

    @Override
    public String toString() {
        // Shows img, index, size and the click listener, then the base description.
        return "HomeMidBannerModel_{img=" + getImg() + ", index=" + getIndex() + ", size=" + getSize() + ", listener=" + getListener() + "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Used only when layout(int) was not called.
        return R.layout.item_home_notice_banner;
    }
}
