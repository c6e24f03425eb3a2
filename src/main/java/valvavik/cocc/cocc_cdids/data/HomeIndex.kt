/*
 * Holds one set of home page values: links, banner and notice lists, agreement texts and
 * face-related settings, each a read-only property. As a data class it gets equals, hashCode, copy
 * and toString from these fields, and copy shares the same ArrayList instances rather than
 * duplicating them.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * civilizationSupervisorUrl, allowedInvoiceRangeDes, cqQrcodeAgreement and bindFaceAgreementUrl
 * have no default, so every call must pass them, even as null. Other defaults apply only when an
 * argument is omitted, so an explicit null stays null. themeBanners reuses HomeTopBanner as its
 * element type.
 */
data class HomeIndex(

    val systemMsgId: Int? = -1,//系统未读消息数

    val passengerNoticeUrl: String? = "",//乘客须知

    val linePlansUrl: String? = "",//线路规划

    val qrCodeQuestionUrl: String? = "",//扫码问题

    val appQuestionUrl: String? = "",//app使用问题

    val crowdMapUrl: String? = "",//拥挤地图

    val userAgreementUrl: String? = "",//用户协议

    val privacyAgreementUrl: String? = "",//隐私保护协议

    val noticePublishLoginUrl: String? = "",//信息发布登录链接

    val integralRulesUrl: String? = "",//积分规则

    val checkCalendarUrl: String? = "",//查看日历

    val strokeShareUrl: String? = "",//行程分享

    val stationStartEndTimeUrl: String? = "",//站点首末班时间

    val volunteerUrl: String? = "",//志愿者链接

    val topBanners: ArrayList<HomeTopBanner>? = null, //首页第一层banner集合

    val midBanners: ArrayList<HomeMidBanner>? = null,//首页第二层banner集合

    val notices: ArrayList<HomeNotice>? = null,//通知公告

    val themeBanners: ArrayList<HomeTopBanner>? = null,//主题广告

    val civilizationSupervisorUrl: String?,//文明监督员链接

    val allowedInvoiceRangeDes: String?,//可开发票区间描述

    val cqQrcodeAgreement: String?,//二维码协议
    val cgyxIsEnable: Int = 0,//cgyx 是否启用

    val universiadeMapUrl: String? = "",//大运会地图

    val bindFaceAgreementUrl:String? ,//人脸绑定协议

    val updateFaceTimes: Int = -1,
    val openFaceTip: String = "",
    val commutingStationInvalidateDay: String = "",
    val disableHandleFaceTime: String = ""
) {

}
