/*
 * Fluent list-row model for one ticket, built on the Epoxy library: each setter first runs the
 * base class's mutation check, then stores the value through the parent class's setters and
 * returns this, so calls can be chained while a controller builds its models. The stored values
 * feed equals and hashCode, which Epoxy uses to diff models and to detect a model that changed
 * after it was added or while it was being bound. Four optional lifecycle listeners are called
 * from the bind, unbind and visibility callbacks. reset puts every field back to its default so
 * the instance can be reused.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.MyTicket;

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

/**
 * Every listener and callback here is typed to MyTicketHolder, the same holder type that
 * createNewHolder returns.
 */
public class MyTicketItemModel_ extends MyTicketItemModel implements GeneratedModel<MyTicketItemModel.MyTicketHolder>, MyTicketItemModelBuilder {
  /**
   * Optional callback run after each bind; null means none. Only whether it is set, not which
   * listener it is, counts in equals and hashCode.
   */
  private OnModelBoundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Optional callback run after the base unbind; null means none.
   */
  private OnModelUnboundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Optional callback for visibility state changes, run before the base class handles the same
   * event.
   */
  private OnModelVisibilityStateChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Optional callback for visible-size changes, run before the base class handles the same event.
   */
  private OnModelVisibilityChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The base add runs first; addWithDebugValidation then records this model's state so that the
    // later pre-bind and post-bind checks have a value to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder _epoxyViewHolder,
      final MyTicketItemModel.MyTicketHolder holder, final int position) {
    // Throws if the model's hashCode no longer matches the value recorded at addTo, which means a
    // setter ran after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final MyTicketItemModel.MyTicketHolder holder,
      final int position) {
    // The bound listener runs after the base bind, and the state is checked again afterwards, so a
    // listener or bind step that mutates the model is reported.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public MyTicketItemModel_ onBind(
      OnModelBoundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener) {
    // onMutation comes before the assignment so that the base class can reject or stage the change
    // before any field is touched.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(MyTicketItemModel.MyTicketHolder holder) {
    // The base unbind runs before the listener, so the listener sees the holder after the base
    // class has released it.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public MyTicketItemModel_ onUnbind(
      OnModelUnboundListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, MyTicketItemModel.MyTicketHolder holder) {
    // The listener runs before the base class handles the state change.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public MyTicketItemModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MyTicketItemModel.MyTicketHolder holder) {
    // The listener receives the same sizes that are passed on to the base class: percentages as
    // floats and pixel extents as ints.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public MyTicketItemModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public MyTicketItemModel_ mTicket(MyTicket mTicket) {
    onMutation();
    // The value is stored through the parent's setter; equals compares tickets with
    // MyTicket.equals, so an equal ticket counts as no change.
    super.setMTicket(mTicket);
    return this;
  }

  public MyTicket mTicket() {
        return super.getMTicket();
  }

  @Override
  public MyTicketItemModel_ mListener(OnModelClickListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> mListener) {
    onMutation();
    // A null model-aware listener clears the click handler, so null is never passed to the
    // wrapper.
    if (mListener == null) {
      super.setMListener(null);
    } else {
          // The wrapper turns the model-aware listener into a View.OnClickListener that hands the
          // model, the holder, the clicked view and the position to the callback.
          super.setMListener(new WrappedEpoxyModelClickListener<>(mListener));
    }
    return this;
  }

  @Override
  public MyTicketItemModel_ mListener(View.OnClickListener mListener) {
    onMutation();
    // A plain View.OnClickListener is stored as given, with no wrapping.
    super.setMListener(mListener);
    return this;
  }

  public View.OnClickListener mListener() {
        return super.getMListener();
  }

  @Override
  public MyTicketItemModel_ mSwitchListener(OnModelClickListener<MyTicketItemModel_, MyTicketItemModel.MyTicketHolder> mSwitchListener) {
    onMutation();
    if (mSwitchListener == null) {
      super.setMSwitchListener(null);
    } else {
          // Same wrapping as mListener, but for the separate switch click handler.
          super.setMSwitchListener(new WrappedEpoxyModelClickListener<>(mSwitchListener));
    }
    return this;
  }

  @Override
  public MyTicketItemModel_ mSwitchListener(View.OnClickListener mSwitchListener) {
    onMutation();
    super.setMSwitchListener(mSwitchListener);
    return this;
  }

  public View.OnClickListener mSwitchListener() {
        return super.getMSwitchListener();
  }

  @Override
  public MyTicketItemModel_ hasHistory(boolean hasHistory) {
    onMutation();
    super.setHasHistory(hasHistory);
    return this;
  }

  public boolean hasHistory() {
        return super.getHasHistory();
  }

  @Override
  public MyTicketItemModel_ mStatus(int mStatus) {
    onMutation();
    // The status is stored raw and added unchanged as the last term of hashCode.
    super.setMStatus(mStatus);
    return this;
  }

  public int mStatus() {
        return super.getMStatus();
  }

  @Override
  public MyTicketItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MyTicketItemModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public MyTicketItemModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public MyTicketItemModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public MyTicketItemModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public MyTicketItemModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public MyTicketItemModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public MyTicketItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public MyTicketItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public MyTicketItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public MyTicketItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected MyTicketItemModel.MyTicketHolder createNewHolder(ViewParent parent) {
    // A fresh, unbound holder; Epoxy attaches it to an inflated view before the first bind.
    return new MyTicketHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used whenever layout() was not called with another resource.
    return R.layout.layout_my_ticket_item;
  }

  @Override
  public MyTicketItemModel_ reset() {
    // Every field goes back to its default (null listeners, no ticket, false, zero) before
    // super.reset clears the base class's own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMTicket(null);
    super.setMListener(null);
    super.setMSwitchListener(null);
    super.setHasHistory(false);
    super.setMStatus(0);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only another MyTicketItemModel_ can be equal, and the base class fields must match first.
    if (!(o instanceof MyTicketItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MyTicketItemModel_ that = (MyTicketItemModel_) o;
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
    if (getMTicket() != null ? !getMTicket().equals(that.getMTicket()) : that.getMTicket() != null) {
      return false;
    }
    // Click handlers are compared only as set or unset, so replacing one non-null handler with
    // another leaves the models equal and does not force a rebind.
    if ((getMListener() == null) != (that.getMListener() == null)) {
      return false;
    }
    if ((getMSwitchListener() == null) != (that.getMSwitchListener() == null)) {
      return false;
    }
    if (getHasHistory() != that.getHasHistory()) {
      return false;
    }
    if (getMStatus() != that.getMStatus()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each term is folded in as 31 * result + term, with 1 or 0 for set or unset listeners. For
    // example, with a base value of 7 and only the bound listener set, the first step gives 31 * 7
    // + 1 = 218.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMTicket() != null ? getMTicket().hashCode() : 0);
    result = 31 * result + (getMListener() != null ? 1 : 0);
    result = 31 * result + (getMSwitchListener() != null ? 1 : 0);
    result = 31 * result + (getHasHistory() ? 1 : 0);
    result = 31 * result + getMStatus();
    return result;
  }

  @Override
  public String toString() {
    // Lists the five row values, followed by the base class's own text.
    return "MyTicketItemModel_{" +
        "mTicket=" + getMTicket() +
        ", mListener=" + getMListener() +
        ", mSwitchListener=" + getMSwitchListener() +
        ", hasHistory=" + getHasHistory() +
        ", mStatus=" + getMStatus() +
        "}" + super.toString();
  }
}
