/*
 * Holds the list of strings returned by an image upload request, alongside the fields it inherits
 * from BaseResult.
 */
package valvavik.cocc.cocc_cdids.net.response;

import valvavik.cocc.cocc_cdids.net.BaseResult;

import java.util.List;

public class UploadImageResult extends BaseResult {

    private List<String> returnData;

    public List<String> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<String> returnData) {
        this.returnData = returnData;
    }
}
