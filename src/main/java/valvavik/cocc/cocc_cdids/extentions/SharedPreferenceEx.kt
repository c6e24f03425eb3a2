/*
 * Wraps a SharedPreferences edit: the caller's block fills an editor and apply commits it, either
 * on a one-off io worker that is disposed afterwards or on the calling thread.
 */
package valvavik.cocc.cocc_cdids.extentions

import android.annotation.SuppressLint
import android.content.SharedPreferences
import io.reactivex.schedulers.Schedulers

/**
 * 異步保存
 */
@SuppressLint("CommitPrefEdits")
fun SharedPreferences.saveDataAsync(action: SharedPreferences.Editor.() -> Unit) {
    val worker = Schedulers.io().createWorker()
    worker.schedule {
        val editor = edit()
        editor.action()
        editor.apply()
        worker.dispose()
    }
}

/**
 * 同步保存
 */
@SuppressLint("CommitPrefEdits")
fun SharedPreferences.saveDataSync(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}
