/*
 * Shows one route result as a panel holding a route list, three strategy radio buttons, summary
 * texts, transfer line icons, an open/close checkbox and a ticket button, and turns flings into
 * control changes. onInterceptTouchEvent watches each gesture and starts intercepting once
 * movement passes the slop, after which onTouchEvent receives it. On finger up, a fast horizontal
 * fling moves the radio selection one step and a fast vertical fling sets the checkbox, which
 * slides the list in or out. SetData sets the warning label and list height, then RefreshAllWeight
 * fills the adapter, texts, icons and checked strategy.
 */
package valvavik.cocc.cocc_cdids.views.route_list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.ticks.BuyTickets;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.net.response.PathQueryResult;

/**
 * 自定义拖动控件，用于显示路线列表和路线信息的布局
 */

public class RouteDetailPanel extends FrameLayout {

    /**
     * Same view as the local recyclerView in InitView; the data, sizing and layout-param methods
     * below go through this field.
     */
    private RecyclerView RecyclerView;
    private PathQueryResult.ReturnDataBean data;
    private android.widget.RadioGroup RadioGroup;
    /**
     * Strategy matching the checked radio button; set to TIME in InitView and afterwards changed
     * only by RouteStratageChanged.
     */
    private RouteStratage routeStratage;
    private TextView text_time;
    private TextView tetx_stationNum;
    private TextView text_transferNum;
    private TextView text_distance;
    private TextView text_price;
    private TransferStationView TransferStationView;
    /**
     * Toggling this checkbox, by tap or by a vertical fling in onTouchEvent, runs the slide
     * animation set up in InitView.
     */
    private CheckBox OpenClose;
    private View recycler_checkbox_wrapper;
    /**
     * Single receiver for strategy changes; null means changes are not reported.
     */
    private OnStratageChaged OnStratageChaged;
    private ImageView iv_pay;

