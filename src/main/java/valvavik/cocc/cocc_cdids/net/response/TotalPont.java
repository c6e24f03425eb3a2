package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

/**
 * Answer of QuerytotalPoints: code and message only (no caller reads more).
 */
public class TotalPont extends BaseResult {
}
