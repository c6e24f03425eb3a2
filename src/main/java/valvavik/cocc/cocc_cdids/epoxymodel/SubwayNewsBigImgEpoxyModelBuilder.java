/*
 * Declares the chained setters a controller uses to configure a big-image subway news row; each
 * returns the builder, and SubwayNewsBigImgEpoxyModel_ implements it with its own return type.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.SubwayNews;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface SubwayNewsBigImgEpoxyModelBuilder {
  SubwayNewsBigImgEpoxyModelBuilder id(long id);

  SubwayNewsBigImgEpoxyModelBuilder id(long id1, long id2);

  SubwayNewsBigImgEpoxyModelBuilder id(CharSequence key);

  SubwayNewsBigImgEpoxyModelBuilder id(CharSequence key1, CharSequence... keys);

  SubwayNewsBigImgEpoxyModelBuilder id(CharSequence key, long id);

  SubwayNewsBigImgEpoxyModelBuilder id(Number... ids);

  SubwayNewsBigImgEpoxyModelBuilder layout(int layoutRes);

  /**
   * The listener types name SubwayNewsBigImgEpoxyModel_ and SubWayNewsHolder, so callbacks get the
   * concrete model and holder without casting.
   */
  SubwayNewsBigImgEpoxyModelBuilder onBind(
      OnModelBoundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsBigImgEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsBigImgEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsBigImgEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsBigImgEpoxyModelBuilder subwayNews(SubwayNews subwayNews);

  /**
   * There are two click overloads, one receiving the model and holder and one taking a plain View
   * listener, so a bare null argument is ambiguous in Java and needs a cast.
   */
  SubwayNewsBigImgEpoxyModelBuilder listener(
      OnModelClickListener<SubwayNewsBigImgEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsBigImgEpoxyModelBuilder listener(View.OnClickListener listener);

  SubwayNewsBigImgEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
