/*
 * Receives JPush callbacks and turns a tapped notification into an activity launch.
 * onNotifyMessageOpened parses the notification extras JSON into JPushBean and picks a target
 * activity from contents.type. It then adds extras (data, a system-message flag, volunteer or
 * supervisor info, and a city from source) and starts the activity in a new task. The companion
 * field curStatus is state set from outside this class: at 1, onNotifyMessageArrived opens the
 * journey-finished screen for type "0" straight away and cancels the notification. The connect and
 * alias callbacks re-issue tag or alias calls; the other callbacks only log.
 */
package valvavik.cocc.cocc_cdids.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import valvavik.cocc.cocc_cdids.data.City
import valvavik.cocc.cocc_cdids.data.JPushBean
import valvavik.cocc.cocc_cdids.data.toName
import valvavik.cocc.cocc_cdids.extentions.logI
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ArriveNoticeActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.FeedBackCenterActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.JourneyFinishedActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MyTicketsActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.NoticeListActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.PaymentMethodManagerActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationDetailActivity
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

class PushMessageReceiver: JPushMessageReceiver() {
    /**
     * Kept in the companion so one value is shared by every receiver instance; any value other
     * than 1 leaves onNotifyMessageArrived doing nothing but logging.
     */
    companion object{
        // 为 1 时，行程结束通知到达后直接打开行程结束页
        var curStatus = 0
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        logI("[onMessage] 收到自定义消息 $customMessage", "jpush")
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        logI("[onNotifyMessageOpened] 通知被点击 $message", "jpush")
        try {
            // If parsing throws or Gson returns null (for example on a null extras string),
            // reading data.contents fails, the catch below logs it, and the tap opens nothing.
            val data = Gson().fromJson(message.notificationExtras, JPushBean::class.java)
            // A missing type becomes "", which falls to the else branch and opens MainActivity.
            val type = data.contents?.type ?: ""

            // Set only in the non-feedback branch for types 1, 9 and 11; the type "11" extras
            // below read it, so it stays null for all other types.
            var nccc: Pair<Boolean, Boolean>? = null
            val activityClass: Class<*> =
                when (type) {
                    "0" -> JourneyFinishedActivity::class.java
                    "1", "9", "11" -> {
                        if (data.contents?.tag == "STATION_FEEDBACK") FeedBackCenterActivity::class.java
                        else {
                            // The first value chooses MainActivity over the notice list; the pair
                            // is kept so the second value can be passed on as "volunteer".
                            nccc = WebActivity.isVolunteerOrSupervisor(data.contents?.url)
                            if (nccc.first) MainActivity::class.java else NoticeListActivity::class.java
                        }
                    }
                    "2", "4", "5", "6" -> MyJourneyActivity::class.java
                    "3" -> ArriveNoticeActivity::class.java
                    "7" -> MyTicketsActivity::class.java
                    "8" -> PaymentMethodManagerActivity::class.java
                    "10" -> StationDetailActivity::class.java
                    else -> MainActivity::class.java
                }

            // A receiver context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            val intent = Intent(context, activityClass).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // An empty data string is not put as an extra, so the target sees no "data" key rather
            // than "".
            data.contents?.data?.let { if (it.isNotEmpty()) intent.putExtra("data", it) }

            // For example, type "9" with a non-feedback tag opens NoticeListActivity with
            // isSystemMsg true and no volunteer extras.
            if (type == "9" || type == "11") intent.putExtra("isSystemMsg", true)
            // Only type "11" whose URL gave first == true gets these; that case opens MainActivity
            // with baseUrl, nccc = true and volunteer = second.
            if (type == "11" && nccc?.first == true) {
                intent.putExtra("baseUrl", data.contents?.url ?: "")
                intent.putExtra("nccc", true)
                intent.putExtra("volunteer", nccc.second)
            }

            // Any other or null source adds no city extra.
            when (data.contents?.source) {
                "00" -> intent.putExtra("city", City.CD.toName())
                "01" -> intent.putExtra("city", City.CQ.toName())
            }

            // A failed launch here is caught and logged like a parse failure.
            context.startActivity(intent)
        } catch ( exception: Exception ) {
            logI("[onNotifyMessageOpened] error $exception", "jpush")
        }
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
        logI("[onMultiActionClicked] 用户点击了通知栏按钮", "jpush")
        // The intent must carry extras; getString returns null when the action key is absent,
        // which the null branch handles.
        val nActionExtra = intent.extras!!.getString(JPushInterface.EXTRA_NOTIFICATION_ACTION_EXTRA)

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        when (nActionExtra) {
            "my_extra1" -> logI("[onMultiActionClicked] 用户点击通知栏按钮一", "jpush")
            "my_extra2" -> logI("[onMultiActionClicked] 用户点击通知栏按钮二", "jpush")
            "my_extra3" -> logI("[onMultiActionClicked] 用户点击通知栏按钮三", "jpush")
            null -> logI("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null", "jpush")
            else -> logI("[onMultiActionClicked] 用户点击通知栏按钮未定义", "jpush")
        }
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        logI("[onNotifyMessageArrived] $message", "jpush")
        try {
            if (curStatus == 1) {
                val data = Gson().fromJson(message.notificationExtras, JPushBean::class.java)
                val type = data.contents?.type ?: ""
                // Other types return early and leave the notification shown for the user to tap.
                if (type != "0") return

                val intent = Intent(context, JourneyFinishedActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                data.contents?.data?.let { if (it.isNotEmpty()) intent.putExtra("data", it) }
                context.startActivity(intent)

                // 取消当前 notification
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                // Runs after the launch, so the notification is removed once the screen opens; if
                // the service lookup fails the cast gives null and nothing is cancelled.
                notificationManager?.cancel(message.notificationId)
            }
        } catch (exception: Exception) {
            logI("[onNotifyMessageArrived] error $exception", "jpush")
        }
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        logI("[onNotifyMessageDismiss] ${message!!}", "jpush")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        logI("[onRegister] ${registrationId!!}", "jpush")
    }

    override fun onConnected(context: Context?, connected: Boolean) {
        logI("[onConnected] $connected", "jpush")
        if (connected) {
            val tags = hashSetOf("cd_metro_production")
            // Sequence 2 marks this as a tag call, which onAliasOperatorResult relies on when it
            // re-sends a failed operation.
            JPushInterface.setTags(context, 2, tags)
        }
    }

    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        logI("[onCommandResult] ${message!!}", "jpush")
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        logI("[onTagOperatorResult] + $message", "jpush")
    }

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        logI("[onCheckTagOperatorResult] + $message", "jpush")
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        logI("[onAliasOperatorResult] + $message", "jpush")
        // For these two error codes the same operation is re-sent with its original sequence, so
        // sequences 0 and 1 must be used only for alias calls and 2 for tag calls.
        if (message != null && (message.errorCode == 6014 || message.errorCode == -994))
            when (message.sequence) {
                0,1 -> JPushInterface.setAlias(context, message.sequence, message.alias)
                2 -> JPushInterface.setTags(context, message.sequence, message.tags)
            }
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        logI("[onMobileNumberOperatorResult] + $message", "jpush")
    }
}
