package valvavik.cocc.cocc_cdids.views.sunwaymap.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.MetaData;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.Congestions;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icon;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icons;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Down;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Line;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Node;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Primary;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Up;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Lable;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路网图绘制工具
 * Fits the parsed map data (Lines, Stations, Icons, MetaData) to the view once, and draws it:
 * the base map of lines as a Picture, the stations with their names and sprite icons as a second
 * Picture, and single stations, names and sections for the route and mask layers.
 * <p>
 * The three flags of the drawing calls are, in order: gray (drawn faded, as the map behind a
 * route), route (a station of the shown route, drawn in full colour with a heavier ring and bold
 * name) and congestion (congestion modes, where names get a white halo so they stay readable over
 * the coloured sections and the mask).
 */
public class MapUtils {
    private static final String TAG = "MapUtils";
    /**
     * Share of the smaller view side kept free on each side when the map is fitted to the view.
     */
    private static final float FIT_PADDING = 0.04f;
    /**
     * How far faded colours are moved towards white.
     */
    private static final float FADE = 0.75f;
    /**
     * Section colours of the congestion base map, the same values as the legend entries "无数据"
     * and "未开通" of Congestions.
     */
    private static final int CONGESTION_NO_DATA = Color.parseColor("#bfbfbf");
    /**
     * Also the ring and line-number colour of a station marked disabled.
     */
    private static final int NOT_OPEN = Color.parseColor("#f0f0f0");
    /**
     * Passenger-flow limit rings: event type 20 is a temporary limit, every other type a regular
     * one (as LimitinfoInsideAdapter shows them).
     */
    private static final int LIMIT_TEMPORARY_COLOR = Color.parseColor("#E53935");
    private static final int LIMIT_NORMAL_COLOR = Color.parseColor("#FB8C00");
    private static final int LIMIT_EVENT_TEMPORARY = 20;
    /**
     * Text size and ring width relative to the station radius; the text factor is the one the
     * station layer uses, so pictures and live drawing look alike.
     */
    private static final float TEXT_FACTOR = 1.3f;
    /**
     * For example, radius 10 gives a ring 3 wide, 4.5 on a route station. A limit ring is 4.5 wide
     * at radius 17.
     */
    private static final float RING_FACTOR = 0.3f;

    private MapUtils() {
    }

