/*
 * Describes one full-width footer row for an Epoxy list: the model builds a FreeAreaFooter view in
 * code, keeps its required text in a StringAttributeData, and pushes that text into the view on
 * bind. A one-bit BitSet records whether content was given, and addTo rejects a model whose
 * content was never set. Every setter calls onMutation first, and the pre- and post-bind hooks
 * check that the model was not changed after being added, so configure it fully before addTo.
 * equals and hashCode cover the text and only whether each listener is set, which lets a diffed
 * bind skip an unchanged text.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.content.Context;
import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;

public class FreeAreaFooterModel_ extends EpoxyModel<FreeAreaFooter> implements FreeAreaFooterModelBuilder, GeneratedModel<FreeAreaFooter> {
    private OnModelBoundListener<FreeAreaFooterModel_, FreeAreaFooter> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<FreeAreaFooterModel_, FreeAreaFooter> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<FreeAreaFooterModel_, FreeAreaFooter> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<FreeAreaFooterModel_, FreeAreaFooter> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Bit 0 is set by any content setter and cleared by reset; addTo reads it to enforce that
     * content is required.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(1);
    /**
     * Holds the footer text as a plain CharSequence, a string resource, a formatted resource or a
     * quantity resource, resolved against a Context only when read.
     */
    private StringAttributeData content_StringAttributeData = new StringAttributeData();

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
        // Checked after the model is added; if no content setter ran since creation or the last
        // reset, the add fails with IllegalStateException.
        if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
            throw new IllegalStateException("A value is required for content");
        }
    }

    /**
     * The view is built in buildView, so there is no layout resource to return here.
     */
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public FreeAreaFooter buildView(ViewGroup parent) {
        // Width fills the parent and height wraps the content; MarginLayoutParams lets the parent
        // apply margins to the footer.
        FreeAreaFooter v = new FreeAreaFooter(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, FreeAreaFooter object, int position) {
        // Fails if the model's state differs from what was recorded when addTo ran, catching
        // setters called between adding and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(FreeAreaFooter object) {
        super.bind(object);
        // Resolves the text with the view's own Context, so a resource-backed value is looked up
        // at bind time.
        object.content(content_StringAttributeData.toString(object.getContext()));
    }

    @Override
    public void bind(FreeAreaFooter object, EpoxyModel previousModel) {
        // When the old model is of another type there is nothing to compare against, so the view
        // gets a full bind.
        if (!(previousModel instanceof FreeAreaFooterModel_)) {
            bind(object);
            return;
        }
        FreeAreaFooterModel_ that = (FreeAreaFooterModel_) previousModel;
        super.bind(object);
        // Only re-sets the text when it differs from the previous model's; for example, rebinding
        // a footer whose text is still the same string resource skips the content call entirely.
        if (content_StringAttributeData != null ? !content_StringAttributeData.equals(that.content_StringAttributeData) : that.content_StringAttributeData != null) {
            object.content(content_StringAttributeData.toString(object.getContext()));
        }
    }

    @Override
    public void handlePostBind(FreeAreaFooter object, int position) {
        // The bound listener runs after bind has filled the view; the check that follows fails if
        // bind or the listener changed this model.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public FreeAreaFooterModel_ onBind(OnModelBoundListener<FreeAreaFooterModel_, FreeAreaFooter> listener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(FreeAreaFooter object) {
        // The base unbind runs first, then the unbound listener if one is set.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public FreeAreaFooterModel_ onUnbind(OnModelUnboundListener<FreeAreaFooterModel_, FreeAreaFooter> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FreeAreaFooter object) {
        // The listener sees the new visibility state before the base class handles it.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public FreeAreaFooterModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FreeAreaFooterModel_, FreeAreaFooter> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FreeAreaFooter object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public FreeAreaFooterModel_ onVisibilityChanged(OnModelVisibilityChangedListener<FreeAreaFooterModel_, FreeAreaFooter> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    /**
     * Needs a Context because the stored value may be a resource id that has to be resolved.
     */
    public CharSequence getContent(Context context) {
        return content_StringAttributeData.toString(context);
    }

    @Override
    public FreeAreaFooterModel_ content(CharSequence content) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // A null CharSequence is rejected with IllegalArgumentException.
        if (content == null) {
            throw new IllegalArgumentException("content cannot be null");
        }
        content_StringAttributeData.setValue(content);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ content(int stringRes) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        content_StringAttributeData.setValue(stringRes);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ content(int stringRes, Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // The format arguments are kept with the resource id and applied only when the text is
        // resolved.
        content_StringAttributeData.setValue(stringRes, formatArgs);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ contentQuantityRes(int quantityRes, int quantity, Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // Selects the plural form of quantityRes for quantity, so a quantity of 1 and of 5 may
        // pick different strings, then applies formatArgs.
        content_StringAttributeData.setValue(quantityRes, quantity, formatArgs);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(long id) {
        // Each id overload delegates to the base class and returns this model so calls can chain.
        super.id(id);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(long key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ layout(int layoutRes) {
        // Always throws, because the view is created in code and no layout resource can be used.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public FreeAreaFooterModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Always spans the whole row: with a three-span grid it returns 3, so the footer sits
        // alone on its line.
        return totalSpanCount;
    }

    @Override
    public FreeAreaFooterModel_ show() {
        super.show();
        return this;
    }

    @Override
    public FreeAreaFooterModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public FreeAreaFooterModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected int getViewType() {
        // Returns 0 rather than a layout-based type, since this model has no layout resource.
        return 0;
    }

    @Override
    public FreeAreaFooterModel_ reset() {
        // Listeners, the content flag and the text all return to their initial state, so content
        // must be set again before addTo succeeds.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        assignedAttributes_epoxyGeneratedModel.clear();
        content_StringAttributeData = new StringAttributeData();
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FreeAreaFooterModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FreeAreaFooterModel_ that = (FreeAreaFooterModel_) o;
        // Listeners are compared only as present or absent, so swapping one listener for another
        // keeps two models equal.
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
        if (content_StringAttributeData != null ? !content_StringAttributeData.equals(that.content_StringAttributeData) : that.content_StringAttributeData != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener adds 1 or 0, matching equals; with only the bound listener set, base hash
        // b and text hash h, the result is 31^4 × (31b + 1) + h.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (content_StringAttributeData != null ? content_StringAttributeData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the text; listeners are left out and the base description is appended.
        return "FreeAreaFooterModel_{" +
                "content_StringAttributeData=" + content_StringAttributeData +
                "}" + super.toString();
    }
}