    /**
     * Handles the gesture once it is intercepted or no child consumed it, and returns true on
     * every path except a down that starts on a screen edge, so the rest of an accepted gesture
     * keeps arriving here. Drag state is tracked during moves, but the visible effect comes only
     * on ACTION_UP, where the velocity decides whether the strategy selection or the list
     * visibility changes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker before any early return so the velocity read at
        // ACTION_UP covers the whole gesture.
        mVelocityTracker.addMovement(event);

        // A down that starts on a screen edge is refused; returning false means the rest of that
        // gesture is not delivered to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = mInitialMotionX = event.getX();
                mLastMotionY = mInitialMotionY = event.getY();
                mActivePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:

                if (!mIsBeingDragged) {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        mActivePointerId = INVALID_POINTER;
                        break;
                    }
                    final float x = event.getX(pointerIndex);
                    final float diffX = Math.abs(x - mLastMotionX);
                    final float y = event.getY(pointerIndex);
                    final float diffY = Math.abs(y - mLastMotionY);

                    // A drag starts only when horizontal travel passes the slop and beats vertical
                    // travel. mLastMotionX is then pinned to the slop boundary instead of the
                    // finger, e.g. initial 100, slop 16 and x 130 give 116.
                    if (diffX > mTouchSlop && diffX > diffY) {
                        mIsBeingDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop :
                                mInitialMotionX - mTouchSlop;
                        mLastMotionY = y;
                        ViewParent Parent = getParent();
                        if (Parent != null) {
                            Parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                // Not else! Note that mIsBeingDragged can be set above.
                if (mIsBeingDragged) {
                    final int activePointerIndex = event.findPointerIndex(
                            mActivePointerId);
                    final float x = event.getX(activePointerIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                }

                mVelocityTracker.computeCurrentVelocity(1000, ViewConfiguration
                        .getMaximumFlingVelocity());
                // Both velocities are in pixels per second because of the 1000 ms unit. The
                // comparison is against the density-scaled minimum fling, and only after the
                // finger has moved past the slop.
                final int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                final boolean moved = Math.abs(event.getX() - mInitialMotionX) > mTouchSlop ||
                        Math.abs(event.getY() - mInitialMotionY) > mTouchSlop;
                // The horizontal branch runs only when X speed is strictly greater than Y speed,
                // so a fling with equal speeds on both axes is treated as vertical.
                if (moved && (Math.abs(mVelocityTracker.getXVelocity()) > minFling ||
                        Math.abs(mVelocityTracker.getYVelocity()) > minFling)) {
                    //左右滑动
                    if (Math.abs(mVelocityTracker.getXVelocity()) > Math.abs(mVelocityTracker.getYVelocity())) {
                        // The checked button's index is found by comparing each child's hashCode
                        // with the checked view's; the last match wins and index 0 stays if none
                        // matches.
                        View currentSelectRadioButton = RadioGroup.findViewById(RadioGroup.getCheckedRadioButtonId());
                        int currentIndext = 0;
                        for (int i = 0; i < RadioGroup.getChildCount(); i++) {
                            if (RadioGroup.getChildAt(i).hashCode() == currentSelectRadioButton.hashCode()) {
                                currentIndext = i;
                            }
                        }
                        // Positive X velocity (finger moving right) moves to the next button and
                        // negative to the previous, clamped at the ends, e.g. with three buttons
                        // index 2 stays 2 on a right fling. setChecked fires the RadioGroup
                        // listener, so RouteStratageChanged updates routeStratage and notifies the
                        // callback.
                        if (mVelocityTracker.getXVelocity() > 0) {
                            if (currentIndext < RadioGroup.getChildCount() - 1) {
                                currentIndext++;
                            }
                        } else {
                            if (currentIndext > 0) {
                                currentIndext--;
                            }
                        }
                        ((RadioButton) RadioGroup.getChildAt(currentIndext)).setChecked(true);
                    } else {
                        //上下滑动
                        if (mVelocityTracker.getYVelocity() < 0) {
                            // An upward fling (negative Y velocity) unchecks the box and a
                            // downward one checks it. The checkbox listener runs only when the
                            // state actually changes, and it picks the animation from the list's
                            // current visibility, not from the new checked value.
                            OpenClose.setChecked(false);
                        } else {
                            OpenClose.setChecked(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the active pointer is dropped here; mIsBeingDragged is not cleared in this
                // method and is reset by onInterceptTouchEvent.
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newly pressed finger becomes the active pointer and its X becomes the
                // movement reference.
                final int index = MotionEventCompat.getActionIndex(event);
                final float x = event.getX(index);
                mLastMotionX = x;
                mActivePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts the active pointer may have switched, so the reference X is
                // re-read from whichever pointer is now active.
                onSecondaryPointerUp(event);
                mLastMotionX = event.getX(event.findPointerIndex(
                        mActivePointerId));
                break;
        }
        return true;
    }

    /**
     * Decides whether to take the gesture away from children. It returns false even on the move
     * where a drag is detected; the flag set there makes the next non-down event return true, and
     * from then on events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Finger up ends the gesture: both flags are cleared and the up is left for the children.
        if (action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Without a valid pointer id from a prior down there is nothing to measure.
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float dx = x - mLastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = ev.getY(pointerIndex);
                final float yDiff = Math.abs(y - mInitialMotionY);
                // Horizontal travel is measured from mLastMotionX but vertical from
                // mInitialMotionY. Either axis starts a drag when it passes the slop and is more
                // than twice the other, e.g. slop 16, dx 40, dy 10 gives 40 > 16 and 20 > 10, so
                // horizontal; dx 20 with dy 15 starts neither.
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop :
                            mInitialMotionX - mTouchSlop;
                    mLastMotionY = y;


                } else if (yDiff > mTouchSlop && yDiff * 0.5f > xDiff) {
                    mIsBeingDragged = true;
                    requestParentDisallowInterceptTouchEvent(true);
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop :
                            mInitialMotionX - mTouchSlop;
                    mLastMotionY = y;
                    mIsUnableToDrag = false;

                }


                if (mIsBeingDragged) {
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // Each gesture starts fresh: positions, active pointer and both flags are reset,
                // and ancestors are asked not to intercept so this panel sees the moves that
                // follow.
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;

                mIsBeingDragged = false;

                requestParentDisallowInterceptTouchEvent(true);


                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        return false;

    }

    /**
     * Called on ACTION_POINTER_UP. If the lifted finger was the active one, index 1 takes over
     * when index 0 lifted, otherwise index 0 does, and its X becomes the new reference; lifting
     * any other finger changes nothing.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Forwards the request to the parent only when attached; with no parent the request is
     * skipped.
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private float mInitialMotionX;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionY;
    /**
     * Marker for no tracked pointer, the same -1 that findPointerIndex returns for an unknown id.
     */
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Set once a gesture passes the slop; while true, onInterceptTouchEvent returns true for every
     * non-down event.
     */
    boolean mIsBeingDragged = false;
    boolean mIsUnableToDrag = false;
    /**
     * Scaled paging touch slop in pixels; movement below it never starts a drag or counts as a
     * fling.
     */
    private int mTouchSlop;
    private TextView mayMissSubawy;
    private View topDiver;
    private View bottomDiver;

