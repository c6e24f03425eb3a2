package valvavik.cocc.cocc_cdids.epoxymodel;

import valvavik.cocc.cocc_cdids.data.InviteHistory;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder methods for the invite history model.
 */
public interface InviteHistoryEpoxyModelBuilder {
  /**
   * Each setter returns the builder so calls can be chained.
   */
  InviteHistoryEpoxyModelBuilder layout(int layoutRes);

  /**
   * Sets the invite history record that the item shows.
   */
  InviteHistoryEpoxyModelBuilder inviteHistory(InviteHistory inviteHistory);

  /**
   * The id overloads give the item a stable identity. Two models with the same id are treated as
   * the same row when the list is diffed.
   */
  InviteHistoryEpoxyModelBuilder id(long id);

  InviteHistoryEpoxyModelBuilder id(Number... ids);

  InviteHistoryEpoxyModelBuilder id(long id1, long id2);

  InviteHistoryEpoxyModelBuilder id(CharSequence key);

  InviteHistoryEpoxyModelBuilder id(CharSequence key1, CharSequence... key2);

  InviteHistoryEpoxyModelBuilder id(CharSequence key, long id);

  /**
   * Sets a listener called after the model is bound.
   */
  InviteHistoryEpoxyModelBuilder onBind(OnModelBoundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelBoundListener);

  /**
   * Sets a listener called after the model is unbound.
   */
  InviteHistoryEpoxyModelBuilder onUnbind(OnModelUnboundListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelUnboundListener);

  /**
   * Sets a listener called when the visibility state of the item changes.
   */
  InviteHistoryEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelVisibilityStateChangedListener);

  /**
   * Sets a listener called when the visible area of the item changes.
   */
  InviteHistoryEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<InviteHistoryEpoxyModel_, InviteHistoryEpoxyModel.InviteHistoryViewHolder> onModelVisibilityChangedListener);

  /**
   * Overrides how many grid spans this item takes.
   */
  InviteHistoryEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