    /**
     * Scales and moves every coordinate of the parsed data once, so the whole network fits the
     * view of the given size, centred, with a small margin. Positions of stations, section nodes
     * and icons, station radii and line and icon widths are changed in place; label offsets and
     * sprite shapes stay in file units and are scaled with MetaData's scale value when drawn.
     * MetaData then holds the fitted bounds, the scale and the view size, and Lines is marked
     * scaled so it is not done twice.
     *
     * @return true when the data is (now) scaled; false when there is no data or no view size yet
     */
    public static synchronized boolean reScaleData(int viewWidth, int viewHeight, Context context) {
        // The method is synchronized and the flag is checked first, so a second caller returns
        // instead of scaling coordinates that were already moved.
        Lines lines = Lines.getInstance();
        if (lines.isScaled()) {
            return true;
        }
        MetaData metaData = MetaData.getInstance();
        float dataWidth = metaData.getWidth();
        float dataHeight = metaData.getHeight();
        // The data is neither moved nor marked scaled here, so a later call with a real view size
        // can still fit it.
        if (viewWidth <= 0 || viewHeight <= 0 || lines.getContainerLength() == 0
                || dataWidth <= 0 || dataHeight <= 0) {
            Log.e(TAG, "路网图数据不可用: view " + viewWidth + "x" + viewHeight + ", data "
                    + dataWidth + "x" + dataHeight + ", lines " + lines.getContainerLength());
            return false;
        }
        // For example, a 1000x600 view gives padding 24. Data of 2000x1000 gives scale
        // min(952/2000, 552/1000) = 0.476, drawn 952x476 with offsets 24 and 62.
        float padding = Math.min(viewWidth, viewHeight) * FIT_PADDING;
        float scale = Math.min((viewWidth - 2 * padding) / dataWidth,
                (viewHeight - 2 * padding) / dataHeight);
        // Takes the smaller of each pair so bounds work in either order; subtracting it moves the
        // data's left and top edge to 0 before scaling.
        float minX = Math.min(metaData.getMinx(), metaData.getMaxX());
        float minY = Math.min(metaData.getMiny(), metaData.getMaxY());
        float offsetX = (viewWidth - dataWidth * scale) / 2f;
        float offsetY = (viewHeight - dataHeight * scale) / 2f;

        // Coordinates are stored back as ints, so they are rounded to whole pixels here.
        for (int i = 0; i < lines.getContainerLength(); i++) {
            Line line = lines.getContainerElement(i);
            for (int j = 0; j < line.getContainerLength(); j++) {
                Primary primary = line.getContainerElement(j);
                // Weight belongs to the track, so it is scaled once per track, not per section.
                primary.setWeight(scaleSize(primary.getWeight(), scale));
                for (int k = 0; k < primary.getContainerLength(); k++) {
                    Section section = primary.getContainerElement(k);
                    for (int n = 0; n < section.getContainerLength(); n++) {
                        Node node = section.getContainerElement(n);
                        node.setX(scaleCoordinate(node.getX(), minX, scale, offsetX));
                        node.setY(scaleCoordinate(node.getY(), minY, scale, offsetY));
                    }
                }
            }
        }
        Stations stations = Stations.getInstance();
        for (int i = 0; i < stations.getContainerLength(); i++) {
            Station station = stations.getContainerElement(i);
            station.setX(scaleCoordinate(station.getX(), minX, scale, offsetX));
            station.setY(scaleCoordinate(station.getY(), minY, scale, offsetY));
            station.setRadios(scaleSize(station.getRadios(), scale));
        }
        Icons icons = Icons.getInstance();
        for (int i = 0; i < icons.getContainerLength(); i++) {
            Icon icon = icons.getContainerElement(i);
            icon.setX(scaleCoordinate(icon.getX(), minX, scale, offsetX));
            icon.setY(scaleCoordinate(icon.getY(), minY, scale, offsetY));
            icon.setWeight(scaleSize(icon.getWeight(), scale));
        }
        // From here MetaData's bounds are in view pixels. In the example above they run from (24,
        // 62) to (976, 538).
        metaData.setMinx(offsetX);
        metaData.setMiny(offsetY);
        metaData.setMaxX(offsetX + dataWidth * scale);
        metaData.setMaxY(offsetY + dataHeight * scale);
        metaData.setScaleVaue(scale);
        metaData.setViewWidth(viewWidth);
        metaData.setViewHight(viewHeight);
        // Set only after every element has been moved.
        lines.setScaled(true);
        return true;
    }

    private static int scaleCoordinate(int value, float min, float scale, float offset) {
        // For example, value 1500, min 500, scale 0.476 and offset 24 give round(476 + 24) = 500.
        return Math.round((value - min) * scale + offset);
    }

    /**
     * Sizes stay at least 1 once scaled, so thin lines and small stations never vanish; 0 (not
     * set) stays 0.
     */
    private static int scaleSize(int value, float scale) {
        if (value <= 0) {
            return value;
        }
        // For example, weight 3 at scale 0.2 gives 0.6, which rounds to 1. Weight 1 at scale 0.4
        // rounds to 0 and is raised to 1.
        return Math.max(1, Math.round(value * scale));
    }

