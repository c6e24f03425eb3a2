/*
 * Declares the chainable setters for a station list item: the station, its line number, a length
 * and an index, plus click and lifecycle listeners. StationEnModel_ implements it and returns
 * itself from each call, so a controller can configure an item in one chain.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.StationItem;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface StationEnModelBuilder {

    StationEnModelBuilder id(long id);

    StationEnModelBuilder id(long id1, long id2);

    StationEnModelBuilder id(CharSequence key);

    StationEnModelBuilder id(CharSequence key1, long id2);

    StationEnModelBuilder id(CharSequence key,
            CharSequence... otherKeys);

    StationEnModelBuilder id(Number... ids);

    StationEnModelBuilder layout(int rId);

    StationEnModelBuilder station(StationItem station);

    StationEnModelBuilder lineNo(String lineNo);

    /**
     * length and index are plain ints, and no range is checked. The implementation resets both to
     * 0.
     */
    StationEnModelBuilder length(int length);

    StationEnModelBuilder index(int index);

    StationEnModelBuilder listener(View.OnClickListener listener);

    /**
     * In the implementation, a null listener clears the click handler. A non-null one is wrapped
     * so that it also receives the model and its holder.
     */
    StationEnModelBuilder listener(
            OnModelClickListener<StationEnModel_, StationEnModel.StationHolder> listener);

    StationEnModelBuilder onBind(
            OnModelBoundListener<StationEnModel_, StationEnModel.StationHolder> listener);

    StationEnModelBuilder onUnbind(
            OnModelUnboundListener<StationEnModel_, StationEnModel.StationHolder> listener);

    StationEnModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<StationEnModel_, StationEnModel.StationHolder> listener);

    StationEnModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<StationEnModel_, StationEnModel.StationHolder> listener);

    StationEnModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
