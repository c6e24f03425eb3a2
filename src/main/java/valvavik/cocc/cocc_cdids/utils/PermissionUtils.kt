/*
 * Wraps the runtime-permission flow for one permission at a time. checkPermissions runs onGranted
 * at once when the permission is already held; otherwise it shows a DialogPermissionHint whose
 * positive button dismisses it and issues the system request from the Activity or the Fragment.
 * The caller must then pass the system result to onPermissionResult with the same arrays, which
 * collects the denied entries and picks one callback. A denial that comes without a rationale is
 * first recorded through SpHelper, and a later such denial of the same permission is treated as
 * never-ask-again.
 */
package valvavik.cocc.cocc_cdids.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import valvavik.cocc.cocc_cdids.app.SpHelper
import valvavik.cocc.cocc_cdids.widget.DialogPermissionHint

/**
 * 权限工具类.
 */
class PermissionUtils {

    /**
     * 检测权限.
     *
     * @param activity    Activity 上下文
     * @param permission  权限类型
     * @param requestCode 权限请求Code
     * @param onGranted   权限允许
     * @param onCancel    权限取消
     */
    fun checkPermissions(activity: Activity, permission: String, requestCode: Int, onGranted: () -> Unit, onCancel: (() -> Unit)? = null) {
        // The list holds at most this one permission; it stays empty when the permission is
        // already granted, which selects the immediate onGranted branch below.
        val permissions = ArrayList<String>()
        /**
             * 判断是否拥有权限.
             */
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission)
        }

        /**
             * 有权限.
             */
        if (permissions.isEmpty()) {
            onGranted()
        } else {
            val dialogPermissionHint = DialogPermissionHint(activity)
            dialogPermissionHint.setPermissionType(permission)
            /**
                 * 提示用户去授权权限.
                 */
            dialogPermissionHint.setPositiveButton(listener = {
                dialogPermissionHint.dismiss()
                ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
            })
            /**
                 * 拒绝权限.
                 */
            if (onCancel != null) {
                // Without onCancel no negative button is set, so the dialog offers only the path
                // that requests the permission.
                dialogPermissionHint.setNegativeButton(listener = {
                    dialogPermissionHint.dismiss()
                    onCancel()
                })
            }
            dialogPermissionHint.show()
        }
    }

    /**
     * 检测权限.
     *
     * @param fragment    Fragment
     * @param permission  权限类型
     * @param requestCode 权限请求Code
     * @param onGranted   权限允许
     * @param onCancel    权限取消
     */
    fun checkPermissions(fragment: Fragment, permission: String, requestCode: Int, onGranted: () -> Unit, onCancel: (() -> Unit)? = null) {
        val activity = fragment.activity
        // When the fragment has no activity, nothing is shown and no callback fires.
        if (activity != null) {
            val permissions = ArrayList<String>()
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission)
            }

            if (permissions.isEmpty()) {
                onGranted()
            } else {
                val dialogPermissionHint = DialogPermissionHint(activity)
                dialogPermissionHint.setPermissionType(permission)
                // Requesting through the fragment delivers the result to the fragment's
                // onRequestPermissionsResult rather than to the activity's.
                dialogPermissionHint.setPositiveButton(listener = {
                    dialogPermissionHint.dismiss()
                    fragment.requestPermissions(permissions.toTypedArray(), requestCode)
                })
                if (onCancel != null) {
                    dialogPermissionHint.setNegativeButton(listener = {
                        dialogPermissionHint.dismiss()
                        onCancel()
                    })
                }
                dialogPermissionHint.show()
            }
        }
    }

    /**
     * 权限请求结果.
     *
     * @param activity         Activity 上下文
     * @param permissions      请求的权限
     * @param results          [PackageManager.PERMISSION_DENIED] or [PackageManager.PERMISSION_GRANTED]
     * @param onSuccess        权限请求成功
     * @param onDenied         权限被拒绝
     * @param onNeverAskAgain  权限被拒绝并且不在后提示（内部实现由Sp储存权限类型，在onDenied的基础上增加该回调）
     */
    @TargetApi(23)
    fun onPermissionResult(activity: Activity?, permissions: Array<String>, results: IntArray,
                           onSuccess: () -> Unit, onDenied: ((ArrayList<String>) -> Unit)? = null, onNeverAskAgain: (() -> Unit)? = null) {
        var neverAsk = false
        val deniedList = arrayListOf<String>()
        for (i in results.indices) {
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                val permission = permissions[i]
                deniedList.add(permission)
                // A null activity also makes this condition true. The first denial without a
                // rationale only stores a flag for the permission, and a later one finds that flag
                // and sets neverAsk.
                if (activity?.shouldShowRequestPermissionRationale(permission) != true) {
                    if (!SpHelper.getInstance().getPermission(permission)) {
                        SpHelper.getInstance().savePermission(permission)
                    } else {
                        neverAsk = true
                    }
                }
            }
        }
        when {
            // neverAsk wins over onDenied: if two permissions are denied and one of them hits
            // neverAsk, only onNeverAskAgain runs and the denied list is never delivered.
            neverAsk -> onNeverAskAgain?.invoke()
            // Empty results, as after a cancelled request, fire no callback.
            results.isEmpty() -> Unit
            // This is reached only with non-empty results that contain no PERMISSION_DENIED entry.
            deniedList.isEmpty() -> onSuccess.invoke()
            else -> onDenied?.invoke(deniedList)
        }
    }
}
