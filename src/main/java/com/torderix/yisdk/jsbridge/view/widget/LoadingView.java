/*
 * Inflates a layout whose image holds a frame animation, and drives that animation through a
 * pre-draw listener on the image's view tree instead of starting it directly. startAnimation
 * registers the listener, each pre-draw then calls start(), and stopAnimation removes the listener
 * and stops the frames.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torderix.yisdk.R;

public class LoadingView extends FrameLayout {

    private android.content.Context context;
    private ImageView loadingImage;
    private AnimationDrawable animationDrawable;
    /**
     * Returning true lets every draw pass go ahead; calling start() on an AnimationDrawable that
     * is already running has no effect, so repeated pre-draws are harmless.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (animationDrawable != null)
                animationDrawable.start();
            return true;
        }
    };

    public LoadingView(android.content.Context context) {
        this(context, null);
    }

    public LoadingView(android.content.Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(android.content.Context context) {
        this.context = context;

        View layout = LayoutInflater.from(context).inflate(R.layout.yxsdk_jsbridge_view_loading, this);
        loadingImage = layout.findViewById(R.id.iv_loading);
        // Throws ClassCastException if the layout's image drawable is not an AnimationDrawable;
        // leaves null if the image has no drawable, which the null checks below allow for.
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
    }

    public void startAnimation() {
        if (loadingImage == null)
            return;

        ViewTreeObserver vto = loadingImage.getViewTreeObserver();
        // The listener is registered once and stays until stopAnimation(), so start() runs on
        // every pre-draw until then.
        vto.removeOnPreDrawListener(preDrawListener);
        vto.addOnPreDrawListener(preDrawListener);
    }

    /**
     * Removes the pre-draw listener and stops the frames.
     */
    public void stopAnimation() {
        if (loadingImage != null)
            loadingImage.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (animationDrawable != null)
            animationDrawable.stop();
    }
}
