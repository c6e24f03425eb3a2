/*
 * Fluent builder contract for the notice row model: every method returns the builder so calls
 * chain. It covers the notice value, a click listener in model-aware or plain form, the id, layout
 * and span overloads, and the four lifecycle callbacks, all typed to NoticeEpoxyModel_ and its
 * NoticeHolder.
 */
package valvavik.cocc.cocc_cdids.epoxymodel;

import android.view.View;

import valvavik.cocc.cocc_cdids.data.Notice;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;

public interface NoticeEpoxyModelBuilder {
    /**
     * The model-aware listener receives the model and its holder on each click. The plain
     * View.OnClickListener overload receives only the clicked view.
     */
    NoticeEpoxyModelBuilder listener(OnModelClickListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> clickListener);

    NoticeEpoxyModelBuilder listener(View.OnClickListener clickListener);

    NoticeEpoxyModelBuilder notice(Notice notice);

    /**
     * Each id overload sets the model's Epoxy id from a different combination of numeric or text
     * keys.
     */
    NoticeEpoxyModelBuilder id(long id);

    NoticeEpoxyModelBuilder id(long key1, long key2);

    NoticeEpoxyModelBuilder id(CharSequence key);

    NoticeEpoxyModelBuilder id(CharSequence key1, CharSequence... keys);

    NoticeEpoxyModelBuilder id(CharSequence key, long id);

    NoticeEpoxyModelBuilder id(Number... ids);

    NoticeEpoxyModelBuilder layout(int layoutRes);

    NoticeEpoxyModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Run after each bind of this model, with the model, its holder and the position.
     */
    NoticeEpoxyModelBuilder onBind(OnModelBoundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener);

    NoticeEpoxyModelBuilder onUnbind(OnModelUnboundListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener);

    NoticeEpoxyModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener);

    NoticeEpoxyModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NoticeEpoxyModel_, NoticeEpoxyModel.NoticeHolder> listener);

}
