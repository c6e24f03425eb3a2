/*
 * Shows up to two social-media accounts, each as a QR image in a top and a bottom slot with a
 * formatted account label, and lets the user save both panels as image files. The "qr_code" extra
 * is read into mQrCode and the "title" extra sets isWeChat, and both must be set before
 * setViewData fills the views. Tapping the screenshot button sends each panel through screenShots,
 * which chains getCacheBitmap, getImageDownloadPath and saveFile. saveFile writes the file and
 * asks the media scanner to index it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.config.MyApplication
import valvavik.cocc.cocc_cdids.image.MyAppGlideModule
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SocialMediaActivity :BaseActivity<BaseViewModel>() {
    /**
     * True only when the title resource equals official_wei_chat; it picks which format strings
     * build the prompt and both account labels.
     */
    private var isWeChat = false
    /**
     * Index 0 fills the top slot and index 1 fills the bottom slot; further entries are ignored,
     * and null leaves every QR view untouched.
     */
    private var mQrCode : ArrayList<Map<String,String>>? = null

    override fun providerToolbar(): Toolbar?  = findViewById(R.id.top_toolbar)
    /**
     * Returns -1 when the extra is absent, and -1 never equals official_wei_chat, so the
     * non-WeChat strings are used.
     */
    override fun providerTitle(): Int = intent.getIntExtra("title",-1)

    override fun getBundleData() {
        // A missing extra gives null here rather than failing, because the cast target is
        // nullable.
        mQrCode = intent.getSerializableExtra("qr_code") as ArrayList<Map<String, String>>?
    }

    override fun initWidget() {

        // This has to run before setViewData, whose label choice reads isWeChat.
        isWeChat = providerTitle() == R.string.official_wei_chat
        val screenshotPromptTV = findViewById<TextView>(R.id.screenshot_prompt)
        screenshotPromptTV.text = if(isWeChat){
            getString(R.string.screenshot_prompt,"微信")
        }else{
            getString(R.string.screenshot_prompt,"微博")
        }

        setViewData()

        findViewById<TextView>(R.id.tv_screenshot).setOnClickListener{

            // The bottom panel is captured only if the top save reports success, and the toast
            // appears only when both succeed; a failure shows no message.
            if(this.screenShots(this, findViewById<ConstraintLayout>(R.id.label_top_qr))){
                if(this.screenShots(this, findViewById<ConstraintLayout>(R.id.label_bottom_qr))){
                    showMToast(getString(R.string.save_su))
                }
            }
        }

    }

    private fun setViewData(){
        mQrCode?.let {
            if(it.size > 0){
                val qrCode = it[0]
                // getValue throws NoSuchElementException if the map lacks the "QRCode" or "name"
                // key.
                MyAppGlideModule.load(this, qrCode.getValue("QRCode"), findViewById<ImageView>(R.id.imgv_qr_top))
                findViewById<TextView>(R.id.tv_link_top).text = if(isWeChat){
                    getString(R.string.we_chat_number,qrCode.getValue("name"))
                }else{
                    getString(R.string.weibo_number,qrCode.getValue("name"))
                }
            }
            if(it.size > 1){
                val qrCode = it[1]
                MyAppGlideModule.load(this, qrCode.getValue("QRCode"), findViewById<ImageView>(R.id.imgv_qr_bottom))
                findViewById<TextView>(R.id.tv_link_bottom).text = if(isWeChat){
                    getString(R.string.we_chat_number,qrCode.getValue("name"))
                }else{
                    getString(R.string.weibo_number,qrCode.getValue("name"))
                }
            }
        }
    }

    private fun screenShots(context: Context, v: View): Boolean {
        val vBitmap = getCacheBitmap(v);
        val path = getImageDownloadPath(context);
        return saveFile(vBitmap, path);
    }

    /**
     * Turns the view's drawing cache on, builds it and copies it with createBitmap before
     * switching the cache off, so the returned bitmap does not depend on the cache.
     */
    private fun getCacheBitmap(v : View) : Bitmap{
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache(true)
        val vBmp = v.drawingCache
        val bmp = Bitmap.createBitmap(vBmp)
        v.isDrawingCacheEnabled = false
        return bmp
    }

    /**
     * Creates the directory if needed and names the file by the current epoch milliseconds; for
     * example, 123456 gives "<dir>/123456.jpg".
     */
    private fun getImageDownloadPath(context: Context) : String{
        val imageDownloadDir = getImageDownloadDir(context)
        val imageDownDirFile = File(imageDownloadDir)
        if (!imageDownDirFile.exists()) {
            imageDownDirFile.mkdirs()
        }

        //设置截图名称
        val fileName = System.currentTimeMillis().toString() + ".jpg"

        return imageDownDirFile.absolutePath + File.separator + fileName
    }

    private fun getImageDownloadDir(context: Context) : String {
        // Saves to the app's external pictures directory when storage is mounted; otherwise it
        // falls back to the app's private cache directory.
        var downLoadDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // getExternalFilesDir can return null, so the cache directory is also the fallback
            // when external storage reports mounted.
            val externalStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ?: context.applicationContext.cacheDir
            externalStorageDir.absolutePath
        } else {
            val cacheDir = context.applicationContext.cacheDir
            cacheDir.absolutePath
        }
        return downLoadDir;
    }

    /**
     * Returns whatever compress reports; any throwable leaves su false, so the caller sees a
     * failure.
     */
    private fun saveFile(bmp: Bitmap, filePath : String) : Boolean{
        val f = File(filePath)
        var fOut : FileOutputStream? = null
        var su = false
        try {
            fOut = FileOutputStream(f)
            su = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            // The finally block closes the stream again so it is released even when compress or
            // flush throws.
            fOut.flush()
            fOut.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            try {
                fOut?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        }
        val uri: Uri = Uri.fromFile(f)
        // The scan request is sent whether or not the write succeeded, so that a saved file can
        // show up in media browsers.
        MyApplication.getInstance().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        return su
    }

    override fun providerLayoutId(): Int  = R.layout.activity_social_media

    override fun setHomeAsUpEnabled(): Boolean  = true

}
