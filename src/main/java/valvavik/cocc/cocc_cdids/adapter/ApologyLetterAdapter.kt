/*
 * Builds the pages of a ViewPager of apology letters, one page per list entry, choosing one of two
 * layouts by the letter's type. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page's key. That is why isViewFromObject compares the view with
 * that object and destroyItem removes it. Only the metro layout shows the time and download expiry
 * and passes the rendered text to the download callback.
 */
package valvavik.cocc.cocc_cdids.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.PagerAdapter
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.ApologyLetter
import valvavik.cocc.cocc_cdids.extentions.formatDate

class ApologyLetterAdapter(context: Context, private val list: ArrayList<ApologyLetter>,
                           private val onDownloadListener: (CharSequence) -> Unit): PagerAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Pattern passed to formatDate for both the letter time and the download expiry on metro
     * pages.
     */
    private val mTimeFormat = "yyyy/MM/dd HH:mm"

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val letter = list[position]
        // Only type 2 gets the tram layout with a title; every other type value, not just one,
        // falls through to the metro layout.
        val view = if (letter.type == 2) {
            mInflater.inflate(R.layout.vp_apology_letter_tram, null).apply {
                findViewById<TextView>(R.id.tv_apology_tram_title).text = letter.title
                // Right alignment in the HTML is rewritten to end before parsing, and trim drops
                // leading and trailing whitespace from the parsed text.
                findViewById<TextView>(R.id.tv_apology_tram_content).text = Html.fromHtml(letter.content.replace(
                    "text-align: right", "text-align: end")).trim()
            }
        } else {
            mInflater.inflate(R.layout.vp_apology_letter_metro, null).apply {
                val content = Html.fromHtml(letter.content.replace("text-align: right",
                    "text-align: end")).trim()
                findViewById<TextView>(R.id.tv_apology_metro_content).text = content
                findViewById<TextView>(R.id.tv_apology_metro_time).text = context.getString(
                    R.string.time_apology_letter,
                    letter.time.formatDate(mTimeFormat),
                    letter.downloadExpire.formatDate(mTimeFormat))
                findViewById<TextView>(R.id.tv_apology_metro_download).setOnClickListener {
                    // The callback receives the same parsed, trimmed text shown on the page, not
                    // the raw HTML.
                    onDownloadListener(content)
                }
                // Push the download button down into any unused space below the letter
                post {
                    // This runs inside post, after the page has been laid out and both heights are
                    // known; a 900 px scroll view around a 600 px content block adds 300 px to the
                    // button's top margin.
                    val measureHeight = findViewById<NestedScrollView>(R.id.nsv_apology_letter).height -
                            findViewById<ConstraintLayout>(R.id.cl_apology_letter).height
                    // When the content fills or overflows the scroll view, the difference is zero
                    // or negative and the margin is left unchanged.
                    if (measureHeight > 0) {
                        // Assigning layoutParams again makes the view lay itself out anew, so the
                        // larger margin takes effect.
                        findViewById<TextView>(R.id.tv_apology_metro_download).layoutParams = (findViewById<TextView>(R.id.tv_apology_metro_download).layoutParams
                                as ConstraintLayout.LayoutParams).apply {
                            topMargin += measureHeight
                        }
                    }
                }
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
