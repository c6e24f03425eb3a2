/*
 * Plain mutable holder of two strings and a set of boolean flags for one calendar cell; it has no
 * logic, so every flag starts false and each string starts null until a caller sets it.
 */
package valvavik.cocc.cocc_cdids.views.sign_calender;

public class DPInfo {
    public String strF;
    public String strG;

    public boolean isToday;
    public boolean isWeekend;
    public boolean isDeferred;
    public boolean isHoliday;

    public boolean isSolarTerms;
    public boolean isFestival;

    public boolean isDecorT;

    public boolean isDecorBG;
    public boolean isDecorTL;
    public boolean isDecorTR;
    public boolean isDecorL;
    public boolean isDecorR;
}
