/*
 * Declares a JPush common service subclass with no behaviour of its own.
 */
package valvavik.cocc.cocc_cdids.service

import cn.jpush.android.service.JCommonService

class PushService: JCommonService()
