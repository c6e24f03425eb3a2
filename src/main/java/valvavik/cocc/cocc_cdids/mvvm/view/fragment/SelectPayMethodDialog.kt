/*
 * Bottom-sheet dialog that shows a payment amount and lets the user choose between two payment
 * methods with a pair of radio buttons kept exclusive by hand. The factory stores the amount and
 * the callback before any view exists. initView then binds the views, wires the radio and row
 * clicks, and checks the first option. The pay button passes the current method code to the
 * listener and dismisses.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.widget.ItemInfoView

class SelectPayMethodDialog: BaseBottomSheetDialogFragment() {

    private lateinit var mTvPayAmount: TextView
    private lateinit var mCancel : TextView
    private lateinit var mAliItem: ItemInfoView
    private lateinit var mWechatItem: ItemInfoView
    private lateinit var mRbAli: RadioButton
    private lateinit var mRbWechat: RadioButton
    private lateinit var mButtonPay: Button

    private var mAmount: String? = null
    //1为支付宝支付 2为微信
    private var mPayMethod: Int = 0

    companion object{

        fun newInstance(
            amount: String?,
            listener: SelectPayMethodListener?
        ): SelectPayMethodDialog {
            val dialog = SelectPayMethodDialog()
            dialog.mAmount = amount
            dialog.mListener = listener
            return dialog
        }
    }

    private var mListener: SelectPayMethodListener? = null


    override fun providerLayout(): Int {
        return R.layout.dialog_select_pay_method
    }

    override fun initView() {
        super.initView()
       mCancel =  mDialogView.findViewById(R.id.cancel_pay_method_dialog)
       mTvPayAmount =  mDialogView.findViewById(R.id.tv_pay_amount)
       mAliItem =  mDialogView.findViewById(R.id.ali_pay_method_dialog)
       mWechatItem =  mDialogView.findViewById(R.id.wechat_pay_method_dialog)
       mRbAli =  mDialogView.findViewById(R.id.cb_select_ali_pay)
       mRbWechat =  mDialogView.findViewById(R.id.cb_select_wechat_pay)
       mButtonPay =  mDialogView.findViewById(R.id.bnt_go_pay)

        // A null amount leaves the layout's own text in place.
        mAmount?.let { mTvPayAmount.text = it }

        // The two buttons are not grouped, so each listener unchecks the other when it turns on.
        // Unchecking fires the other listener with false, and that branch does nothing.
        mRbAli.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                mRbWechat.isChecked = false
                mPayMethod = 1
            }

        }
        mRbWechat.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                mRbAli.isChecked = false
                mPayMethod = 2
            }
        }

        setListener(
            arrayOf(
                mCancel,
                mAliItem,
                mWechatItem,
                mButtonPay
            ),
            View.OnClickListener { v ->
                when(v){
                    mCancel -> dismiss()
                    // A tap on a whole row is forwarded to its radio button, so the check
                    // listeners above set mPayMethod.
                    mAliItem -> mRbAli.performClick()
                    mWechatItem -> mRbWechat.performClick()
                    mButtonPay ->{
                        mListener?.onToPay(mPayMethod)
                        dismiss()
                    }
                }
            }
        )

        // Runs after the listeners are attached, so it sets mPayMethod to 1 and unchecks the other
        // button; done before them, mPayMethod would stay 0.
        mRbAli.isChecked = true
    }

    interface SelectPayMethodListener{
        fun onToPay(payMethod: Int)//1为支付宝支付 2为微信
    }
}
