package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

/**
 * Answer of login: returnData holds the token.
 */
public class LoginResult extends BaseResult {

    /**
     * The token is an entry of this list; it may be empty or null.
     */
    private List<String> returnData;

    public List<String> getReturnData() {
        return returnData;
    }
}
