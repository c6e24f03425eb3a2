/*
 * Declares the chainable setters that configure a StationSearchModel_ row: ids, layout, four
 * lifecycle callbacks, the StationItem shown, a hasReturn flag, a click listener and span size.
 * Each method returns the builder, so calls chain in one expression before the model is added to a
 * controller.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import valvavik.cocc.cocc_cdids.data.StationItem;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Generated file. Do not modify! 
 */
public interface StationSearchModelBuilder {

    /**
     * The six id overloads give Epoxy a stable identity for the row when it compares one build
     * with the next.
     */
    StationSearchModelBuilder id(@NonNull CharSequence id);

    StationSearchModelBuilder id(@NonNull CharSequence key, @NonNull CharSequence... otherKeys);

    StationSearchModelBuilder id(@NonNull CharSequence key, long id);

    StationSearchModelBuilder id(long id);

    StationSearchModelBuilder id(@Nullable Number... ids);

    StationSearchModelBuilder id(long id1, long id2);

    StationSearchModelBuilder layout(@LayoutRes int layoutRes);


    /**
     * Callbacks are typed to StationSearchModel_ and its StationSearchHolder, so they receive the
     * concrete model along with its holder.
     */
    StationSearchModelBuilder onBind(OnModelBoundListener<StationSearchModel_, StationSearchModel.StationSearchHolder> onModelBoundListener);

    StationSearchModelBuilder onUnbind(OnModelUnboundListener<StationSearchModel_, StationSearchModel.StationSearchHolder> onModelUnboundListener);

    StationSearchModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<StationSearchModel_, StationSearchModel.StationSearchHolder> onModelVisibilityStateChangedListener);

    StationSearchModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<StationSearchModel_, StationSearchModel.StationSearchHolder> onModelVisibilityChangedListener);

    /**
     * Takes a StationItem, the same data type that StationModelBuilder.station accepts, so one
     * item can feed both row kinds.
     */
    StationSearchModelBuilder mStationItem(StationItem stationItem);

    StationSearchModelBuilder hasReturn(boolean hasReturn);

    /**
     * One overload takes a model-aware listener and the other a plain Android click listener.
     */
    StationSearchModelBuilder listener(OnModelClickListener<StationSearchModel_, StationSearchModel.StationSearchHolder> listener);

    StationSearchModelBuilder listener(View.OnClickListener listener);

    StationSearchModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

}
