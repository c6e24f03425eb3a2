/*
 * Fills a station's facility page from a Facilities object passed in the arguments under the key
 * "facility". initWidget loads the station image into the host activity's iv_facility view. When
 * the reduced image address is non-empty, tapping that image opens BigImageActivity with a
 * shared-element transition. It then adds one inflated row for each facility that has a
 * description. Finally it either hides the shop heading or fills the shop text through
 * transformSpecial.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Facilities
import valvavik.cocc.cocc_cdids.extentions.qiNiuPicSmaller
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BigImageActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

class StationDetailFacilityFragment : BaseFragment<BaseViewModel>() {
    private var mFacilities: Facilities? = null

    companion object {
        fun newInstance(facilities: Facilities): StationDetailFacilityFragment {
            val fragment = StationDetailFacilityFragment()
            val bundle = Bundle()
            bundle.putSerializable("facility", facilities)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun providerLayoutId(): Int {
        return R.layout.fragment_station_detail_facility
    }

    override fun getBundleData() {
        val bundle = arguments ?: return
        mFacilities = bundle.getSerializable("facility") as Facilities
    }

    override fun initWidget() {
        mFacilities?.let { facilities ->
            activity?.let { hostActivity ->
                val image2 = facilities.image.qiNiuPicSmaller()
                // The image view is looked up on the host activity, not on this fragment's own
                // view.
                MyAppGlideModule.load(hostActivity, image2, hostActivity.findViewById(R.id.iv_facility))
                if (image2.isNotEmpty()) {
                    hostActivity.findViewById<ImageView>(R.id.iv_facility).setOnClickListener {
                        val transitionName = hostActivity.getString(R.string.avatar_transition_name)
                        val bigImage = Intent(activity, BigImageActivity::class.java)
                        // The same transition name string serves both as the extra key for the
                        // image address and as the shared-element name.
                        bigImage.putExtra(transitionName, image2)
                        hostActivity.startActivity(
                            bigImage, ActivityOptionsCompat.makeSceneTransitionAnimation(
                                hostActivity,
                                hostActivity.findViewById<ImageView>(R.id.iv_facility),
                                transitionName
                            ).toBundle()
                        )
                    }
                }

            }
            facilities.stationFacilities?.forEach {
                // Facilities with a null or empty description get no row.
                if (it.description.isNullOrEmpty()) return@forEach
                // Each row is inflated without a parent and then appended to ll_facility in list
                // order, with its icon chosen by getIcon.
                val facilityView = layoutInflater.inflate(R.layout.item_station_facility, null)
                facilityView.findViewById<ImageView>(R.id.iv_facility).setImageResource(getIcon(it.type))

                facilityView.findViewById<TextView>(R.id.tv_facility_name).setText(it.name)
                facilityView.findViewById<TextView>(R.id.tv_facility_desc).setText(it.description)
                view!!.findViewById<LinearLayout>(R.id.ll_facility)
                    .addView(facilityView)
            }

            // When shops is null or empty, only the shop heading view is hidden. Otherwise the
            // description view receives the formatted text.
            if (facilities.shops.isNullOrEmpty()) view!!.findViewById<TextView>(R.id.tv_facility_shop).visibility =
                View.GONE
            else view!!.findViewById<TextView>(R.id.tv_facility_shop_desc).text =
                transformSpecial(facilities.shops)
        }
    }

    /**
     * Maps a facility type code to its icon. Any unlisted code, for example "WIFI", falls back to
     * the same icon as "CUSTOMER_SERVICE".
     */
    private fun getIcon(type: String): Int {
        return when (type) {
            "TOILET" -> R.drawable.svg_facility_toilet
            "ATM" -> R.drawable.svg_facility_atm
            "CUSTOMER_SERVICE" -> R.drawable.svg_facility_service
            "ELEVATOR" -> R.drawable.svg_facility_elevator
            "MOM_BABY_ROOM" -> R.drawable.svg_facility_room
            "TIANFUTONG" -> R.drawable.svg_facility_tft
            "POLICE" -> R.drawable.svg_facility_police
            else -> R.drawable.svg_facility_service
        }
    }

    // Even-indexed segments are headings: highlighted, and separated from the previous block by a blank line
    private fun transformSpecial(str: String?): CharSequence {
        // Null or empty input yields an empty text, so no spans are built.
        if (str.isNullOrEmpty()) return ""
        val builder = SpannableStringBuilder()
        // The separators are the two-character texts backslash-n and backslash-t, not real newline
        // or tab characters. For "A\nB\tC" written with literal backslashes, the segments are A, B
        // and C, and the output reads A, newline, B, newline, newline, C, newline.
        str.split("\\n", "\\t").forEachIndexed { index, s ->
            val span = SpannableString(s)
            if (index % 2 == 0) {
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1184D1")), 0, span.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Headings are drawn at 14dp, because the true flag makes the size
                // density-independent.
                span.setSpan(AbsoluteSizeSpan(14, true), 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The first heading gets no leading blank line, so the text does not start with an
                // empty line.
                if (index != 0) builder.append("\n")
            }
            // Every segment, heading or not, ends with a newline, so any non-empty result ends
            // with one.
            builder.append(span).append("\n")
        }
        return builder
    }
}