    public RouteDetailPanel(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one used when the panel is inflated from XML, builds the content,
     * reads the slop and obtains the VelocityTracker the touch methods use.
     */
    public RouteDetailPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's views as children of this panel, so
        // the findViewById calls here and in InitView can reach them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.roule_list_detail_panel, this, true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mVelocityTracker = VelocityTracker.obtain();
        topDiver = findViewById(R.id.hide_show_diver);
        bottomDiver = findViewById(R.id.top_diver);
        mayMissSubawy = findViewById(R.id.route_panle_miss_last_subway_title);
    }


    /**
     * InitView runs after the panel's own XML is inflated, by which point the children inflated in
     * the constructor exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InitView();
    }

    private void InitView() {
        RecyclerView = findViewById(R.id.route_list_recyclerView);
        // A local reference is kept because the anonymous checkbox listener below needs an
        // effectively final variable; it is the same view as the field.
        RecyclerView recyclerView = findViewById(R.id.route_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new RouteListAdapter(getContext()));
        RadioGroup = findViewById(R.id.route_list_radiogroup);
        // The TIME button is checked before the listener is attached, so the initial selection
        // reports nothing to OnStratageChaged.
        RadioGroup.check(R.id.route_list_radio_little_time);
        routeStratage = RouteStratage.TIME;
        RadioGroup.setOnCheckedChangeListener(new RouteStratageChanged());

        text_time = findViewById(R.id.route_list_text_time);
        tetx_stationNum = findViewById(R.id.route_list_text_station_num);
        text_transferNum = findViewById(R.id.route_list_text_transfer);
        text_distance = findViewById(R.id.route_list_text_distance);
        text_price = findViewById(R.id.route_list_text_price);
        TransferStationView = findViewById(R.id.route_list_transfer_Ico);
        // Starts with two line-1 icons; RefreshAllWeight replaces them with the route's own lines.
        TransferStationView.RefreshContent(R.mipmap.point_to_next_station, new int[]{R.mipmap.icon_line_1, R.mipmap.icon_line_1});
        recycler_checkbox_wrapper = findViewById(R.id.recycler_checkbox_wrapper);
        OpenClose = findViewById(R.id.route_list_open_close);
        OpenClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                // When the list is shown, the wrapper slides down by the list height over 200 ms;
                // at the end the list is hidden, the dividers swap and the translation returns to
                // 0 so the collapsed layout sits in place.
                if (recyclerView.getVisibility() == VISIBLE) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recycler_checkbox_wrapper, "translationY", new float[]{0, recyclerView.getHeight()});
                    animatorSet.playTogether(objectAnimator);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            recyclerView.setVisibility(GONE);
                            topDiver.setVisibility(VISIBLE);
                            bottomDiver.setVisibility(INVISIBLE);
                            recycler_checkbox_wrapper.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                } else {
                    // When the list is hidden, it becomes visible as the animation starts and the
                    // wrapper slides from an offset equal to the list height back to 0.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recycler_checkbox_wrapper, "translationY", new float[]{recyclerView.getHeight(), 0});
                    animatorSet.playTogether(objectAnimator);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            recyclerView.setVisibility(VISIBLE);
                            topDiver.setVisibility(INVISIBLE);
                            bottomDiver.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                }
            }
        });

        iv_pay = findViewById(R.id.pay);
        iv_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到购票页面
                Intent intent = new Intent(getContext(), BuyTickets.class);
                // Starts BuyTickets with no extras, using this panel's context.
                getContext().startActivity(intent);

            }
        });
    }

    /**
     * Drops the held route whenever this panel or an ancestor becomes INVISIBLE or GONE; the next
     * SetData stores one again.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            data = null;
        }
    }

    /**
     * Fills the summary texts from one route. Stations shown are via stations minus (tansferCount
     * - 1) minus 1, e.g. 10 via stations and tansferCount 3 give 7; tansferCount - 1 is shown as
     * transfers when getViaTransfer is non-null, else 0.
     */
    private void RefreshBottomText(PathQueryResult.ReturnDataBean data) {
        tetx_stationNum.setText(String.valueOf(data.getViastations().size() - (data.getTansferCount() - 1) - 1));
        text_time.setText(String.valueOf(data.getTotalTime()) + "分钟");
        if (data.getViaTransfer() != null) {
            text_transferNum.setText(String.valueOf(data.getTansferCount() - 1));
        } else {
            text_transferNum.setText(String.valueOf(0));
        }
        // Distance is divided by 1000 and shown with one decimal, e.g. 12500 becomes 12.5KM;
        // String.format uses the default locale, so some locales show a comma separator.
        String Km = String.format("%.1f", data.getTotalDistance() / 1000f);
        text_distance.setText(Km + "KM");
        text_price.setText("￥" + data.getRefFee());

    }

