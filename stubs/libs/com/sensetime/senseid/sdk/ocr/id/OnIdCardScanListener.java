// Stand-in for the SenseID ID-card OCR SDK's listener interface (see IdCardApi here): the
// callbacks the app implements and OfflineIdCardLibrary calls.
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public interface OnIdCardScanListener {

    void onSuccess(IdCardInfo info);

    void onOneSideSuccess(IdCardInfo info);

    void onError(ResultCode resultCode);
}
