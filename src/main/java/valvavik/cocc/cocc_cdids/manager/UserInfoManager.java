/*
 * Reads and clears login data cached in shared preferences through SharedPreferencesUtils, using
 * the Context given to the constructor for every lookup. Each getter reads its key again on every
 * call instead of keeping a copy.
 */
package valvavik.cocc.cocc_cdids.manager;

import android.content.Context;

import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

public class UserInfoManager {
    public String Token;
    Context Context;
    public UserInfoManager(Context context) {
        Context = context ;
    }


    /**
     * 获取本地缓存的Token
     */
    public String getToken() {
        return SharedPreferencesUtils.getString(Context, "Token_Key");
    }


    /**
     * 获取本次登陆时间
     */
    public long getLoginTime() {
        return SharedPreferencesUtils.getlong(Context, "LoginTime");
    }


    /**
     * 获取用户ID
     */
    public String getUserName() {
        return SharedPreferencesUtils.getString(Context, "UserId");
    }


    /**
     * 清除本地缓存的登陆信息
     */
    public void clearLoginInfo() {
        // Only the login time and token keys are removed. UserId stays, so getUserName still
        // returns the last stored value after this runs.
        SharedPreferencesUtils.Remove(Context, "LoginTime");
        SharedPreferencesUtils.Remove(Context, "Token_Key");
    }



}
