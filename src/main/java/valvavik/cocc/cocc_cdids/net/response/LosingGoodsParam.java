/*
 * Holds the parsed list of lost-article kinds, one subject text per bean. It extends BaseResult,
 * so it also carries the code and message.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of queryLostGoods: the kinds of lost articles.
 */
public class LosingGoodsParam extends BaseResult {

    private List<ReturnDataBean> returnData;

    public List<ReturnDataBean> getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * Display text of one kind; null when the answer leaves it out.
         */
        private String subject;

        public String getSubject() {
            return subject;
        }
    }
}
