/*
 * Shows an explanation before a permission request, with title and body text chosen from the
 * permission name. Back press and outside touch cannot cancel it. By default, cancel dismisses it.
 * The chainable setters attach caller actions to either button.
 */
package valvavik.cocc.cocc_cdids.widget

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import valvavik.cocc.cocc_cdids.R

class DialogPermissionHint(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_hint, null)
    private val mTitle by lazy { mContentView.findViewById<TextView>(R.id.tv_permission_title) }
    private val mContent by lazy { mContentView.findViewById<TextView>(R.id.tv_permission_content) }
    private val mEnsure by lazy { mContentView.findViewById<TextView>(R.id.tv_permission_agree) }
    private val mCancel by lazy { mContentView.findViewById<View>(R.id.tv_permission_cancel) }

    init {
        setContentView(mContentView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        mCancel.setOnClickListener { dismiss() }
    }

    /**
     * Four permissions have their own title word and body text. For example, CAMERA gives
     * permission_title formatted with the camera title word, plus the camera body. Any other
     * string puts an empty word into the title and uses the generic body.
     */
    fun setPermissionType(permission: String): DialogPermissionHint {
        val titleName = when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                context.getString(R.string.permission_title_storage)
            }
            Manifest.permission.CAMERA -> {
                context.getString(R.string.permission_title_camera)
            }
            Manifest.permission.READ_PHONE_STATE -> {
                context.getString(R.string.permission_title_phone)
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                context.getString(R.string.permission_title_location)
            }
            else -> ""
        }

        mTitle.text = context.getString(R.string.permission_title, titleName)

        val contentResId = when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                R.string.permission_content_storage
            }
            Manifest.permission.CAMERA -> {
                R.string.permission_content_camera
            }
            Manifest.permission.READ_PHONE_STATE -> {
                R.string.permission_content_phone
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                R.string.permission_content_location
            }
            else -> R.string.permission_content
        }

        mContent.text = context.getString(contentResId)

        return this
    }

    /**
     * Clicking agree runs the lambda without dismissing the dialog.
     */
    fun setPositiveButton(listener: () -> Unit): DialogPermissionHint {
        mEnsure.setOnClickListener { listener() }
        return this
    }

    /**
     * This replaces the default dismiss listener. Cancel then leaves the dialog open unless the
     * lambda dismisses it.
     */
    fun setNegativeButton(listener: () -> Unit): DialogPermissionHint {
        mCancel.setOnClickListener { listener() }
        return this
    }
}
