/*
 * Static string helpers: null and empty checks with placeholders, right-padding, regex extraction
 * of leading runs, bracketed digits and letter-digit pairs, and a password check that reports its
 * first failing rule through ToastUtil. Each method is stateless, and the regex helpers compile
 * their pattern on every call. The extraction helpers return "" when nothing matches, except
 * getStringEndWithBrackets, which falls back to the whole input.
 */
package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能描述：字符串工具类
 */
public class StringUtil {

    /**
     * Null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return (str == null) || "".equals(str);
    }

    /**
     * 输入字符串是否含有大写字母
     *
     * @param cardNum 字符串
     * @return ture false
     */
    public static boolean judgeContainsStr(String cardNum) {
        // matches() must cover the whole input, so the pattern is padded with .* on both sides; a
        // single uppercase ASCII letter anywhere gives true.
        String regex = ".*[A-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(cardNum);
        return m.matches();
    }

    /**
     * 格式化字符串
     *
     * @param c      格式化用的字符
     * @param num    字符串标准长度
     * @param string 需要格式化的字符串
     * @return 格式化好的字符串
     */
    public static String flushLeft(String c, long num, String string) {
        String temp = "";
        // Pads on the right with num minus length copies of c, e.g. ("0", 5, "ab") gives "ab000";
        // a string already longer than num comes back unchanged, never cut.
        if (string.length() <= num) {
            for (int j = 0; j < num - string.length(); j++) {
                temp += c;
            }
        }
        return string += temp;
    }

//    列表中的字符串是否都有内容
    public static boolean ListState(List<String> list) {
        // An empty list has nothing to fail, so it yields true.
        for (String input : list) {
            if (isEmpty(input)) {
                return false;
            }
        }
        return true;
    }

    public static String nullTranslate(String name) {
        // Null or "" becomes "--"; otherwise every "00:00:00" is removed and any space before it
        // stays, so "X 00:00:00" becomes "X ".
        if (isEmpty(name)) {
            name = "--";
        } else if (name.contains("00:00:00")) {
            name = name.replace("00:00:00", "");
        }
        return name;
    }

    /**
     * Same as nullTranslate but with "" as the placeholder.
     */
    public static String nullTranslatenull(String name) {
        if (isEmpty(name)) {
            name = "";
        } else if (name.contains("00:00:00")) {
            name = name.replace("00:00:00", "");
        }
        return name;
    }

    public static String substringText(String name) {
        String temp = "";
        if (isEmpty(name)) {
            name = temp;
        } else {
            // Takes characters 5 through 9, so a non-empty input needs at least 10 characters or
            // substring throws.
            name = name.substring(5, 10);
        }
        return name;
    }

    /**
     * 输入字符串获取简体中文
     *
     * @param managers 输入字符串
     * @return 简体中文字符串
     */
    public static String getCHCharacter(String managers) {
        String temp = "";
        // Anchored at the start, so only a leading run of characters between U+0391 and U+FFE5 is
        // returned; an input starting with an ASCII letter gives "".
        Pattern pattern = Pattern.compile("^[\u0391-\uFFE5]+");
        Matcher matcher = pattern.matcher(managers);
        if (matcher.find()) {
            temp += matcher.group();
        }
        return temp;
    }

    public static String getStringEndWithBrackets(String src) {
        String temp = "";
        // The greedy .+ backtracks to the last "(" on the first line, so "ab(1)(2)" gives "ab(1)";
        // with no "(" the whole input is returned.
        Pattern pattern = Pattern.compile("^.+(?=\\()");
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            temp += matcher.group();
        } else {
            temp = src;
        }
        return temp;
    }

    public static String getStringInBrackets(String src) {
        String temp = "";
        // Only digits wrapped directly by parentheses count: "x(12)" gives "12", while "x(1a)"
        // gives "".
        Pattern pattern = Pattern.compile("(?<=\\()\\d+(?=\\))");
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            temp += matcher.group();
        }
        return temp;
    }

    /**
     * 获取以汉字，-，数字开头的字符并且以汉字，数字，-组成的字符串
     *
     * @param managers 输入字符串
     * @return 以汉字，-，数字开头的字符并且以汉字，数字，-组成的字符串
     */
    public static String getStartCHWithOverLine(String managers) {
        String temp = "";
        // Needs at least one character on each side of the hyphen and stops before a second
        // hyphen, so "12-34-56" gives "12-34".
        Pattern pattern = Pattern.compile("^[\u0391-\uFFE50-9]+-[\u0391-\uFFE50-9]+");
        Matcher matcher = pattern.matcher(managers);
        if (matcher.find()) {
            temp += matcher.group(0);
        }
        return temp;
    }

    /**
     * Returns true when the password is acceptable. Checks run in order: allowed characters with
     * length 8 to 16, then a letter, then a digit; only the first failure is toasted, and the
     * length message also covers disallowed characters. E.g. "abc12345" passes, "abcdefgh" fails
     * on the digit check.
     */
    public static boolean pwdInvalide(Context Context, String str) {
        String strPattern = "^[a-zA-Z0-9_\\!\\@\\#\\%\\&\\*\\?\\.\\$]{8,16}$";
        if (str.matches(strPattern)) {
            Pattern pattern = Pattern.compile("[a-zA-Z]+");
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                pattern = Pattern.compile("[0-9]+");
                matcher = pattern.matcher(str);
                if (matcher.find()) {
                    LogUtils.e("密码格式匹配成功");
                    return true;
                } else {
                    ToastUtil.showToast(Context, "密码必须包含有数字");
                    return false;
                }
            } else {
                ToastUtil.showToast(Context, "密码必须包含英文字符");
                return false;
            }
        } else {
            ToastUtil.showToast(Context, "密码长度至少8-16位");
            return false;
        }
    }

    /**
     * Only null is replaced; "" and other values pass through unchanged.
     */
    public static String replaceNull(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * 根据号牌号码获取SVG字符
     *
     * @param str 需要格式化的字符串
     * @return SVG字符
     */
    public static String getENCharacter(String str) {
        String temp = "";
        // Finds the first ASCII letter plus at most one digit right after it: "1A2B" gives "A2",
        // "ab1" gives "a".
        Pattern   pattern = Pattern. compile("[A-Za-z][0-9]{0,1}");
        Matcher m = pattern.matcher(str);
        if (m. find()) {
            temp = m.group(0);
        }
        return temp;
    }


}
