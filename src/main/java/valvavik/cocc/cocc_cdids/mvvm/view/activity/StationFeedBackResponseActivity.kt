/*
 * Shows one station feedback entry and its reply, and lets the user rate the reply if the entry
 * allows it. The entry arrives as a serialized FeedBackList under the "feedback" extra and is held
 * in feedBack, which initWidget reads to fill the three text views. When the entry's status is not
 * "1", the evaluate button opens a rating dialog. The chosen type goes to the view model along
 * with the entry id. A true value on evaluationResult then shows a toast and closes the screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.FeedBackList
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.FeedBackEvaluationDialog
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.StationFeedBackResponseViewModel

class StationFeedBackResponseActivity : BaseActivity<StationFeedBackResponseViewModel>() {

    /**
     * Built only on the first button click. The button is wired only after initWidget has passed
     * its null check, so feedBack!! here relies on that check.
     */
    private val mDialog by lazy {
        FeedBackEvaluationDialog.newInstance(object : FeedBackEvaluationDialog.SelectSatisfiedListener {
            override fun onSatisfiedType(type: String) {
                mViewModel?.feedBackEvaluation(type, feedBack!!.id)
            }
        })
    }

    override fun isSetInnerLayoutFullScreen(): Boolean = true
    override fun providerLayoutId(): Int = R.layout.activity_station_feed_back_response
    var feedBack: FeedBackList? = null
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)
    override fun providerTitle(): Int = R.string.feed_result
    override fun providerViewModel(): Class<StationFeedBackResponseViewModel>? =
            StationFeedBackResponseViewModel::class.java

    override fun getBundleData() {
        // The cast is to a non-null type, so a missing or mismatched extra throws here instead of
        // leaving feedBack null.
        feedBack = intent.getSerializableExtra("feedback") as FeedBackList
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun initWidget() {
        if (feedBack == null) return
        // The type code picks the title string, formatted with the station name. For example, "3"
        // gives the praise string, and any code other than "2", "3" or "4" falls back to the
        // suggestion string.
        findViewById<TextView>(R.id.tv_response_title).text =
                getString(when (feedBack!!.type) {
                            "2" -> R.string.complaint
                            "3" -> R.string.praise
                            "4" -> R.string.consult
                            else -> R.string.suggest
                        }, feedBack!!.stationName)
        findViewById<TextView>(R.id.tv_response_content).text = feedBack!!.content
        findViewById<TextView>(R.id.tv_response).text = feedBack!!.replyContent
        // Status "1" hides the evaluate button; every other status gets a click handler that opens
        // the dialog under the tag "select_evaluate".
        if ("1" == feedBack!!.status) {
            findViewById<Button>(R.id.tv_response_evaluate).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.tv_response_evaluate).setOnClickListener {
                mDialog.show(supportFragmentManager, "select_evaluate")
            }
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // Only a true result reacts; a false result leaves the screen open so the user can try
        // again.
        mViewModel?.evaluationResult?.observe(this, Observer { isSuccess ->
            if (isSuccess) {
                showMToast(R.string.station_evaluation_su)
                finish()
            }
        })
    }
}
