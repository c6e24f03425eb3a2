package valvavik.cocc.cocc_cdids.epoxymodel;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder methods implemented by {@link IntegralTimeEpoxyModel_}.
 */
public interface IntegralTimeEpoxyModelBuilder {
  /**
   * Each setter returns the builder so that calls can be chained.
   */
  IntegralTimeEpoxyModelBuilder layout(int layoutRes);

  /**
   * Sets the time text shown by the item. On the generated model this throws if the model was
   * already added to a controller.
   */
  IntegralTimeEpoxyModelBuilder time(String time);

  /**
   * The id overloads set the model's stable id. Models with the same id are treated as the same
   * item when the list is diffed.
   */
  IntegralTimeEpoxyModelBuilder id(long id);

  IntegralTimeEpoxyModelBuilder id(Number... ids);

  IntegralTimeEpoxyModelBuilder id(long id1, long id2);

  IntegralTimeEpoxyModelBuilder id(CharSequence key);

  IntegralTimeEpoxyModelBuilder id(CharSequence key1, CharSequence... key2);

  IntegralTimeEpoxyModelBuilder id(CharSequence key, long id);

  /**
   * Sets a listener called after the model is bound.
   */
  IntegralTimeEpoxyModelBuilder onBind(OnModelBoundListener<IntegralTimeEpoxyModel_, IntegralTimeEpoxyModel.IntegralHolder> onModelBoundListener);

  /**
   * Sets a listener called after the model is unbound.
   */
  IntegralTimeEpoxyModelBuilder onUnbind(OnModelUnboundListener<IntegralTimeEpoxyModel_, IntegralTimeEpoxyModel.IntegralHolder> onModelUnboundListener);

  /**
   * Sets a listener called when the visibility state of the item changes.
   */
  IntegralTimeEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<IntegralTimeEpoxyModel_, IntegralTimeEpoxyModel.IntegralHolder> onModelVisibilityStateChangedListener);

  /**
   * Sets a listener called when the visible area of the item changes.
   */
  IntegralTimeEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<IntegralTimeEpoxyModel_, IntegralTimeEpoxyModel.IntegralHolder> onModelVisibilityChangedListener);

  /**
   * Lets the item take a custom span count in a grid layout.
   */
  IntegralTimeEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
