/*
 * Shows a bottom sheet that fills five station description texts from a network request about
 * transfers at one station. newInstance stores the line, station and end-station values in plain
 * fields. initView then reads those fields to set the title and bind the five text views. After
 * that it starts a single request, and that request's success callback writes into the views. The
 * request's Disposable is kept in a field so that onDestroy can cancel it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.StationDetailTransfer
import valvavik.cocc.cocc_cdids.extentions.logE
import valvavik.cocc.cocc_cdids.extentions.transformThread
import valvavik.cocc.cocc_cdids.http.ErrorConsumer
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.MConsumer
import valvavik.cocc.cocc_cdids.http.ResponseData

import io.reactivex.disposables.Disposable

class StationDetailDialog : BaseBottomSheetDialogFragment() {
    private var mLineNo: String? = null
    private var mStationNo: String? = null
    private var mEndStationNo: String? = null
    private var mEndStationName: String? = null

    private var mTvOpen: TextView? = null
    private var mTvTransfer: TextView? = null
    private var mTvElevator: TextView? = null
    private var mTvEscalator: TextView? = null
    private var mTvStairs: TextView? = null

    private var disposable: Disposable? = null

    companion object {
        /**
         * The values are assigned straight to fields rather than put into arguments. Passing null
         * for any of the first three means no request is ever made.
         */
        fun newInstance(
            lineNo: String?,
            stationNo: String?,
            endStationNo: String?,
            endStationName: String?
        ):
                StationDetailDialog {
            val detailDialog = StationDetailDialog()
            detailDialog.mLineNo = lineNo
            detailDialog.mStationNo = stationNo
            detailDialog.mEndStationNo = endStationNo
            detailDialog.mEndStationName = endStationName
            return detailDialog
        }
    }

    override fun providerLayout(): Int {
        return R.layout.dialog_station_detail
    }

    override fun initView() {
        super.initView()
        mDialogView.findViewById<View>(R.id.tv_dialog_detail_close).setOnClickListener {
            dismiss()
        }
        // The title is the to_end string resource, formatted with the end station name.
        mDialogView.findViewById<TextView>(R.id.tv_dialog_detail_title).text =
            getString(R.string.to_end, mEndStationName)
        mTvOpen = mDialogView.findViewById(R.id.tv_dialog_detail_open_desc)
        mTvTransfer = mDialogView.findViewById(R.id.tv_dialog_detail_transfer_desc)
        mTvElevator = mDialogView.findViewById(R.id.tv_dialog_detail_elevator_desc)
        mTvEscalator = mDialogView.findViewById(R.id.tv_dialog_detail_escalator_desc)
        mTvStairs = mDialogView.findViewById(R.id.tv_dialog_detail_stairs_desc)

        // This runs only after the text view fields are assigned, because the success callback
        // writes into those fields.
        showTransferInfo(mLineNo, mStationNo, mEndStationNo)
    }

    private fun showTransferInfo(lineNo: String?, stationNo: String?, endStationNo: String?) {
        // If any identifier is missing, the request is skipped silently and the layout's default
        // texts stay in place.
        if (lineNo == null || stationNo == null || endStationNo == null) return
        // The API takes the station number first and the line number second, which is the reverse
        // of this method's parameter order. The resulting Disposable is stored for onDestroy.
        disposable = HttpRepository.instance.apiClass.getStationDetailTransfer(
            stationNo,
            lineNo,
            endStationNo
        ).transformThread()
            .subscribe(object : MConsumer<ResponseData<StationDetailTransfer>>() {
                override fun onSuccess(data: ResponseData<StationDetailTransfer>) {
                    // A response with no data body changes nothing, and the null-safe calls skip
                    // any view that is not bound.
                    data.data?.let { detail ->
                        mTvOpen?.text = detail.openDoorDes
                        mTvTransfer?.text = detail.transferDes
                        mTvElevator?.text = detail.elevatorDes
                        mTvEscalator?.text = detail.escalatorDes
                        mTvStairs?.text = detail.stairsDes
                    }
                }

                // Error codes and thrown failures are only logged, so the dialog keeps its default
                // texts.
                override fun onError(code: Int, msg: String?) {
                    logE("get station detail transfer error, code = $code, msg = $msg")
                }

                override fun onComplete() {
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    logE("get station detail transfer throwable, $t")
                }
            })
    }

    override fun onDestroy() {
        // Cancels a request that is still running so its callbacks do not update the views of a
        // destroyed dialog.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()
        super.onDestroy()
    }
}
