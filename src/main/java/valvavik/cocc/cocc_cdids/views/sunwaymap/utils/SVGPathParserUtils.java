/*
 * Converts SVG path data into an android Path in one left-to-right scan. parseStrSvg stores the
 * string and a cursor in the fields data and index, then calls skipSeparators, hasNumber,
 * nextFloat and nextFlag, which each move index past what they read. Each command letter is
 * followed by one or more argument groups; a do-while repeats the command while hasNumber sees
 * another number, and the current point, sub-path start, last control point and previous segment
 * type carry across groups and commands. Arc groups go to the static arcTo, which appends cubic
 * segments to the same Path. Because the cursor lives in fields, concurrent calls on one instance
 * would share it; each call resets both fields first.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.utils;

import android.graphics.Path;

/**
 * SVG路径解析
 * Turns SVG path data (the "d" attribute, e.g. "M10 10 L20 20 Z") into an android Path. Sprite
 * icons of the map file carry their shape this way in their element text. All commands of the
 * SVG path grammar are read, absolute (upper case) and relative (lower case): M L H V C S Q T A
 * and Z; arcs are converted to cubic curves. Numbers may be separated by spaces, commas or just a
 * sign, as in "M10-5", and a second decimal point starts a new number, as in "0.5.5".
 */
public class SVGPathParserUtils {

    /**
     * The text being parsed; it is set at the start of each parse and read by every helper.
     */
    private String data;
    /**
     * Position of the next unread character in data; each helper leaves it just past what it
     * consumed.
     */
    private int index;

