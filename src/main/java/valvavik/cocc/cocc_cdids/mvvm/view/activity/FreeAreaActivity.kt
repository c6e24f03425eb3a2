/*
 * Lists the current user's free-area lines from UserManager, followed by a fixed hint footer,
 * through an Epoxy controller bound to the RecyclerView. If the user has no such lines, the screen
 * shows an error toast and closes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.data.FreeLine
import valvavik.cocc.cocc_cdids.epoxymodel.FreeAreaFooterModel_
import valvavik.cocc.cocc_cdids.epoxymodel.FreeAreaModel_
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import com.airbnb.epoxy.TypedEpoxyController

class FreeAreaActivity : BaseActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int = R.layout.activity_free_area

    override fun providerToolbar(): Toolbar = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle() = R.string.free_area


    override fun initWidget() {
        findViewById<RecyclerView>(R.id.rv_free_area).run {
            layoutManager = LinearLayoutManager(this@FreeAreaActivity)
            adapter = mController.adapter
        }
        // notify data
        val lineList = UserManager.instance.user?.employees?.authorityList
        // Null covers a missing user, a missing employees value or a missing list alike, because
        // the lookup chain uses safe calls.
        if (lineList == null || lineList.isEmpty()) {
            showMToast(R.string.error_free_area)
            finish()
        } else {
            mController.setData(lineList)
        }
    }


    /**
     * Created along with the activity; initWidget attaches its adapter first and then gives it
     * data.
     */
    private val mController = object : TypedEpoxyController<ArrayList<FreeLine>>() {
        override fun buildModels(data: ArrayList<FreeLine>?) {
            data?.forEachIndexed { index, freeLine ->
                FreeAreaModel_()
                        .id(index)
                        .mLineItem(freeLine)
                        .addTo(this)
            }

            // Always added after the line rows, since the condition is the constant true.
            FreeAreaFooterModel_()
                    .id("footer")
                    .content(getString(R.string.free_area_hint))
                    .addIf(true, this)

        }
    }
}
