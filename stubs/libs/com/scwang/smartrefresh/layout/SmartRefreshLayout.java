// Stand-in for SmartRefreshLayout 1.x's class com.scwang.smartrefresh.layout.SmartRefreshLayout
// (not served by the registry), written from the project's callers (BaseListActivity,
// BaseListFragment, HomeFragment, FeedBackCenterActivity, PaymentMethodManagerActivity and their
// layouts). It wraps its one content child: pulling the content down past the header once it is
// at its top starts a refresh, pulling it up past the footer at its end (or scrolling it to its
// end) starts a load-more; the listener is told, and the header or footer stays open until the
// caller's finish* call. After finishLoadMoreWithNoMoreData the footer says so and loads no more
// until resetNoMoreData. As in 1.x, load-more turns on when a load-more listener is set, unless
// setEnableLoadMore was called first. A child that is an InternalAbstract is the header and hears
// every state change; otherwise the header is a spinner.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Locale;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
  private static final int ANIMATION_MS = 250;
  // The content moves half as far as the finger, as a pull gives way.
  private static final float DRAG_RATE = 0.5f;

  private final int touchSlop;
  private final int headerHeight;
  private final int footerHeight;

  private View content;
  private View header;
  private ProgressBar footerProgress;
  private TextView footerNothing;
  private View footer;

  private boolean enableRefresh = true;
  private boolean enableLoadMore = false;
  private boolean manualLoadMore = false;
  private boolean noMoreData = false;
  private OnRefreshListener refreshListener;
  private OnLoadMoreListener loadMoreListener;

  private RefreshState state = RefreshState.None;
  private int offset = 0;
  private ValueAnimator animator;

  private float downY;
  private float dragStartY;
  private boolean dragging;
  private boolean pullingDown;

  public SmartRefreshLayout(Context context) {
    this(context, null);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    float density = context.getResources().getDisplayMetrics().density;
    headerHeight = (int) (60 * density + 0.5f);
    footerHeight = (int) (50 * density + 0.5f);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof InternalAbstract) {
        if (header == null) header = child;
      } else if (content == null) {
        content = child;
      }
    }
    Context context = getContext();
    if (header == null) {
      FrameLayout spinnerHeader = new FrameLayout(context);
      spinnerHeader.addView(new ProgressBar(context), new LayoutParams(
          footerHeight * 3 / 5, footerHeight * 3 / 5, Gravity.CENTER));
      header = spinnerHeader;
      addView(header);
    }
    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));

    FrameLayout footerView = new FrameLayout(context);
    footerProgress = new ProgressBar(context);
    footerView.addView(footerProgress, new LayoutParams(
        footerHeight * 3 / 5, footerHeight * 3 / 5, Gravity.CENTER));
    footerNothing = new TextView(context);
    footerNothing.setTextColor(Color.GRAY);
    footerNothing.setTextSize(14);
    footerNothing.setText("zh".equals(Locale.getDefault().getLanguage())
        ? "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86" : "No more data");
    footerView.addView(footerNothing, new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    footer = footerView;
    addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
    showFooterKind();
    setOffset(0);
    // Every scroll of the content (a RecyclerView's too) is reported here as it happens.
    if (content != null) content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> loadMoreAtEnd());
  }

  @Override
  protected void onDetachedFromWindow() {
    if (animator != null) {
      ValueAnimator running = animator;
      animator = null;
      running.cancel();
    }
    super.onDetachedFromWindow();
  }

  // --- RefreshLayout ---

  @Override
  public RefreshLayout setEnableRefresh(boolean enabled) {
    enableRefresh = enabled;
    return this;
  }

  @Override
  public RefreshLayout setEnableLoadMore(boolean enabled) {
    manualLoadMore = true;
    enableLoadMore = enabled;
    return this;
  }

  @Override
  public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
    refreshListener = listener;
    return this;
  }

  @Override
  public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
    loadMoreListener = listener;
    enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
    return this;
  }

  @Override
  public RefreshLayout finishRefresh() {
    return finishRefresh(true);
  }

  /**
   * The success argument is ignored in this stub, so a failed refresh closes the header just as a
   * successful one does. In SmartRefreshLayout 1.x the header is told the outcome and can show a
   * failure message before it closes.
   */
  @Override
  public RefreshLayout finishRefresh(boolean success) {
    if (state == RefreshState.Refreshing) {
      setState(RefreshState.RefreshFinish);
      animateTo(0, () -> setState(RefreshState.None));
    }
    return this;
  }

  @Override
  public RefreshLayout finishLoadMore() {
    if (state == RefreshState.Loading) {
      setState(RefreshState.LoadFinish);
      animateTo(0, () -> setState(RefreshState.None));
    }
    return this;
  }

  @Override
  public RefreshLayout finishLoadMoreWithNoMoreData() {
    noMoreData = true;
    showFooterKind();
    return finishLoadMore();
  }

  @Override
  public RefreshLayout resetNoMoreData() {
    noMoreData = false;
    showFooterKind();
    return this;
  }

  @Override
  public RefreshState getState() {
    return state;
  }

  // --- touch ---

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && canStartDrag(ev.getY() - downY)) {
          beginDrag(ev.getY());
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        break;
      default:
        break;
    }
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Kept even when the content takes no touches, so that a pull can still start on it.
        downY = ev.getY();
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
          if (!canStartDrag(ev.getY() - downY)) return true;
          beginDrag(ev.getY());
        }
        drag(ev.getY());
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (dragging) {
          dragging = false;
          release();
        }
        return true;
      default:
        return dragging;
    }
  }

  private boolean canStartDrag(float dy) {
    if (content == null || state != RefreshState.None) return false;
    if (dy > touchSlop) {
      return enableRefresh && !content.canScrollVertically(-1);
    }
    if (dy < -touchSlop) {
      return enableLoadMore && !content.canScrollVertically(1);
    }
    return false;
  }

  private void beginDrag(float y) {
    dragging = true;
    pullingDown = y > downY;
    dragStartY = y;
    ViewParent parent = getParent();
    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    setState(pullingDown ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
  }

  private void drag(float y) {
    float moved = (y - dragStartY) * DRAG_RATE;
    int next = pullingDown ? (int) Math.max(0f, moved) : (int) Math.min(0f, moved);
    setOffset(next);
    if (pullingDown) {
      setState(next >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
    } else {
      setState(!noMoreData && -next >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
    }
  }

  private void release() {
    if (state == RefreshState.ReleaseToRefresh) {
      startRefresh();
    } else if (state == RefreshState.ReleaseToLoad) {
      startLoadMore();
    } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
      setState(state == RefreshState.PullDownToRefresh
          ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
      animateTo(0, () -> setState(RefreshState.None));
    }
  }

  private void startRefresh() {
    setState(RefreshState.Refreshing);
    animateTo(headerHeight, null);
    if (refreshListener != null) refreshListener.onRefresh(this);
  }

  private void startLoadMore() {
    setState(RefreshState.Loading);
    animateTo(-footerHeight, null);
    if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
  }

  // Scrolling the content to its end loads more by itself, as 1.x's auto load-more does.
  private void loadMoreAtEnd() {
    if (content == null || state != RefreshState.None || dragging) return;
    if (!enableLoadMore || noMoreData || loadMoreListener == null) return;
    if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
      startLoadMore();
    }
  }

  // --- moving the content, header and footer ---

  private void setState(RefreshState next) {
    RefreshState old = state;
    if (old == next) return;
    state = next;
    if (header instanceof InternalAbstract) {
      ((InternalAbstract) header).onStateChanged(this, old, next);
    }
  }

  private void setOffset(int value) {
    offset = value;
    if (content != null) content.setTranslationY(value);
    if (header != null) {
      header.setTranslationY(value - headerHeight);
      header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
    }
    if (footer != null) {
      footer.setTranslationY(value + footerHeight);
      footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
    }
  }

  private void showFooterKind() {
    if (footer == null) return;
    footerProgress.setVisibility(noMoreData ? GONE : VISIBLE);
    footerNothing.setVisibility(noMoreData ? VISIBLE : GONE);
  }

  private void animateTo(int target, Runnable then) {
    if (animator != null) {
      ValueAnimator running = animator;
      animator = null;
      running.cancel();
    }
    if (offset == target) {
      if (then != null) then.run();
      return;
    }
    final ValueAnimator next = ValueAnimator.ofInt(offset, target);
    next.setDuration(ANIMATION_MS);
    next.setInterpolator(new DecelerateInterpolator());
    next.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
    next.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator a) {
        if (animator != next) return;
        animator = null;
        setOffset(target);
        if (then != null) then.run();
      }
    });
    animator = next;
    next.start();
  }
}
