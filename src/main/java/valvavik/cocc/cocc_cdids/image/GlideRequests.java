package valvavik.cocc.cocc_cdids.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Stands where Glide's annotation processor would generate it from the {@code @GlideModule}
 * {@link MyAppGlideModule}; written by hand because the processor cannot run on this Kotlin module.
 * A {@link RequestManager} whose requests are {@link GlideRequest}s; {@link GlideApp} hands it out.
 */
public class GlideRequests extends RequestManager {

    /**
     * Package-private so that only GlideApp creates managers, each with the lifecycle it chose.
     */
    GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /** Every builder of this manager (asDrawable, load, ...) is made here, so all are GlideRequests. */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        // The cast holds because the base load builds its request through as(...) above. The
        // override narrows the return type for callers.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }
}
