package valvavik.cocc.cocc_cdids.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Stands where Glide's annotation processor would generate it from the {@code @GlideModule}
 * {@link MyAppGlideModule}; written by hand because the processor cannot run on this Kotlin module.
 * The request type that {@link GlideRequests} hands out. In Glide 4.9 every option (placeholder,
 * centerCrop, diskCacheStrategy, transition, ...) already lives on {@link RequestBuilder} and returns
 * this same object, so no option is overridden here.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private: only GlideRequests.as creates these, passing its own manager so that each
     * request follows that manager's lifecycle.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
