/*
 * Declares the chainable setters for a LostFoundModel list row; each returns the builder so calls
 * can be strung together, and LostFoundModel_ implements every one. The listener types are bound
 * to LostFoundModel_ and its LostFoundHolder, so callbacks receive the concrete model and holder.
 * Beside the id, layout, span and lifecycle options, it takes a click listener and one
 * LostAndFoundData value for the row.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.LostAndFoundData;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface LostFoundModelBuilder {

  LostFoundModelBuilder id(long id);

  LostFoundModelBuilder id(long id1, long id2);

  LostFoundModelBuilder id(CharSequence key);

  LostFoundModelBuilder id(CharSequence key1, CharSequence... key2);

  LostFoundModelBuilder id(CharSequence key1, long id1);

  LostFoundModelBuilder id(Number... ids);

  LostFoundModelBuilder layout(int layoutRes);

  LostFoundModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  LostFoundModelBuilder onBind(
      OnModelBoundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener);

  LostFoundModelBuilder onUnbind(
      OnModelUnboundListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener);

  LostFoundModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener);

  LostFoundModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener);

  /**
   * There are two click setters: one takes an Epoxy model click listener, the other a plain
   * View.OnClickListener.
   */
  LostFoundModelBuilder listener(OnModelClickListener<LostFoundModel_, LostFoundModel.LostFoundHolder> listener);

  LostFoundModelBuilder listener(View.OnClickListener listener);

  /**
   * The only row-content setter; LostFoundModel_ stores the value and uses it in equals and
   * hashCode.
   */
  LostFoundModelBuilder data(LostAndFoundData data);
}
