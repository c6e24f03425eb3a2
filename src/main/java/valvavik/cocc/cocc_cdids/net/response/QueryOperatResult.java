/*
 * A data holder for operating news: the inherited code and message, plus a list of items, each
 * with a subject, a content and a creation time.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of QueryOperatDynamic: operating news.
 */
public class QueryOperatResult extends BaseResult {

    /**
     * This stays null when the answer carries no list, so callers must check before iterating.
     */
    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String subject;
        private String content;
        /**
         * The creation time is plain text and is never parsed here, so any sorting or formatting
         * is left to the reader.
         */
        private String createTime;

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