    /**
     * The base map: every line's main track in its colour, faded when a route is shown over it.
     * Lines that have no main track draw their up and down tracks instead.
     *
     * @return null when there are no lines or no size yet
     */
    public static Picture getDefaultPicture(int width, int height, Context context, boolean isRoute) {
        Lines lines = Lines.getInstance();
        if (width <= 0 || height <= 0 || lines.getContainerLength() == 0) {
            return null;
        }
        // A Picture records the calls and replays them, so new colours or data need a new Picture.
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = newLinePaint();
        for (int i = 0; i < lines.getContainerLength(); i++) {
            Line line = lines.getContainerElement(i);
            Primary primary = line.getPrimary();
            if (primary != null) {
                // One paint serves every track; drawPrimary sets colour and width before each
                // track so nothing carries over.
                drawPrimary(canvas, paint, primary, primaryColor(primary, isRoute));
            } else {
                for (int j = 0; j < line.getContainerLength(); j++) {
                    Primary track = line.getContainerElement(j);
                    drawPrimary(canvas, paint, track, primaryColor(track, isRoute));
                }
            }
        }
        picture.endRecording();
        return picture;
    }

    /**
     * The base map of the congestion modes: the up and down tracks of every line (or the main
     * track when a line has neither) in the "no data" gray, and sections that touch a station not
     * yet open in the "not open" colour. The congestion layer then paints the sections it has
     * data for over it.
     *
     * @return null when there are no lines or no size yet
     */
    public static Picture getDefaultCongectionPicture(int width, int height, Context context) {
        Lines lines = Lines.getInstance();
        if (width <= 0 || height <= 0 || lines.getContainerLength() == 0) {
            return null;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = newLinePaint();
        Stations stations = Stations.getInstance();
        for (int i = 0; i < lines.getContainerLength(); i++) {
            Line line = lines.getContainerElement(i);
            // This is the reverse of getDefaultPicture's choice: up and down tracks first, the
            // main track only when a line has neither.
            boolean hasDirections = false;
            for (int j = 0; j < line.getContainerLength(); j++) {
                Primary track = line.getContainerElement(j);
                if (track instanceof Up || track instanceof Down) {
                    hasDirections = true;
                    drawCongestionTrack(canvas, paint, track, stations);
                }
            }
            if (!hasDirections && line.getPrimary() != null) {
                drawCongestionTrack(canvas, paint, line.getPrimary(), stations);
            }
        }
        picture.endRecording();
        return picture;
    }

    private static void drawCongestionTrack(Canvas canvas, Paint paint, Primary track, Stations stations) {
        // An unset weight of 0 is drawn 1 pixel wide.
        paint.setStrokeWidth(track.getWeight() > 0 ? track.getWeight() : 1);
        for (int k = 0; k < track.getContainerLength(); k++) {
            Section section = track.getContainerElement(k);
            // Gray only when both ends are open; one disabled end paints the whole section in the
            // not-open colour.
            boolean open = isOpen(stations, section.getBeginCode()) && isOpen(stations, section.getEndCode());
            paint.setColor(open ? CONGESTION_NO_DATA : NOT_OPEN);
            drawSection(canvas, paint, section);
        }
    }

    /**
     * A section end counts as open unless its code names a station marked disabled.
     */
    private static boolean isOpen(Stations stations, String code) {
        // TextUtils.isEmpty also covers null.
        if (TextUtils.isEmpty(code)) {
            return true;
        }
        try {
            // Trimmed so surrounding spaces do not fail the parse; any non-numeric code counts as
            // open.
            int value = Integer.parseInt(code.trim());
            // codes under 100 were multiplied by 100 when the stations were parsed
            Station station = stations.getStationByID(value);
            if (station == null && value < 100) {
                station = stations.getStationByID(value * 100);
            }
            // A code that matches no station counts as open.
            return station == null || !station.isDisable();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The station picture: every visible station with its name, then the sprite icons. In route
     * mode it is drawn faded, as the route layer draws the route's own stations over it. In the
     * congestion modes names get a halo, and stations under a passenger-flow limit (from the map
     * view's congestion data) get a ring in the limit colour.
     *
     * @return null when there is no size yet
     */
    public static Picture getStationPicture(MapView mapView, int width, int height, Context context,
                                            boolean isRoute, boolean isCongestion) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Stations stations = Stations.getInstance();
        for (int i = 0; i < stations.getContainerLength(); i++) {
            Station station = stations.getContainerElement(i);
            if (!station.isVisiable()) {
                continue;
            }
            // The route flag is passed as the gray flag, so in route mode every station here is
            // faded and none is drawn as a route station.
            drawStation(canvas, station, isRoute, false, isCongestion, context);
        }
        // Sprites are drawn after the stations so they lie on top, and limit rings come last over
        // both.
        drawSprites(canvas, isRoute);
        if (isCongestion && mapView != null) {
            Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> congestions = mapView.getCongectionData();
            if (congestions != null) {
                drawLimitStations(canvas, congestions);
            }
        }
        picture.endRecording();
        return picture;
    }

    private static void drawLimitStations(Canvas canvas,
                                          Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> congestions) {
        List<Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>.LimitStation> limitStations =
                congestions.getStationLimitList();
        if (limitStations == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>.LimitStation limitStation : limitStations) {
            Station station = limitStation.getStation();
            if (station == null) {
                continue;
            }
            float radius = radiusOf(station);
            // For example, radius 10 gives a ring 4.5 wide at radius 17, outside the station's own
            // ring.
            paint.setStrokeWidth(Math.max(1f, radius * RING_FACTOR * 1.5f));
            // Only type 20 exactly is temporary; every other value gets the regular colour.
            paint.setColor(limitStation.getEventType() == LIMIT_EVENT_TEMPORARY
                    ? LIMIT_TEMPORARY_COLOR : LIMIT_NORMAL_COLOR);
            canvas.drawCircle(station.getX(), station.getY(), radius * 1.7f, paint);
        }
    }

    /**
     * Sprite icons carry SVG path data in their description; the shape is scaled from file units
     * with MetaData's scale and placed at the icon's position. Icons whose data cannot be read are
     * skipped.
     */
    private static void drawSprites(Canvas canvas, boolean isGray) {
        Icons icons = Icons.getInstance();
        if (icons.getContainerLength() == 0) {
            return;
        }
        SVGPathParserUtils parser = new SVGPathParserUtils();
        // Cache for this call only, keyed by the trimmed text. A shape that fails to parse is not
        // stored, so it is parsed again for each icon that repeats it.
        Map<String, Path> parsed = new HashMap<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Sprite shapes were not moved by reScaleData, so they still need the file-to-view scale.
        float scale = scaleValue();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        for (int i = 0; i < icons.getContainerLength(); i++) {
            Icon icon = icons.getContainerElement(i);
            if (icon.getType() != Icon.Type.sprite || TextUtils.isEmpty(icon.getDescription())) {
                continue;
            }
            String description = icon.getDescription().trim();
            try {
                Path shape = parsed.get(description);
                if (shape == null) {
                    shape = parser.parseStrSvg(description);
                    parsed.put(description, shape);
                }
                // transform and offset change a Path in place, so each icon works on a copy and
                // the cached shape stays at the origin.
                Path path = new Path(shape);
                // Scaled before it is offset, so the icon's position itself is not scaled.
                path.transform(matrix);
                path.offset(icon.getX(), icon.getY());
                paint.setColor(isGray ? fade(icon.getColor()) : icon.getColor());
                paint.setStrokeWidth(Math.max(1, icon.getWeight()));
                canvas.drawPath(path, paint);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "图标路径无法解析: " + description, e);
            }
        }
    }

    /**
     * Draws one station: a filled circle with a ring in its line colour (split into the colours
     * of its lines for a transfer station, light gray when not yet open), the line number inside,
     * and its name at its labels.
     *
     * @param isGray       faded, as stations behind a route
     * @param isRoute      a station of the shown route: heavier ring
     * @param isCongestion congestion modes: haloed name
     */
    public static void drawStation(Canvas canvas, Station station, boolean isGray, boolean isRoute,
                                   boolean isCongestion, Context context) {
        float radius = radiusOf(station);
        float x = station.getX();
        float y = station.getY();
        int color = station.isDisable() ? NOT_OPEN : station.getColor();
        if (isGray) {
            color = fade(color);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // A fill colour of 0 counts as unset and gives white.
        paint.setColor(station.getFillColor() != 0 ? station.getFillColor() : Color.WHITE);
        canvas.drawCircle(x, y, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        float ring = Math.max(1f, radius * RING_FACTOR);
        if (isRoute) {
            ring *= 1.5f;
        }
        paint.setStrokeWidth(ring);
        int[] transColors = station.getTransColor();
        // The split ring needs a transfer station, at least two colours and an open station;
        // otherwise the ring has one colour.
        if (station.istransfer() && transColors != null && transColors.length > 1 && !station.isDisable()) {
            RectF oval = new RectF(x - radius, y - radius, x + radius, y + radius);
            // For example, three colours give 120-degree arcs, starting at the top (-90) and
            // running clockwise.
            float sweep = 360f / transColors.length;
            for (int i = 0; i < transColors.length; i++) {
                paint.setColor(isGray ? fade(transColors[i]) : transColors[i]);
                canvas.drawArc(oval, -90 + i * sweep, sweep, false, paint);
            }
        } else {
            paint.setColor(color);
            canvas.drawCircle(x, y, radius, paint);
        }

        // line number: the station code divided by 100, e.g. 215 on line 2
        int lineNumber = station.getCode() / 100;
        // Codes under 100 give 0, and no number is drawn.
        if (lineNumber > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(radius * TEXT_FACTOR);
            paint.setColor(color);
            paint.setFakeBoldText(isRoute);
            String text = String.valueOf(lineNumber);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so this baseline puts the text's vertical middle on y.
            float baseline = y - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, x - paint.measureText(text) / 2f, baseline, paint);
        }
        drawStationName(canvas, station, isGray, isRoute, isCongestion, context);
    }

    /**
     * Draws a station's name at each of its labels. A label's non-zero side gives the offset from
     * the station centre in file units: right puts the name's start there, left its end, bottom
     * its top and top its baseline; rotate turns the name about that point. A station with no
     * label gets its name just right of the circle.
     */
    public static void drawStationName(Canvas canvas, Station station, boolean isGray, boolean isRoute,
                                       boolean isCongestion, Context context) {
        // Falls back to the app name; nothing is drawn when both are empty.
        String name = TextUtils.isEmpty(station.getName()) ? station.getAppName() : station.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        float radius = radiusOf(station);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(radius * TEXT_FACTOR);
        paint.setFakeBoldText(isRoute);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float fontHeight = metrics.descent - metrics.ascent;
        float textWidth = paint.measureText(name);
        // Without a context the text is black.
        int textColor = context != null ? ContextCompat.getColor(context, R.color.text383A3D) : Color.BLACK;
        if (isGray) {
            textColor = fade(textColor);
        }
        float scale = scaleValue();

        if (station.getContainerLength() == 0) {
            // Starts half a radius clear of the circle, with the baseline chosen so the text is
            // centred on the station's y.
            drawName(canvas, paint, name, station.getX() + radius * 1.5f,
                    station.getY() + fontHeight / 2f - metrics.descent, 0, textColor, isCongestion);
            return;
        }
        for (int i = 0; i < station.getContainerLength(); i++) {
            Lable lable = station.getContainerElement(i);
            float xoff = 0;
            float yoff = 0;
            if (lable.getRight() != 0) {
                // For example, right 20 at scale 0.5 moves the name 10 pixels right.
                xoff += lable.getRight() * scale;
            }
            if (lable.getLeft() != 0) {
                // Also subtracts the text width, so the name ends at the offset.
                xoff -= lable.getLeft() * scale + textWidth;
            }
            if (lable.getBottom() != 0) {
                // Subtracting the negative ascent lowers the baseline, so the top of the text lies
                // at the offset.
                yoff += lable.getBottom() * scale - metrics.ascent;
            }
            if (lable.getTop() != 0) {
                yoff -= lable.getTop() * scale;
            }
            drawName(canvas, paint, name, station.getX() + xoff, station.getY() + yoff,
                    lable.getRotate(), textColor, isCongestion);
        }
    }

    private static void drawName(Canvas canvas, Paint paint, String name, float x, float y,
                                 int rotate, int color, boolean halo) {
        // Save and restore only around a rotation, so the turn does not leak into later drawing.
        if (rotate != 0) {
            canvas.save();
            canvas.rotate(rotate, x, y);
        }
        // The white halo is drawn first, beneath the fill, a quarter of the text size wide; for
        // example, 13 px text gives a 3.25 px halo.
        if (halo) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 4f));
            paint.setColor(Color.WHITE);
            canvas.drawText(name, x, y, paint);
        }
        // The paint is shared across labels, so style, width and colour are reset after the halo.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(color);
        canvas.drawText(name, x, y, paint);
        if (rotate != 0) {
            canvas.restore();
        }
    }

