// Stand-in for youth Banner 1.x's class com.youth.banner.loader.ImageLoader (not served by the
// registry), written from the project's callers (StationinfoInsideFragment.GlideImageLoader): the
// banner asks it for each page's ImageView and has it show the page's image path in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
  public ImageView createImageView(Context context) {
    return new ImageView(context);
  }

  public abstract void displayImage(Context context, Object path, ImageView imageView);
}
