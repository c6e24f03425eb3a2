package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.NearbyStation;

import com.airbnb.epoxy.ab;
import com.airbnb.epoxy.ad;
import com.airbnb.epoxy.af;
import com.airbnb.epoxy.ag;
import com.airbnb.epoxy.ah;
import com.airbnb.epoxy.p;

/**
 * Chainable builder for MapSearchNearbyModel_. Each setter returns the builder, so one expression
 * can configure a model.
 */
public interface MapSearchNearbyModelBuilder {
  MapSearchNearbyModelBuilder id(long id);

  MapSearchNearbyModelBuilder id(long id1, long id2);

  MapSearchNearbyModelBuilder id(CharSequence idKey1);

  MapSearchNearbyModelBuilder id(CharSequence idKey1, long id);

  MapSearchNearbyModelBuilder id(CharSequence idKey1, CharSequence... otherIdKeys);

  MapSearchNearbyModelBuilder id(Number... ids);

  MapSearchNearbyModelBuilder layout(int layoutRes);

  MapSearchNearbyModelBuilder onBind(
      ab<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onUnbind(
      af<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onVisibilityStateChanged(
      ah<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder onVisibilityChanged(
      ag<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  /**
   * Sets the station shown by the item; MapSearchNearbyModel_ compares it with equals().
   */
  MapSearchNearbyModelBuilder mStation(NearbyStation station);

  /**
   * The typed form is wrapped in al and stored through the same setter as the plain click
   * listener.
   */
  MapSearchNearbyModelBuilder mListener(
      ad<MapSearchNearbyModel_, MapSearchNearbyModel.NearbyHolder> listener);

  MapSearchNearbyModelBuilder mListener(View.OnClickListener listener);

  MapSearchNearbyModelBuilder spanSizeOverride(p.b_2 spanSizeOverride);
}
