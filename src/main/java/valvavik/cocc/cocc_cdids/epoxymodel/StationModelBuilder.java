/*
 * Declares the chainable setters that configure a StationModel_ row before it is added to an Epoxy
 * controller: ids, layout, lifecycle callbacks, the station data, line number, length, index,
 * click listener and span size. Every method returns the builder, so calls chain in one
 * expression, and StationModel_ implements each of them.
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
public interface StationModelBuilder {

    /**
     * The id overloads give the row a stable identity that Epoxy's diffing uses to match it
     * between one build and the next; each returns this builder so the chain can continue.
     */
    StationModelBuilder id(@NonNull CharSequence id);

    StationModelBuilder id(@NonNull CharSequence key, @NonNull CharSequence... otherKeys);

    StationModelBuilder id(@NonNull CharSequence key, long id);

    StationModelBuilder id(long id);

    StationModelBuilder id(@Nullable Number... ids);

    StationModelBuilder id(long id1, long id2);

    StationModelBuilder layout(@LayoutRes int layoutRes);


    /**
     * The four callback setters take listeners typed to StationModel_ and its StationHolder, so a
     * callback receives the concrete model along with the holder.
     */
    StationModelBuilder onBind(OnModelBoundListener<StationModel_, StationModel.StationHolder> onModelBoundListener);

    StationModelBuilder onUnbind(OnModelUnboundListener<StationModel_, StationModel.StationHolder> onModelUnboundListener);

    StationModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityStateChangedListener);

    StationModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<StationModel_, StationModel.StationHolder> onModelVisibilityChangedListener);

    StationModelBuilder station(StationItem station);

    StationModelBuilder lineNo(String lineNo);

    StationModelBuilder length(int length);

    StationModelBuilder index(int index);

    /**
     * The first listener overload receives the model and holder on a click, while the second takes
     * a plain Android click listener.
     */
    StationModelBuilder listener(OnModelClickListener<StationModel_, StationModel.StationHolder> listener);

    StationModelBuilder listener(View.OnClickListener listener);

    StationModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

}
