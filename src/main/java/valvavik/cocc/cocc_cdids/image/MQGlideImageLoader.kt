package valvavik.cocc.cocc_cdids.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.e.a.i
import com.bumptech.glide.e.f_2
import com.bumptech.glide.e.g
import com.bumptech.glide.load.a_2
import com.bumptech.glide.load.b.p
import com.meiqia.meiqiasdk.c.c_2
import com.meiqia.meiqiasdk.f.q

class MQGlideImageLoader : c_2() {
    override fun displayImage(activity: Activity?, imageView: ImageView?, path: String?,
                              resId: Int,
                              errorResId: Int,
                              width: Int, height: Int,
                              callback: c_2.a_2?) {
        val url = getPath(path)

        // The !! on activity and imageView throw immediately if the caller passes null, before any
        // request is started.
        GlideApp.with(activity!!)
            .load_4(url)
            .apply(g().placeholder(resId).error(errorResId).override(width, height))
            .listener(object : f_2<Drawable> {
                //此次加载成功
                override fun onResourceReady(resource: Drawable?, model: Any?, target: i<Drawable>?, dataSource: a_2?, isFirstResource: Boolean): Boolean {
                    if (callback != null) {
                        callback.a(imageView, url)
                    }
                    // Returning false lets Glide still set the drawable on the view; true would
                    // mean the listener handled it.
                    return false
                }

                override fun onLoadFailed(e: p?, model: Any?, target: i<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Failure is not reported to the callback; returning false lets Glide show
                    // errorResId.
                    return false
                }
            }).into(imageView!!)



    }

    override fun downloadImage(context: Context?, path: String?, callback: c_2.b_2?) {
        val url = getPath(path)
        // The application context ties the request to the app lifetime, so it keeps running after
        // the calling screen is gone.
        GlideApp.with(context!!.applicationContext)
            .load_4(url)
            .into(object : com.bumptech.glide.e.a.g<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.e.b.d_2<in Drawable>?) {
                    //此次加载成功
                    callback?.a(url, q.a(resource))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    //此次加载失败
                    callback?.a(url)
                }
            })
    }
}
