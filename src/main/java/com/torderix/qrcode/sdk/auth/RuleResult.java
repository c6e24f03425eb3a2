/*
 * Gson-mapped rule sync answer: a top-level rule code plus one RuleInfo per service scope; absent
 * keys leave objects null and numbers zero.
 */
package com.torderix.qrcode.sdk.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Rules of a user's ride codes as synchronized from the SDK server. */
public class RuleResult {

    @SerializedName("rule_code")
    private String ruleCode;
    /**
     * Null when the answer has no rule_infos, so readers must check before iterating.
     */
    @SerializedName("rule_infos")
    private List<RuleInfo> ruleInfos;

    public String getRuleCode() {
        return ruleCode;
    }

    public List<RuleInfo> getRuleInfos() {
        return ruleInfos;
    }

    /** The rule of one service scope. */
    public static class RuleInfo {
        /**
         * Each rule carries its own rule code besides the one at the top level; nothing here
         * checks that they agree.
         */
        @SerializedName("rule_code")
        private String ruleCode;
        /**
         * Like the second counts below, this is 0 when the key is missing, which cannot be told
         * apart from a 0 the server sent.
         */
        @SerializedName("count")
        private int count;
        @SerializedName("valid_seconds")
        private int validSeconds;
        @SerializedName("remain_seconds")
        private int remainSeconds;
        @SerializedName("extra_seconds")
        private int extraSeconds;
        @SerializedName("rule_version")
        private String ruleVersion;
        @SerializedName("service_scope")
        private String serviceScope;
        @SerializedName("rule_level")
        private String ruleLevel;
        /**
         * The expiry is kept as text exactly as the server sends it; its format is not checked
         * here.
         */
        @SerializedName("auth_expire_time")
        private String authExpireTime;
        @SerializedName("tag")
        private String tag;
        /**
         * Kept as the raw text of cert_data; nothing here parses it.
         */
        @SerializedName("cert_data")
        private String certDataJson;
        @SerializedName("rule_name")
        private String ruleName;

        public String getRuleCode() {
            return ruleCode;
        }

        public int getCount() {
            return count;
        }

        public int getValidSeconds() {
            return validSeconds;
        }

        public int getRemainSeconds() {
            return remainSeconds;
        }

        public int getExtraSeconds() {
            return extraSeconds;
        }

        public String getRuleVersion() {
            return ruleVersion;
        }

        public String getServiceScope() {
            return serviceScope;
        }

        public String getRuleLevel() {
            return ruleLevel;
        }

        public String getAuthExpireTime() {
            return authExpireTime;
        }

        public String getTag() {
            return tag;
        }

        public String getCertDataJson() {
            return certDataJson;
        }

        public String getRuleName() {
            return ruleName;
        }
    }
}
