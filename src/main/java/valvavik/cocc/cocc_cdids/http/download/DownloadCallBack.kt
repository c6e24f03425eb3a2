/*
 * Receives the total length and the bytes read so far during a download.
 */
package valvavik.cocc.cocc_cdids.http.download

/**
 * 下载进度回调接口
 */
interface DownloadCallBack {
    fun onProgress(total: Long, progress: Long)
}
