package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.amap.api.services.route.BusPath;

/**
 * Builder API for MapSearchRouteModel_.
 */
public interface MapSearchRouteModelBuilder {
  /**
   * @param layoutRes Model layout resource id
   */
  MapSearchRouteModelBuilder layout(int layoutRes);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(long id);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(long id1, long id2);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(Number... arg);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(CharSequence key);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(CharSequence key, long id);

  /**
   * Set an id to use for this model in a list.
   */
  MapSearchRouteModelBuilder id(CharSequence key1, CharSequence... key2);

  /**
   * Add a listener that will be called when this model is bound to a view.
   */
  MapSearchRouteModelBuilder onBind(
      OnModelBoundListener<MapSearchRouteModel_, MapSearchRouteModel.MapSearchRouteHolder> listener);

  /**
   * Add a listener that will be called when unbind is called
   */
  MapSearchRouteModelBuilder onUnbind(
      OnModelUnboundListener<MapSearchRouteModel_, MapSearchRouteModel.MapSearchRouteHolder> listener);

  /**
   * Add a listener that will be called when the visibility state of this model changes.
   */
  MapSearchRouteModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchRouteModel_, MapSearchRouteModel.MapSearchRouteHolder> listener);

  /**
   * Add a listener that will be called when the visibility of this model changes.
   * This can be used as an alternative to overriding the onVisibilityChanged method in the model.
   */
  MapSearchRouteModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchRouteModel_, MapSearchRouteModel.MapSearchRouteHolder> listener);

  /**
   * @param spanSizeCallback A callback to control how this model spans grid columns.
   * See {@link EpoxyModel.SpanSizeOverrideCallback}.
   */
  MapSearchRouteModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Sets the bus path for this row. It is compared with equals, so a path that compares unequal
   * forces a rebind, while null compares equal only to null.
   */
  MapSearchRouteModelBuilder mBusPath(BusPath mBusPath);

  /**
   * The index counts toward equals and hashCode, so the same path at a different index is a
   * different model. It falls back to 0 after reset.
   */
  MapSearchRouteModelBuilder index(int index);

  /**
   * Wrapped so the callback gets this model and its holder. Null clears the listener.
   */
  MapSearchRouteModelBuilder listener(OnModelClickListener<MapSearchRouteModel_, MapSearchRouteModel.MapSearchRouteHolder> listener);

  /**
   * Replaces any listener set before, including a wrapped model listener. Only whether one is
   * present affects equality.
   */
  MapSearchRouteModelBuilder listener(View.OnClickListener listener);

}
