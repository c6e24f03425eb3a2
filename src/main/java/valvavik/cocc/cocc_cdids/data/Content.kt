/*
 * Carries one message's fields as nullable strings, so any of them may be missing when the record
 * is built.
 */
package valvavik.cocc.cocc_cdids.data

data class Content(val alert: String?,//是否需要告警上报，数据上报，吐司提示，音频提示；1是，0否
                   val title: String?,//标题
                   val type: String?,//设备名称
                   val data: String?,//	需要播放的音频文件名
                   val url: String?,//需要播放的音频文件网络地址
                   val tag: String?,//	告警级别
                   val source: String?)//顾客出示乘车码原始数据
