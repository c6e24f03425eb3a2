/*
 * Declares chainable setters for a row model MapSearchModelModel_, whose listener type arguments
 * name MapSearchModel as the bound object. Each method returns the builder so calls chain. It
 * offers no layout(int) setter; its row values are a boolean more, an int size and a click
 * listener in two forms.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface MapSearchModelModelBuilder {

  MapSearchModelModelBuilder id(long id);

  MapSearchModelModelBuilder id(long id1, long id2);

  MapSearchModelModelBuilder id(CharSequence key);

  MapSearchModelModelBuilder id(CharSequence key1, CharSequence... key2);

  MapSearchModelModelBuilder id(CharSequence key1, long id1);

  MapSearchModelModelBuilder id(Number... ids);

  MapSearchModelModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Lifecycle listeners take MapSearchModel as their second type argument, where the other
   * builders use a nested holder class.
   */
  MapSearchModelModelBuilder onBind(OnModelBoundListener<MapSearchModelModel_, MapSearchModel> listener);

  MapSearchModelModelBuilder onUnbind(OnModelUnboundListener<MapSearchModelModel_, MapSearchModel> listener);

  MapSearchModelModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<MapSearchModelModel_, MapSearchModel> listener);

  MapSearchModelModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<MapSearchModelModel_, MapSearchModel> listener);

  MapSearchModelModelBuilder more(boolean more);

  MapSearchModelModelBuilder size(int size);

  /**
   * The same pair of click setters as the other builders: a model-aware listener or a plain
   * View.OnClickListener.
   */
  MapSearchModelModelBuilder listener(OnModelClickListener<MapSearchModelModel_, MapSearchModel> listener);

  MapSearchModelModelBuilder listener(View.OnClickListener listener);
}
