/*
 * Registers the app's Glide module, whose annotation has Glide generate the GlideApp and
 * GlideRequest types used here and in MQGlideImageLoader. Its companion holds static image-loading
 * helpers. Each helper builds a request through one of two private createGlideRequest overloads:
 * one for drawable resources, and one for URL strings that also picks the placeholder. The helper
 * then adds its own transformation, caching, transition or listener before calling into or
 * preload. URL helpers default placeHolderId to -1, except loadAvatar and
 * loadImageWithoutAnimation, which default to 0.
 */
package valvavik.cocc.cocc_cdids.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.utils.BlurTransformation
import valvavik.cocc.cocc_cdids.utils.CornerTransform

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    /**
     * Leaves the builder untouched, so Glide's default settings apply.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    companion object {
        fun loadImage(context: Context, resId: Int, imageView: ImageView) {
            createGlideRequest(context, resId).into(imageView)
        }

        fun loadRoundImage(context: Context, resId: Int, radius: Int, imageView: ImageView) {
            // Here radius reaches RoundedCorners unchanged, in pixels, unlike the URL overload
            // below, which first passes it through dpToPx().
            createGlideRequest(context, resId).centerCrop()
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
                    .into(imageView)
        }

        fun loadRoundImage(context: Context, url: String, radius: Int, imageView: ImageView, placeHolderId: Int = -1) {
            createGlideRequest(context, url,placeHolderId)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(radius.dpToPx())))
                    .into(imageView)
        }

        fun load(context: Context, url: String, imageView: ImageView, placeHolderId: Int = -1) {
            loadView(context, url, imageView, false, placeHolderId)
        }

        fun loadUrlRoundImage(context: Context,url: String, radius: Int, imageView: ImageView,
                                   placeHolderId: Int = -1, needCorner1:Boolean = true,
                                   needCorner2:Boolean = true, needCorner3:Boolean = true,
                                   needCorner4:Boolean = true, noRadiusWithDp: Boolean = false){
            // With noRadiusWithDp false, radius goes through dpToPx() first, so 8 is treated as 8
            // dp. With true, 8 goes straight to CornerTransform as 8f.
            val transformation = CornerTransform(context, if(noRadiusWithDp) radius.toFloat() else radius.dpToPx().toFloat())
            // All four flags default to true and reach setNeedCorner in parameter order.
            transformation.setNeedCorner(needCorner1, needCorner2, needCorner3, needCorner4)
            createGlideRequest(context, url, placeHolderId)
                    .apply(RequestOptions().transform(transformation))
                    .into(imageView)
        }

        private fun createGlideRequest(context: Context, resId: Int): GlideRequest<Drawable> {
            return  GlideApp.with(context).load(resId)
        }

        // -1 uses the default placeholder, values <= 0 other than -1 set none
        private fun createGlideRequest(context: Context, url: String, placeHolderId: Int = -1): GlideRequest<Drawable> {
            val glideRequest= GlideApp.with(context).load(url)
            // With placeHolderId 0, the default for loadAvatar, neither branch runs, so no
            // placeholder is set.
            if(placeHolderId == -1){
                glideRequest.placeholder(R.drawable.bg_glide_place_holder)
            }else if(placeHolderId > 0){
                glideRequest.placeholder(placeHolderId)
            }
            return glideRequest
        }

        private fun loadView(context: Context, url: String, imageView: ImageView, isAvatar: Boolean, placeHolderId: Int = -1) {
            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on
            // disk. The 200 ms cross-fade is enabled so the image fades in over the placeholder.
            createGlideRequest(context, url, placeHolderId)
                .apply {
                    // Inside this Kotlin apply block the calls act on the request itself, and the
                    // block returns that same request. Exactly one of circle crop or centerCrop is
                    // added, depending on isAvatar.
                    if (isAvatar) apply(RequestOptions.circleCropTransform())
                    if (!isAvatar) centerCrop()
                }
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.with(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build()))
                .into(imageView)
        }

        fun loadImageWithoutAnimation(context: Context, url: String, imageView: ImageView, listener: com.bumptech.glide.request.RequestListener<Drawable>, placeHolderId:Int = 0) {
            // The default placeHolderId of 0 sets no placeholder. dontAnimate drops any
            // transition, and the caller's listener is added to the request.
            createGlideRequest(context, url, placeHolderId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addListener(listener)
                .dontAnimate()
                .into(imageView)
        }


        fun loadAvatar(context: Context, url: String, imageView: ImageView, placeHolderId:Int = 0) {
            loadView(context, url, imageView, true, placeHolderId)
        }

        fun loadUrlRoundBlurImage(context: Context, url: String, imageView: ImageView, radius:Int = 25,
                                  size:Int = 1) {
            // Only the blur transformation is applied. createGlideRequest gets no placeholder
            // argument, so its -1 default gives the standard placeholder.
            val transformation = BlurTransformation(radius, size)
            createGlideRequest(context, url)
               .apply(RequestOptions.bitmapTransform(transformation))
               .into(imageView)
        }



        fun loadUrlImageOnSuccess(context: Context, url: String, placeHolderId: Int = -1,
                                  onSuccess:()->Unit, preW:Int, preH:Int):com.bumptech.glide.request.target.Target<Drawable>{
            // Loads into Glide's cache at preW by preH with no view. It calls onSuccess once the
            // drawable is ready and does nothing on failure, and returning false keeps Glide's
            // normal handling.
            val glideRequest= createGlideRequest(context, url, placeHolderId)
                .addListener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?,
                                                 model: Any?,
                                                 target: com.bumptech.glide.request.target.Target<Drawable>?,
                                                 dataSource: com.bumptech.glide.load.DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        onSuccess.invoke()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: com.bumptech.glide.request.target.Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
               .preload(preW, preH)
            // The returned value is the preload target, which callers can pass to Glide to clear
            // this request.
            return glideRequest
        }
    }
}
