/*
 * Shows a refreshable, pageable list of notices built by an Epoxy controller. The isSystemMsg
 * intent flag picks the title and is passed to the view model's load calls. A tapped notice opens
 * a fixed screen chosen by its tag. Otherwise its url opens in the web screen, or, for volunteer
 * or supervisor urls, the view model is asked for a code and mVolunteerUrl later launches the web
 * page.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.Notice
import valvavik.cocc.cocc_cdids.epoxymodel.NoticeEpoxyModel_
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.NoticeListViewModel
import com.airbnb.epoxy.TypedEpoxyController

class NoticeListActivity: BaseListActivity<NoticeListViewModel, Notice>() {

    private var mIsSystemMsg: Boolean = false



    /**
     * If mIsSystemMsg is false, the notification title is used; if true, the message title.
     */
    override fun providerTitle(): Int = if (!mIsSystemMsg) R.string.menu_notification else R.string.message

    override fun providerViewModel(): Class<NoticeListViewModel> =
        NoticeListViewModel::class.java

    override fun getBundleData() {
        // The super call keeps the base class's own extra reading before the flag is read.
        super.getBundleData()
        mIsSystemMsg = intent.getBooleanExtra("isSystemMsg", false)
    }

    override fun providerController(): TypedEpoxyController<List<Notice>> =
        object : TypedEpoxyController<List<Notice>>() {
            override fun buildModels(data: List<Notice>?) {
                // Model ids are list positions, so a refreshed list reuses the same ids for new
                // notices.
                data?.forEachIndexed { index, notice ->
                    NoticeEpoxyModel_().id(index).notice(notice)
                        .listener { model, parentView, clickedView, position ->
                            when(notice.tag) {
                                "USER_PAYMENTS" -> startActivity(PaymentMethodManagerActivity::class.java)
                                "USER_CARDS" -> startActivity(MyTicketsActivity::class.java)
                                "STATION_FEEDBACK" -> startActivity(FeedBackCenterActivity::class.java)
                                "TRIPS" -> startActivity(MyJourneyActivity::class.java)
                                else -> {
                                    // A notice with an unknown tag and an empty url does nothing
                                    // when tapped.
                                    if (notice.url.isNotEmpty()) {
                                        // The pair's first value says whether a code must be
                                        // fetched; its second is passed along and comes back as
                                        // the volunteer flag.
                                        val volunteerOrSupervisor = WebActivity.isVolunteerOrSupervisor(notice.url)
                                        if (volunteerOrSupervisor.first) mViewModel?.getVolunteerCode(notice.url, volunteerOrSupervisor.second)
                                        else WebArgs(notice.url, notice.title).launch(this@NoticeListActivity)
                                    }
                                }
                            }
                        }.addTo(this)
                }
            }
        }

    override fun loadData() {
        // Cleared before page 1 is requested so the refreshed results replace the old ones instead
        // of being appended.
        mData.clear()
        mViewModel?.getNoticeList(1, isRefresh = mIsSystemMsg)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            this.mNotices.observe(this@NoticeListActivity, Observer {  //收到数据
                setDatas(it)
            })

            this.mVolunteerUrl.observe(this@NoticeListActivity, Observer {
                // Empty urls are ignored. A true flag gives the volunteer title and false the
                // civilization-supervisor title.
                if (it.first.isNotEmpty()) WebArgs(it.first, title = getString(if (it.second) R.string.home_volunteer else R.string.civilization_supervisor), isVolunteer =  it.second).launch(this@NoticeListActivity)
            })
        }
    }

    override fun refresh() {
        loadData()
    }

    override fun loadMore() {
        // Passes the same system-message flag that loadData uses as isRefresh.
        mViewModel?.getMoreNotices(mIsSystemMsg)
    }

    override fun setHomeAsUpEnabled(): Boolean = true


}
