/*
 * Wraps JourneyCompletedModel as an Epoxy list row for one completed journey, inflating
 * R.layout.item_journey into a JourneyCompletedHolder. Each JourneyCompletedModelBuilder setter
 * calls onMutation() before storing its value and returns this, so calls chain. When the model is
 * added to an EpoxyController, addTo records its state through addWithDebugValidation.
 * handlePreBind and handlePostBind then compare that state with the current hashCode, so a setter
 * run after adding is reported with the row position. The four lifecycle listener fields are fired
 * from handlePostBind, unbind and the two visibility callbacks, and reset clears them together
 * with the row data.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.JourneyCompleted;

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
 * Holds only the four lifecycle listener fields; the row data (detail, needShow, click listener)
 * lives in the superclass and is reached through its field or its accessors.
 */
public class JourneyCompletedModel_ extends JourneyCompletedModel
    implements JourneyCompletedModelBuilder,
		GeneratedModel<JourneyCompletedModel.JourneyCompletedHolder> {
  /**
   * Called from handlePostBind once the holder is bound; null means no callback.
   */
  private OnModelBoundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  @SuppressWarnings({ "unchecked", "UnnecessaryLocalVariable" })
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so that the recorded state is the model exactly as added; the bind
    // checks below compare against it.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder modelState, final JourneyCompletedModel.JourneyCompletedHolder object,
      final int position) {
    // Fails when hashCode no longer matches the value recorded in addTo, meaning a setter ran
    // between adding and binding; position names the row in the report.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final JourneyCompletedModel.JourneyCompletedHolder object, int position) {
    // The bound listener runs before the second check, so a change made by the listener is caught
    // by the check that follows.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public JourneyCompletedModel_ onBind(OnModelBoundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener) {
    // onMutation() comes before the assignment so the change is flagged before the state differs
    // from what addTo recorded; every setter below keeps this order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(JourneyCompletedModel.JourneyCompletedHolder object) {
    // The superclass unbinds the holder first, and only then does the unbound listener see it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public JourneyCompletedModel_ onUnbind(OnModelUnboundListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, JourneyCompletedModel.JourneyCompletedHolder object) {
    // The listener is told first, then the superclass handler runs; the same order holds for
    // onVisibilityChanged.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public JourneyCompletedModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
      int visibleWidth, JourneyCompletedModel.JourneyCompletedHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public JourneyCompletedModel_ onVisibilityChanged(OnModelVisibilityChangedListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public JourneyCompletedModel_ detail(JourneyCompleted detail) {
    // detail is written straight to the inherited field, while needShow and listener below go
    // through super setters.
    onMutation();
    this.detail = detail;
    return this;
  }

  public JourneyCompleted detail() {
    return detail;
  }

  @Override
  public JourneyCompletedModel_ needShow(boolean needShow) {
    onMutation();
    super.setNeedShow(needShow);
    return this;
  }

  public boolean needShow() {
    return super.getNeedShow();
  }

  @Override
  public JourneyCompletedModel_ listener(OnModelClickListener<JourneyCompletedModel_, JourneyCompletedModel.JourneyCompletedHolder> listener) {
    onMutation();
    // A null OnModelClickListener clears the click handler; a non-null one is wrapped in
    // WrappedEpoxyModelClickListener so it can be stored as a View.OnClickListener.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public JourneyCompletedModel_ listener(View.OnClickListener listener) {
    onMutation();
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  /**
   * The id, layout, span and show overloads forward to EpoxyModel and narrow the return type to
   * JourneyCompletedModel_, so a chain can go on to detail, needShow or listener.
   */
  @Override
  public JourneyCompletedModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public JourneyCompletedModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public JourneyCompletedModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public JourneyCompletedModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public JourneyCompletedModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public JourneyCompletedModel_ id(CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public JourneyCompletedModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public JourneyCompletedModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public JourneyCompletedModel_ show() {
    super.show();
    return this;
  }

  @Override
  public JourneyCompletedModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public JourneyCompletedModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected JourneyCompletedModel.JourneyCompletedHolder createNewHolder(ViewParent parent) {
    // A new empty holder is returned on each call; the parent argument is not read.
    return new JourneyCompletedModel.JourneyCompletedHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout used when layout(int) was not called.
    return R.layout.item_journey;
  }

  @Override
  public JourneyCompletedModel_ reset() {
    // Clears every field this model sets, listeners and row data alike, with needShow back to
    // false and the click listener to null, before super.reset() restores the base state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.detail = null;
    super.setNeedShow(false);
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof JourneyCompletedModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    JourneyCompletedModel_ that = (JourneyCompletedModel_) o;
    // Listeners count only by being present or absent, so two models with different non-null
    // listeners compare equal and replacing one listener with another is not seen as a change.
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
    // detail is compared with its own equals; two null details are equal.
    if (detail != null ? !detail.equals(that.detail) : that.detail != null) {
      return false;
    }
    if (getNeedShow() != that.getNeedShow()) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals and feeds the bind checks: each listener adds 1 or 0, and detail adds its
    // hash. Example: with super hash h, no lifecycle listeners, null detail, needShow true and a
    // click listener set, the steps give h·31^6+1 and then h·31^7+32, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (detail != null ? detail.hashCode() : 0);
    result = 31 * result + (getNeedShow() ? 1 : 0);
    result = 31 * result + (getListener() == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // Prints the row fields, then appends the superclass's own text.
    return "JourneyCompletedModel_{" +
        "detail=" + detail +
        ", needShow=" + getNeedShow() +
        ", listener=" + getListener() +
        "}" + super.toString();
  }
}
