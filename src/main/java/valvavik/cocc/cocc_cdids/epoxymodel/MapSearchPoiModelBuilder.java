package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.amap.api.services.core.PoiItem;

/**
 * Builder API for MapSearchPoiModel_.
 */
public interface MapSearchPoiModelBuilder {
  /**
   * @param layoutRes Model layout resource id
   */
  MapSearchPoiModelBuilder layout(int layoutRes);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(long id);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(long id1, long id2);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(Number... arg);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(CharSequence key);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(CharSequence key, long id);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchPoiModelBuilder id(CharSequence key1, CharSequence... key2);

  /**
   * Add a listener that will be called when this model is bound to a view.
   */
  MapSearchPoiModelBuilder onBind(
      OnModelBoundListener<MapSearchPoiModel_, MapSearchPoiModel.MapSearchPoiHolder> listener);

  /**
   * Add a listener that will be called when unbind is called
   */
  MapSearchPoiModelBuilder onUnbind(
      OnModelUnboundListener<MapSearchPoiModel_, MapSearchPoiModel.MapSearchPoiHolder> listener);

  /**
   * Add a listener that will be called when the visibility state of this model changes.
   */
  MapSearchPoiModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchPoiModel_, MapSearchPoiModel.MapSearchPoiHolder> listener);

  /**
   * Add a listener that will be called when the visibility of this model changes.
   * This can be used as an alternative to overriding the onVisibilityChanged method in the model.
   */
  MapSearchPoiModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchPoiModel_, MapSearchPoiModel.MapSearchPoiHolder> listener);

  /**
   * @param spanSizeCallback A callback to control how this model spans grid columns.
   * See {@link EpoxyModel.SpanSizeOverrideCallback}.
   */
  MapSearchPoiModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Sets the POI shown by this row. It counts toward equals and hashCode, so a different PoiItem
   * makes the model differ and the row is rebound. Passing null is allowed, and null equals only
   * null.
   */
  MapSearchPoiModelBuilder mPoiItem(PoiItem mPoiItem);

  /**
   * The click listener is wrapped so that, when clicked, it gets this model and its holder rather
   * than only the view. Passing null clears any listener that was set.
   */
  MapSearchPoiModelBuilder listener(OnModelClickListener<MapSearchPoiModel_, MapSearchPoiModel.MapSearchPoiHolder> listener);

  /**
   * A plain view listener is stored as is and replaces either kind set before. Only whether a
   * listener is set counts toward equality, not which one.
   */
  MapSearchPoiModelBuilder listener(View.OnClickListener listener);

}
