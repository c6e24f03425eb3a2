/*
 * List-row model for a notice, built on the Epoxy library. It has the same lifecycle wiring as the
 * ticket row: chained setters run the base mutation check and return this, four optional listeners
 * are called from bind, unbind and visibility callbacks, and equals and hashCode cover the stored
 * values so that Epoxy can diff models and catch a model that changed after being added or while
 * being bound. Unlike the ticket row, the setters write the inherited notice and listener fields
 * directly instead of going through parent setters.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.Notice;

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

public class NoticeEpoxyModel_ extends NoticeEpoxyModel implements GeneratedModel<NoticeEpoxyModel.NoticeHolder>, NoticeEpoxyModelBuilder {
  /**
   * Optional callback run after each bind; only whether it is set counts in equals and hashCode.
   */
  private OnModelBoundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state right after the base add, which the checks in handlePreBind and
    // handlePostBind compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder _epoxyViewHolder,
      final NoticeEpoxyModel.NoticeHolder holder, final int position) {
    // Throws if the hashCode now differs from the value recorded at addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final NoticeEpoxyModel.NoticeHolder holder,
      final int position) {
    // The listener runs first and the state is checked afterwards, so a mutation made during bind
    // or by the listener is reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public NoticeEpoxyModel_ onBind(
      OnModelBoundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener) {
    // onMutation runs before the field changes, so that the base class can refuse or stage the
    // edit.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(NoticeEpoxyModel.NoticeHolder holder) {
    // The base unbind happens before the unbound listener is told.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public NoticeEpoxyModel_ onUnbind(
      OnModelUnboundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, NoticeEpoxyModel.NoticeHolder holder) {
    // The listener is notified before the base class handles the state change.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public NoticeEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, NoticeEpoxyModel.NoticeHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public NoticeEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public NoticeEpoxyModel_ notice(Notice notice) {
    onMutation();
    // The inherited field is assigned directly, so it must be visible to this subclass; equals
    // compares it with Notice.equals.
    this.notice = notice;
    return this;
  }

  public Notice notice() {
        return notice;
  }

  @Override
  public NoticeEpoxyModel_ listener(OnModelClickListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener) {
    onMutation();
    // A null model-aware listener clears the field instead of wrapping null.
    if (listener == null) {
      this.listener = null;
    } else {
          // The wrapper adapts the model-aware callback to a View.OnClickListener that also passes
          // the model, the holder and the position.
          this.listener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public NoticeEpoxyModel_ listener(View.OnClickListener listener) {
    onMutation();
    // A plain View.OnClickListener is stored unchanged.
    this.listener = listener;
    return this;
  }

  public View.OnClickListener listener() {
        return listener;
  }

  @Override
  public NoticeEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public NoticeEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public NoticeEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected NoticeEpoxyModel.NoticeHolder createNewHolder(ViewParent parent) {
    // A new holder, filled in by Epoxy from the inflated item view before binding.
    return new NoticeHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used whenever no other layout was set with layout().
    return R.layout.item_notice;
  }

  @Override
  public NoticeEpoxyModel_ reset() {
    // Listeners, notice and click handler are cleared before super.reset restores the base class's
    // state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.notice = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only another NoticeEpoxyModel_ can be equal, and the base class fields must also match.
    if (!(o instanceof NoticeEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    NoticeEpoxyModel_ that = (NoticeEpoxyModel_) o;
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
    if (notice != null ? !notice.equals(that.notice) : that.notice != null) {
      return false;
    }
    // The click handler counts only as set or unset, so swapping it for another non-null handler
    // leaves the models equal.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each term is folded in as 31 * result + term. For example, with a base value of 2, no
    // listeners set and a null notice, the four listener steps give 62, 1922, 59582 and 1847042,
    // and the notice step gives 57258302.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (notice != null ? notice.hashCode() : 0);
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the notice and the listener, followed by the base class's own text.
    return "NoticeEpoxyModel_{" +
        "notice=" + notice +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