    /**
     * Refreshes the whole panel for one route: adapter data, summary texts, transfer icons and
     * checked strategy. The adapter is cast to the RouteListAdapter set in InitView.
     */
    private void RefreshAllWeight(PathQueryResult.ReturnDataBean data, RouteStratage routeStratage) {
        RouteListAdapter adapter = (RouteListAdapter) RecyclerView.getAdapter();
        adapter.RefereshData(data.getStationList(), data);
        RefreshBottomText(data);
        // Icon count is (viaLine length + 1) / 3, e.g. "01,03" has length 5 and gives 2 icons and
        // "02" gives 1; a one-character value such as "1" gives 0 icons and takes the loop branch,
        // which sets none.
        int[] icon = new int[(data.getViaLine().length() + 1) / 3];
        if (icon.length == 1) {
            // A single line number is parsed with leading zeros allowed and used one-based: "02"
            // picks Constant.LineIcon[1].
            int indext = Integer.valueOf(data.getViaLine()) - 1;
            icon[0] = Constant.LineIcon[indext];
        } else {
            // Several lines are comma-separated, and each number maps to LineIcon one-based in the
            // same way.
            String[] lines = data.getViaLine().split(",");
            for (int i = 0; i < icon.length; i++) {
                int indext = Integer.valueOf(lines[i]);
                icon[i] = Constant.LineIcon[indext - 1];
            }
        }
        TransferStationView.RefreshContent(R.mipmap.point_to_next_station, icon);
        // Checking a different button here fires RouteStratageChanged, so the callback also hears
        // about strategy changes made through SetData.
        switch (routeStratage) {
            case SOFT:
                RadioGroup.check(R.id.route_list_radio_soft);
                break;
            case TRANSFER:
                RadioGroup.check(R.id.route_list_radio_little_transfer);
                break;
            case TIME:
                RadioGroup.check(R.id.route_list_radio_little_time);
                break;
        }
    }

    /**
     * 用于从无到有出现路径列表
     */
    public Rect RecalculateWeightSize(View relateView) {
        Rect rect;
        // A null anchor returns null and leaves the layout untouched.
        if (relateView == null) {
            rect = null;
        } else {
            Rect relateRect = new Rect();
            relateView.getGlobalVisibleRect(relateRect);
            Rect RecycleRect = new Rect();
            getGlobalVisibleRect(RecycleRect);
            // The on-screen gap from the anchor's bottom to this panel's top is added to the list
            // height and the list is collapsed. E.g. anchor bottom 300, panel top 900 and list
            // height 400 give a gap of 600, a new height of 1000 and the rect (0, 300, anchor
            // right, 1300).
            int RecycleHeight = RecycleRect.top - relateRect.bottom;
            ViewGroup.LayoutParams layoutParams = RecyclerView.getLayoutParams();
            // The new height applies on the next layout pass; getHeight still reports the current
            // one.
            layoutParams.height = RecyclerView.getHeight() + RecycleHeight;
            RecyclerView.setLayoutParams(layoutParams);
            RecyclerView.setVisibility(GONE);
            topDiver.setVisibility(VISIBLE);
            bottomDiver.setVisibility(INVISIBLE);
            rect = new Rect(0, relateRect.bottom, relateRect.right, relateRect.bottom + layoutParams.height);
        }
        return rect;
    }

    /**
     * Visible panel height recorded by the last call of RecalculateWeightSize(int) that grew the
     * list.
     */
    private int bottomHeight = 0;


