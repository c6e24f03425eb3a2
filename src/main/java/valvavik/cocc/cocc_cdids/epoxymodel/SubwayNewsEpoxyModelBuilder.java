/*
 * Declares the chainable setters of SubwayNewsEpoxyModel_: identity, layout, span size, four
 * lifecycle listeners, the SubwayNews item shown and a click listener in two forms. The listener
 * types name BaseSubwayNewsEpoxyModel.SubWayNewsHolder, the holder this model binds to.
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

/**
 * Chainable setters for SubwayNewsEpoxyModel_. Each one returns the builder so calls can be
 * chained.
 */
public interface SubwayNewsEpoxyModelBuilder {
  /**
   * The id overloads set the identity Epoxy uses to match this row across rebuilds. The pair and
   * varargs forms fold several values into one id.
   */
  SubwayNewsEpoxyModelBuilder id(long id);

  SubwayNewsEpoxyModelBuilder id(long id1, long id2);

  SubwayNewsEpoxyModelBuilder id(CharSequence key);

  SubwayNewsEpoxyModelBuilder id(CharSequence key1, CharSequence... keys);

  SubwayNewsEpoxyModelBuilder id(CharSequence key, long id);

  SubwayNewsEpoxyModelBuilder id(Number... ids);

  SubwayNewsEpoxyModelBuilder layout(int layoutRes);

  /**
   * Listeners are typed to SubwayNewsEpoxyModel_ and the shared SubWayNewsHolder.
   */
  SubwayNewsEpoxyModelBuilder onBind(
      OnModelBoundListener<SubwayNewsEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<SubwayNewsEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SubwayNewsEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SubwayNewsEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  /**
   * The news item to show; the implementation stores it in an inherited field after onMutation().
   */
  SubwayNewsEpoxyModelBuilder subwayNews(SubwayNews subwayNews);

  /**
   * Model-aware click form, which the implementation wraps before storing. The plain form below is
   * stored as given.
   */
  SubwayNewsEpoxyModelBuilder listener(
      OnModelClickListener<SubwayNewsEpoxyModel_, BaseSubwayNewsEpoxyModel.SubWayNewsHolder> listener);

  SubwayNewsEpoxyModelBuilder listener(View.OnClickListener listener);

  SubwayNewsEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
