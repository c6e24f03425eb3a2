package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The app's search box: an AppCompat SearchView, kept open as a plain text field. Base of
 * AutoCompleteSearchView, which adds the place tips.
 */
public class MySearchView extends SearchView {

    /**
     * Only the layout constructor exists, so this view is always inflated from XML.
     */
    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always shown as an input field, never collapsed to the search icon.
        setIconifiedByDefault(false);
    }
}
