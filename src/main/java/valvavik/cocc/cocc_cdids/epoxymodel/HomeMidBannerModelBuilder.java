/*
 * Declares the chainable setters for the mid-banner model: Epoxy ids, layout, span size, the img,
 * index and size values, a click listener, and the bind, unbind and visibility callbacks. Every
 * method returns the builder, and HomeMidBannerModel_ implements each by returning itself, so
 * calls chain.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;

public interface HomeMidBannerModelBuilder {
    /**
     * The id overloads build the model's Epoxy id from numbers, strings or a mix of both.
     */
    HomeMidBannerModelBuilder id(long id);

    HomeMidBannerModelBuilder id(long id1, long id2);

    HomeMidBannerModelBuilder id(CharSequence key);

    HomeMidBannerModelBuilder id(CharSequence key, long id);

    HomeMidBannerModelBuilder id(CharSequence key, CharSequence... keys);

    HomeMidBannerModelBuilder id(Number... ids);

    HomeMidBannerModelBuilder img(String img);

    HomeMidBannerModelBuilder index(int index);

    HomeMidBannerModelBuilder layout(int layoutRes);

    /**
     * HomeMidBannerModel_ stores both listener overloads in the same base slot, so whichever is
     * called later wins.
     */
    HomeMidBannerModelBuilder listener(View.OnClickListener onClickListener);

    HomeMidBannerModelBuilder listener(OnModelClickListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener);

    HomeMidBannerModelBuilder onBind(OnModelBoundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener);

    HomeMidBannerModelBuilder onUnbind(OnModelUnboundListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener);

    HomeMidBannerModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener);

    HomeMidBannerModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HomeMidBannerModel_, HomeMidBannerModel.HomeNoticeBannerHolder> listener);

    /**
     * size and index are plain ints that the model compares directly in equals.
     */
    HomeMidBannerModelBuilder size(int size);

    HomeMidBannerModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
