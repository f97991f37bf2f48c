/*
 * Base for page annotations shaped as a rotatable rectangle of control points, each kept in two
 * spaces: document coordinates in `point` and viewer coordinates in pointX/pointY, converted
 * through the page view. The gesture methods (translate, rotateBy, rotate90, tryMoveCorner,
 * layoutAt) work out new corners in viewer space. They then clamp the corners to, or test them
 * against, the page view's rectangle and move each corner with cascading, so the document side
 * follows. The rotation is summed in `rotation`, and corner resizing and the rotated bounds undo
 * it to work in the shape's own frame. The bounds helpers read one space or the other, and
 * updateBounds first refreshes the viewer side from the document side. Date formatting with a
 * cycling format index and loading of the handle icons share the same class.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import junit.framework.Assert;

public abstract class PageShape extends Annotation {

    /**
     * Gives every ControlPoint its coordinate conversions and gives the gestures the rectangle
     * mRect they must stay inside; it must be non-null before any move, rotate or layout, and
     * getHandleRects reassigns it.
     */
    public DV_PageView pageView;
    protected Bitmap zoomIcon;
    protected Bitmap rotateIcon;
    private final Paint strokePaint;
    private final Paint fillPaint = new Paint();
    int state;
    public boolean editable = true;
    /**
     * removeOverlay detaches this item from the HandWriterView before dropping the reference,
     * while clearOverlay only drops the reference.
     */
    public TextItem overlay;
    /**
     * Summed rotation in degrees, added to by rotateBy and rotate90; tryMoveCorner, isInQuadrant
     * and rotationMatrix subtract it to reach the unrotated frame.
     */
    protected float rotation = 0;

    /**
     * Starts from SignState.counter when the shape is created; nextDateFormat cycles it and
     * formatDate picks a pattern from it.
     */
    public int dateFormat = com.nj.wellsign.young.wellsignsdk.util.SignState.counter;
    /**
     * One position held in two spaces; whichever side was written last must be pushed across by
     * updateDocPoint or updateViewPoint before the other side is read.
     */
    public class ControlPoint {

        PointF point;
        public float pointX,pointY;
        /**
         * Sets only the viewer coordinates, and the document point stays at (0,0) until
         * updateDocPoint runs.
         */
        public ControlPoint(final float x, final float y) {
                    this.point = new PointF();
                    this.pointX = x;
                    this.pointY =  y;
        }
        /**
         * The flag is not read; this form sets only the document point and leaves the viewer
         * coordinates at zero until updateViewPoint or resetViewPoint runs.
         */
        public ControlPoint(final float x , final float y, final boolean flg){
            this.point = new PointF();
            this.point.x = x;
            this.point.y = y;
        }
        /**
         * Viewer coordinates come from mapping x and y through the given transformation, and the
         * document point stays at zero.
         */
        public ControlPoint(final Transformation transformation, final float x , final float y){
            this.point = new PointF();
            this.pointX = transformation.mapX(x);
            this.pointY = transformation.mapY(y);
        }
        public PageShape getOwner(){
            return PageShape.this;
        }
        /**
         * With cascading set, the new viewer position is turned into the document point at once,
         * so both spaces agree; without it only the viewer side changes.
         */
        void moveTo(final PointF point ,boolean cascading) {
        	this.pointX = point.x;
            this.pointY = point.y;
            if(cascading){
                updateDocPoint();
            }
    	}
        PointF toPointF(){
            return new PointF(this.pointX,this.pointY);
        }
        public float getX(){
            return this.pointX;
        }
        public float getY(){
                    return this.pointY;
        }
        /**
         * Goes viewer to page view, then page view to document; updateViewPoint makes the same two
         * hops in reverse order.
         */
        void updateDocPoint(){
            final PointF pointF = new PointF(this.pointX, this.pointY);
            PageShape.this.pageView.docViewerToPageViewPoint(pointF);
            PageShape.this.pageView.pageViewToDocPoint(pointF);
            this.point.x = pointF.x;
            this.point.y = pointF.y;
        }   
        void updateViewPoint(){
            final PointF pointF = new PointF(this.point.x, this.point.y);
            PageShape.this.pageView.docToPageViewPoint(pointF);
            PageShape.this.pageView.pageViewToDocViewerPoint(pointF);
            this.pointX = pointF.x;
            this.pointY = pointF.y;
        }
        /**
         * Unlike updateViewPoint, this uses the page view's initial mapping and skips the
         * page-view-to-viewer hop.
         */
        void resetViewPoint(){
            final PointF pointF = new PointF(this.point.x, this.point.y);
            PageShape.this.pageView.docToPageViewInitPoint(pointF);
            this.pointX = pointF.x;
            this.pointY = pointF.y;
        }
        @Override
        public String toString() {
            return new StringBuilder().append("(").append(this.pointX).append( ",").append(this.pointY).append(")").toString();
        }
        float toPageX(float f) {
            return PageShape.this.transformation.mapY(f);
        }
        PointF getPoint() {
            return new PointF(this.point.x, this.point.y);
        }
        float toPageY(float f) {
            return PageShape.this.transformation.mapX(f);
        }

    }
    
    /**
     * All of the shape's control points; syncing and every bounds helper iterate this list, and
     * those helpers assert it is not empty.
     */
    LinkedList<PageShape.ControlPoint> points;
    public float scale;
    /**
     * The gesture methods read and move these five points directly, so each must be set before any
     * gesture runs.
     */
    public ControlPoint topLeft ,bottomLeft,topRight,bottomRight,center;
     public int mode = 0;
    /**
     * Sets a translucent gray fill (alpha 150) and an opaque gray outline 2.5 px wide, both
     * antialiased; scale starts at 1.
     */
    protected PageShape(ToolType toolType) {
        super(toolType);
        points = new LinkedList<ControlPoint>();
        scale = 1.0f;
        fillPaint.setARGB(150, 190, 190, 190);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setARGB(255, 180, 180, 180);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.5f);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Makes the document side authoritative by recomputing every viewer coordinate from it;
     * rotateBy, rotate90 and updateBounds call this first, so they act on the current page
     * mapping.
     */
    void syncViewPoints(){
        for (final PageShape.ControlPoint controlPoint : this.points) {
                    controlPoint.updateViewPoint();
        }
    }
    
    void resetViewPoints() {
    	for (final PageShape.ControlPoint controlPoint : this.points) {
			controlPoint.resetViewPoint();
		}
	}

    public void removeOverlay(HandWriterView handWriterView) {
        if(overlay!= null){
            handWriterView.remove(overlay);
            overlay = null;
        }
    }

	/**
	 * Moves all four corners by the drag delta, then clamps each corner to the page in turn and
	 * adds that corner's pull-back to the other three, so the shape slides along the edge without
	 * changing shape. For example, with the page's left edge at 0, a new top-left x of -5 gives a
	 * shift of +5 that every corner receives. Always returns true.
	 */
	boolean translate(final PointF from, final PointF to) {
        final PointF delta = new PointF(to.x - from.x, to.y - from.y);
        final PointF newTopLeft = new PointF(this.topLeft.pointX + delta.x, this.topLeft.pointY + delta.y);
        final PointF newBottomLeft = new PointF(this.bottomLeft.pointX + delta.x, this.bottomLeft.pointY + delta.y);
        final PointF newTopRight = new PointF(this.topRight.pointX + delta.x, this.topRight.pointY + delta.y);
        final PointF newBottomRight = new PointF(this.bottomRight.pointX + delta.x, this.bottomRight.pointY + delta.y);
        // clampToPage rewrites newTopLeft in place and returns how far it moved it; that same
        // shift is then applied to the other corners.
        final PointF shift1 = this.clampToPage(newTopLeft);
        if (shift1.x != 0.0f || shift1.y != 0.0f) {
            newBottomLeft.x += shift1.x;
            newBottomLeft.y += shift1.y;
            newTopRight.x += shift1.x;
            newTopRight.y += shift1.y;
            newBottomRight.x += shift1.x;
            newBottomRight.y += shift1.y;
        }
        final PointF shift2 = this.clampToPage(newBottomLeft);
        if (shift2.x != 0.0f || shift2.y != 0.0f) {
            newTopLeft.x += shift2.x;
            newTopLeft.y += shift2.y;
            newTopRight.x += shift2.x;
            newTopRight.y += shift2.y;
            newBottomRight.x += shift2.x;
            newBottomRight.y += shift2.y;
        }
        final PointF shift3 = this.clampToPage(newTopRight);
        if (shift3.x != 0.0f || shift3.y != 0.0f) {
            newTopLeft.x += shift3.x;
            newTopLeft.y += shift3.y;
            newBottomLeft.x += shift3.x;
            newBottomLeft.y += shift3.y;
            newBottomRight.x += shift3.x;
            newBottomRight.y += shift3.y;
        }
        final PointF shift4 = this.clampToPage(newBottomRight);
        if (shift4.x != 0.0f || shift4.y != 0.0f) {
            newBottomLeft.x += shift4.x;
            newBottomLeft.y += shift4.y;
            newTopRight.x += shift4.x;
            newTopRight.y += shift4.y;
            newTopLeft.x += shift4.x;
            newTopLeft.y += shift4.y;
        }
        // The center is rebuilt from the clamped corners rather than shifted by the delta, so it
        // matches where the corners ended up.
        final PointF newCenter = new PointF((newTopLeft.x + newBottomRight.x) / 2.0f, (newTopLeft.y + newBottomRight.y) / 2.0f);
        this.center.moveTo(newCenter,true);
        this.topLeft.moveTo(newTopLeft,true);
        this.topRight.moveTo(newTopRight,true);
        this.bottomRight.moveTo(newBottomRight,true);
        this.bottomLeft.moveTo(newBottomLeft,true);
        return true;
    }

    // Pulls the point back inside the page rectangle and returns the applied shift.
    private PointF clampToPage(final PointF pointF) {
        // The tests are inclusive, so a point lying exactly on an edge gets a zero shift on that
        // axis.
        Rect pageRect = pageView.mRect;
        PointF shift = new PointF();
        float left = pageRect.left;
        if (pointF.x <= left) {
            shift.x = left - pointF.x;
            pointF.x = left;
        }
        float right = pageRect.right;
        if (pointF.x >= right) {
            shift.x = right - pointF.x;
            pointF.x = right;
        }
        float top = pageRect.top;
        if (pointF.y <= top) {
            shift.y = top - pointF.y;
            pointF.y = top;
        }
        float bottom = pageRect.bottom;
        if (pointF.y >= bottom) {
            shift.y = bottom - pointF.y;
            pointF.y = bottom;
        }
        return shift;
    }

    /**
     * Straight-line distance; for example (0,0) to (3,4) gives 5.
     */
    static float distance(final PointF p1, final PointF p2) {
        final float x = p2.x - p1.x;
        final float y = p2.y - p1.y;
        return (float)Math.sqrt(x * x + y * y);
    }

    // Signed angle in degrees at p0 between the directions to p1 and p2.
    private static float angleBetween(final PointF p0, final PointF p1, final PointF p2) {
        // Law of cosines, with distance2 the side opposite p0. For p0=(0,0), p1=(1,0), p2=(0,1)
        // the sides are 1, √2 and 1, so cos is 0 and the angle is 90 degrees. The cross product
        // 1·1−0·0 is positive, so the result is +90: the same sense in which rotatePoint turns
        // (1,0) onto (0,1).
        final float distance = distance(p0, p1);
        final float distance2 = distance(p1, p2);
        final float distance3 = distance(p0, p2);
        double cos = (distance * distance + distance3 * distance3 - distance2 * distance2) / (distance * 2.0f * distance3);
        // Rounding can push the ratio slightly above 1, which would make acos return NaN; capping
        // it at 1 yields 0 degrees instead.
        if (cos >= 1.0) {
            cos = 1.0;
        }
        
        double acosRes = Math.acos(cos);
        
        final float res = (float)toDegrees(acosRes);
        final PointF v1 = new PointF(p1.x - p0.x, p1.y - p0.y);
        final PointF v2 = new PointF(p2.x - p0.x, p2.y - p0.y);
        // The sign of the 2D cross product tells which way p2 lies from p1 around p0.
        if (v1.x * v2.y - v1.y * v2.x < 0.0f) {
            return -res;
        }
        return res;
    }
    
    @Override
    public RectF getBounds(){
    	updateBounds();
    	return bounds;
    }
    
    /**
     * Turns the shape about its center by the angle swept from pointF to pointF2, so a drag around
     * the shape rotates it by the same amount. The change is all or nothing: if any rotated corner
     * leaves the page rectangle, nothing moves, rotation stays the same and false is returned.
     */
    boolean rotateBy(final PointF pointF, final PointF pointF2){
    	boolean result =  true;
    	syncViewPoints();
        final float x = this.center.pointX;
        final float y = this.center.pointY;
        final PointF pivot = new PointF(x, y);
        final float angle = angleBetween(pivot, pointF, pointF2);
        final PointF x1 = rotatePoint(new PointF(this.topLeft.pointX, this.topLeft.pointY), pivot, angle);
        final PointF x2 = rotatePoint(new PointF(this.topRight.pointX, this.topRight.pointY), pivot, angle);
        final PointF x3 = rotatePoint(new PointF(this.bottomLeft.pointX, this.bottomLeft.pointY), pivot, angle);
        final PointF x4 = rotatePoint(new PointF(this.bottomRight.pointX, this.bottomRight.pointY), pivot, angle);
        final PointF x5 = rotatePoint(new PointF(this.center.pointX, this.center.pointY), pivot, angle);
        
        // Coordinates are cut to int, and Rect.contains treats the right and bottom edges as
        // outside.
        if (pageView.mRect.contains((int) x1.x, (int) x1.y)  && pageView.mRect.contains((int) x2.x, (int) x2.y)
        		&& pageView.mRect.contains((int) x3.x, (int) x3.y) && pageView.mRect.contains((int) x4.x, (int) x4.y) )
        {  
        	// rotation must change together with the corners, because later unrotating in
        	// tryMoveCorner and getRotatedBounds depends on it.
        	this.rotation += angle;
        	this.topLeft.moveTo(x1, true);
            this.topRight.moveTo(x2, true);
            this.bottomLeft.moveTo(x3, true);
            this.bottomRight.moveTo(x4, true);
            this.center.moveTo(x5, true);
        	result = true;
        }else{
        	result = false;
        } 
        return result;
    }

    /**
     * Resizes by dragging the bottom-right corner while top-left stays fixed; a point that is not
     * right of and below top-left in the shape's own frame is refused.
     */
    boolean tryMoveCorner(final PointF pointF) {
    	if(!isInQuadrant(pointF)) {return false;}
    	// For text items the dragged point becomes the new bottom-right. It and top-left are
    	// unrotated about their midpoint, the other two corners are built axis-aligned there and
    	// rotated back, and the midpoint becomes the center. The drag is refused if a side would
    	// fall under 50 or a corner would leave the page.
    	if(this instanceof TextItem){
    		final PointF mid = new PointF((pointF.x + this.topLeft.pointX)/2, (pointF.y + this.topLeft.pointY)/2);
    		PointF localPoint  = rotatePoint(pointF,mid,-rotation);
    		PointF localCorner  = rotatePoint(this.topLeft.toPointF(),mid,-rotation);
    		PointF localTopRight = new PointF(localPoint.x,localCorner.y);
    		PointF newBottomLeft = rotatePoint(new PointF(localCorner.x,localPoint.y),mid,rotation);
    		PointF newTopRight = rotatePoint(localTopRight,mid,rotation);
    		if(distance(newTopRight,this.topLeft.toPointF())<50||distance(newBottomLeft,this.topLeft.toPointF())<50 ){
    			return false;
    		}
    		PointF newBottomRight = rotatePoint(localPoint,mid,rotation);
    		if (pageView.mRect.contains((int)newTopRight.x, (int)newTopRight.y)  && pageView.mRect.contains((int)newBottomLeft.x, (int)newBottomLeft.y)
            		&& pageView.mRect.contains((int)newBottomRight.x, (int)newBottomRight.y)  )
            {  
    			this.bottomRight.moveTo(newBottomRight,true);
    			this.topRight.moveTo(newTopRight,true);
    			this.bottomLeft.moveTo(newBottomLeft,true);
    			this.center.moveTo(mid,true);
    			return true;
            }else{
            	return false;
            } 
    		
    	}else{
    	
	        // Other shapes keep their aspect ratio: the drag is projected onto the top-left to
	        // bottom-right diagonal, and extension is how far past the current bottom-right that
	        // projection lands; a negative value shrinks the shape.
	        float distAC = distance(this.bottomRight.toPointF(), this.topLeft.toPointF());
	        final float angle1 = angleBetween(this.topLeft.toPointF(), this.bottomRight.toPointF(), pointF);
	        final float extension = distance(this.topLeft.toPointF(), pointF)
	                * (float)Math.cos(toRadians(angle1)) - distAC;
	        // angleBAC is the angle at top-left between the top edge and the diagonal. Example: an
	        // unrotated 200 by 100 box at (0,0) dragged to (220,110) has a diagonal of about
	        // 223.6, an extension of about 22.4 and angleBAC of about 26.6 degrees. The height
	        // grows by about 10 and the width by about 20, giving top-right (220,0), bottom-left
	        // (0,110) and bottom-right (220,110).
	        final float angleBAC = angleBetween(this.topLeft.toPointF(),this.topRight.toPointF(),this.bottomRight.toPointF());
	        // distAC is reused from here on to hold the height change, not the diagonal length.
	        distAC = (float)Math.sin(toRadians(angleBAC)) * extension;
	        final float dis2 = (float)Math.cos(toRadians(angleBAC)) * extension;
	        // Adding rotation turns these offsets from the shape's frame into viewer directions:
	        // bottom-right moves along the diagonal, top-right along the top edge and bottom-left
	        // along the left edge (rotation + 90).
	        final float cornerDx = extension * (float)Math.cos(toRadians(angleBAC + rotation));
	        final float cornerDy = extension * (float)Math.sin(toRadians(angleBAC + rotation));
	        final float rightDx = dis2 * (float)Math.cos(toRadians(rotation));
	        final float rightDy = dis2 * (float)Math.sin(toRadians(rotation));
	        final float leftDx = distAC * (float)Math.cos(toRadians(rotation + 90.0f));
	        final float leftDy = distAC * (float)Math.sin(toRadians(rotation + 90.0f));
	        final PointF topRight = new PointF(this.topRight.pointX + rightDx, this.topRight.pointY + rightDy);
	        final PointF bottomLeft = new PointF(this.bottomLeft.pointX + leftDx, this.bottomLeft.pointY + leftDy);
	        float dis3 = distance(topRight, this.topLeft.toPointF());
	        float dis4 = distance(bottomLeft, this.topLeft.toPointF());
	
	        // Non-text shapes must keep each side at 100 or more measured from top-left, double
	        // the text-item minimum.
	        if (dis3 < 100 || dis4 < 100){
	        	return false;
	        }
	        
	        final PointF bottomRight = new PointF(this.bottomRight.pointX + cornerDx, this.bottomRight.pointY + cornerDy);
	        
	        if (pageView.mRect.contains((int)topRight.x, (int)topRight.y)  && pageView.mRect.contains((int)bottomLeft.x, (int)bottomLeft.y)
	        		&& pageView.mRect.contains((int)bottomRight.x, (int)bottomRight.y)  )
	        {  
	        	this.bottomRight.moveTo(bottomRight,true);
	            // With top-left fixed, the center moves half as far as bottom-right does.
	            this.center.moveTo(new PointF(this.center.pointX + cornerDx / 2.0f, this.center.pointY + cornerDy / 2.0f),true);
	        	this.topRight.moveTo(topRight,true);
	            this.bottomLeft.moveTo(bottomLeft,true);
	            return true;
	        }else{
	        	return false;
	        } 
    	}

    }

    /**
     * Rotates a copy of vertex by n degrees about basePoint with an Android Matrix and leaves the
     * input unchanged; positive n turns +x toward +y, which is clockwise on a y-down screen.
     */
    static PointF rotatePoint(final PointF vertex, final PointF basePoint, final float n) {
        final Matrix matrix = new Matrix();
        final PointF pointF = new PointF(vertex.x, vertex.y);
        matrix.setRotate(n, basePoint.x, basePoint.y);
        final float[] array = { pointF.x, pointF.y };
        matrix.mapPoints(array);
        pointF.x = array[0];
        pointF.y = array[1];
        return pointF;
    }

    // True when the point lies right of and below the top-left corner in the shape's unrotated frame.
    private boolean isInQuadrant(final PointF pointF) {
        // Both points are unrotated about the center so the test runs on the shape's own axes; the
        // comparisons are strict, so a point level with the corner on either axis fails.
        final PointF corner = rotatePoint(this.topLeft.toPointF(),this.center.toPointF(),-this.rotation) ;  	
    	final PointF target = rotatePoint(pointF,this.center.toPointF(),-this.rotation) ;
        final float x = target.x - corner.x;
        int right;
        if (x > 0.0f) {
            right = 1;
        } else {
            right = 0;
        }
        final float y =  target.y  - corner.y;
        int below;
        if (y > 0.0f) {
            below = 1;
        } else {
            below = 0;
        }
        return (right > 0) && (below > 0);
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    /**
     * Rebuilds the unrotated rectangle around the center from the side lengths: halfAxis is half
     * the left edge and shortAxis half the top edge. A 200 by 100 box centered at (300,300) gives
     * left 200, top 250, right 400 and bottom 350.
     */
    RectF getAxisRect(){
        RectF r = new RectF();
        float halfAxis = ((float) Math.sqrt((topLeft.pointX - bottomLeft.pointX) * (topLeft.pointX - bottomLeft.pointX ) + (topLeft.pointY - bottomLeft.pointY) * (topLeft.pointY - bottomLeft.pointY))) / 2;
        float shortAxis = ((float) Math.sqrt((topLeft.pointX - topRight.pointX) * (topLeft.pointX - topRight.pointX ) + (topLeft.pointY - topRight.pointY) * (topLeft.pointY - topRight.pointY))) / 2;

        r.bottom = center.getY() + halfAxis;
        r.top = center.getY() - halfAxis;
        r.left = center.getX() - shortAxis;
        r.right = center.getX() + shortAxis;

        r.sort();


        return r;

    }

    @Override
    protected void updateBounds() {
        syncViewPoints();
        ListIterator<ControlPoint> iterator = points.listIterator();

        Assert.assertTrue(iterator.hasNext());
        ControlPoint point = iterator.next();
        float left = point.pointX, top = point.pointY, right = point.pointX, bottom = point.pointY;

        while(iterator.hasNext()){
            point = iterator.next();
            left = Math.min(left, point.pointX);
            right = Math.max(right, point.pointX);
            top = Math.min(top, point.pointY);
            bottom = Math.max(bottom, point.pointY);
        }

        bounds.set(left,top,right,bottom);


    }

    /**
     * The same min/max scan, but over document points, without syncing, and returned as a new
     * RectF.
     */
    RectF computeBounds(){
        RectF r = new RectF();
        ListIterator<ControlPoint> iterator = points.listIterator();

        Assert.assertTrue(iterator.hasNext());
        PointF point = iterator.next().point;
        float left = point.x, top = point.y, right = point.x, bottom = point.y;

        while(iterator.hasNext()){
            point = iterator.next().point;
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
        }

        r.set(left,top,right,bottom);

        return r;
    }

    /**
     * Undoes the summed rotation about the center's viewer position, mapping viewer points into
     * the shape's own frame.
     */
    Matrix rotationMatrix(){
        Matrix m = new Matrix();
        m.setRotate(-rotation,center.getX(),center.getY());
        return m;
    }

    /**
     * Unrotates top-left and bottom-right, so the result is the shape's unrotated rectangle; it is
     * built straight from the two points and is not sorted.
     */
    RectF getRotatedBounds(){
        float[] leftTop = new float[]{topLeft.getX(),topLeft.getY()};
        float[] rightBottom = new float[]{bottomRight.getX(),bottomRight.getY()};

        Matrix m = rotationMatrix();
        m.mapPoints(leftTop);
        m.mapPoints(rightBottom);
        return new RectF(leftTop[0],leftTop[1],rightBottom[0],rightBottom[1]);
    }

    @Override
    protected void release() {
    }

    /**
     * Like updateBounds, but it reads viewer coordinates as they stand with no sync and returns a
     * fresh rect without touching bounds.
     */
    public RectF getPointsBounds(){
        RectF r = new RectF();
        ListIterator<ControlPoint> iterator = points.listIterator();

        Assert.assertTrue(iterator.hasNext());
        ControlPoint point = iterator.next();
        float left = point.getX(), top = point.getY(), right = point.getX(), bottom = point.getY();

        while(iterator.hasNext()){
            point = iterator.next();
            left = Math.min(left, point.getX());
            right = Math.max(right, point.getX());
            top = Math.min(top, point.getY());
            bottom = Math.max(bottom, point.getY());
        }

        r.set(left,top,right,bottom);

        return r;
    }

    public Bitmap getZoomIcon(){
        return zoomIcon;
    }

    /**
     * Also stores the page view for later gestures. Returns 120 px square hit areas centered on
     * top-right and then bottom-right, in that order.
     */
    List<RectF> getHandleRects(DV_PageView pageView){
        this.pageView = pageView;
        List<RectF> rectFs = new ArrayList<RectF>();
        RectF r1 = new RectF(topRight.getX() - 60, topRight.getY() - 60,topRight.getX() + 60, topRight.getY() + 60);
        RectF r2 = new RectF(bottomRight.getX() - 60, bottomRight.getY() - 60,bottomRight.getX() + 60, bottomRight.getY() + 60);
        rectFs.add(r1);
        rectFs.add(r2);
        return rectFs;
    }
    /**
     * Manual degree and radian conversions, used by the corner-resize trigonometry and
     * angleBetween.
     */
    private static double toRadians(double f) {
        return  (f * Math.PI/180.0);
    }


    private static double toDegrees(double f){
        return f*180/Math.PI;
    }

    /**
     * Formats the current time: 1 gives the Chinese date-time pattern, 2 the Chinese date, and 3
     * the slash date-time; any other value, including 0 and 4, keeps the slash date-only default.
     */
    public String formatDate(){
        String dateString = DateUtils.slashDateOnlyFormat.format(new Date());
        switch (dateFormat){
            case 1:{
                dateString =  DateUtils.chineseDateTimeFormat.format(new Date());
                break;
            }
            case 2:{
                dateString = DateUtils.chineseDateFormat.format(new Date());
                break;
            }
            case 3:{
                dateString = DateUtils.slashDateTimeFormat.format(new Date());
                break;
            }
        }

        return dateString;
    }

    /**
     * Bounds of the document points with y flipped against height; for example, height 800 turns y
     * 100 into 700, so top and bottom come from the flipped values while x stays the same.
     */
    RectF getMirroredBounds(float height) {
        RectF r = new RectF();
        ListIterator<PageShape.ControlPoint> iterator = points.listIterator();

        Assert.assertTrue(iterator.hasNext());
        PointF point = iterator.next().point;
        float left = point.x, top = height - point.y, right = point.x, bottom = height - point.y;

        while(iterator.hasNext()){
            point = iterator.next().point;
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, height - point.y);
            bottom = Math.max(bottom, height - point.y);
        }

        r.set(left,top,right,bottom);

        return r;
    }


    public void setIcons(Bitmap zoom, Bitmap rotate){
        this.rotateIcon = rotate;
        this.zoomIcon = zoom;
    }

    /**
     * Decodes both icons as RGB_565 and scales each to 70 percent, so a 100 px icon becomes 70 px;
     * the icons are replaced only when both decode, otherwise the earlier ones stay.
     */
    void loadIcons(Context context){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap zoom = decodeRawResource(context, R.mipmap.icon_zoom, opt);
        Bitmap rotate = decodeRawResource(context, R.mipmap.icon_rotate, opt);

        Matrix m = new Matrix();
        m.postScale(0.7f,0.7f);

        if(zoom != null && rotate != null)
            setIcons(Bitmap.createBitmap(zoom,0,0,zoom.getWidth(),zoom.getHeight(),m,true),Bitmap.createBitmap(rotate,0,0,rotate.getWidth(),rotate.getHeight(),m,true));
    }

    /**
     * The stream is closed in finally whether or not decoding succeeds, and an error on close is
     * ignored; BitmapFactory returns null for data it cannot decode.
     */
    public static Bitmap decodeRawResource(Context context, int id, BitmapFactory.Options opt){
        InputStream in = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in, null, opt);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public Bitmap getRotateIcon(){
        return rotateIcon;
    }


    /**
     * Cycles 0, 1, 2, 3, 4 and back to 0; formatDate treats 4 the same as 0.
     */
    public void nextDateFormat(){
        dateFormat++;
        if(dateFormat > 4){
            dateFormat = 0;
        }
    }


    /**
     * Only drops the reference; unlike removeOverlay it does not take the item out of any view.
     */
    public void clearOverlay(){
        if(overlay != null)
            overlay = null;

    }


    /**
     * The same accept-or-reject check as rotateBy, but with a fixed quarter turn, clockwise on a
     * y-down screen; the center stays where it is because it is rotated about itself.
     */
    public boolean rotate90(){
        boolean result = true;
        syncViewPoints();
        final PointF pivot = new PointF(this.center.pointX, this.center.pointY);
        final PointF x1 = rotatePoint(new PointF(this.topLeft.pointX, this.topLeft.pointY), pivot, 90);
        final PointF x2 = rotatePoint(new PointF(this.topRight.pointX, this.topRight.pointY), pivot, 90);
        final PointF x3 = rotatePoint(new PointF(this.bottomLeft.pointX, this.bottomLeft.pointY), pivot, 90);
        final PointF x4 = rotatePoint(new PointF(this.bottomRight.pointX, this.bottomRight.pointY), pivot, 90);
        final PointF x5 = rotatePoint(new PointF(this.center.pointX, this.center.pointY), pivot, 90);

        if (pageView.mRect.contains((int) x1.x, (int) x1.y)  && pageView.mRect.contains((int) x2.x, (int) x2.y)
                && pageView.mRect.contains((int) x3.x, (int) x3.y) && pageView.mRect.contains((int) x4.x, (int) x4.y) )
        {
        	this.rotation += 90;
        	this.topLeft.moveTo(x1, true);
            this.topRight.moveTo(x2, true);
            this.bottomLeft.moveTo(x3, true);
            this.bottomRight.moveTo(x4, true);
            this.center.moveTo(x5, true);
        	result = true;
        }else{
        	result = false;
        }
        return result;
    }

    // Places the shape around the given center, limiting its size to 300 unless the text item keeps its size,
    // and shifts it vertically to stay inside the page.
    void layoutAt(PointF position, float width, float height) {

        // JUnit's Assert.fail throws, so layout stops here when there is no page view.
        if(pageView == null){
            Assert.fail("pageView为空 tag0");
        }

        float offset = 0f;

        // This local scale hides the field of the same name, which stays unchanged. The larger
        // side is capped at 300 with the aspect ratio kept: width 600 and height 200 give 0.5, so
        // 300 by 100. A TextItem with keepSize keeps scale 1.
        float scale = 1.0f;
        if(!(this instanceof TextItem) || !((TextItem)this).keepSize){
            if(width > 300){
                scale = 300 / width;
            }
            if(height > 300){
                scale = Math.min(300/height, scale);
            }
        }

        Rect bounds = pageView.mRect;

        float top = bounds.top;
        float bottom = bounds.bottom;
        float h = height*scale/2;
        float _top = position.y - h;
        float _bottom = position.y + h;



        // Only vertical placement is corrected, and top is checked first. For example, page top 0,
        // center y 40 and a scaled half-height of 50 give _top -10, an offset of 10 and a center y
        // of 50.
        if(_top < top){
            offset = top - _top;
        }else if (_bottom > bottom){
            offset = bottom - _bottom;
        }

        // This writes into the caller's PointF, so the caller also sees the adjusted center.
        position.y += offset;

        PointF tl = new PointF();
        PointF tr = new PointF();
        PointF bl = new PointF();
        PointF br = new PointF();

        tl.x = bl.x = position.x - width / 2 * scale;
        tr.x = br.x = position.x + width / 2 * scale;
        br.y = bl.y = position.y + height / 2 * scale;
        tr.y = tl.y = position.y - height / 2 * scale;

        // Each moveTo cascades, so the document points follow the new viewer positions.
        center.moveTo(position,true);
        topLeft.moveTo(tl,true);
        topRight.moveTo(tr,true);
        bottomLeft.moveTo(bl,true);
        bottomRight.moveTo(br,true);
    }
}