    /**
     * Strokes one section with the given paint: straight between its two nodes when it has fewer
     * than three, otherwise through its anchors, with a control node bending the curve to the node
     * after it.
     */
    public static void drawSection(Canvas canvas, Paint paint, Section section) {
        Path path = sectionPath(section);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    private static Path sectionPath(Section section) {
        int count = section.getContainerLength();
        // Fewer than two nodes draw nothing.
        if (count < 2) {
            return null;
        }
        Path path = new Path();
        Node first = section.getContainerElement(0);
        path.moveTo(first.getX(), first.getY());
        // Exactly two nodes are joined straight, whatever their types.
        if (count < 3) {
            Node second = section.getContainerElement(1);
            path.lineTo(second.getX(), second.getY());
            return path;
        }
        for (int i = 1; i < count; i++) {
            Node node = section.getContainerElement(i);
            if (node.getType() == Node.Type.control && i + 1 < count) {
                Node end = section.getContainerElement(i + 1);
                path.quadTo(node.getX(), node.getY(), end.getX(), end.getY());
                // The end node has already been reached by quadTo, so it is skipped.
                i++;
            } else {
                path.lineTo(node.getX(), node.getY());
            }
        }
        return path;
    }

    private static void drawPrimary(Canvas canvas, Paint paint, Primary primary, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(primary.getWeight() > 0 ? primary.getWeight() : 1);
        for (int k = 0; k < primary.getContainerLength(); k++) {
            drawSection(canvas, paint, primary.getContainerElement(k));
        }
    }

    /**
     * The track colour with the track's alpha (0 to 1; unset counts as opaque), faded for route
     * mode.
     */
    private static int primaryColor(Primary primary, boolean faded) {
        int color = primary.getColor();
        float alpha = primary.getAlpha();
        // Alpha 0 (unset) and values of 1 or more leave the colour as it is. For example, 0.5
        // gives alpha 128.
        if (alpha > 0 && alpha < 1) {
            color = Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        }
        return faded ? fade(color) : color;
    }

    private static Paint newLinePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Moves a colour most of the way to white, keeping its alpha.
     */
    private static int fade(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // For example, pure red (255, 0, 0) becomes (255, 191, 191), since 0 + 255 × 0.75 =
        // 191.25.
        return Color.argb(Color.alpha(color),
                Math.round(r + (255 - r) * FADE),
                Math.round(g + (255 - g) * FADE),
                Math.round(b + (255 - b) * FADE));
    }

    private static float radiusOf(Station station) {
        // An unset radius of 0 is drawn as 4.
        return station.getRadios() > 0 ? station.getRadios() : 4;
    }

    /**
     * File units to map units; 1 before the data has been fitted to a view.
     */
    private static float scaleValue() {
        float scale = MetaData.getInstance().getScaleVaue();
        return scale > 0 ? scale : 1f;
    }
}
