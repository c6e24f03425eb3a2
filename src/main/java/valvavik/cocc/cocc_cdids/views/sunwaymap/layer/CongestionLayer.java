/*
 * Draws the coloured congestion overlay on top of the map. Each bean in the map view's congestion
 * data supplies a colour string and the track section it covers. A section with fewer than three
 * nodes is drawn as one straight line. Longer sections become a path built from their node types.
 * All drawing happens on a canvas transformed by the current map matrix, and that transform is
 * undone afterwards. Touch events are never consumed.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.Congestions;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Node;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Section;

//拥挤度图层
public class CongestionLayer extends MapBaseLayer
{
    private Paint mPaint;

    public CongestionLayer(MapView mapView)
    {
        super(mapView);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        return false;
    }

    @Override
    public void draw(Canvas canvas, Matrix currentMatrix, float currentZoom,
                     float currentRotateDegrees)
    {
        Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> congectionData = mapView
            .getCongectionData();
        // With no congestion data nothing is drawn, and the canvas is neither saved nor restored.
        if (congectionData != null)
        {
            canvas.save();
            canvas.concat(currentMatrix);
            // One stroke width serves every segment: the up-direction weight of the first line in
            // the Lines container, so overlays match that line's track width.
            int weight = Lines.getInstance().getContainerElement(0).getUp().getWeight();
            mPaint.setStrokeWidth(weight);
            for (RealDmyjdQueryBean.ReturnDataBean congestionBean : congectionData)
            {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would abort the whole draw pass.
                mPaint.setColor(Color.parseColor(congestionBean.getColor()));
                Section section = congestionBean.getRelateSection();
                // A short section is drawn straight from node 0 to node 1, so it must hold at
                // least two nodes; any nodes in between are ignored.
                if (section.getContainerLength() < 3)
                {
                    canvas.drawLine(section.getContainerElement(0).getX(),
                        section.getContainerElement(0).getY(), section.getContainerElement(1).getX(),
                        section.getContainerElement(1).getY(), mPaint);
                }
                else
                {
                    Path path = new Path();
                    // Node types drive the path: for nodes [A, C(control), B, D(anchor)] this
                    // gives moveTo A, quadTo(C, B), lineTo D, so B is consumed as the curve's end
                    // point.
                    for (int l = 0; l < section.getContainerLength(); l++)
                    {
                        Node node = section.getContainerElement(l);
                        float nodex = node.getX();
                        float nodey = node.getY();
                        if (l == 0)
                        {
                            path.moveTo(nodex, nodey);
                        }
                        else if (node.getType() == Node.Type.anchor)
                        {
                            path.lineTo(nodex, nodey);
                        }
                        else if (node.getType() == Node.Type.control)
                        {
                            // A control node reads the following node as its end point, so a
                            // control node may not be the last node of a section.
                            Node nodeControl = section.getContainerElement(l + 1);
                            float nodeControlX = nodeControl.getX();
                            float nodeControlY = nodeControl.getY();
                            path.quadTo(nodex, nodey, nodeControlX, nodeControlY);
                            // the end point of the curve has been consumed
                            l++;
                        }
                        else
                        {
                            path.lineTo(nodex, nodey);
                        }
                    }
                    canvas.drawPath(path, mPaint);
                }
            }
            canvas.restore();
        }
    }

}
