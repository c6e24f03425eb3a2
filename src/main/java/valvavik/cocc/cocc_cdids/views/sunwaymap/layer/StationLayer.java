/*
 * Draws metro stations with their line numbers and name labels, plus sprite icons, onto the map
 * canvas, and turns taps into station selection. draw applies the map matrix and stores it in
 * CurrentMatrix for later hit tests. It then paints either the pre-recorded Picture or the
 * stations and icons from the Stations and Icons singletons. Start/end bitmaps and the marker
 * dialog are painted afterwards in screen space. onTouch reuses that stored matrix, so it responds
 * only after at least one draw. One Paint, Matrix, Path and coords array are shared by all drawing
 * steps, so each step sets the paint state it needs before drawing.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.MetaData;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icon;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.iconbena.Icons;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Lable;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.MapMath;
import valvavik.cocc.cocc_cdids.views.sunwaymap.utils.SVGPathParserUtils;

import java.util.HashMap;
import java.util.Map;

public class StationLayer extends MapBaseLayer implements MapView.IDirtiyMap {
	/**
	 * Scratch buffer that onTouch and DrawStartEndIco reuse to map one station point from map to
	 * screen coordinates in place.
	 */
	float coords[] = new float[2];
	float Radios = 0.0f;// 圆点大小
	/**
	 * Parsed SVG paths keyed by trimmed icon description, so each distinct description is parsed
	 * only once.
	 */
	private Map<String, Path> SVGMap = new HashMap<>();
	Matrix Matrix = new Matrix();
	Path SVGPath = new Path();
	/**
	 * A negative value means the text size has not been computed yet; drawStation fills it in from
	 * the first station it draws.
	 */
	float TextSize = -1.0f;
	float FontHeight = 0.0f;
	Paint Paint = new Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.DITHER_FLAG);
	SVGPathParserUtils SVGPathParserUtils = new SVGPathParserUtils();
	int xoff, yoff;
	int text_x, text_y;
	float textwidth = 0.0f;
	private Bitmap StartIco;
	private Matrix CurrentMatrix;// 上一次画地图的Matrix,主要用于事件判断
	private Bitmap endIcon;
	private Station StartStation;// 起点
	private Station StopStation; // 终点
	private PointF MarkerViewPoint;
	private Picture image;// 预先绘制的地图图片，不为空时直接绘制
	private OnStaionClicked OnStaionClicked;// Station单击回调

	public interface OnStaionClicked {
		public void OnStationClick(Station station, float x, float y);
	}

	public StationLayer(MapView mapView) {
		super(mapView);
	}

	public void setOnStaionClicked(OnStaionClicked onStaionClicked) {
		OnStaionClicked = onStaionClicked;
	}

	public void setImage(Picture image) {
		this.image = image;
	}

	@Override
	public void drawDirtyArea(Canvas canvas, Matrix currentMatrix, RectF diryRect) {
	}

	/**
	 * The marker view gets the event first, and if it does not consume it the marker is hidden.
	 * Stations are then hit-tested in container order, and the first one within reach wins.
	 */
	@Override
	public boolean onTouch(MotionEvent event) {
		if (CurrentMatrix == null)
			return false;
		if (mapView.getMarkerView() != null && mapView.getMarkerView().getVisibility() != View.GONE) {
			if (mapView.getMarkerView().dispatchTouchEvent(event)) {
				return true;
			}
			SetDialogInvisiable();
		}
		Stations stations = Stations.getInstance();
		for (int i = 0; i < stations.getContainerLength(); i++) {
			Station station = stations.getContainerElement(i);
			coords[0] = station.getX();
			coords[1] = station.getY();
			CurrentMatrix.mapPoints(coords);
			// The hit distance in screen pixels is twice the station radius times the zoom, e.g.
			// radius 10 at zoom 1.5 accepts taps up to 30 px from the mapped centre.
			float dis = MapMath.getDistanceBetweenTwoPoints(event.getX(),
					event.getY(), coords[0], coords[1]);
			// 点击位置是否在车站范围内
			if (dis <= (station.getRadios() * 2 * mapView.getCurrentZoom())) {
				// A disabled station shows a toast and consumes the tap without centring the map,
				// showing the marker or calling the callback.
				if (station.isDisable()) {
					Toast.makeText(mapView.getActivity(), station.getName() + "尚未开通", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (mapView.getMarkerView() != null) {
					// 地图居中到车站
					mapView.mapCenterWithPoint(station.getX(), station.getY());
					// MarkerViewPoint stays in map coordinates; DrawDiaLog maps it through the
					// current matrix on every frame.
					MarkerViewPoint = new PointF(station.getX(), station.getY());
					SetDialogVisiable(station);
				}
				if (OnStaionClicked != null)
					OnStaionClicked.OnStationClick(station, station.getX(), station.getY());
				return true;
			}
		}
		// A tap that hits no station zooms in by 20% around the tap point, e.g. zoom 2.0 becomes
		// 2.4, and the event is reported as not consumed.
		mapView.setCurrentZoom(mapView.getCurrentZoom() * 1.2f, event.getX(), event.getY());
		ToastUtil.showToast(mapView.getActivity(), "请选择车站");
		if (mapView.getMarkerView() != null)
			SetDialogInvisiable();
		return false;
	}

	@Override
	public void draw(Canvas canvas, Matrix currentMatrix, float currentZoom, float currentRotateDegrees) {
		canvas.save();
		// 设置画布的变换矩阵
		canvas.concat(currentMatrix);
		// Stored so that onTouch maps station positions with the same transform that was last
		// drawn.
		CurrentMatrix = currentMatrix;
		// When a Picture is set it replaces both the stations and the icons.
		if (image != null)
			canvas.drawPicture(image);
		else {
			drawStations(canvas, false);
			drawIcon(canvas);
		}
		canvas.restore();
		// Drawn after restore, in screen coordinates, so the bitmaps keep their pixel size at any
		// zoom; shown only when a route layer exists and is hidden.
		if (mapView.getRouteLayer() != null && !mapView.getRouteLayer().isVisible())
			DrawStartEndIco(canvas, currentMatrix);
		DrawDiaLog(canvas, currentMatrix);
	}

	/**
	 * Both dialog methods call getMarkerView without a null check, and onTouch checks it before
	 * calling either; SendRefreshMsg requests a redraw so the change shows.
	 */
	public void SetDialogVisiable(Station station) {
		mapView.getMarkerView().setVisibility(View.VISIBLE);
		mapView.getMarkerView().setCurrentStation(station);
		mapView.getMarkerView().refreshContent(station);
		mapView.SendRefreshMsg();
	}

	public void SetDialogInvisiable() {
		mapView.getMarkerView().setCurrentStation(null);
		mapView.getMarkerView().setVisibility(View.GONE);
		mapView.SendRefreshMsg();
	}

	private void drawIcon(Canvas canvas) {
		Icons icons = Icons.getInstance();
		for (int i = 0; i < icons.getContainerLength(); i++) {
			Icon icon = icons.getContainerElement(i);
			// Only sprite icons are drawn; other types are skipped.
			if (icon.getType() == Icon.Type.sprite)
				try {
					if (!SVGMap.containsKey(icon.getDescription().trim())) {
						Path path = SVGPathParserUtils.parseStrSvg(icon.getDescription().trim());
						SVGMap.put(icon.getDescription().trim(), path);
					}
					// The cached path is copied into SVGPath, so the transform and offset below
					// leave the cached original untouched.
					SVGPath.reset();
					SVGPath.addPath(SVGMap.get(icon.getDescription().trim()));
					Matrix.reset();
					// 按比例变化，不按地图位置计算
					Matrix.setScale(MetaData.getInstance().getScaleVaue(), MetaData.getInstance().getScaleVaue());
					// Scaling comes before the offset, so only the shape is scaled and the icon
					// position is applied unscaled.
					SVGPath.transform(Matrix);
					SVGPath.offset(icon.getX(), icon.getY());
					Paint.setColor(icon.getColor());
					Paint.setStrokeWidth(icon.getWeight());
					Paint.setStyle(Style.STROKE);
					canvas.drawPath(SVGPath, Paint);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Each bitmap is centred horizontally with its bottom edge on the station, e.g. a 40×60 icon
	 * at screen point (200,300) is drawn from (180,240).
	 */
	public void DrawStartEndIco(Canvas canvas, Matrix currentMatrix) {
		if (getStartStation() != null) {
			Station StartStation = getStartStation();
			coords[0] = StartStation.getX();
			coords[1] = StartStation.getY();
			currentMatrix.mapPoints(coords);
			canvas.drawBitmap(StartIco, coords[0] - StartIco.getWidth() / 2, coords[1] - StartIco.getHeight(), Paint);
		}
		if (getStopStation() != null) {
			Station stopStation = getStopStation();
			coords[0] = stopStation.getX();
			coords[1] = stopStation.getY();
			currentMatrix.mapPoints(coords);
			canvas.drawBitmap(endIcon, coords[0] - endIcon.getWidth() / 2, coords[1] - endIcon.getHeight(), Paint);
		}
	}

	/**
	 * Nothing is drawn until a station has been selected, and only while the marker view is
	 * visible.
	 */
	private void DrawDiaLog(Canvas canvas, Matrix currentMatrix) {
		if (MarkerViewPoint == null)
			return;
		if (mapView.getMarkerView() != null && mapView.getMarkerView().getVisibility() == View.VISIBLE)
			mapView.getMarkerView().draw(canvas, MarkerViewPoint.x, MarkerViewPoint.y, Radios, Paint, currentMatrix);
	}

	public void drawStations(Canvas canvas, boolean isXOffset) {
		Stations stations = Stations.getInstance();
		if (stations.getContainerLength() == 0)
			return;
		boolean isFilter;// 是否过滤
		if (mapView.getCurrentMapMode() == MapView.MapMode.CongestionMask)
			isFilter = true;
		else
			isFilter = false;
		for (int i = 0; i < stations.getContainerLength(); i++) {
			Station station = stations.getContainerElement(i);
			if (isFilter && station.getCode() / 100 == mapView.getCongestionLayerMaskLineId()) {
				continue;
			}
			drawStation(canvas, station);
		}
	}

	/**
	 * Draws a white filled disc, then a 4 px ring in the line colour at the same radius; the paint
	 * style and colour are set again each time because Paint is shared.
	 */
	public void drawStation(Canvas canvas, Station station) {
		// 画车站圆圈
		Paint.setColor(Color.WHITE);
		Paint.setStyle(Style.FILL_AND_STROKE);
		canvas.drawCircle(station.getX(), station.getY(), station.getRadios(), Paint);
		Paint.setStyle(Style.STROKE);
		Paint.setStrokeWidth(4.0f);
		Paint.setColor(station.getColor());
		canvas.drawCircle(station.getX(), station.getY(), station.getRadios(), Paint);
		// 画线路编号
		if (TextSize < 0) {
			// Computed once from the first station drawn (e.g. radius 10 gives 13) and reused for
			// all stations. FontHeight, half the font's ascent-to-descent height, lowers the
			// baseline so the text sits near the centre.
			TextSize = station.getRadios() * 1.3f;
			FontHeight = (Paint.getFontMetrics().descent - Paint.getFontMetrics().ascent) / 2;
		}
		Paint.setStyle(Style.FILL);
		Paint.setStrokeWidth(1.0f);
		Paint.setTextSize(TextSize);
		// The text is centred horizontally by shifting left half of its measured width.
		String text = String.valueOf(station.getCode() / 100);
		canvas.drawText(text, station.getX() - Paint.measureText(text) / 2, station.getY() + FontHeight, Paint);
		// 按照标签方向画车站名称
		drawStationName(canvas, station);
	}

	/**
	 * Each label draws the name once, offset from the station point by its right, left, bottom and
	 * top values.
	 */
	private void drawStationName(Canvas canvas, Station station) {
		for (int j = 0; j < station.getContainerLength(); j++) {
			Lable lable = station.getContainerElement(j);
			text_x = station.getX();
			text_y = station.getY();
			xoff = yoff = 0;
			if (lable.getRight() != 0)
				xoff += lable.getRight();
			// A left label also shifts by the measured name width, so the name ends to the left of
			// the station.
			if (lable.getLeft() != 0) {
				xoff -= lable.getLeft();
				xoff -= (int) Paint.measureText(station.getName());
			}
			// A bottom label adds FontHeight, so the text lies below the point rather than on it.
			if (lable.getBottom() != 0) {
				yoff += lable.getBottom();
				yoff += (int) FontHeight;
			}
			if (lable.getTop() != 0)
				yoff -= lable.getTop();
			// 按照地图比例计算偏移
			xoff = (int) (xoff * MetaData.getInstance().getScaleVaue());
			yoff = (int) (yoff * MetaData.getInstance().getScaleVaue());

			// The offsets are scaled by the map scale and truncated to int before being added,
			// e.g. left 5, name width 40, scale 0.5 gives xoff -45, which becomes -22.
			text_x += xoff;
			text_y += yoff;
			// 画车站名称
			Paint.setColor(Color.BLACK);
			if (lable.getRotate() != 0) {
				canvas.save();
				// A rotated label turns around its own anchor point, and restore keeps the
				// rotation from affecting later drawing.
				canvas.rotate(lable.getRotate(), text_x, text_y);
				canvas.drawText(station.getName(), text_x - textwidth / 2, text_y, Paint);
				canvas.restore();
			} else
				canvas.drawText(station.getName(), text_x, text_y, Paint);
		}
	}

	public float getRadios() {
		return Radios;
	}

	public void setStartIco(Bitmap startIco) {
		StartIco = startIco;
	}

	public void setEndIcon(Bitmap endIcon) {
		this.endIcon = endIcon;
	}

	public Station getStartStation() {
		return StartStation;
	}

	public void setStartStation(Station startStation) {
		StartStation = startStation;
	}

	public Station getStopStation() {
		return StopStation;
	}

	public void setStopStation(Station stopStation) {
		StopStation = stopStation;
	}
}
