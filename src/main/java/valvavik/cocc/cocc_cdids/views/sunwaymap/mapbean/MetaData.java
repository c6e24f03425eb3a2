/*
 * One shared instance holds the map bounds, the current map scale and the view size; StationLayer
 * reads the scale to size sprite icons and label offsets.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean;

//地图元数据
public class MetaData {
	float Minx;
	float Miny;
	float maxX;
	float maxY;
	float scaleVaue;// 当前地图比例
	float ViewWidth;// 当前显示宽度
	float ViewHight;// 当前显示高度

	/**
	 * Created eagerly, and the constructor is private, so getInstance always returns this one
	 * object.
	 */
	private static MetaData Instance = new MetaData();

	public float getViewWidth() {
		return ViewWidth;
	}

	public void setViewWidth(float viewWidth) {
		ViewWidth = viewWidth;
	}

	public float getViewHight() {
		return ViewHight;
	}

	public void setViewHight(float viewHight) {
		ViewHight = viewHight;
	}

	public float getScaleVaue() {
		return scaleVaue;
	}

	public void setScaleVaue(float scaleVaue) {
		this.scaleVaue = scaleVaue;
	}

	public float getWidth() {
		// Using the absolute value keeps the size positive when the bounds are swapped, e.g. Minx
		// 100 and maxX 20 give 80.
		return Math.abs(maxX - Minx);
	}

	public float getHeight() {
		return Math.abs(maxY - Miny);
	}

	private MetaData() {
	}

	public static MetaData getInstance() {
		return Instance;
	}


	public float getMinx() {
		return Minx;
	}

	public void setMinx(float minx) {
		Minx = minx;
	}

	public float getMiny() {
		return Miny;
	}

	public void setMiny(float miny) {
		Miny = miny;
	}

	public float getMaxX() {
		return maxX;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}
}
