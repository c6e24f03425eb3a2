package valvavik.cocc.cocc_cdids.views.sign_calender;

/**
 * Only NONE blocks selection. SINGLE and MULTIPLE differ in how many days stay selected.
 */
public enum DPMode {

    SINGLE, //单选

    MULTIPLE,//多选

    NONE//不能选中

}
