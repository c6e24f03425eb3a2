/*
 * Declares the colour getters every calendar theme must provide as int values; it holds no state,
 * so each concrete subclass decides every value itself.
 */
package valvavik.cocc.cocc_cdids.views.sign_calender;

public abstract class DPTheme {
    public abstract int colorBG();//背景色

    public abstract int colorBGCircle();

    public abstract int colorTitleBG();//标题背景色

    public abstract int colorTitle();//标题字体颜色

    public abstract int colorToday();//"今天"字体颜色

    public abstract int colorG();//阳历字体颜色

    public abstract int colorF();//农历字体颜色

    public abstract int colorWeekend();

    public abstract int colorHoliday();//节假日颜色

}
