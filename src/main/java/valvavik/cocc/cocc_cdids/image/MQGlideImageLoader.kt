/*
 * Implements MQImageLoader on top of GlideApp. displayImage loads into a given ImageView with a
 * placeholder, an error image and a size override, and reports success to the listener.
 * downloadImage loads with no view and hands the listener the result of MQUtils.drawableToBitmap.
 * Both first pass the incoming path through the inherited getPath, and use that value both as the
 * load model and as the url reported back.
 */
package valvavik.cocc.cocc_cdids.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.meiqia.meiqiasdk.imageloader.MQImageLoader
import com.meiqia.meiqiasdk.util.MQUtils

class MQGlideImageLoader : MQImageLoader() {
    override fun displayImage(activity: Activity?, imageView: ImageView?, path: String?,
                              resId: Int,
                              errorResId: Int,
                              width: Int, height: Int,
                              callback: MQImageLoader.MQDisplayImageListener?) {
        val url = getPath(path)

        // Both activity and imageView are force-unwrapped, so a null for either throws before any
        // load starts. The request follows the activity's lifecycle.
        GlideApp.with(activity!!)
            .load(url)
            .apply(RequestOptions().placeholder(resId).error(errorResId).override(width, height))
            .listener(object : RequestListener<Drawable> {
                //此次加载成功
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (callback != null) {
                        callback.onSuccess(imageView, url)
                    }
                    // Returning false lets Glide go on to set the drawable on the ImageView. True
                    // would mark the result as handled, and the view would not be updated.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // False lets Glide show errorResId. The callback is not called from this
                    // branch.
                    return false
                }
            }).into(imageView!!)



    }

    override fun downloadImage(context: Context?, path: String?, callback: MQImageLoader.MQDownloadImageListener?) {
        val url = getPath(path)
        // The application context keeps this load independent of any activity, and a SimpleTarget
        // built with no size asks Glide for the original dimensions.
        GlideApp.with(context!!.applicationContext)
            .load(url)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    //此次加载成功
                    callback?.onSuccess(url, MQUtils.drawableToBitmap(resource))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    //此次加载失败
                    callback?.onFailed(url)
                }
            })
    }
}
