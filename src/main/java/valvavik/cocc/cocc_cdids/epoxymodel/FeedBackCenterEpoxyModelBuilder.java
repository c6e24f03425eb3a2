/*
 * Declares the chainable setters of FeedBackCenterEpoxyModel_: identity, layout, span size, four
 * lifecycle listeners, the FeedBackList record shown in the row and a click listener. The click
 * listener comes in two forms: a plain View.OnClickListener, or an OnModelClickListener that also
 * receives the model and its holder.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.FeedBackList;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Chainable setters for FeedBackCenterEpoxyModel_. Each one returns the builder so calls can be
 * chained.
 */
public interface FeedBackCenterEpoxyModelBuilder {
  /**
   * Each id overload sets the identity Epoxy uses to pair this row with its model across rebuilds.
   * The pair and varargs forms combine their values into one id.
   */
  FeedBackCenterEpoxyModelBuilder id(long id);

  FeedBackCenterEpoxyModelBuilder id(long id1, long id2);

  FeedBackCenterEpoxyModelBuilder id(CharSequence key);

  FeedBackCenterEpoxyModelBuilder id(CharSequence key1, CharSequence... keys);

  FeedBackCenterEpoxyModelBuilder id(CharSequence key, long id);

  FeedBackCenterEpoxyModelBuilder id(Number... ids);

  FeedBackCenterEpoxyModelBuilder layout(int layoutRes);

  /**
   * Listeners are typed to FeedBackCenterEpoxyModel_ and its FeedBackCenterHolder.
   */
  FeedBackCenterEpoxyModelBuilder onBind(
      OnModelBoundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener);

  FeedBackCenterEpoxyModelBuilder onUnbind(
      OnModelUnboundListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener);

  FeedBackCenterEpoxyModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener);

  FeedBackCenterEpoxyModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener);

  /**
   * The feedback shown in the row.
   */
  FeedBackCenterEpoxyModelBuilder feedback(FeedBackList feedback);

  /**
   * Model-aware click form. The implementation wraps it so that it can be kept in the same field
   * as a plain click listener.
   */
  FeedBackCenterEpoxyModelBuilder listener(
      OnModelClickListener<FeedBackCenterEpoxyModel_, FeedBackCenterEpoxyModel.FeedBackCenterHolder> listener);

  /**
   * Plain click form, stored as given; null clears the listener.
   */
  FeedBackCenterEpoxyModelBuilder listener(View.OnClickListener listener);

  FeedBackCenterEpoxyModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
