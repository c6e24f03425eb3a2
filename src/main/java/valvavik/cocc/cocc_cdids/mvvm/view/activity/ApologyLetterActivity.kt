/*
 * Shows a list of apology letters in a ViewPager with a row of dot indicators, and lets the user
 * save a letter as an image. The view model loads the letters and publishes them through mLetters.
 * The pager adapter's callback stores the tapped letter's text in mContent and then asks for
 * external storage write permission, either directly or via onRequestPermissionsResult. Once it is
 * granted, saveApologyLetter renders that text offscreen and hands the view to the view model for
 * capture. The resulting path comes back through mCapturePath and drives a success or failure
 * toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.adapter.ApologyLetterAdapter
import valvavik.cocc.cocc_cdids.data.ApologyLetter
import valvavik.cocc.cocc_cdids.extentions.dpToPx
import valvavik.cocc.cocc_cdids.extentions.toast
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.ApologyLetterViewModel
import valvavik.cocc.cocc_cdids.utils.MobUtil
import valvavik.cocc.cocc_cdids.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_apology_letter.*

class ApologyLetterActivity : BaseActivity<ApologyLetterViewModel>() {
    private val mPermissionUtil by lazy { PermissionUtils() }

    override fun providerLayoutId(): Int = R.layout.activity_apology_letter

    override fun providerViewModel(): Class<ApologyLetterViewModel> =
        ApologyLetterViewModel::class.java

    override fun providerTitle(): Int = R.string.apology_letter

    override fun providerToolbar(): Toolbar {
        return top_toolbar
    }

    // Index of the indicator that is currently blue; onPageSelected swaps it.
    private var mIndicatorPosition = 0

    // Stays null when there are fewer than two letters, so page changes then touch no indicators.
    private var mIndicators: ArrayList<ImageView>? = null
    override fun initWidget() {
        mViewModel?.getApologyLetterList()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            // A null or empty list shows the empty-state stub instead of the pager.
            it.mLetters.observe(this, Observer<ArrayList<ApologyLetter>> { list ->
                if (list.isNullOrEmpty()) {
                    vs_apology_letter_empty.inflate()
                    return@Observer
                }
                initVP(vs_apology_letter.inflate().findViewById(R.id.vp_apology_letter), list)
            })
            // An empty or null path counts as a failed download; the analytics event is sent
            // either way.
            it.mCapturePath.observe(this, Observer<String> { s ->
                toast(
                    getString(if (s.isNullOrEmpty()) R.string.download_failure else R.string.download_success)
                )
                MobUtil.sendEvent("UMengEventHome_letterOfApology_download")
            })
        }
    }

    private fun initVP(vp: ViewPager, letters: ArrayList<ApologyLetter>) {
        // Keeps every letter page alive off screen; for example, 5 letters give a limit of 5.
        vp.offscreenPageLimit = letters.size
        vp.adapter =
            ApologyLetterAdapter(this, letters) {
                mContent = it.toString()
                mPermissionUtil.checkPermissions(this, WRITE_EXTERNAL_STORAGE, 0, {
                    saveApologyLetter()
                })
            }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                mIndicators?.let {
                    //设置旧的位置背景为灰色，新的位置背景为蓝色
                    it[mIndicatorPosition].background =
                        ContextCompat.getDrawable(this@ApologyLetterActivity, R.drawable.bg_indicator_gray)
                    it[position].background =
                        ContextCompat.getDrawable(this@ApologyLetterActivity, R.drawable.bg_indicator_blue)
                    mIndicatorPosition = position
                }
            }
        })
        addIndicators(letters.size)
    }

    // Adds one 4dp square dot per letter, the first blue, each later one 4dp to the right of the
    // previous; with 3 letters that makes three dots spanning 20dp.
    private fun addIndicators(count: Int) {
        //指示器最少获取有2个
        if (count <= 1) {
            return
        }
        val value = dpToPx(4)
        mIndicators = arrayListOf()
        for (i in 0 until count) {
            val item = createIndicator(i)
            mIndicators?.add(item)
            val indicatorLP = LinearLayout.LayoutParams(value, value)
            //设置从第二个开始才有左间距
            if (i != 0) {
                indicatorLP.leftMargin = value
            }
            ll_apology_letter_index.addView(item, indicatorLP)
        }
    }

    private fun createIndicator(position: Int) = ImageView(this).apply {
        background =
            ContextCompat.getDrawable(
                context,
                if (position == 0) R.drawable.bg_indicator_blue
                else R.drawable.bg_indicator_gray
            )
    }

    // Text of the letter last chosen for download, kept in a field so that a save triggered later
    // by the permission result uses the same text.
    private var mContent: String? = null

    // Adds the capture layout at index 0 of cl_apology_letter, so it is drawn beneath the other
    // children. It then waits one post so the view is measured and laid out before the view model
    // captures it, and removes the view right after that call.
    fun saveApologyLetter() {
        val view = layoutInflater.inflate(R.layout.view_capture_apology_letter, null)
        view.layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        view.findViewById<TextView>(R.id.tv_apology_capture_content).text = mContent
        cl_apology_letter.addView(view, 0)
        //等待view测量结束
        view.post {
            mViewModel?.let {
                it.saveCaptureApologyLetter(view.findViewById<View>(R.id.cl_apology_capture))
            }
            cl_apology_letter.removeView(view)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The grant branch repeats the save for mContent; the other branch calls
        // goPermissionSetting.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把回调分发给PermissionUtil
        mPermissionUtil.onPermissionResult(this, permissions, grantResults, {
            saveApologyLetter()
        }) {
            goPermissionSetting()
        }
    }

    override fun setHomeAsUpEnabled(): Boolean = true
}
