/*
 * Chained setter contract for a nearby-station row model. It covers several id overloads, a layout
 * resource, bind, unbind and visibility callbacks typed to MapSearchNearbyModel_ and its
 * NearbyHolder, the station to show, and a click listener in two forms. Each method returns the
 * builder so calls can be strung together.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.NearbyStation;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;

public interface MapSearchNearbyModelBuilder {
  /**
   * The id overloads accept numbers, strings or a mix of the two, and each sets the model's id.
   */
  MapSearchNearbyModelBuilder id(long id);

  MapSearchNearbyModelBuilder id(long id1, long id2);

  MapSearchNearbyModelBuilder id(CharSequence idKey1);

  MapSearchNearbyModelBuilder id(CharSequence idKey1, long id);

  MapSearchNearbyModelBuilder id(CharSequence idKey1, CharSequence... otherIdKeys);

  MapSearchNearbyModelBuilder id(Number... ids);

  /**
   * Takes a layout resource id in place of the default layout.
   */
  MapSearchNearbyModelBuilder layout(int layoutRes);

  MapSearchNearbyModelBuilder onBind(
      OnModelBoundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onUnbind(
      OnModelUnboundListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  /**
   * Supplies the NearbyStation shown in the row.
   */
  MapSearchNearbyModelBuilder mStation(NearbyStation station);

  /**
   * The typed form is wrapped in WrappedEpoxyModelClickListener and stored through the same setter as the plain click
   * listener.
   */
  MapSearchNearbyModelBuilder mListener(
      OnModelClickListener<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder mListener(View.OnClickListener listener);

  MapSearchNearbyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
