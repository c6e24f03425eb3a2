package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that wraps its rows but never grows taller than the height given with
 * setListViewHeight; beyond that it scrolls. Without a height set it measures as a plain ListView.
 */
public class MaxHeightListView extends ListView {

    private int listViewHeight = -1;

    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listViewHeight the largest height in pixels
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or less, the default -1 included, leaves the plain ListView measure.
        if (listViewHeight > 0) {
            int limit = listViewHeight;
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An unspecified size has no meaning (as inside a scroll view), so only the set height
            // limits then.
            if (mode != MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, MeasureSpec.getSize(heightMeasureSpec));
            }
            // AT_MOST lets the list wrap its rows up to the limit: a limit of 600 in a 400 pixel
            // parent gives at most 400.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
