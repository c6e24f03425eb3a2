/*
 * Detects swipe direction for a host view that forwards its onInterceptTouchEvent and onTouchEvent
 * calls here. Both methods feed one VelocityTracker and share the pointer id, the initial and last
 * positions and the drag flags. onInterceptTouchEvent decides when a drag starts, and once
 * dragging it claims later events. When the finger lifts, onTouchEvent reads the velocity and
 * reports a single direction to OnFling, chosen by the faster axis. The helper asks the given
 * parent not to intercept touches when a gesture starts and when a drag is recognised.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class FlingHelper {
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;//首次手指ID
    private float mInitialMotionX;//首次按下的x
    private float mInitialMotionY;//首次按下的y
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Paging touch slop in pixels, the movement needed before a drag is recognised.
     */
    private int mTouchSlop;
    /**
     * Set by either method; when true, onInterceptTouchEvent claims every later non-DOWN event.
     */
    boolean mIsBeingDragged = false;//是否在被拖动
    boolean mIsUnableToDrag = false;//是否不可以拖动
    private OnFling OnFling;
    private ViewParent parent;
    private VelocityTracker mVelocityTracker;

    public FlingHelper(Context Context, ViewParent parent, OnFling OnFling) {
        this.OnFling = OnFling;
        this.parent = parent;
        final ViewConfiguration configuration = ViewConfiguration.get(Context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();//获取touchslop的值
        mVelocityTracker = VelocityTracker.obtain();//得到一个VelocityTracker类型的实例，它负责追踪触摸事件的速度
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the tracker before any early return, so the velocity at ACTION_UP
        // covers the whole gesture.
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();//获取Touch事件
        // A DOWN on a screen edge is not consumed.
        if (action == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;//当手指按下到屏幕的边缘时 scroller可能不能消化这个回调 提前返回
        }
        // Masking strips the pointer index, so multi-touch DOWN and UP actions match their case
        // labels.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);//记录首次手指ID
                break;
            }
            case MotionEvent.ACTION_MOVE://当前手指操作 滑动的距离计算
                if (!mIsBeingDragged) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        mActivePointerId = INVALID_POINTER;
                        break;
                    }
                    final float x = ev.getX(pointerIndex);
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = Math.abs(y - mLastMotionY);

                    // A horizontal drag starts when x movement exceeds the slop and beats y
                    // movement. With slop 16, moving from (100, 100) to (120, 105) gives 20 > 16
                    // and 20 > 5.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        // The reference is set one slop past the start in the direction of travel
                        // (116 in the example), so later distances count only the movement beyond
                        // the slop.
                        mLastMotionX = x - mInitialMotionX > 0f ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                        mLastMotionY = y;
                        // Disallow Parent Intercept, just in case
                        requestParentDisallowInterceptTouchEvent(true);
                    }
                }
                // Not else! Note that mIsBeingDragged can be set above.
                if (mIsBeingDragged) {
                    final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                    ev.getX(activePointerIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                }
                // Velocity in pixels per second, capped at the maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
                // Either axis passing the minimum counts as a fling. The faster axis picks the
                // callback, and a tie goes to the vertical branch. With vx = -1200 and vy = 300
                // the result is OnFlingLeft; positive y means downward because screen y grows
                // down.
                if (Math.abs(mVelocityTracker.getXVelocity()) > ViewConfiguration.getMinimumFlingVelocity()
                        || Math.abs(mVelocityTracker.getYVelocity()) > ViewConfiguration.getMinimumFlingVelocity()) {
                    //fling
                    if (Math.abs(mVelocityTracker.getXVelocity()) > Math.abs(mVelocityTracker.getYVelocity())) {
                        //X方向的速度更快 变化也更剧烈
                        if (mVelocityTracker.getXVelocity() > 0) {//从左到右的速度快
                            if (OnFling != null) {
                                OnFling.OnFlingRight();
                            }
                        } else {
                            if (OnFling != null) {
                                OnFling.OnFlingLeft();
                            }
                        }
                    } else {
                        //Y方向的速度更快 变化也更剧烈
                        if (mVelocityTracker.getYVelocity() > 0) {//从上到下的速度快
                            if (OnFling != null) {
                                OnFling.OnFlingDown();
                            }
                        } else {
                            if (OnFling != null) {
                                OnFling.OnFlingUp();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports no fling.
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = ev.getX(index);
                mLastMotionX = x;
                // The newly pressed finger becomes the active pointer and its x becomes the
                // reference, so tracking follows the latest finger.
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Re-reads the reference x from whichever pointer is active after the lift.
                mLastMotionX = ev.getX(ev.findPointerIndex(mActivePointerId));
                break;
        }
        // Consumes every event except an edge DOWN.
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        // Masked action, so multi-pointer events compare against the base constants.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            // Lifting the finger resets both flags, ready for the next gesture.
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            return false;
        } else if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) { //If we're dragging, we intercept.
                return true;
            } else if (mIsUnableToDrag) { //If we're not dragging, we let child to handle.
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId != INVALID_POINTER) {
                    // If we have a valid id, check if we should start dragging.
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float dx = x - mLastMotionX;// distance that pointer has moved since the last recorded position
                    final float xDiff = Math.abs(dx);
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = Math.abs(y - mInitialMotionY);
                    // Horizontal needs x movement past the slop and more than twice the vertical
                    // movement. With slop 16, dx = 40 and dy = 10 gives a drag; dx = 20 and dy =
                    // 15 matches neither axis and stays undecided.
                    if (xDiff > mTouchSlop && 0.5f * xDiff > yDiff) {
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                        mLastMotionY = y;
                    } else if (yDiff > mTouchSlop && yDiff * 0.5 > xDiff) {
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                        mLastMotionY = y;
                        mIsUnableToDrag = false;
                    }
                    if (mIsBeingDragged) {
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
    /* Remember location of down touch.
     * ACTION_DOWN always refers to pointer index 0.*/
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;
                mIsBeingDragged = false;
                // The parent is told not to intercept as soon as a gesture starts.
                requestParentDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // A drag recognised during this call is not intercepted yet; interception begins with the
        // next non-DOWN event through the early return above.
        return false;
    }

    //改变touch的原点
    private void onSecondaryPointerUp(MotionEvent ev) {
        // Only lifting the active pointer changes anything; lifting another pointer leaves the
        // tracking as it is.
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // Picks the other of the first two pointers: if index 0 lifts, index 1 becomes active,
            // and otherwise index 0 does.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * If we are in a scrolling container, we should tell the container not to intercept
     * touch events, because we are competing with it.
     *
     * @param disallowIntercept True if we want to disallow the container to intercept touch events.
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // With no parent, the request is skipped.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public OnFling getOnFling() {
        return OnFling;
    }

    /**
     * Receives one call per fling, naming the dominant direction.
     */
    public interface OnFling {
        void OnFlingUp();

        void OnFlingDown();

        void OnFlingRight();

        void OnFlingLeft();
    }
}
