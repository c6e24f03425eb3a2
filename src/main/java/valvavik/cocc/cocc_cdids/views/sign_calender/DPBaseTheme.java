/*
 * Supplies one fixed colour value for each slot of the abstract calendar theme; it has no state,
 * so any caller holding it as a DPTheme always gets the same literal from each method.
 */
package valvavik.cocc.cocc_cdids.views.sign_calender;

/**
 * Not final: DPCNTheme extends it to add two colours and keeps all of these values, and a subclass
 * can override any single method to change just one colour.
 */
public class DPBaseTheme extends DPTheme {

    @Override
    public int colorBG() {
        // -1 = 0xFFFFFFFF
        return 0xFFFFFFFF;
    }

    @Override
    public int colorBGCircle() {
        // 0x44000000
        return 1140850688;
    }

    @Override
    public int colorTitleBG() {
        // -820358 = 0xFFF37B7A
        return 0xFFF37B7A;

    }

    @Override
    public int colorTitle() {
        // -285212673 = 0xEEFFFFFF
        return 0xEEFFFFFF;
    }


    @Override
    public int colorToday() {
        // -1997309062 = 0x88F37B7A
        return 0x88F37B7A;
    }

    @Override
    public int colorG() {
        // 0xEE333333
        return 0xEE333333;
    }

    @Override
    public int colorF() {
        // 0xEEC08AA4
        return 0xEEC08AA4;
    }

    @Override
    public int colorWeekend() {
        // 0xEEF78082
        return 0xEEF78082;
    }

    @Override
    public int colorHoliday() {
        // -2130782506 = 0x80FED6D6
        return 0x80FED6D6;
    }
}
