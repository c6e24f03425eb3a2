/*
 * Binds one FeedBackList record to R.layout.item_feed_back_center, adding chainable setters, four
 * optional lifecycle listeners and the equals/hashCode Epoxy diffs on. The row's data lives in two
 * inherited fields, feedback and listener, which the setters write directly after onMutation().
 * addTo records the model's hash, and handlePreBind and handlePostBind compare the current state
 * with that record. So the model must not change between being added and being bound.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.FeedBackList;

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
 * Row model for one feedback of the feedback centre (FeedBackCenterEpoxyModel), in the form the
 * Epoxy processor generates; written by hand like the other generated models of the tree. Setters call onMutation() first, so changes after the model is added
 * to a controller are rejected.
 */
public class FeedBackCenterEpoxyModel_ extends FeedBackCenterEpoxyModel
    implements GeneratedModel<FeedBackCenterEpoxyModel.FeedBackCenterHolder>, FeedBackCenterEpoxyModelBuilder {
  /**
   * Optional post-bind callback; only its presence counts in equals and hashCode.
   */
  private OnModelBoundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Optional callback run after the superclass unbind has finished.
   */
  private OnModelUnboundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Visibility callbacks; when set, each is called ahead of the superclass handler.
   */
  private OnModelVisibilityStateChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Adds the model through the superclass, then records the hash that both bind checks compare
   * against.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Throws with this message if the current hash no longer matches the recorded one; holder_ is
   * not used here.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder_,
      final FeedBackCenterEpoxyModel.FeedBackCenterHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The listener runs first and the check second, so a bound listener that edits the model is
   * reported.
   */
  @Override
  public void handlePostBind(final FeedBackCenterEpoxyModel.FeedBackCenterHolder object,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * onMutation() comes before the write, so a change to a model already added to a controller is
   * refused before it is stored.
   */
  @Override
  public FeedBackCenterEpoxyModel_ onBind(
      OnModelBoundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The listener runs only after the superclass unbind has completed.
   */
  @Override
  public void unbind(FeedBackCenterEpoxyModel.FeedBackCenterHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public FeedBackCenterEpoxyModel_ onUnbind(
      OnModelUnboundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The listener hears the visibility state before the superclass handler does.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      FeedBackCenterEpoxyModel.FeedBackCenterHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public FeedBackCenterEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Same order for the size-based visibility event; all four measurements are passed on unchanged.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, FeedBackCenterEpoxyModel.FeedBackCenterHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public FeedBackCenterEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Writes the inherited field directly after onMutation(). Null is accepted and later compared
   * null-safely in equals.
   */
  @Override
  public FeedBackCenterEpoxyModel_ feedback(FeedBackList feedback) {
    onMutation();
    this.feedback = feedback;
    return this;
  }

  public FeedBackList feedback() {
    return feedback;
  }

  /**
   * Wraps the model-aware listener in WrappedEpoxyModelClickListener so that the single
   * View.OnClickListener field can hold it. Null is stored as null rather than wrapped, so the
   * presence test in equals still sees no listener.
   */
  @Override
  public FeedBackCenterEpoxyModel_ listener(
      OnModelClickListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener) {
    onMutation();
    if (listener == null) {
      this.listener = null;
    } else {
      this.listener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  /**
   * The plain listener is stored as given, replacing any wrapped one set earlier.
   */
  @Override
  public FeedBackCenterEpoxyModel_ listener(View.OnClickListener listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  /**
   * Returns the stored listener, which is the wrapper rather than the object passed in when the
   * model-aware setter was used.
   */
  public View.OnClickListener listener() {
    return this.listener;
  }

  /**
   * The id, layout, span and show/hide overrides only delegate and return this, keeping the chain
   * typed as this class.
   */
  @Override
  public FeedBackCenterEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedBackCenterEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * The parent is ignored; each call makes a new holder.
   */
  @Override
  protected FeedBackCenterEpoxyModel.FeedBackCenterHolder createNewHolder(ViewParent parent) {
    return new FeedBackCenterEpoxyModel.FeedBackCenterHolder();
  }

  @Override
  public FeedBackCenterEpoxyModel_ reset() {
    // Clears the listeners, the feedback and the click listener before the base reset, so the
    // instance holds nothing from its previous use.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.feedback = null;
    this.listener = null;
    // The superclass reset runs only after this class's fields are cleared.
    super.reset();
    return this;
  }

  /**
   * After the type and superclass checks, the lifecycle callbacks and the click listener count
   * only by presence. Swapping one click handler for another therefore keeps two models equal, and
   * only the feedback is compared by value.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeedBackCenterEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FeedBackCenterEpoxyModel_ that = (FeedBackCenterEpoxyModel_) o;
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
    // Null-safe comparison through FeedBackList.equals.
    if (feedback != null ? !feedback.equals(that.feedback) : that.feedback != null) {
      return false;
    }
    if ((this.listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // This mirrors equals: listeners add only 0 or 1, and the feedback adds its own hash or 0
    // when null. With a base hash of 2 and no listeners, the first step gives 2*31+0 = 62.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (feedback != null ? feedback.hashCode() : 0);
    // The click listener is folded in last as 1 or 0, matching its presence test in equals.
    result = 31 * result + (this.listener == null ? 0 : 1);
    return result;
  }

  /**
   * Prints the feedback and the listener before the superclass description.
   */
  @Override
  public String toString() {
    return "FeedBackCenterEpoxyModel_{"
        + "feedback=" + feedback
        + ", listener=" + this.listener
        + "}"
        + super.toString();
  }

  /**
   * Layout used when layout() was not called.
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_feed_back_center;
  }
}
