/*
 * Confirmation screen shown after feedback is sent, with its title chosen from the type code in
 * the "title" extra. One listener serves both buttons: return just closes the screen, while see
 * detail opens FeedBackCenterActivity and then closes.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

class StationFeedBackSucActivity : BaseActivity<BaseViewModel>() {
    /**
     * A null or unknown extra falls to the suggestion title. For example, "4" gives the consult
     * title.
     */
    override fun providerTitle(): Int = when (intent.getStringExtra("title")) {
        "2" -> R.string.i_need_complaint
        "3" -> R.string.i_need_praise
        "4" -> R.string.i_need_consult
        else -> R.string.i_need_suggest
    }

    override fun isSetInnerLayoutFullScreen(): Boolean = true
    override fun providerLayoutId(): Int = R.layout.activity_station_feed_back_suc
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        // The clicked view is matched by equality against fresh findViewById lookups of the same
        // two buttons.
        val listener = View.OnClickListener {
            when (it) {
                findViewById<Button>(R.id.btn_feed_back_return) -> {
                    finish()
                }
                findViewById<Button>(R.id.btn_feed_back_see_detail) -> {
                    startActivity(FeedBackCenterActivity::class.java)
                    finish()
                }
            }
        }
        setOnClickListener(arrayOf(
                findViewById<Button>(R.id.btn_feed_back_return),
                findViewById<Button>(R.id.btn_feed_back_see_detail)
        ),
                listener)
    }
}
