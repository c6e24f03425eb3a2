// Stand-in for youth Banner 1.x's class com.youth.banner.Banner (not served by the registry),
// written from the project's callers (StationinfoInsideFragment and fragment_stationinfo_inside):
// an image carousel on a ViewPager. start() makes one page per image, each shown by the image
// loader; the pages loop (the last leads on to the first and back), turn by themselves every 2 s
// while not touched, and a tap tells the click listener the page's position counted from 1.
// Banner style 0 shows no indicator; the project's style 1 (and any other) shows a row of dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
  private static final int NOT_INDICATOR = 0;
  private static final int DELAY_MS = 2000;

  private final ViewPager pager;
  private final LinearLayout indicator;
  private final List<Object> images = new ArrayList<>();
  private final List<ImageView> pages = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable turn = new Runnable() {
    @Override
    public void run() {
      if (pages.size() <= 1) return;
      // The extra pages at the ends show the same image as the real page at the other end: from
      // one of them the pager moves unseen to that real page before turning on.
      int count = images.size();
      int current = pager.getCurrentItem();
      if (current == 0) {
        current = count;
        pager.setCurrentItem(current, false);
      } else if (current == count + 1) {
        current = 1;
        pager.setCurrentItem(current, false);
      }
      pager.setCurrentItem(current + 1);
      handler.postDelayed(this, DELAY_MS);
    }
  };

  private ImageLoader imageLoader;
  private OnBannerClickListener clickListener;
  private int bannerStyle = 1;
  private boolean started;

  public Banner(Context context) {
    this(context, null);
  }

  public Banner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    pager = new ViewPager(context);
    pager.setId(View.generateViewId());
    addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    indicator = new LinearLayout(context);
    indicator.setOrientation(LinearLayout.HORIZONTAL);
    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    lp.bottomMargin = dp(10);
    addView(indicator, lp);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        markDot(toRealPosition(position));
      }

      @Override
      public void onPageScrollStateChanged(int scrollState) {
        // The extra pages at both ends hold the last and the first image: once one settles, the
        // pager jumps without animation to the page that really holds that image.
        if (scrollState != ViewPager.SCROLL_STATE_IDLE || pages.size() <= 1) return;
        int count = images.size();
        int current = pager.getCurrentItem();
        if (current == 0) {
          pager.setCurrentItem(count, false);
        } else if (current == count + 1) {
          pager.setCurrentItem(1, false);
        }
      }
    });
  }

  public Banner setBannerStyle(int bannerStyle) {
    this.bannerStyle = bannerStyle;
    return this;
  }

  public Banner setImages(List<?> imageUrls) {
    images.clear();
    if (imageUrls != null) images.addAll(imageUrls);
    return this;
  }

  public Banner setImageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
    return this;
  }

  public Banner setOnBannerClickListener(OnBannerClickListener listener) {
    this.clickListener = listener;
    return this;
  }

  public Banner start() {
    stopPlay();
    pages.clear();
    int count = images.size();
    int pageCount = count > 1 ? count + 2 : count;
    for (int i = 0; i < pageCount; i++) {
      final int real = toRealPosition(i);
      ImageView page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
      page.setScaleType(ImageView.ScaleType.CENTER_CROP);
      if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(real), page);
      page.setOnClickListener(v -> {
        if (clickListener != null) clickListener.OnBannerClick(real + 1);
      });
      pages.add(page);
    }
    buildIndicator();
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return pages.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    });
    pager.setCurrentItem(count > 1 ? 1 : 0, false);
    markDot(0);
    started = true;
    startPlay();
    return this;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      stopPlay();
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      startPlay();
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startPlay();
  }

  @Override
  protected void onDetachedFromWindow() {
    stopPlay();
    super.onDetachedFromWindow();
  }

  private void startPlay() {
    handler.removeCallbacks(turn);
    if (started && pages.size() > 1 && isAttachedToWindow()) handler.postDelayed(turn, DELAY_MS);
  }

  private void stopPlay() {
    handler.removeCallbacks(turn);
  }

  private int toRealPosition(int position) {
    int count = images.size();
    if (count <= 1) return 0;
    int real = (position - 1) % count;
    return real < 0 ? real + count : real;
  }

  private void buildIndicator() {
    indicator.removeAllViews();
    int count = images.size();
    indicator.setVisibility(bannerStyle == NOT_INDICATOR || count <= 1 ? GONE : VISIBLE);
    for (int i = 0; i < count; i++) {
      View dot = new View(getContext());
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
      lp.leftMargin = dp(4);
      lp.rightMargin = dp(4);
      indicator.addView(dot, lp);
    }
  }

  private void markDot(int selected) {
    for (int i = 0; i < indicator.getChildCount(); i++) {
      GradientDrawable circle = new GradientDrawable();
      circle.setShape(GradientDrawable.OVAL);
      circle.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
      indicator.getChildAt(i).setBackground(circle);
    }
  }

  private int dp(int value) {
    return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
  }
}
