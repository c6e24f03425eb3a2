/*
 * Wraps a response body so that each read through its source adds to a running byte count and
 * reports that count, with the total length, to the callback.
 */
package valvavik.cocc.cocc_cdids.http.download

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import okhttp3.MediaType
import okhttp3.ResponseBody

class ProgressResponseBody2(
    private val responseBody: ResponseBody?,
    private var callBack: DownloadCallBack?
) : ResponseBody() {
    /**
     * Cached so that repeated source() calls share one counting stream instead of restarting the
     * count.
     */
    private var bufferedSource: BufferedSource? = null
    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody?.source()!!))
        }
        return bufferedSource!!
    }

    //返回被包装响应体的长度
    override fun contentLength(): Long {
        return responseBody?.contentLength()!!
    }

    private fun source(delegate: Source): Source {
        return object : ForwardingSource(delegate) {
            var bytesReaded: Long = 0

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesReading: Long = super.read(sink, byteCount)
                callBack?.run {
                    //没有读到字节的时候为-1
                    bytesReaded += if (bytesReading == -1L) 0 else bytesReading
                    onProgress(
                        contentLength(),
                        bytesReaded
                    )
                }

                // Returned unchanged so the reader still sees -1 at the end of the stream.
                return bytesReading
            }
        }
    }
}
