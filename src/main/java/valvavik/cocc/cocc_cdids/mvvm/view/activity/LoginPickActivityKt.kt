@file:JvmName("LoginPickActivityKt")

package valvavik.cocc.cocc_cdids.mvvm.view.activity

/**
 * 语言切换之后需要跳转的位置
 * home -- 跳转首页
 * login -- 跳转登录页面
 */
const val LOCATION_LANGUAGE_CHANGE_HOME = "home"
/**
 * These values are what the language change location in SpHelper is compared against when this
 * page redirects.
 */
const val LOCATION_LANGUAGE_CHANGE_LOGIN = "login"
