package valvavik.cocc.cocc_cdids.views.sign_calender;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历数据管理
 * Works out the day cells of a month for the calendar (day number, today, weekend, public
 * holiday, festival name) and keeps the days to be decorated, shared by every calendar view.
 * <p>
 * Holidays and festivals are the ones on fixed Gregorian dates: New Year's Day, Labour Day (one
 * day, two from 2025) and the first three days of National Day are holidays. Holidays that follow
 * the lunar calendar and the adjusted working days (调休), which the State Council announces year
 * by year, cannot be worked out and are not marked.
 */
public final class DPCManager {

    /**
     * Created on first use inside the synchronized getInstance, so there is only one manager.
     */
    private static DPCManager sManager;

    /**
     * Decorated days as year * 10000 + month * 100 + day.
     */
    private final Set<Integer> decorBG = new HashSet<>();

    private DPCManager() {
    }

    public static synchronized DPCManager getInstance() {
        if (sManager == null) {
            sManager = new DPCManager();
        }
        return sManager;
    }

    /**
     * Replaces the decorated days with the given ones, written "yyyy-MM-dd" (or "yyyy-M-d");
     * entries that are not such a date are ignored.
     */
    public synchronized void setDecorBG(List<String> dates) {
        // The old days are cleared first, so a null list removes every decoration.
        decorBG.clear();
        if (dates == null) {
            return;
        }
        for (String date : dates) {
            Integer key = parseDate(date);
            if (key != null) {
                decorBG.add(key);
            }
        }
    }

    private static Integer parseDate(String date) {
        if (date == null) {
            return null;
        }
        // For example, "2024-3-5" splits into three parts and gives key 20240305.
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            // The day is not checked against the month's length. A stored "2024-02-30" never
            // matches, because obtainDPInfo only asks about real days.
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                return null;
            }
            return key(year, month, day);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Each year, month and day in range gives a distinct key; for example, 2024, 12, 31 gives
     * 20241231.
     */
    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    /**
     * The month as 6 weeks of 7 days, Sunday first. Cells outside the month have an empty strG.
     *
     * @param month 1 to 12
     */
    synchronized DPInfo[][] obtainDPInfo(int year, int month) {
        DPInfo[][] info = new DPInfo[6][7];
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day. Calendar months count from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Sunday is column 0; a month starting on a Wednesday has DAY_OF_WEEK 4, so offset 3.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, like the value set above.
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month - 1;
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Six rows are enough: 31 days with offset 6 fill 37 of the 42 cells.
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                DPInfo dpInfo = new DPInfo();
                // With offset 3, row 0 column 3 gives day 1 and row 1 column 0 gives day 5.
                int day = row * 7 + column - offset + 1;
                if (day >= 1 && day <= days) {
                    dpInfo.strG = String.valueOf(day);
                    dpInfo.isToday = thisMonth && day == today;
                    // Weekend is known from the column alone: 0 is Sunday and 6 is Saturday.
                    dpInfo.isWeekend = column == 0 || column == 6;
                    dpInfo.isHoliday = isHoliday(year, month, day);
                    String festival = festival(month, day);
                    dpInfo.isFestival = festival != null;
                    dpInfo.strF = festival == null ? "" : festival;
                    dpInfo.isDecorBG = decorBG.contains(key(year, month, day));
                } else {
                    // Cells outside the month get empty texts, which the month view skips.
                    dpInfo.strG = "";
                    dpInfo.strF = "";
                }
                info[row][column] = dpInfo;
            }
        }
        return info;
    }

    private static boolean isHoliday(int year, int month, int day) {
        if (month == 1 && day == 1) {
            return true;
        }
        // 2 May counts as a holiday only from 2025.
        if (month == 5 && (day == 1 || (day == 2 && year >= 2025))) {
            return true;
        }
        return month == 10 && day <= 3;
    }

    private static String festival(int month, int day) {
        // month * 100 + day; for example, 1 October gives 1001.
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 312:
                return "植树节";
            case 401:
                return "愚人节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 701:
                return "建党节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1224:
                return "平安夜";
            case 1225:
                return "圣诞节";
            default:
                return null;
        }
    }
}
