/*
 * Linear layout whose touch handling is handed to a FlingHelper once SetOnFling has been called;
 * before that, intercepted and touch events follow the normal LinearLayout path.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyFlingLinearLayout extends LinearLayout {

    private FlingHelper FlingHelper;

    public MyFlingLinearLayout(Context context) {
        this(context,null);
    }

    public MyFlingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetOnFling(FlingHelper.OnFling onFling){
        // The parent is read at call time, so the helper gets whatever getParent returns then;
        // each call replaces the previous helper.
        FlingHelper = new FlingHelper(getContext(),getParent(),onFling);
    }

    public FlingHelper getFlingHelper(){
        return FlingHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return FlingHelper!=null?FlingHelper.onInterceptTouchEvent(ev):super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return FlingHelper!=null?FlingHelper.onTouchEvent(event):super.onTouchEvent(event);
    }
}