    /**
     * Grows the list so the panel can reach maxHeight and returns the growth. If maxHeight does
     * not exceed the panel's visible on-screen height, nothing changes and 0 is returned;
     * otherwise, e.g. visible 500 and maxHeight 1200, the list grows by 700, is collapsed, and 700
     * is returned.
     */
    public int RecalculateWeightSize(int maxHeight) {
        Rect RecycleRect = new Rect();
        getGlobalVisibleRect(RecycleRect);
        int RecycleHeight;
        if (maxHeight <= RecycleRect.height()) {
            RecycleHeight = 0;
        } else {
            bottomHeight = RecycleRect.height();
            RecycleHeight = maxHeight - RecycleRect.height();
            ViewGroup.LayoutParams layoutParams = RecyclerView.getLayoutParams();
            layoutParams.height = RecyclerView.getHeight() + RecycleHeight;
            RecyclerView.setLayoutParams(layoutParams);
            RecyclerView.setVisibility(GONE);
            topDiver.setVisibility(VISIBLE);
            bottomDiver.setVisibility(INVISIBLE);
        }

        return RecycleHeight;
    }

    /**
     * Maps the checked button to a strategy and always notifies the callback. An id outside the
     * three cases, such as -1 after clearCheck, leaves routeStratage as it was and reports that
     * old value.
     */
    class RouteStratageChanged implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.route_list_radio_soft: {
                    routeStratage = RouteStratage.SOFT;
                    break;
                }
                case R.id.route_list_radio_little_transfer: {
                    routeStratage = RouteStratage.TRANSFER;
                    break;
                }
                case R.id.route_list_radio_little_time: {
                    routeStratage = RouteStratage.TIME;
                    break;
                }
            }
            if (OnStratageChaged != null) {
                OnStratageChaged.OnStratageChanged(routeStratage);
            }
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one and null stops notifications.
     */
    public void setOnStratageChaged(RouteDetailPanel.OnStratageChaged onStratageChaged) {
        OnStratageChaged = onStratageChaged;
    }

    /**
     * A null route is ignored. Otherwise the warning label is set, the list height is adjusted if
     * the label appeared or vanished, and RefreshAllWeight redraws everything with the given
     * strategy.
     */
    public void SetData(PathQueryResult.ReturnDataBean data, RouteStratage routeStratage) {
        if (data != null) {
            this.data = data;
            int preVisibility = mayMissSubawy.getVisibility();
            // With isMayMiss the label shows the not-in-operation text when isMayOrMust is true,
            // else the may-miss-last-train text; without it, isMayOrMustFistSubway alone shows the
            // not-in-operation text, and with neither the label is GONE.
            if (data.isMayMiss()) {
                mayMissSubawy.setVisibility(VISIBLE);
                if (data.isMayOrMust()) {
                    mayMissSubawy.setText("线路不在运营时间");
                } else {
                    mayMissSubawy.setText("可能错过末班车");
                }
            } else {
                if (data.isMayOrMustFistSubway()) {
                    mayMissSubawy.setVisibility(VISIBLE);
                    mayMissSubawy.setText("线路不在运营时间");
                } else {
                    mayMissSubawy.setVisibility(GONE);
                }
            }
            // When the label's visibility changed, the list absorbs the label's measured height,
            // shrinking when it appears and growing when it goes, so the panel keeps its height.
            // This expects layoutParams.height to already hold a pixel size, such as one set by
            // RecalculateWeightSize.
            if (preVisibility != mayMissSubawy.getVisibility()) {
                // The label is measured here because its height is needed before the next layout
                // pass.
                measureChild(mayMissSubawy, 0, 0);
                Rect RecycleRect = new Rect();
                getGlobalVisibleRect(RecycleRect);
                int deltHeight = mayMissSubawy.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = RecyclerView.getLayoutParams();
                if (mayMissSubawy.getVisibility() == View.VISIBLE) {
                    layoutParams.height = layoutParams.height - deltHeight;
                } else {
                    layoutParams.height = layoutParams.height + deltHeight;
                }
                RecyclerView.setLayoutParams(layoutParams);
            }


            RefreshAllWeight(data, routeStratage);
        }
    }

    /**
     * Receives the new strategy whenever the checked button changes, whether by tap, by a
     * horizontal fling, or by RefreshAllWeight.
     */
    public interface OnStratageChaged {
        void OnStratageChanged(RouteStratage routeStratage);
    }
}
