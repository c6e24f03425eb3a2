/*
 * Declares the chainable configuration calls for a home-info row, typed on HomeInfoModel_ and its
 * HomeInfoHolder, with each call returning the builder so a row can be set up in one expression.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.HomeInfo;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface HomeInfoModelBuilder {
    HomeInfoModelBuilder id(long id);

    HomeInfoModelBuilder id(long id1, long id2);

    HomeInfoModelBuilder id(CharSequence key);

    HomeInfoModelBuilder id(CharSequence key1, CharSequence... keys);

    HomeInfoModelBuilder id(CharSequence key, long id);

    HomeInfoModelBuilder id(Number... ids);

    HomeInfoModelBuilder layout(int layoutRes);

    HomeInfoModelBuilder onBind(OnModelBoundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> listener_epoxyGeneratedModel);

    HomeInfoModelBuilder onUnbind(OnModelUnboundListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> listener_epoxyGeneratedModel);

    HomeInfoModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> listener_epoxyGeneratedModel);

    HomeInfoModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> listener_epoxyGeneratedModel);

    /**
     * Supplies the HomeInfo data for the row.
     */
    HomeInfoModelBuilder info(HomeInfo info);

    /**
     * Two listener overloads: this one takes a callback typed on the model and its holder, the
     * next a plain View.OnClickListener.
     */
    HomeInfoModelBuilder listener(OnModelClickListener<HomeInfoModel_, HomeInfoModel.HomeInfoHolder> modificationListener);

    HomeInfoModelBuilder listener(View.OnClickListener listener);

    /**
     * Sets a callback for choosing the row's span size.
     */
    HomeInfoModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
