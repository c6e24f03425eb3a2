/*
 * Shows a paged list of subway news as Epoxy rows and opens a tapped item's url through WebArgs.
 * loadData and refresh empty mData and ask the view model for page 1, while loadMore asks it for
 * the next page. The observer set up in subscribeUi hands each emitted list to setDatas.
 * buildModels then turns every item into one row model, choosing the big-image layout or the
 * normal layout from isBigImage.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.args.WebArgs
import valvavik.cocc.cocc_cdids.data.SubwayNews
import valvavik.cocc.cocc_cdids.epoxymodel.SubwayNewsBigImgEpoxyModel_
import valvavik.cocc.cocc_cdids.epoxymodel.SubwayNewsEpoxyModel_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.SubwayNewsViewModel
import com.airbnb.epoxy.TypedEpoxyController

class SubwayNewsActivity : BaseListActivity<SubwayNewsViewModel, SubwayNews>() {

    override fun setListViewBackGroundColor(): Int {
        return R.color.line
    }

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle() = R.string.tracks_news

    override fun providerViewModel() = SubwayNewsViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        // Each emitted page goes to setDatas, which refills mData.
        mViewModel?.mSubwayNews?.observe(this, Observer { setDatas(it) })
    }

    override fun loadData() {
        // mData is emptied before page 1 is requested, so a refresh starts from an empty list
        // instead of keeping rows from earlier pages.
        mData.clear()
        mViewModel?.getSubwayNews(1)
    }

    override fun providerController(): TypedEpoxyController<List<SubwayNews>> = object : TypedEpoxyController<List<SubwayNews>>() {
        override fun buildModels(data: List<SubwayNews>?) {
            // The list position is used as the model id, so the item at index 3 gets id 3; ids
            // follow positions, not the news items themselves.
            data?.withIndex()?.forEach {
                val news = it.value
                if (news.isBigImage) {
                    SubwayNewsBigImgEpoxyModel_()
                            .id(it.index)
                            .subwayNews(news)
                            .listener { _, _, _, _ ->
                                WebArgs(news.url).launch(this@SubwayNewsActivity)
                            }
                            .addTo(this)
                    SubwayNewsBigImgEpoxyModel_()
                } else {
                    SubwayNewsEpoxyModel_()
                            .id(it.index)
                            .subwayNews(news)
                            .listener { _, _, _, _ ->
                                WebArgs(news.url).launch(this@SubwayNewsActivity)
                            }
                            .addTo(this)
                }
            }
        }
    }

    override fun refresh() {
        loadData()
    }

    override fun loadMore() {
        mViewModel?.getMoreSubNews()
    }

    override fun providerItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }
}
