/*
 * Shows a bottom sheet with one inflated row per company, showing its title and tax number.
 * Tapping a row passes that Company to select and then closes the sheet. setCompanyList must be
 * called before initView, because the rows are built only there.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.data.Company

class SelectCompanyDialog(val select: (company: Company) -> Unit) :
    BaseBottomSheetDialogFragment() {
    private var mCompanyList: MutableList<Company>? = null

    /**
     * The no-argument constructor supplies an empty callback, so tapping a row then only dismisses
     * the sheet.
     */
    constructor() : this({})

    override fun providerLayout(): Int = R.layout.dialog_select_company

    companion object {
        fun newInstance(select: (company: Company) -> Unit): SelectCompanyDialog {
            return SelectCompanyDialog(select)
        }
    }

    override fun initView() {
        super.initView()
        val rootView = mDialogView
        (rootView.parent as? ViewGroup)?.setBackgroundColor(Color.TRANSPARENT)
        val root = rootView.findViewById<LinearLayout>(R.id.root_select_company)
        // A null list adds no rows, leaving root_select_company with only its layout content.
        mCompanyList?.forEach { company ->
            val view = LayoutInflater.from(rootView.context)
                .inflate(R.layout.item_select_company_dialog, null)
            view.findViewById<TextView>(R.id.tv_company_name).text = company.title
            view.findViewById<TextView>(R.id.tv_company_numb).text = company.taxNo
            view.setOnClickListener {
                select.invoke(company)
                dismiss()
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            root.addView(view, LinearLayout.LayoutParams(-1, -2))
        }
    }

    fun setCompanyList(companyList: MutableList<Company>) {
        this.mCompanyList = companyList
    }
}
