/*
 * Declares the chainable setters that configure a StationModelCq_ row: ids, layout, lifecycle
 * callbacks, a StationItemCq, length, index, click listener and span size. It matches
 * StationModelBuilder except that it has no lineNo setter and takes a StationItemCq instead of a
 * StationItem. StationModelCq_ implements every method and returns itself from each.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import valvavik.cocc.cocc_cdids.data.StationItemCq;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Generated file. Do not modify! 
 */
public interface StationModelCqBuilder {

    StationModelCqBuilder id(@NonNull CharSequence id);

    StationModelCqBuilder id(@NonNull CharSequence key, @NonNull CharSequence... otherKeys);

    StationModelCqBuilder id(@NonNull CharSequence key, long id);

    StationModelCqBuilder id(long id);

    StationModelCqBuilder id(@Nullable Number... ids);

    StationModelCqBuilder id(long id1, long id2);

    StationModelCqBuilder layout(@LayoutRes int layoutRes);


    /**
     * Callbacks are typed to StationModelCq_ and StationModelCq.StationHolder, so listeners
     * written for StationModel_ cannot be passed here.
     */
    StationModelCqBuilder onBind(OnModelBoundListener<StationModelCq_, StationModelCq.StationHolder> onModelBoundListener);

    StationModelCqBuilder onUnbind(OnModelUnboundListener<StationModelCq_, StationModelCq.StationHolder> onModelUnboundListener);

    StationModelCqBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityStateChangedListener);

    StationModelCqBuilder onVisibilityChanged(OnModelVisibilityChangedListener<StationModelCq_, StationModelCq.StationHolder> onModelVisibilityChangedListener);

    /**
     * The station setter takes the Cq item type, so StationItem values from the other row kind do
     * not fit.
     */
    StationModelCqBuilder station(StationItemCq station);

    StationModelCqBuilder length(int length);

    StationModelCqBuilder index(int index);

    /**
     * Either listener overload replaces whatever listener was set before, and passing null to the
     * model-aware overload clears it in StationModelCq_.
     */
    StationModelCqBuilder listener(OnModelClickListener<StationModelCq_, StationModelCq.StationHolder> listener);

    StationModelCqBuilder listener(View.OnClickListener listener);

    StationModelCqBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

}
