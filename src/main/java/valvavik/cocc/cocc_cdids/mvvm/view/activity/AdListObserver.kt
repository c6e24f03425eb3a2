/*
 * Reacts to each new list of home-page ads by showing image ads that have not been dismissed. A
 * type 1 entry becomes a square dialog picture, and a type 2 entry becomes a small floating
 * picture inflated from a ViewStub. The image is fetched first, and the view work runs in the
 * action or block given to showPicOnSuccess. Dismissals are read from SpHelper: a dialog ad stays
 * hidden while its saved id has a timestamp from today, and a closed floating ad stays hidden as
 * long as its id is saved.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.text.format.DateUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.AdMain
import valvavik.cocc.cocc_cdids.extentions.getScreenSize
import valvavik.cocc.cocc_cdids.utils.MobUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 主页广告数据监听处理
 */
internal class AdListObserver(private val activity: MainActivity) : Observer<ArrayList<AdMain>> {

    /**
     * Only ads of type 1 (dialog) and type 2 (floating) are handled; every other type is dropped.
     */
    override fun onChanged(list: ArrayList<AdMain>) {
        list.let {
            it.filter { ad ->
                ad.type == 1 || ad.type == 2
            }.forEach { ad ->
                when (ad.type) {
                    1 -> {
                        // Skips a dialog ad while mAdDialog is already on screen, so a second
                        // dialog ad is not started over the visible one.
                        if (activity.mAdDialog.isShowing) {
                            return@forEach
                        }
                        val metrics = getScreenSize()
                        // The square side is the screen width less 60 dp; for example, 1080 px
                        // wide at density 3 gives 1080 - 180 = 900 px for both width and height.
                        val size = (metrics.widthPixels - metrics.density * 60).toInt()
                        when (ad.rule) {
                            1 -> {
                                // The saved value is split as id_timestamp; with fewer than two
                                // parts the check below fails and the ad is shown.
                                val sp = SpHelper.instance.getMainDialogAd().split("_")
                                // Rule 1 is hidden only when the saved id matches and its
                                // millisecond timestamp falls on today, so the same ad can show
                                // again on a later day.
                                if (sp.size >= 2 && ad.id.toString() == sp[0] && DateUtils.isToday(
                                        sp[1].toLong()
                                    )
                                ) {
                                    return@forEach
                                }
                                activity.showPicOnSuccess(
                                    ad.img,
                                    width = size,
                                    height = size,
                                    onSuccess = AdDialogAction(ad, size, activity)
                                )
                            }
                            // Rule 2 has no saved-state check and goes to the preview action every
                            // time; any other rule value shows nothing.
                            2 -> {
                                activity.showPicOnSuccess(
                                    ad.img,
                                    width = size,
                                    height = size,
                                    onSuccess = AdDialogPreviewAction(ad, size, activity)
                                )
                            }
                        }
                    }
                    2 -> {
                        val saveId = SpHelper.instance.getMainFloatAd()
                        // An empty saved id never matches, so no floating ad is hidden until one
                        // has been closed and saved.
                        if (saveId.isNotEmpty() && saveId == ad.id.toString()) {
                            return@forEach
                        }
                        val density = getScreenSize().density
                        // The floating picture is 48 by 64 dp in pixels; at density 3 that is 144
                        // by 192.
                        val width = (48 * density).toInt()
                        val height = (64 * density).toInt()
                        activity.showPicOnSuccess(ad.img, width, height) {
                            // The safe call leaves mAdView null when the stub is no longer in the
                            // layout, as happens once it has been inflated.
                            activity.mAdView = activity.findViewById<ViewStub>(R.id.vs_main_ad_float)?.inflate()
                            val listener = View.OnClickListener {
                                when (it) {
                                    // Clicks are matched by comparing the clicked view with the
                                    // views found by id.
                                    activity.findViewById<ImageView>(R.id.iv_main_ad_float) ->  {
                                        WebArgs(ad.activityUrl ?: "", ad.name).launch(activity)
                                        MobUtil.sendEvent("UMengEventFloatPopularize_enter")
                                    }
                                    activity.findViewById<ImageView>(R.id.view_cancel_float) -> {
                                        // Saving the id makes the saved-id check above skip this
                                        // ad on later lists.
                                        SpHelper.instance.saveMainFloatAd(ad.id.toString())
                                        activity.mAdFloatDialog.show()
                                        MobUtil.sendEvent("UMengEventFloatPopularize_closed")
                                    }
                                }
                            }
                            activity.setOnClickListener(
                                activity.findViewById<ImageView>(R.id.iv_main_ad_float),
                                activity.findViewById<ImageView>(R.id.view_cancel_float),
                                listener = listener
                            )
                            // Loads the same image into the inflated view, sized to the width and
                            // height used when it was first fetched.
                            Glide.with(activity)
                                .load(ad.img)
                                .apply(RequestOptions().override(width, height))
                                .into(activity.findViewById(R.id.iv_main_ad_float))
                        }

                    }
                }
            }
        }
    }
}
