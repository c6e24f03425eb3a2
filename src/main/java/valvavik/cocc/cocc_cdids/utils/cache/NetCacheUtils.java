/*
 * Both entry points go through load, which starts a new thread for each call and fetches the
 * picture over HTTP. On success it writes the bitmap to the two caches passed in, then runs the
 * listener on the main thread. A failed download is dropped silently, with no caching and no
 * callback. The ImageView variant tags the view with its url so that a late result for an older
 * url is not shown.
 */
package valvavik.cocc.cocc_cdids.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类功能描述：网络图片加载工具类. Downloads a picture off the main thread, keeps it in the disk and
 * memory caches, then hands it over on the main thread.
 */
public class NetCacheUtils {

    private final LocalCacheUtils mLocalCacheUtils;
    private final MemoryCacheUtils mMemoryCacheUtils;
    /**
     * Posting to this handler runs the callbacks on the main thread, whichever thread finished the
     * download.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
        mLocalCacheUtils = localCacheUtils;
        mMemoryCacheUtils = memoryCacheUtils;
    }

    /** Shows the downloaded picture in imageView, unless the view was given another url since. */
    public void getBitmapFromNet(final ImageView imageView, final String url) {
        // The tag holds the url most recently asked for this view. A view given a new url before
        // an earlier download ends ignores the earlier bitmap in the callback's check.
        imageView.setTag(url);
        load(url, new ImageCache.OnLoadSuccess() {
            @Override
            public void OnSuccess(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /** Passes the downloaded picture to the listener; a failed download calls nothing. */
    public void getBitmapFromNet(ImageCache.OnLoadSuccess onLoadSuccess, String url) {
        load(url, onLoadSuccess);
    }

    private void load(final String url, final ImageCache.OnLoadSuccess onLoadSuccess) {
        // A separate thread is used for each call, so two requests for the same url download it
        // twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Both caches are filled before the callback is posted, so lookups made from the
                // callback already find the bitmap.
                mLocalCacheUtils.setLocalBitmapCache(bitmap, url);
                mMemoryCacheUtils.setMemoryCache(url, bitmap);
                if (onLoadSuccess != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadSuccess.OnSuccess(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are 5000 ms each; a timeout throws and ends up as null
            // below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200 gives null, as if the download had failed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, which load
                // treats as a failure.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
