package valvavik.cocc.cocc_cdids.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Picking of up to three pictures for the feedback screens. [pickImage] starts [PickActivity]
 * with request code 1000; its result carries the whole selection (the pictures already chosen,
 * then the new ones, at most three) as absolute file paths in the string list extra "result".
 */
object ImagePicker {

    /** Request code the feedback screens check in onActivityResult. */
    private const val REQUEST_CODE = 1000

    /** The most pictures a feedback can take (the screens have three slots). */
    private const val MAX_COUNT = 3

    private const val EXTRA_SELECTED = "selected"
    private const val EXTRA_RESULT = "result"

    /**
     * Lets the user add pictures to [selected] (the paths chosen so far, shown in the screen's
     * slots). Nothing is returned when the selection is already full.
     */
    fun pickImage(activity: Activity, selected: ArrayList<String>) {
        if (selected.size >= MAX_COUNT) return
        activity.startActivityForResult(
            Intent(activity, PickActivity::class.java).putStringArrayListExtra(EXTRA_SELECTED, selected),
            REQUEST_CODE
        )
    }

    /**
     * A screen without a view (translucent theme in the manifest) that opens the system's
     * picture chooser, copies the chosen pictures into the app's cache (uploads need file paths,
     * the chooser gives content Uris) and answers with "result".
     */
    class PickActivity : Activity() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) return // the chooser is already open
            val chooser = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            try {
                startActivityForResult(chooser, REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_CODE) return
            val uris = ArrayList<Uri>()
            data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let(uris::add) }
            if (uris.isEmpty()) data?.data?.let(uris::add)
            if (resultCode != RESULT_OK || uris.isEmpty()) {
                setResult(RESULT_CANCELED)
                finish()
                return
            }
            val result = ArrayList(intent.getStringArrayListExtra(EXTRA_SELECTED) ?: arrayListOf())
            for (uri in uris) {
                if (result.size >= MAX_COUNT) break
                copyToCache(uri)?.let { if (it !in result) result.add(it) }
            }
            setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, result))
            finish()
        }

        /** The picture at [uri] copied to cache/picked_images; its path, or null if unreadable. */
        private fun copyToCache(uri: Uri): String? {
            if (uri.scheme == "file") return uri.path
            val dir = File(cacheDir, "picked_images")
            val ext = contentResolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
            val file = File(dir, "img_${System.currentTimeMillis()}_${Integer.toHexString(uri.hashCode())}.$ext")
            return try {
                dir.mkdirs()
                val input = contentResolver.openInputStream(uri) ?: return null
                input.use { i -> FileOutputStream(file).use { i.copyTo(it) } }
                file.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
                file.delete()
                null
            } catch (e: SecurityException) {
                e.printStackTrace()
                file.delete()
                null
            }
        }
    }
}
