package valvavik.cocc.cocc_cdids.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 类功能描述：内存图片缓存工具类. Keeps recently used bitmaps by url in an LRU cache of an eighth of
 * the app's heap.
 */
public class MemoryCacheUtils {

    /**
     * maxMemory is in bytes and sizeOf counts bytes, so the limit is an eighth of the heap: a 256
     * MB heap gives 32 MB.
     */
    private final LruCache<String, Bitmap> mMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Bytes, in the same unit as the limit above.
                    return value.getByteCount();
                }
            };

    /** The cached bitmap of this url, or null. */
    public Bitmap getMemoryCache(String url) {
        return mMemoryCache.get(url);
    }

    public void setMemoryCache(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
