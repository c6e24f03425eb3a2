/*
 * Wraps the invite-history row model in a RecyclerView list library's model protocol: a controller
 * adds it, debug checks confirm it is not mutated after being added, and bind, unbind and
 * visibility callbacks are forwarded to optional listeners. Every setter calls onMutation() before
 * writing and returns this, so calls chain in the builder's type. equals and hashCode cover the
 * inviteHistory value and whether each listener is present. The base class uses them to diff lists
 * and to spot late mutation.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.InviteHistory;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class InviteHistoryEpoxyModel_ extends InviteHistoryEpoxyModel
    implements InviteHistoryEpoxyModelBuilder, GeneratedModel<InviteHistoryEpoxyModel.InviteHistoryViewHolder> {
  /**
   * Each of these four listener slots stays null until its builder method sets it. Every callback
   * that reads a slot checks it for null first, and reset() clears all four.
   */
  private OnModelBoundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // The base class adds the model first. addWithDebugValidation then records its state, using
    // hashCode, as the baseline for the later "changed since added" checks.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eh,
      final InviteHistoryEpoxyModel.InviteHistoryViewHolder object, final int position) {
    // This runs before binding, so a change made between being added and being bound (for example
    // a setter called after the controller finished building) is reported here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InviteHistoryEpoxyModel.InviteHistoryViewHolder object,
      final int position) {
    // The bound listener runs before the second check. A listener that mutates the model during
    // bind is therefore caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InviteHistoryEpoxyModel_ onBind(
      OnModelBoundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> listener) {
    // Through onMutation the base class can reject the change once the model has been added to a
    // controller under debug validation. That is why it comes before the field write.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InviteHistoryEpoxyModel.InviteHistoryViewHolder object) {
    // The base unbind runs before the listener, so the listener sees the holder after the base
    // class has finished with it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public InviteHistoryEpoxyModel_ onUnbind(
      OnModelUnboundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      InviteHistoryEpoxyModel.InviteHistoryViewHolder object) {
    // Here the listener is notified before the base class, the reverse of the order in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public InviteHistoryEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth,
      InviteHistoryEpoxyModel.InviteHistoryViewHolder object) {
    // The listener receives the same four measurements the base class gets, followed by this model
    // and its holder.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public InviteHistoryEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ inviteHistory(InviteHistory inviteHistory) {
    // Changing inviteHistory changes hashCode. If the model has already been added, this guard is
    // what turns the change into an error rather than a silent stale row.
    onMutation();
    this.inviteHistory = inviteHistory;
    return this;
  }

  /**
   * Returns null if the field was never set or after reset().
   */
  public InviteHistory inviteHistory() {
    return inviteHistory;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(Number... arg) {
    super.id(arg);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(CharSequence arg, CharSequence... other) {
    super.id(arg, other);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ id(CharSequence arg, long id) {
    super.id(arg, id);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InviteHistoryEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected InviteHistoryEpoxyModel.InviteHistoryViewHolder createNewHolder(ViewParent parent) {
    return new InviteHistoryEpoxyModel.InviteHistoryViewHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // This is the layout used when layout(int) was never given a nonzero value.
    return R.layout.item_invite_history;
  }

  @Override
  public InviteHistoryEpoxyModel_ reset() {
    // Clears the subclass's own state, the four listeners and inviteHistory, before the base
    // reset, so a reused model starts with nothing from its previous use.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.inviteHistory = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof InviteHistoryEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) return false;
    InviteHistoryEpoxyModel_ that = (InviteHistoryEpoxyModel_) o;
    // Listeners are compared only by whether they are present. Replacing one non-null listener
    // with another therefore keeps two models equal, so the diff does not rebind for that change.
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
    // This null-safe comparison treats two null inviteHistory values as equal and defers to
    // InviteHistory.equals otherwise.
    if (inviteHistory != null ? !inviteHistory.equals(that.inviteHistory) : that.inviteHistory != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The terms mirror the fields equals compares. With base hash h, only the bound listener set
    // and inviteHistory null, the result is h*31^5 + 31^4 = h*28629151 + 923521.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (inviteHistory != null ? inviteHistory.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only inviteHistory is printed, followed by the base class's string. Listeners are left out.
    return "InviteHistoryEpoxyModel_{" +
        "inviteHistory=" + inviteHistory +
        "}" + super.toString();
  }
}