    /**
     * @param svg SVG path data
     * @return the path, in the coordinates of the data
     * @throws IllegalArgumentException when the data does not start with a command or a number is
     *                                  missing or malformed
     */
    public Path parseStrSvg(String svg) {
        Path path = new Path();
        // A null input gives an empty Path instead of an exception; an empty or separator-only
        // string also gives an empty Path, because the loop below ends at once.
        if (svg == null) {
            return path;
        }
        data = svg;
        index = 0;
        // current point, start of the current sub-path, and last control points for S and T
        float curX = 0, curY = 0;
        float startX = 0, startY = 0;
        float ctrlX = 0, ctrlY = 0;
        // Upper-case letter of the last drawn segment (extra M pairs record 'L'); S and T use it
        // to decide whether to mirror ctrlX/ctrlY. Starting at 0 makes a leading S or T use the
        // current point.
        char previous = 0;
        while (true) {
            skipSeparators();
            if (index >= data.length()) {
                break;
            }
            char command = data.charAt(index);
            // Numbers after a command are consumed by the inner loop, so reaching here with a
            // digit means the data started with a number or followed a Z, for example "Z 10",
            // which throws.
            if (!isCommand(command)) {
                throw new IllegalArgumentException("SVG路径缺少命令: " + svg + " at " + index);
            }
            index++;
            // The letter's case decides relative mode, and the switch runs on the upper-case
            // letter so both forms share one branch.
            boolean relative = Character.isLowerCase(command);
            char upper = Character.toUpperCase(command);
            // Z reads no arguments and skips the inner loop. Resetting the current point to the
            // sub-path start makes a following relative command start there: "M10 10 l5 0 z l5 5"
            // draws its last line to (15, 15).
            if (upper == 'Z') {
                path.close();
                curX = startX;
                curY = startY;
                previous = 'Z';
                continue;
            }
            boolean firstGroup = true;
            do {
                switch (upper) {
                    case 'M': {
                        float x = nextFloat();
                        float y = nextFloat();
                        // Offsets are added to the point after the previous group, so "l10 0 10 0"
                        // ends 20 units right; a leading "m" has curX and curY at 0 and so acts as
                        // absolute.
                        if (relative) {
                            x += curX;
                            y += curY;
                        }
                        // Coordinate pairs after the first one of a move are implicit line-tos.
                        if (firstGroup) {
                            path.moveTo(x, y);
                            startX = x;
                            startY = y;
                            previous = 'M';
                        } else {
                            path.lineTo(x, y);
                            previous = 'L';
                        }
                        curX = x;
                        curY = y;
                        break;
                    }
                    case 'L': {
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x += curX;
                            y += curY;
                        }
                        path.lineTo(x, y);
                        curX = x;
                        curY = y;
                        previous = 'L';
                        break;
                    }
                    case 'H': {
                        float x = nextFloat();
                        if (relative) {
                            x += curX;
                        }
                        path.lineTo(x, curY);
                        curX = x;
                        previous = 'H';
                        break;
                    }
                    case 'V': {
                        float y = nextFloat();
                        if (relative) {
                            y += curY;
                        }
                        path.lineTo(curX, y);
                        curY = y;
                        previous = 'V';
                        break;
                    }
                    case 'C': {
                        float x1 = nextFloat();
                        float y1 = nextFloat();
                        float x2 = nextFloat();
                        float y2 = nextFloat();
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x1 += curX;
                            y1 += curY;
                            x2 += curX;
                            y2 += curY;
                            x += curX;
                            y += curY;
                        }
                        path.cubicTo(x1, y1, x2, y2, x, y);
                        // The absolute second control point is kept so a following S can mirror
                        // it.
                        ctrlX = x2;
                        ctrlY = y2;
                        curX = x;
                        curY = y;
                        previous = 'C';
                        break;
                    }
                    case 'S': {
                        // The first control point mirrors the previous curve's second one, or is
                        // the current point when the previous segment was no cubic curve.
                        float x1 = curX;
                        float y1 = curY;
                        if (previous == 'C' || previous == 'S') {
                            // Reflection through the current point: after a C that ended at (10,
                            // 0) with second control (8, 2), the first control becomes (12, -2).
                            x1 = 2 * curX - ctrlX;
                            y1 = 2 * curY - ctrlY;
                        }
                        float x2 = nextFloat();
                        float y2 = nextFloat();
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x2 += curX;
                            y2 += curY;
                            x += curX;
                            y += curY;
                        }
                        path.cubicTo(x1, y1, x2, y2, x, y);
                        ctrlX = x2;
                        ctrlY = y2;
                        curX = x;
                        curY = y;
                        previous = 'S';
                        break;
                    }
                    case 'Q': {
                        float x1 = nextFloat();
                        float y1 = nextFloat();
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x1 += curX;
                            y1 += curY;
                            x += curX;
                            y += curY;
                        }
                        path.quadTo(x1, y1, x, y);
                        ctrlX = x1;
                        ctrlY = y1;
                        curX = x;
                        curY = y;
                        previous = 'Q';
                        break;
                    }
                    case 'T': {
                        float x1 = curX;
                        float y1 = curY;
                        // Only a preceding Q or T is mirrored, so a T after a C uses the current
                        // point and draws a straight quad.
                        if (previous == 'Q' || previous == 'T') {
                            x1 = 2 * curX - ctrlX;
                            y1 = 2 * curY - ctrlY;
                        }
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x += curX;
                            y += curY;
                        }
                        path.quadTo(x1, y1, x, y);
                        // The derived control is stored, so a run of T segments keeps reflecting
                        // the latest one.
                        ctrlX = x1;
                        ctrlY = y1;
                        curX = x;
                        curY = y;
                        previous = 'T';
                        break;
                    }
                    case 'A': {
                        float rx = nextFloat();
                        float ry = nextFloat();
                        float rotation = nextFloat();
                        // Flags are read one character at a time, which splits "0110" into flag 0,
                        // flag 1 and the number 10.
                        boolean largeArc = nextFlag();
                        boolean sweep = nextFlag();
                        float x = nextFloat();
                        float y = nextFloat();
                        if (relative) {
                            x += curX;
                            y += curY;
                        }
                        // arcTo receives the current point before it is moved to the arc's end.
                        arcTo(path, curX, curY, rx, ry, rotation, largeArc, sweep, x, y);
                        curX = x;
                        curY = y;
                        previous = 'A';
                        break;
                    }
                    default:
                        throw new IllegalArgumentException("不支持的SVG命令: " + command);
                }
                firstGroup = false;
            } while (hasNumber());
        }
        return path;
    }

    private static boolean isCommand(char c) {
        return "MmLlHhVvCcSsQqTtAaZz".indexOf(c) >= 0;
    }

    private void skipSeparators() {
        while (index < data.length()) {
            char c = data.charAt(index);
            // Only these six characters are separators; any other whitespace reaches the command
            // check and throws.
            if (c == ' ' || c == ',' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                index++;
            } else {
                break;
            }
        }
    }

    /**
     * True when the next token, after separators, is a number rather than a command.
     */
    private boolean hasNumber() {
        skipSeparators();
        if (index >= data.length()) {
            return false;
        }
        char c = data.charAt(index);
        // A sign or dot counts as the start of a number here even if no digit follows; nextFloat
        // then throws for it.
        return (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.';
    }

    private float nextFloat() {
        skipSeparators();
        int start = index;
        int length = data.length();
        // At most one leading sign is taken, so "--1" fails.
        if (index < length && (data.charAt(index) == '-' || data.charAt(index) == '+')) {
            index++;
        }
        boolean digits = false;
        boolean dot = false;
        while (index < length) {
            char c = data.charAt(index);
            if (c >= '0' && c <= '9') {
                digits = true;
                index++;
            } else if (c == '.' && !dot) {
                dot = true;
                index++;
            } else {
                break;
            }
        }
        // A lone sign or dot, or any non-number, throws with the position where the number was
        // expected.
        if (!digits) {
            throw new IllegalArgumentException("SVG路径缺少数字: " + data + " at " + start);
        }
        // exponent, only when digits follow it, so "e" can never swallow a command
        if (index < length && (data.charAt(index) == 'e' || data.charAt(index) == 'E')) {
            int mark = index;
            index++;
            if (index < length && (data.charAt(index) == '-' || data.charAt(index) == '+')) {
                index++;
            }
            boolean expDigits = false;
            while (index < length && data.charAt(index) >= '0' && data.charAt(index) <= '9') {
                expDigits = true;
                index++;
            }
            if (!expDigits) {
                // Without exponent digits the number ends before the "e": "2e-" yields 2 and
                // leaves "e-" for the caller.
                index = mark;
            }
        }
        // The consumed text is in a form Float.parseFloat accepts, such as "-.5", "5." or "1e-3".
        return Float.parseFloat(data.substring(start, index));
    }

    /**
     * Arc flags are a single 0 or 1 and need no separator after them, as in "a5 5 0 0110 10".
     */
    private boolean nextFlag() {
        skipSeparators();
        if (index >= data.length()) {
            throw new IllegalArgumentException("SVG弧线缺少标志: " + data);
        }
        char c = data.charAt(index);
        // Anything but the characters 0 and 1 is rejected, including "+1" or "true".
        if (c != '0' && c != '1') {
            throw new IllegalArgumentException("SVG弧线标志错误: " + data + " at " + index);
        }
        index++;
        return c == '1';
    }

    /**
     * Adds the elliptical arc from (x0, y0) to (x, y) as cubic curves of at most 90 degrees each,
     * following the endpoint to centre conversion of the SVG specification.
     */
    private static void arcTo(Path path, float x0, float y0, float rx, float ry, float angle,
                              boolean largeArc, boolean sweep, float x, float y) {
        // Coinciding endpoints add nothing to the path.
        if (x0 == x && y0 == y) {
            return;
        }
        // A zero radius degrades the arc to a straight line.
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        // Negative radii count by their absolute value.
        double radiusX = Math.abs(rx);
        double radiusY = Math.abs(ry);
        double phi = Math.toRadians(angle % 360);
        double cosPhi = Math.cos(phi);
        double sinPhi = Math.sin(phi);
        // Half the chord, rotated by minus the ellipse angle, gives the start point (x1p, y1p) in
        // the ellipse's own axes relative to the chord midpoint.
        double dx2 = (x0 - x) / 2.0;
        double dy2 = (y0 - y) / 2.0;
        double x1p = cosPhi * dx2 + sinPhi * dy2;
        double y1p = -sinPhi * dx2 + cosPhi * dy2;
        // radii too small to reach the end point are scaled up just enough
        double lambda = (x1p * x1p) / (radiusX * radiusX) + (y1p * y1p) / (radiusY * radiusY);
        // Example: rx = ry = 1 from (0, 0) to (4, 0) gives x1p = -2, y1p = 0, lambda = 4, so both
        // radii become 2; the numerator then is 0 and the centre lands on the midpoint (2, 0).
        if (lambda > 1) {
            double s = Math.sqrt(lambda);
            radiusX *= s;
            radiusY *= s;
        }
        double rx2 = radiusX * radiusX;
        double ry2 = radiusY * radiusY;
        double numerator = rx2 * ry2 - rx2 * y1p * y1p - ry2 * x1p * x1p;
        double denominator = rx2 * y1p * y1p + ry2 * x1p * x1p;
        // Rounding can push the ratio slightly below zero, so it is clamped before the square
        // root.
        double coef = denominator == 0 ? 0 : Math.sqrt(Math.max(0, numerator / denominator));
        // Two ellipses fit the endpoints; the sign picks the centre that matches the flags.
        if (largeArc == sweep) {
            coef = -coef;
        }
        double cxp = coef * (radiusX * y1p / radiusY);
        double cyp = coef * -(radiusY * x1p / radiusX);
        double cx = cosPhi * cxp - sinPhi * cyp + (x0 + x) / 2.0;
        double cy = sinPhi * cxp + cosPhi * cyp + (y0 + y) / 2.0;
        double ux = (x1p - cxp) / radiusX;
        double uy = (y1p - cyp) / radiusY;
        double vx = (-x1p - cxp) / radiusX;
        double vy = (-y1p - cyp) / radiusY;
        // theta1 is the start angle, and the atan2 of cross and dot product gives the signed sweep
        // between the start and end vectors within one half turn.
        double theta1 = Math.atan2(uy, ux);
        double dtheta = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
        // The sweep flag fixes direction: for sweep the angle must grow, otherwise shrink, so a
        // full turn is added or removed.
        if (!sweep && dtheta > 0) {
            dtheta -= 2 * Math.PI;
        } else if (sweep && dtheta < 0) {
            dtheta += 2 * Math.PI;
        }
        // Each piece spans at most 90 degrees; the small epsilon stops a sweep of exactly 90
        // degrees from rounding up to two pieces. A half circle gives 2 pieces of 90 degrees each.
        int segments = (int) Math.ceil(Math.abs(dtheta) / (Math.PI / 2) - 1e-7);
        if (segments < 1) {
            segments = 1;
        }
        double delta = dtheta / segments;
        // Control handle factor for a circular arc of angle delta: for 90 degrees t = 4/3 ·
        // tan(22.5°) ≈ 0.5523.
        double t = 4.0 / 3.0 * Math.tan(delta / 4);
        double a1 = theta1;
        // Start point on the rotated ellipse at parameter angle a1.
        double p1x = cx + radiusX * Math.cos(a1) * cosPhi - radiusY * Math.sin(a1) * sinPhi;
        double p1y = cy + radiusX * Math.cos(a1) * sinPhi + radiusY * Math.sin(a1) * cosPhi;
        for (int i = 0; i < segments; i++) {
            double a2 = a1 + delta;
            double cos1 = Math.cos(a1), sin1 = Math.sin(a1);
            double cos2 = Math.cos(a2), sin2 = Math.sin(a2);
            double p2x = cx + radiusX * cos2 * cosPhi - radiusY * sin2 * sinPhi;
            double p2y = cy + radiusX * cos2 * sinPhi + radiusY * sin2 * cosPhi;
            // tangents at both ends of the segment
            double d1x = -radiusX * sin1 * cosPhi - radiusY * cos1 * sinPhi;
            double d1y = -radiusX * sin1 * sinPhi + radiusY * cos1 * cosPhi;
            double d2x = -radiusX * sin2 * cosPhi - radiusY * cos2 * sinPhi;
            double d2y = -radiusX * sin2 * sinPhi + radiusY * cos2 * cosPhi;
            // the last segment ends exactly on the requested point
            float endX = i == segments - 1 ? x : (float) p2x;
            float endY = i == segments - 1 ? y : (float) p2y;
            path.cubicTo((float) (p1x + t * d1x), (float) (p1y + t * d1y),
                    (float) (p2x - t * d2x), (float) (p2y - t * d2y), endX, endY);
            // Each piece starts where the previous one ended.
            a1 = a2;
            p1x = p2x;
            p1y = p2y;
        }
    }
}
