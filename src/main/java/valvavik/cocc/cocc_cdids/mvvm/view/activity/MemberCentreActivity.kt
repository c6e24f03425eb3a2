/*
 * Shows the points balance, the daily check-in, links to the points rules, ride calendar, points
 * history and the user's exchanges, and a horizontal row of recommended goods. initWidget() draws
 * the cached balance at once and asks the view model for fresh user info and the hot goods. The
 * LiveData observers in subscribeUi() then redraw the balance, the check-in button and the goods
 * row. The balance is read from UserManager's cached user, except after a check-in, whose result
 * carries the new balance itself.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.ExchangeBean
import valvavik.cocc.cocc_cdids.epoxymodel.RecommendGoodsModel_
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.extentions.startActivityWithBundle
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.MemberCentreViewModel
import com.airbnb.epoxy.TypedEpoxyController

/**
 * Check-in result the view model posts when the server answers 1102 (already checked in today).
 */
private const val CHECK_IN_ALREADY = -100

/**
 * 会员中心：the user's points, the daily check-in, the links to the points rules, the points
 * history, the ride calendar and the user's exchanges, and the recommended goods with a link to
 * all goods. Started from the Me tab (item_my_points) and when leaving ExchangeSuccessActivity.
 */
class MemberCentreActivity : BaseActivity<MemberCentreViewModel>() {

    /**
     * Builds one recommended-goods card per item, keyed by its goods id; a null list leaves the
     * row empty.
     */
    private val mGoodsController = object : TypedEpoxyController<List<ExchangeBean>>() {
        override fun buildModels(data: List<ExchangeBean>?) {
            data?.forEach { goods ->
                RecommendGoodsModel_()
                    .id(goods.id.toLong())
                    .mGoods(goods)
                    .mListener(View.OnClickListener { openGoods(goods.id) })
                    .addTo(this)
            }
        }
    }

    override fun providerLayoutId(): Int = R.layout.activity_member_centre

    override fun providerViewModel(): Class<MemberCentreViewModel> = MemberCentreViewModel::class.java

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun providerTitle(): Int = R.string.my_integral

    override fun setHomeAsUpEnabled(): Boolean = true

    /**
     * The title goes into the toolbar's own centred TextView.
     */
    override fun setCenterTitle() {
        findViewById<TextView>(R.id.top_title).setText(providerTitle())
    }

    override fun initWidget() {
        findViewById<RecyclerView>(R.id.rv_member_centre_goods).apply {
            layoutManager = LinearLayoutManager(this@MemberCentreActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGoodsController.adapter
        }
        // One listener serves all six links and tells them apart by view id.
        val listener = View.OnClickListener { view ->
            when (view.id) {
                R.id.tv_member_centre_check_in -> mViewModel?.checkIn()
                R.id.tv_member_centre_rule -> WebArgs(WebActivity.integralRuleUrl).launch(this)
                R.id.tv_member_centre_calendar -> WebArgs(WebActivity.calendarUrl).launch(this)
                R.id.tv_member_centre_history -> startActivity(IntegralHistoryActivity::class.java)
                R.id.tv_member_centre_exchange_mine -> startActivity(ExchangeMineActivity::class.java)
                R.id.tv_member_centre_all_goods -> startActivity(ExchangeAllActivity::class.java)
            }
        }
        setOnClickListener(
            findViewById(R.id.tv_member_centre_check_in),
            findViewById(R.id.tv_member_centre_rule),
            findViewById(R.id.tv_member_centre_calendar),
            findViewById(R.id.tv_member_centre_history),
            findViewById(R.id.tv_member_centre_exchange_mine),
            findViewById(R.id.tv_member_centre_all_goods),
            listener = listener
        )
        // Shows the cached balance, or 0 when no user is cached, before the server answers.
        showIntegral(UserManager.instance.user?.integral ?: 0)
        mViewModel?.apply {
            // The balance shown comes from the cached user, refreshed from the server here.
            getUserInfoFromServer()
            // The hot goods fill the horizontal row through mGoods.
            getExchangeHotList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Exchanges made from this screen spend points, so the cached balance is shown again.
        showIntegral(UserManager.instance.user?.integral ?: 0)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Fires once the user info request has answered; the balance is then read again from
            // the cached user.
            mOpenResult.observe(this@MemberCentreActivity, Observer {
                showIntegral(UserManager.instance.user?.integral ?: 0)
            })
            checkInResult.observe(this@MemberCentreActivity, Observer { result ->
                // A new balance after a successful check-in, or the already-checked-in mark.
                if (result != CHECK_IN_ALREADY) showIntegral(result)
                // Any result, a success or CHECK_IN_ALREADY, disables the button and dims it to
                // 60% opacity for the rest of this screen's life.
                findViewById<TextView>(R.id.tv_member_centre_check_in).apply {
                    setText(R.string.member_centre_checked_in)
                    isEnabled = false
                    alpha = 0.6f
                }
            })
            // A null or empty list shows the empty-state text and clears the row.
            mGoods.observe(this@MemberCentreActivity, Observer { goods ->
                findViewById<View>(R.id.tv_member_centre_goods_empty).visibility =
                    if (goods.isNullOrEmpty()) View.VISIBLE else View.GONE
                mGoodsController.setData(goods ?: emptyList())
            })
        }
    }

    private fun showIntegral(integral: Int) {
        // The balance is formatted into the current_point string resource.
        findViewById<TextView>(R.id.tv_member_centre_integral).text = getString(R.string.current_point, integral)
    }

    private fun openGoods(goodsId: Int) {
        // The goods id travels under FLAG_JUMP_EXCHANGE_DETAIL, the same key ExchangeAllActivity
        // uses to open ExchangeDetailActivity.
        startActivityWithBundle(ExchangeDetailActivity::class.java, Bundle().apply {
            putInt(FLAG_JUMP_EXCHANGE_DETAIL, goodsId)
        })
    }
}
