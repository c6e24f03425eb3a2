package valvavik.cocc.cocc_cdids.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.utils.BlurTransformation
import valvavik.cocc.cocc_cdids.utils.CornerTransform

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.c.a_2
import com.bumptech.glide.e.g
import com.bumptech.glide.f_2
import com.bumptech.glide.load.b.i
import com.bumptech.glide.load.b.p
import com.bumptech.glide.load.d.a.u
import com.bumptech.glide.load.d.c.c_2

@GlideModule
class MyAppGlideModule : a_2() {

    override fun applyOptions(context: Context, builder: f_2) {
    }

    companion object {
        fun loadImage(context: Context, resId: Int, imageView: ImageView) {
            createGlideRequest(context, resId).into(imageView)
        }

        fun loadRoundImage(context: Context, resId: Int, radius: Int, imageView: ImageView) {
            // centerCrop runs before the rounding so the corners are cut from the cropped image.
            createGlideRequest(context, resId).centerCrop()
                    .apply(g.bitmapTransform(u(radius)))
                    .into(imageView)
        }

        /**
         * The radius here is converted from dp, while the resource-id overload passes its radius
         * unconverted.
         */
        fun loadRoundImage(context: Context, url: String, radius: Int, imageView: ImageView, placeHolderId: Int = -1) {
            createGlideRequest(context, url,placeHolderId)
                    .apply(g.bitmapTransform(u(radius.dpToPx())))
                    .into(imageView)
        }

        fun load(context: Context, url: String, imageView: ImageView, placeHolderId: Int = -1) {
            loadView(context, url, imageView, false, placeHolderId)
        }

        fun loadUrlRoundImage(context: Context,url: String, radius: Int, imageView: ImageView,
                                   placeHolderId: Int = -1, needCorner1:Boolean = true,
                                   needCorner2:Boolean = true, needCorner3:Boolean = true,
                                   needCorner4:Boolean = true, noRadiusWithDp: Boolean = false){
            // With noRadiusWithDp the radius is taken as pixels, otherwise it is converted from
            // dp, e.g. 8 becomes 24 at density 3.
            val transformation = CornerTransform(context, if(noRadiusWithDp) radius.toFloat() else radius.dpToPx().toFloat())
            // The four flags are passed in order to choose which corners are rounded.
            transformation.setNeedCorner(needCorner1, needCorner2, needCorner3, needCorner4)
            createGlideRequest(context, url, placeHolderId)
                    .apply(g().transform(transformation))
                    .into(imageView)
        }

        private fun createGlideRequest(context: Context, resId: Int): GlideRequest<Drawable> {
            return  GlideApp.with(context).load_7(resId)
        }

        // -1 uses the default placeholder, values <= 0 other than -1 set none
        private fun createGlideRequest(context: Context, url: String, placeHolderId: Int = -1): GlideRequest<Drawable> {
            val glideRequest= GlideApp.with(context).load_4(url)
            // -1 means the shared default placeholder; positive ids are used as given, and 0 or
            // other negatives set none.
            if(placeHolderId == -1){
                glideRequest.placeholder(R.drawable.bg_glide_place_holder)
            }else if(placeHolderId > 0){
                glideRequest.placeholder(placeHolderId)
            }
            return glideRequest
        }

        private fun loadView(context: Context, url: String, imageView: ImageView, isAvatar: Boolean, placeHolderId: Int = -1) {
            createGlideRequest(context, url, placeHolderId)
                .apply {
                    // Avatars are cropped to a circle; everything else is center-cropped, never
                    // both.
                    if (isAvatar) apply(g.circleCropTransform())
                    if (!isAvatar) centerCrop()
                }
                .diskCacheStrategy(i.a)
                .transition(c_2.b(com.bumptech.glide.e.b.a_2.a_3(200).a(true).a()))
                .into(imageView)
        }

        /**
         * The default placeholder id 0 means no placeholder, unlike the -1 default of the other
         * url loaders.
         */
        fun loadImageWithoutAnimation(context: Context, url: String, imageView: ImageView, listener: com.bumptech.glide.e.f_2<Drawable>, placeHolderId:Int = 0) {
            createGlideRequest(context, url, placeHolderId)
                .diskCacheStrategy(i.a)
                .addListener(listener)
                .dontAnimate()
                .into(imageView)
        }


        /**
         * Avatars also default to no placeholder, since 0 skips it.
         */
        fun loadAvatar(context: Context, url: String, imageView: ImageView, placeHolderId:Int = 0) {
            loadView(context, url, imageView, true, placeHolderId)
        }

        /**
         * radius and size go straight to BlurTransformation; the default placeholder is always
         * used.
         */
        fun loadUrlRoundBlurImage(context: Context, url: String, imageView: ImageView, radius:Int = 25,
                                  size:Int = 1) {
            val transformation = BlurTransformation(radius, size)
            createGlideRequest(context, url)
               .apply(g.bitmapTransform(transformation))
               .into(imageView)
        }



        /**
         * Preloads at preW by preH with no target view and returns the preload target, so the
         * caller can keep or clear it.
         */
        fun loadUrlImageOnSuccess(context: Context, url: String, placeHolderId: Int = -1,
                                  onSuccess:()->Unit, preW:Int, preH:Int):com.bumptech.glide.e.a.i<Drawable>{
            val glideRequest= createGlideRequest(context, url, placeHolderId)
                .addListener(object : com.bumptech.glide.e.f_2<Drawable> {
                    override fun onResourceReady(resource: Drawable?,
                                                 model: Any?,
                                                 target: com.bumptech.glide.e.a.i<Drawable>?,
                                                 dataSource: com.bumptech.glide.load.a_2?,
                                                 isFirstResource: Boolean): Boolean {
                        onSuccess.invoke()
                        // Returning false keeps Glide's normal delivery to the preload target
                        // after onSuccess runs.
                        return false
                    }

                    override fun onLoadFailed(e: p?,
                                              model: Any?,
                                              target: com.bumptech.glide.e.a.i<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        // Failure calls nothing, so onSuccess is the only signal a caller gets.
                        return false
                    }
                })
               .preload(preW, preH)
            return glideRequest
        }
    }
}
