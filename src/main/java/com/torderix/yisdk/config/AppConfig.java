package com.torderix.yisdk.config;

/**
 * 应用配置参数
 */
public class AppConfig {

    /**
     * 小程序配置
     */
    public static final class MiniProgramConfig {
        /**
         * 微信AppId
         */
        public static String appId;
        /**
         * 微信小程序原始id
         */
        public static String userName;
        /**
         * 微信小程序的类型
         */
        public static int miniprogramType;
    }

}
