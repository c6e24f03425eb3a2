// Stand-in for Meiqia's class com.meiqia.meiqiasdk.imageloader.MQImageLoader (the Meiqia chat SDK is
// not served by the registry), written from the project's subclass MQGlideImageLoader: the image
// loader the SDK's screens use to show and download images, with the SDK's path rule (a path that is
// not http(s) or file: is a local file).
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class MQImageLoader {

  protected String getPath(String path) {
    if (path == null) path = "";
    if (!path.startsWith("http") && !path.startsWith("file")) path = "file://" + path;
    return path;
  }

  public abstract void displayImage(Activity activity, ImageView imageView, String path, int loadingResId,
      int failResId, int width, int height, MQDisplayImageListener displayImageListener);

  public abstract void downloadImage(Context context, String path, MQDownloadImageListener downloadImageListener);

  public interface MQDisplayImageListener {
    void onSuccess(View view, String path);
  }

  public interface MQDownloadImageListener {
    void onSuccess(String path, Bitmap bitmap);

    void onFailed(String path);
  }
}
