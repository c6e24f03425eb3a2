/*
 * Declares the chained setters for a list row model that shows one LineItem: four lifecycle
 * listeners, the line item, a click listener in two forms, six id overloads, a layout resource and
 * a span size callback. Every setter returns the builder, so a whole row can be set up in one
 * chained expression, and MetroPositionModel_ returns itself from each one.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.LineItem;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Builder interface implemented by {@link MetroPositionModel_}. All setters return the builder itself.
 */
public interface MetroPositionModelBuilder {

  MetroPositionModelBuilder onBind(OnModelBoundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener);

  MetroPositionModelBuilder onUnbind(OnModelUnboundListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener);

  MetroPositionModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener);

  MetroPositionModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener);

  /**
   * Changing the line item changes the model's equals and hashCode, so the list treats the row as
   * changed.
   */
  MetroPositionModelBuilder mLineItem(LineItem mLineItem);

  /**
   * The implementation wraps this model-aware listener into a plain View.OnClickListener, so both
   * overloads end in the same stored listener.
   */
  MetroPositionModelBuilder listener(OnModelClickListener<MetroPositionModel_, MetroPositionModel.MetroPositionHolder> listener);

  MetroPositionModelBuilder listener(View.OnClickListener listener);

  MetroPositionModelBuilder id(long id);

  MetroPositionModelBuilder id(Number... ids);

  MetroPositionModelBuilder id(long id1, long id2);

  MetroPositionModelBuilder id(CharSequence key);

  MetroPositionModelBuilder id(CharSequence key, CharSequence... otherKeys);

  MetroPositionModelBuilder id(CharSequence key, long id);

  MetroPositionModelBuilder layout(int layoutRes);

  MetroPositionModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
