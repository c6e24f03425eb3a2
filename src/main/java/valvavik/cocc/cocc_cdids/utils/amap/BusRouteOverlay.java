/*
 * addToMap builds the drawing once, recording each marker and polyline it adds and every point it
 * draws. removeFromMap takes all of them off the map and empties the lists. zoomToSpan frames the
 * recorded points, so it only has an effect between addToMap and removeFromMap. Calling addToMap
 * twice without removing draws the plan again and keeps both sets in the lists.
 */
package valvavik.cocc.cocc_cdids.utils.amap;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

import valvavik.cocc.cocc_cdids.R;

/**
 * Draws one transit plan on the map: start and end markers, a marker at each boarding and
 * alighting station, walking legs in green and every ridden line through its stations in blue.
 */
public class BusRouteOverlay {
    private static final int WALK_COLOR = Color.parseColor("#6DB74D");
    private static final int BUS_COLOR = Color.parseColor("#1184D1");
    private static final float LINE_WIDTH = 18f;

    private final AMap mAMap;
    private final BusPath mBusPath;
    private final LatLng mStart;
    private final LatLng mEnd;
    /**
     * Markers and polylines are kept so that removeFromMap can take each one off the map.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    // Every point drawn, used by zoomToSpan.
    private final List<LatLng> mPoints = new ArrayList<>();

    public BusRouteOverlay(AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        mAMap = aMap;
        mBusPath = busPath;
        mStart = AMapUtil.convertToLatLng(start);
        mEnd = AMapUtil.convertToLatLng(end);
    }

    public void addToMap() {
        // The start is recorded first, so the view includes it even when no step has a ride.
        mPoints.add(mStart);
        // The walk of each step leads from where the last ride ended to the next boarding station.
        LatLng last = mStart;
        // With no path or no steps, the loop is skipped and the only leg drawn is a walk from
        // start to end.
        List<BusStep> steps = mBusPath == null ? null : mBusPath.getSteps();
        if (steps != null) {
            for (BusStep step : steps) {
                // A step with no line is skipped, so the next walk leg is drawn straight from
                // where the previous ride ended.
                if (step == null || step.getBusLines() == null || step.getBusLines().isEmpty()) {
                    continue;
                }
                // Only the step's first line is drawn, even when the step lists several.
                RouteBusLineItem line = step.getBusLines().get(0);
                List<LatLng> ride = new ArrayList<>();
                // The ride holds the departure station, the stations passed and the arrival
                // station, in that order. addStation leaves out any station without coordinates.
                addStation(ride, line.getDepartureBusStation());
                if (line.getPassStations() != null) {
                    for (BusStationItem pass : line.getPassStations()) {
                        addStation(ride, pass);
                    }
                }
                addStation(ride, line.getArrivalBusStation());
                // When no station of the ride has coordinates, the step is skipped and last is
                // unchanged.
                if (ride.isEmpty()) {
                    continue;
                }
                // For the first ride this walk runs from the start to its first station; for later
                // rides it runs from the previous ride's last station.
                addLine(last, ride.get(0), WALK_COLOR);
                addLine(ride, BUS_COLOR);
                addStationMarker(line.getDepartureBusStation(), line.getBusLineName());
                addStationMarker(line.getArrivalBusStation(), line.getBusLineName());
                // last becomes the last station of the ride, which is the arrival station when it
                // has coordinates.
                last = ride.get(ride.size() - 1);
            }
        }
        // The final walk runs from the last ride's end to the end point, or from the start when no
        // ride was drawn.
        addLine(last, mEnd, WALK_COLOR);
        mPoints.add(mEnd);
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))));
    }

    /**
     * Clearing the lists lets addToMap draw the plan afresh; until then zoomToSpan does nothing.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
        mPoints.clear();
    }

    /**
     * Moves the camera so that the whole plan is in view.
     */
    public void zoomToSpan() {
        if (mPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        // 50 is the padding kept around the bounds.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private void addStation(List<LatLng> ride, BusStationItem station) {
        if (station != null && station.getLatLonPoint() != null) {
            ride.add(AMapUtil.convertToLatLng(station.getLatLonPoint()));
        }
    }

    private void addStationMarker(BusStationItem station, String lineName) {
        if (station == null || station.getLatLonPoint() == null) {
            return;
        }
        // The anchor centres the round icon on the station. The marker's title is the station name
        // and its snippet is the line name.
        mMarkers.add(mAMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(station.getLatLonPoint()))
                .title(station.getBusStationName())
                .snippet(lineName)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.round_blue))));
    }

    /**
     * Each walk leg is a single straight segment between its two ends.
     */
    private void addLine(LatLng from, LatLng to, int color) {
        List<LatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        addLine(points, color);
    }

    private void addLine(List<LatLng> points, int color) {
        // The polyline's points also go into mPoints, so zoomToSpan frames every drawn leg.
        mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(LINE_WIDTH)));
        mPoints.addAll(points);
    }
}
