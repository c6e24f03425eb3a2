/*
 * Describes one big-image subway news row in an Epoxy list: it holds a SubwayNews item and a click
 * listener, and inflates item_subway_news unless another layout is set. The chained setters call
 * onMutation before writing and return this, so a controller can build the row in one expression.
 * equals and hashCode combine the news item with whether each listener is set. Epoxy uses them to
 * diff rows, and through addWithDebugValidation and validateStateHasNotChangedSinceAdded to check
 * that nothing changed after addTo or during binding. The optional lifecycle listeners stored here
 * are called around the base class bind, unbind and visibility callbacks.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.ViewParent;
import android.view.View;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.SubwayNews;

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

public class SubwayNewsBigImgEpoxyModel_ extends SubwayNewsBigImgEpoxyModel
    implements GeneratedModel<BaseSubwayNewsEpoxyModel.SubWayNewsHolder>, SubwayNewsBigImgEpoxyModelBuilder {
  /**
   * Each callback is null until set; only its presence, not its identity, counts in equals and
   * hashCode.
   */
  private OnModelBoundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the state once super.addTo has added the model, so the later bind checks compare
    // against this moment.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder_,
      final BaseSubwayNewsEpoxyModel.SubWayNewsHolder object, final int position) {
    // A setter called after addTo but before this bind changes the recorded state, and the check
    // reports it under this message with the position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final BaseSubwayNewsEpoxyModel.SubWayNewsHolder object,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs once the row is bound; the check that follows also catches changes
      // made inside the listener.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ onBind(
      OnModelBoundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener) {
    // onMutation runs before the listener field is written, as with every other setter.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(BaseSubwayNewsEpoxyModel.SubWayNewsHolder object) {
    // Base cleanup comes first; the optional listener is then told the holder was unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ onUnbind(
      OnModelUnboundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      BaseSubwayNewsEpoxyModel.SubWayNewsHolder object) {
    // The listener is told the new state before the base class sees it, and the percentage
    // callback below follows the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BaseSubwayNewsEpoxyModel.SubWayNewsHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ subwayNews(SubwayNews subwayNews) {
    onMutation();
    // Writes the inherited subwayNews field directly rather than through a setter; null is
    // accepted and reset uses it.
    this.subwayNews = subwayNews;
    return this;
  }

  public SubwayNews subwayNews() {
    return subwayNews;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ listener(
      OnModelClickListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener) {
    onMutation();
    // Passing null clears the handler; otherwise the listener is wrapped so a View click also
    // delivers this model and its holder.
    if (listener == null) {
      super.setListener(null);
    } else {
      super.setListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ listener(View.OnClickListener listener) {
    onMutation();
    // A plain View listener is stored unchanged, with no wrapper.
    super.setListener(listener);
    return this;
  }

  public View.OnClickListener listener() {
    return super.getListener();
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(long id) {
    // The id overloads forward to the base class and return this so chained calls keep this type.
    super.id(id);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected BaseSubwayNewsEpoxyModel.SubWayNewsHolder createNewHolder(ViewParent parent) {
    // The parent is ignored; a new empty holder of the shared base holder type is returned.
    return new BaseSubwayNewsEpoxyModel.SubWayNewsHolder();
  }

  @Override
  public SubwayNewsBigImgEpoxyModel_ reset() {
    // Clears the news item and every listener before the base reset restores its own defaults.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.subwayNews = null;
    super.setListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SubwayNewsBigImgEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SubwayNewsBigImgEpoxyModel_ that = (SubwayNewsBigImgEpoxyModel_) o;
    // Listeners count only by whether they are set, so replacing one non-null listener with
    // another leaves the models equal and the diff sees no change.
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
    // The news item is compared with its own equals; two null items are equal.
    if (subwayNews != null ? !subwayNews.equals(that.subwayNews) : that.subwayNews != null) {
      return false;
    }
    if ((getListener() == null) != (that.getListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Follows equals: a set listener adds 1 and an unset one adds 0. With base hash h and only the
    // bound listener set, this step gives 31*h+1, and the next three steps multiply by 31 and add
    // 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (subwayNews != null ? subwayNews.hashCode() : 0);
    // The click listener also counts by presence only, in line with equals.
    result = 31 * result + (getListener() == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // Lists this class's values, then appends the base class string.
    return "SubwayNewsBigImgEpoxyModel_{"
        + "subwayNews=" + subwayNews
        + ", listener=" + getListener()
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Inflated unless layout(int) sets a different layout.
    return R.layout.item_subway_news;
  }
}
