/*
 * Customer-chat screen built on the MQ SDK's conversation activity; it restyles the screen when
 * created and closes the SDK service when destroyed.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.extentions.elseNoResult
import valvavik.cocc.cocc_cdids.extentions.thenNoResult

import com.meiqia.core.MQManager
import com.meiqia.meiqiasdk.activity.MQConversationActivity

/**
 * @function 在线客服Activity
 */
class MQChatActivity : MQConversationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When recreated from saved state it finishes at once; otherwise it sets the status bar
        // colour and hides and disables redirect_human_tv.
        thenNoResult(savedInstanceState != null){
            this.finish()
        }elseNoResult {
            this.window.statusBarColor = Color.parseColor("#FFFFFF")
            this.findViewById<TextView>(R.id.redirect_human_tv).apply {
                setTextColor(Color.parseColor("#00FFFFFF"))
                isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the SDK service each time this screen is destroyed.
        MQManager.getInstance(this).closeMeiqiaService()
    }
}
