/*
 * Loads a bitmap by url from memory first, then the local file cache, then the network, either
 * straight into an ImageView or through an OnLoadSuccess callback. Each instance builds its own
 * three caches, and the network loader is handed the local and memory caches.
 */
package valvavik.cocc.cocc_cdids.utils.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 类功能描述：图片加载缓存类
 */
public class ImageCache {
    //  链接网络
    private NetCacheUtils netCacheUtils;
    //  链接本地
    private LocalCacheUtils localCacheUtils;
    //    链接内存
    private MemoryCacheUtils memoryCacheUtils;
    /**
     * Last bitmap found by either method; overwritten on each call and shared between them.
     */
    private Bitmap bitmap;

    {
        localCacheUtils = new LocalCacheUtils();
        memoryCacheUtils = new MemoryCacheUtils();
        netCacheUtils = new NetCacheUtils(localCacheUtils, memoryCacheUtils);
    }

    public void displayBitmapImage(ImageView imageView, String url) {
//        优先去内存中找
        bitmap = memoryCacheUtils.getMemoryCache(url);
        // A local hit is shown but not copied into the memory cache here.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
//            内存中没有优先去本地中找
            bitmap = localCacheUtils.getLocalBitmapCache(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // On a miss in both caches the network loader receives the ImageView; nothing is
                // set here.
                netCacheUtils.getBitmapFromNet(imageView, url);
            }
        }
    }

    public interface OnLoadSuccess {
        void OnSuccess(Bitmap bitmap);
    }

    public void getBitmap(OnLoadSuccess OnLoadSuccess, String url) {
//        优先去内存中找
        bitmap = memoryCacheUtils.getMemoryCache(url);
        if (bitmap != null) {
            // Hits call back synchronously before getBitmap returns; a null callback makes them
            // no-ops.
            if (OnLoadSuccess != null) OnLoadSuccess.OnSuccess(bitmap);
        } else {
//            内存中没有优先去本地中找
            bitmap = localCacheUtils.getLocalBitmapCache(url);
            if (bitmap != null) {
                if (OnLoadSuccess != null) OnLoadSuccess.OnSuccess(bitmap);
            } else {
                // The callback, possibly null, is passed on to the network loader.
                netCacheUtils.getBitmapFromNet(OnLoadSuccess, url);
            }
        }
    }
}
