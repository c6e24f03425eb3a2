/*
 * Builds a top bar from an inflated layout with a back button, left items, a title block with
 * optional subtitle and arrow, and two right-hand slots that each show either an image or text.
 * Callers fill it through setTitleInfo, setTitle, setItem, setShare and showErrorPage, and
 * register one listener with setNavClickListener. onClick maps the tapped view's id to a call on
 * that listener. Item icons go through ImageLoader: a bitmap returned at once is shown directly,
 * otherwise the view waits in pendingImages until the main-thread handler receives that bitmap.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.core.common.tool.ImageLoader;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.PageViewCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 导航栏
 */
public class NavigationBar extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageLoader imageLoader;

    private ImageView ivBack;

    private ImageView ivLeft;
    private TextView tvLeft1;
    private TextView tvLeft2;
    private FrameLayout layoutContent;
    private LinearLayout layoutTitle;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivArrow;
    private TextView tvRight2;
    private TextView tvRight1;
    private ImageView ivRight2;
    private ImageView ivRight1;

    private View leftView;
    private View rightView;

    private String shareText;
    /**
     * Public and also set through setNavClickListener; while it is null, onClick ignores every
     * tap.
     */
    public PageViewCallback.ViewEventListener listener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Keyed by image path and held weakly, so a pending image does not keep its view alive; a
     * second request for the same path replaces the first view, so only the last one gets the
     * bitmap.
     */
    private Map<String, WeakReference<ImageView>> pendingImages = new HashMap<>();

    /**
     * Takes the current title text as share title, falling back to the default share string when
     * the title is empty.
     */
    private void checkShareContent() {
        String defaultContent = getResources().getString(R.string.jsbridge_default_share_content);
        String shareTitle = !TextUtils.isEmpty(tvTitle.getText().toString()) ? tvTitle.getText().toString() : defaultContent;
    }

    private void initView(Context context) {
        this.context = context;
        this.setBackgroundResource(R.color.jsbridge_nav_background_color);
        View root = LayoutInflater.from(context).inflate(R.layout.yxsdk_jsbridge_nav_layout, this);

        ivBack = root.findViewById(R.id.jsbridge_nav_iv_back);
        ivLeft = root.findViewById(R.id.jsbridge_nav_iv_left);
        tvLeft1 = root.findViewById(R.id.jsbridge_nav_tv_left1);
        tvLeft2 = root.findViewById(R.id.jsbridge_nav_tv_left2);
        layoutContent = root.findViewById(R.id.jsbridge_nav_layout_content);
        layoutTitle = root.findViewById(R.id.jsbridge_nav_layout_title);
        tvTitle = root.findViewById(R.id.jsbridge_nav_tv_title);
        tvSubtitle = root.findViewById(R.id.jsbridge_nav_tv_subtitle);
        ivArrow = root.findViewById(R.id.jsbridge_nav_iv_arrow);
        tvRight2 = root.findViewById(R.id.jsbridge_nav_tv_right2);
        tvRight1 = root.findViewById(R.id.jsbridge_nav_tv_right1);
        ivRight2 = root.findViewById(R.id.jsbridge_nav_iv_right2);
        ivRight1 = root.findViewById(R.id.jsbridge_nav_iv_right1);

        ivBack.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvLeft1.setOnClickListener(this);
        tvLeft2.setOnClickListener(this);
        layoutTitle.setOnClickListener(this);
        // The title block has its click listener but only becomes clickable when setTitleInfo is
        // called with hasSubTitle true.
        layoutTitle.setClickable(false);
        tvRight2.setOnClickListener(this);
        tvRight1.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        ivRight1.setOnClickListener(this);

        // Field initialisers run before the constructor body, so handler and pendingImages already
        // exist when this runs from the constructor; the handler lets ImageLoader hand bitmaps
        // back on the main thread.
        imageLoader = new ImageLoader(getContext(),handler);
    }

    /**
     * When getBitmap returns null, the view is parked under its path and filled later by the
     * handler; a non-null bitmap is set at once.
     */
    private void loadImage(ImageView imageView, String path) {
        Bitmap bm = imageLoader.getBitmap(path);
        if (bm == null) {
            pendingImages.put(path, new WeakReference<ImageView>((imageView)));
        } else {
            imageView.setImageBitmap(bm);
        }
    }
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 111 are handled: the bitmap comes in obj and the path in
            // the bundle's "tag" entry, the same key loadImage used.
            if (msg.what == 111) {
                Bitmap bm = (Bitmap) msg.obj;
                Bundle data = msg.getData();
                String key = data.getString("tag");
                WeakReference<ImageView> imageRef = pendingImages.get(key);
                if (imageRef != null && bm != null) {
                    ImageView imageView = imageRef.get();
                    // The weak reference may already be cleared if the view was collected; the
                    // bitmap is then dropped.
                    if (imageView != null) {
                        imageView.setImageBitmap(bm);
                    }
                    Log.i("tag", "从网络中获取图片");
                }
            }
        }

    };
    /**
     * Turns right slot 0 into the share icon; any later setItem for position 0 clears shareText
     * again.
     */
    public void setShare(String text) {
        this.shareText = text;
        ivRight1.setImageResource(R.mipmap.jsbridge_ic_nav_share);
        ivRight1.setVisibility(VISIBLE);
        tvRight1.setVisibility(GONE);
    }

    /**
     * Clickability and the arrow depend only on hasSubTitle, not on subTitle being non-empty. An
     * arrow of "bottom" picks the down icon, any other value (null included) the up icon.
     * layoutContent is hidden so the title block is what shows.
     */
    public void setTitleInfo(String title, String subTitle, boolean hasSubTitle,
                             String arrow) {
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubtitle.setText(subTitle);
            tvSubtitle.setVisibility(VISIBLE);
        } else {
            tvSubtitle.setText("");
            tvSubtitle.setVisibility(GONE);
        }
        layoutTitle.setClickable(hasSubTitle);
        ivArrow.setImageResource(TextUtils.equals("bottom", arrow) ?
                R.mipmap.jsbrige_ic_arrow_black_down :
                R.mipmap.jsbrige_ic_arrow_black_up);
        ivArrow.setVisibility(hasSubTitle ? VISIBLE : GONE);

        layoutContent.setVisibility(GONE);
        layoutTitle.setVisibility(VISIBLE);
    }

    /**
     * Sets the title text only; subtitle and arrow stay as they are.
     */
    public void setTitle(String title) {
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        layoutContent.setVisibility(GONE);
        layoutTitle.setVisibility(VISIBLE);
    }

    /**
     * While the page shows its error page, the bar shows the error (hint as title, detail as
     * subtitle, icon in the arrow place when given) and hides the page's right buttons, which
     * the error page cannot answer. Hiding it again clears the error texts.
     */
    public void showErrorPage(boolean isShow, int icon, String hint, String detail) {
        // The icon must be set after setTitleInfo, which has just reset the arrow image and hidden
        // it; with icon 0 the arrow stays hidden.
        if (isShow) {
            setTitleInfo(hint, detail, false, null);
            if (icon != 0) {
                ivArrow.setImageResource(icon);
                ivArrow.setVisibility(VISIBLE);
            }
            setItem(false, 0, null, null);
            setItem(false, 1, null, null);
        } else {
            setTitleInfo("", "", false, null);
        }
    }

    /**
     * Position 0 drives the ivRight1/tvRight1 pair and clears shareText; every other position
     * drives the right2 pair. An icon wins over a title. Content is written even when isShow is
     * false, e.g. setItem(false, 0, "", "Done") hides both views but still sets the text to
     * "Done".
     */
    public void setItem(boolean isShow, int position, String icon, String title) {
        if (position == 0) {
            shareText = null;
            if (!isShow) {
                ivRight1.setVisibility(GONE);
                tvRight1.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(icon)) {
                    leftView = ivRight1;
                    ivRight1.setVisibility(VISIBLE);
                    tvRight1.setVisibility(GONE);
                } else {
                    leftView = tvRight1;
                    tvRight1.setVisibility(VISIBLE);
                    ivRight1.setVisibility(GONE);
                }
            }
            // With an icon, the image is loaded and the title is ignored; with neither, the old
            // text stays.
            if (!TextUtils.isEmpty(icon)) {
                loadImage(ivRight1, icon);
            } else if (!TextUtils.isEmpty(title)) {
                tvRight1.setText(title);
            }
        } else {
            if (!isShow) {
                ivRight2.setVisibility(GONE);
                tvRight2.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(icon)) {
                    rightView = ivRight2;
                    ivRight2.setVisibility(VISIBLE);
                    tvRight2.setVisibility(GONE);
                } else {
                    rightView = tvRight2;
                    tvRight2.setVisibility(VISIBLE);
                    ivRight2.setVisibility(GONE);
                }
            }
            if (!TextUtils.isEmpty(icon)) {
                loadImage(ivRight2, icon);
            } else if (!TextUtils.isEmpty(title)) {
                tvRight2.setText(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until a listener is registered.
        if (null == listener) {
            return;
        }

        int id = v.getId();
        if (id == R.id.jsbridge_nav_iv_back) {
            listener.onCreate();
            return;
        }

        // The left image and the second left text both report index 1, while the first left text
        // reports 0.
        if (id == R.id.jsbridge_nav_iv_left || id == R.id.jsbridge_nav_tv_left2) {
            listener.onViewProgress(v, 1);
            return;
        }

        if (id == R.id.jsbridge_nav_tv_left1) {
            listener.onViewProgress(v, 0);
            return;
        }

        // Reached only while setTitleInfo has made the title block clickable.
        if (id == R.id.jsbridge_nav_layout_title) {
            listener.onViewAttached(v);
            return;
        }

        // The second right slot reports index 1 whether it shows as image or text.
        if (id == R.id.jsbridge_nav_iv_right2 ||
                id == R.id.jsbridge_nav_tv_right2) {
            listener.onViewScrolled(v, 1);
            return;
        }

        // With share text set by setShare, a tap on the icon runs checkShareContent instead of the
        // listener; without it, the icon reports index 0 just as the text view below does.
        if (id == R.id.jsbridge_nav_iv_right1) {
            if (!TextUtils.isEmpty(shareText)) {
                checkShareContent();
            } else {
                listener.onViewScrolled(v, 0);
            }
            return;
        }

        if (id == R.id.jsbridge_nav_tv_right1) {

            listener.onViewScrolled(v, 0);
            return;
        }
    }

    /**
     * 设置交互映射
     */
    public void setNavClickListener(PageViewCallback.ViewEventListener listener) {
        this.listener = listener;
    }

}
