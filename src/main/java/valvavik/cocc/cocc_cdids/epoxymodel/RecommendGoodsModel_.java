/*
 * Extends RecommendGoodsModel with the Epoxy plumbing for a recommended-goods row: chainable
 * setters, optional lifecycle listener slots, equality for diffing and a default layout. Setters
 * call onMutation before they change state. addTo registers the model for debug validation, which
 * the pre-bind and post-bind checks use to spot changes made after it was added. Bind, unbind and
 * visibility callbacks run the base model's handling and the optional listener in a fixed order.
 * equals and hashCode compare the goods by value but listeners only by whether they are set.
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

public class RecommendGoodsModel_ extends RecommendGoodsModel implements RecommendGoodsModelBuilder, GeneratedModel<RecommendGoodsModel.RecommendGoodsHolder> {
  /**
   * The four listener slots start as null. Each is set only through its chainable setter and
   * cleared by reset.
   */
  private OnModelBoundListener<RecommendGoodsModel_, RecommendGoodsHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RecommendGoodsModel_, RecommendGoodsHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RecommendGoodsModel_, RecommendGoodsHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RecommendGoodsModel_, RecommendGoodsHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public RecommendGoodsModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo, so the state recorded for validation is the one the controller now
    // holds.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder boundInfo, final RecommendGoodsModel.RecommendGoodsHolder object, final int position) {
    // Under Epoxy's debug validation, this reports a change made between addTo and this bind, such
    // as a setter called on the model after it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final RecommendGoodsModel.RecommendGoodsHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // Runs after the base bind. The check that follows then catches a bound listener that
      // mutates the model.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public RecommendGoodsModel_ onBind(OnModelBoundListener<RecommendGoodsModel_, RecommendGoodsHolder> listener) {
    // onMutation comes before the field write, so a change to an already-added model is caught
    // before it takes effect.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(RecommendGoodsHolder object) {
    // The base unbind runs first. The listener then receives this model and the same holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public RecommendGoodsModel_ onUnbind(OnModelUnboundListener<RecommendGoodsModel_, RecommendGoodsHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, RecommendGoodsHolder object) {
    // The listener is told before the base model's own handling runs, the reverse of the unbind
    // order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public RecommendGoodsModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RecommendGoodsModel_, RecommendGoodsHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, RecommendGoodsHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public RecommendGoodsModel_ onVisibilityChanged(OnModelVisibilityChangedListener<RecommendGoodsModel_, RecommendGoodsHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RecommendGoodsModel_ mGoods(ExchangeBean mGoods) {
    onMutation();
    // The value is stored through the base setter. getMGoods feeds equals, hashCode and toString,
    // so goods that are not equal to the old value make Epoxy treat the row as changed.
    super.setMGoods(mGoods);
    return this;
  }

  public ExchangeBean mGoods() {
    return super.getMGoods();
  }

  @Override
  public RecommendGoodsModel_ mListener(
      OnModelClickListener<RecommendGoodsModel_, RecommendGoodsModel.RecommendGoodsHolder> mListener) {
    onMutation();
    // A null listener clears the click handler. Otherwise the model-aware listener is wrapped as a
    // View.OnClickListener that hands it this model and its holder, so both overloads fill one
    // stored field.
    if (mListener == null) {
      super.setMListener(null);
    } else {
      super.setMListener(new WrappedEpoxyModelClickListener<RecommendGoodsModel_, RecommendGoodsHolder>(mListener));
    }
    return this;
  }

  @Override
  public RecommendGoodsModel_ mListener(View.OnClickListener mListener) {
    onMutation();
    super.setMListener(mListener);
    return this;
  }

  /**
   * This may return the wrapper built by the overload above rather than the object that was passed
   * in.
   */
  public View.OnClickListener mListener() {
    return super.getMListener();
  }

  @Override
  public RecommendGoodsModel_ id(long id) {
    // The id, layout, spanSizeOverride, show and hide overrides only forward to the base method.
    // They narrow the return type so chains keep the generated type.
    super.id(id);
    return this;
  }

  @Override
  public RecommendGoodsModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RecommendGoodsModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RecommendGoodsModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RecommendGoodsModel_ id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public RecommendGoodsModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RecommendGoodsModel_ layout(int rId) {
    super.layout(rId);
    return this;
  }

  @Override
  public RecommendGoodsModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RecommendGoodsModel_ show() {
    super.show();
    return this;
  }

  @Override
  public RecommendGoodsModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RecommendGoodsModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected RecommendGoodsHolder createNewHolder(ViewParent parent) {
    // The parent is not used; each new view gets a fresh empty holder.
    return new RecommendGoodsHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Applies unless layout(int) sets another resource on the model.
    return R.layout.item_exchange_recommend;
  }

  @Override
  public RecommendGoodsModel_ reset() {
    // Clears every listener, the goods and the click field before the base reset, so a reused
    // model starts empty.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMGoods(null);
    super.setMListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RecommendGoodsModel_)) return false;
    if (!super.equals(o)) return false;
    RecommendGoodsModel_ that = (RecommendGoodsModel_) o;
    // Listeners count only by presence. Two models that both have a bound listener compare equal
    // even if the listeners differ, so swapping one non-null listener for another does not by
    // itself make Epoxy rebind the row.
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
    // Goods are compared by value with a null-safe equals.
    if (getMGoods() != null ? !getMGoods().equals(that.getMGoods()) : that.getMGoods() != null) {
      return false;
    }
    if ((getMListener() == null) != (that.getMListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals step by step, with each presence flag adding 1 or 0. For example, with base
    // hash h and only goods set, whose hash is g, the result is 31^6·h + 31·g.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMGoods() != null ? getMGoods().hashCode() : 0);
    result = 31 * result + (getMListener() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the model's own fields first, then appends the base model's description.
    return "RecommendGoodsModel_{" +
        "mGoods=" + getMGoods() +
        ", mListener=" + getMListener() +
        "}" + super.toString();
  }
}
