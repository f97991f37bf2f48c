/*
 * Models a rectangular signature area of tool type SIGNAREA whose four corners and center are
 * ControlPoints in the inherited points list. setTextLayout spreads the corners around the center
 * and rotates them by the current rotation, and updateRect turns the corner edge lengths into an
 * axis-aligned rect and its rounded integer bounds. draw loads a bitmap from file on demand.
 * Without a bitmap it paints a translucent box with a dashed border and, while no items are
 * attached, wrapped placeholder text. With a bitmap it draws it rotated about the center plus
 * editing icons. write serializes the area behind a version number of 1.
 */
package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.UUID;

import junit.framework.Assert;

public class PickArea extends PageShape {
	private boolean selected = false;
	/**
	 * Pixel size set by setTextLayout; loadBitmap overwrites both with the decoded bitmap's size,
	 * and getWidth/getHeight report whichever was set last.
	 */
	private int width = 0;
	private int height = 0;
	
	/** The text to display if there are no items */
	private String text;
	/** The size of the text */
	private float textSize;
	/** The scale used to normalize the text size */
	private float textScale;

	private final Paint fillPaint2 = new Paint();
	private final Paint strokePaint2 = new Paint();
	/**
	 * Integer rounding of rect, used as the destination when drawing the bitmap.
	 */
	private final Rect bounds = new Rect();
	private final RectF rect = new RectF();
	
	/**
	 * Decoded lazily by draw when file is non-null; stays null if decoding runs out of memory
	 * twice.
	 */
	private Bitmap bitmap = null;
	/** The location of the image file */
	private File file = null;
	private boolean needsLayout = true;
	/**
	 * Cleared by addItem and set again by draw whenever items is empty; it only matters on the
	 * path where there is no bitmap.
	 */
	private boolean showPlaceholder = true;
	
	/**
	 * Keyed by each item's UUID string, so adding an item whose UUID is already present replaces
	 * the earlier one.
	 */
	private HashMap<String, Annotation> items = new HashMap<String, Annotation>();
	
	private String label = "";
	/**
	 * rotation2 is written as-is next to the inherited rotation; baseOffset is subtracted from
	 * every corner Y on write.
	 */
	private float rotation2 = -1;
	private float baseOffset = 0;
	
	/**
	 * write calls uuid.toString(), so uuid must be set before serializing or the
	 * NullPointerException is rethrown.
	 */
	protected UUID uuid = null;
	protected boolean keepAspect = true;
	
	/**
	 * Uses half the left edge (topLeft to bottomLeft) and half the top edge (topLeft to topRight)
	 * as half-extents around center, so rect stays axis-aligned even when the corners are rotated.
	 * For topLeft (0,0), topRight (100,0), bottomLeft (0,50) and center (50,25), the half-extents
	 * are 50 and 25 and rect becomes (0,0,100,50).
	 */
	private void updateRect(){
		float selfH = (float)Math.sqrt((topLeft.getX() - bottomLeft.getX())*(topLeft.getX() - bottomLeft.getX()) + (topLeft.getY() - bottomLeft.getY())*(topLeft.getY() - bottomLeft.getY())) / 2;
		float selfW = (float)Math.sqrt((topLeft.getX() - topRight.getX())*(topLeft.getX() - topRight.getX()) + (topLeft.getY() - topRight.getY())*(topLeft.getY() - topRight.getY()))/2;

		rect.bottom = center.getY() + selfH;
		rect.top = center.getY() - selfH;
		rect.left = center.getX() - selfW;
		rect.right = center.getX() + selfW;
		rect.sort();
		rect.round(bounds);
	}

	/**
	 * All five points start at the same position, so the area has zero size until setTextLayout
	 * spreads the corners; these five additions also keep the list non-empty for getPointsBounds.
	 */
	public PickArea(Transformation transform, float initX, float initY) {
		super(Annotation.ToolType.SIGNAREA);
		final Rect signatureRect = new Rect();
		initTransform(transform);

		this.bottomLeft = new ControlPoint(transform,initX,initY);
		this.bottomRight = new ControlPoint(transform,initX,initY);
		this.topLeft = new ControlPoint(transform,initX,initY);
		this.topRight = new ControlPoint(transform,initX,initY);
		this.center = new ControlPoint(transform,initX,initY);

		this.points.add(this.bottomLeft);
		this.points.add(this.bottomRight);
		this.points.add(this.topLeft);
		this.points.add(this.topRight);
		this.points.add(this.center);

		initPaints();
	}
	
	/**
	 * The fill is white at alpha 240 of 255; the outline is grey at alpha 204, 2 px wide, dashed 4
	 * px on and 4 px off.
	 */
	private void initPaints() {
		fillPaint2.setARGB(240, 255, 255, 255);
		fillPaint2.setStyle(Paint.Style.FILL);
		fillPaint2.setStrokeWidth(4.0f);
		fillPaint2.setAntiAlias(true);
		fillPaint2.setStrokeCap(Paint.Cap.ROUND);

		strokePaint2.setARGB(204, 139, 139, 139);
		strokePaint2.setStyle(Paint.Style.STROKE);
		strokePaint2.setStrokeWidth(2.0f);
		strokePaint2.setAntiAlias(true);
		strokePaint2.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
		strokePaint2.setStrokeCap(Paint.Cap.ROUND);
	}
	

	private void refreshPoints() {
		float topLeftX = this.topLeft.pointX, centerX = this.center.pointX;
		float topLeftY = this.topLeft.pointY, centerY = this.center.pointY;
		float topRightX = this.topRight.pointX, topRightY = this.topRight.pointY;
		float bottomLeftX = this.bottomLeft.pointX, bottomLeftY = this.bottomLeft.pointY;
		float bottomRightX = this.bottomRight.pointX, bottomRightY = this.bottomRight.pointY;

	}
	
	/**
	 * Places the corners at center plus or minus half of width/textScale and height/textScale. For
	 * w=200, h=80, scale=2 and center (300,400), x runs 250 to 350 and y 380 to 420. textScale
	 * must be nonzero, or the divisions give infinite coordinates.
	 */
	public void setTextLayout(String t, int size, int w, int h, float scale) {
		text = t;
		width = w;
		height = h;
		textSize = size;
		textScale = scale;
		
		this.topRight.pointX= this.bottomRight.pointX
				= this.center.pointX + width / textScale / 2;
		this.bottomLeft.pointX = this.topLeft.pointX
				= this.center.pointX - width / textScale / 2;
		this.bottomLeft.pointY= this.bottomRight.pointY
				= this.center.pointY + height / textScale / 2;
		this.topRight.pointY= this.topLeft.pointY
				=  this.center.pointY - height / textScale / 2;

		// The corners were placed symmetrically, so this midpoint equals the old center.
		this.center.pointX = (this.topLeft.pointX + this.bottomRight.pointX) / 2;
		this.center.pointY = (this.topLeft.pointY + this.bottomRight.pointY) / 2;
		
		// Rotates the unrotated corners about the center by the current rotation, so a resized
		// area keeps its orientation.
		Matrix m = new Matrix();
		m.setRotate(rotation, center.getX(), center.getY());

		float[] xy1 = new float[2];
		float[] xy2 = new float[2];
		float[] xy3 = new float[2];
		float[] xy4 = new float[2];

		xy1[0] =  topLeft.getX();
		xy1[1] =topLeft.getY();
		xy2[0] =bottomLeft.getX();
		xy2[1] =bottomLeft.getY();
		xy3[0] =bottomRight.getX();
		xy3[1] =bottomRight.getY();
		xy4[0] =topRight.getX();
		xy4[1] =topRight.getY();

		m.mapPoints(xy1);
		m.mapPoints(xy2);
		m.mapPoints(xy3);
		m.mapPoints(xy4);

		// Each mapped x goes through center.toPageY into pointX, and each mapped y through
		// center.toPageX into pointY.
		topLeft.pointX = center.toPageY(xy1[0]);
		topLeft.pointY = center.toPageX(xy1[1]);
		bottomLeft.pointX = center.toPageY(xy2[0]);
		bottomLeft.pointY = center.toPageX(xy2[1]);
		bottomRight.pointX = center.toPageY(xy3[0]);
		bottomRight.pointY = center.toPageX(xy3[1]);
		topRight.pointX = center.toPageY(xy4[0]);
		topRight.pointY = center.toPageX(xy4[1]);
		
        refreshPoints();
        updateRect();
	}

	@Override
	public RectF getPointsBounds() {
		RectF bounds = new RectF();
		ListIterator<ControlPoint> pointIterator = points.listIterator();

		// first point seeds the bounds
		Assert.assertTrue(pointIterator.hasNext());
		ControlPoint point = pointIterator.next();
		float minX = point.getX();
		float maxX = point.getX();
		float minY = point.getY();
		float maxY = point.getY();

		while (pointIterator.hasNext()) {
			point = pointIterator.next();
			float x = point.getX();
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			float y = point.getY();
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}

		bounds.set(minX, minY, maxX, maxY);
		return bounds;
	}
	
	public float[] getCenter(){
		return new float[]{center.getX(), center.getY()};
	}
	
	public float getHeight(){
		return  height;
	}
	public float getWidth(){
		return width;
	}
	
	/**
	 * Decodes in two passes. The first reads only the image size through inJustDecodeBounds. The
	 * second decodes pixels with a power-of-two sample size that brings the longer side near 1024.
	 * The assertion requires file to be non-null.
	 */
	public void loadBitmap() throws IOException {
		Assert.assertNotNull(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		InputStream s = new FileInputStream(file);
		// The bounds pass consumes this stream, so a fresh one is opened for the pixel decode.
		BitmapFactory.decodeStream(s, null, options);
		s.close();

		final int byteLimit = 1024; 
		int sampleSize=1;

		// The expression equals round(log2(max/1024)). For a 3000x2000 image that is
		// round(1.55)=2, so sampleSize is 4 and the decode comes out near 750x500. Images within
		// 1024 on both sides keep sampleSize 1.
		if (options.outHeight > byteLimit || options.outWidth > byteLimit) {
			sampleSize = (int) Math.pow(2,(int)Math.round(Math.log(byteLimit/ (double) Math.max(options.outHeight, options.outWidth)) /Math.log(0.5)));
		}

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		s = new FileInputStream(file);

		// On OutOfMemoryError the decode is retried on a reopened stream at eight times the sample
		// size. A second failure is logged and leaves bitmap null, so draw shows the plain box.
		try {
			bitmap = BitmapFactory.decodeStream(s, null, options);
		} catch (OutOfMemoryError e1) {
			// If we are unable to load the image to an appropriate size, we need
			// to scale our image down.
			options.inSampleSize = 8 * sampleSize;
			s.close();
			s = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(s, null, options);
			} catch (OutOfMemoryError e2) {
				Log.e("GraphicsImage", "Not enough memory to load image");
				bitmap = null;
			}
		}
		s.close();

		// These come from the last decode and reflect the sampled size, so width and height now
		// describe the bitmap rather than the layout.
		height = options.outHeight;
		width = options.outWidth;
		Math.sqrt((float) width / height);
	}
	
	public void addItem(ImageItem item) {
		items.put(item.getUuid().toString(), item);
        showPlaceholder = false;
	}

	/**
	 * Leaves showPlaceholder unchanged; draw restores it once items becomes empty.
	 */
	public void removeItem(String uuid) {
		items.remove(uuid);
	}

	@Override
	public void draw(Canvas canvas, RectF clusterBounds) {

		// Just in case
		if (items.size() == 0)
			showPlaceholder = true;

		// An IOException here is only logged, and drawing continues without a bitmap.
		if(file!=null && bitmap==null)
		{
			try {
				loadBitmap();
			} catch (IOException e) {
				Log.e("GraphicsImage", "loading bitmap: "+e.getMessage());
			}
		}

		// Rebuilt every frame so that moved control points show up at once.
		updateRect();

		// Widens the clip to the whole canvas. From Android O on, the Region.Op variant is avoided
		// and the plain call intersects with the full canvas.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
		else
			canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE);

		// The canvas is not rotated on this path, so the box and the text are drawn axis-aligned.
		if (bitmap == null) {
			canvas.drawRect(rect, fillPaint2);
			canvas.drawRect(rect, strokePaint2);

			canvas.save();

			if (showPlaceholder) {
				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setColor(Color.DKGRAY);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextSize(textSize);

				// Runs once, on the first draw with a textScale other than 0 or 1. With textSize
				// 20, textScale 2 and factor 3, textSize becomes 30 and scale becomes 3. Setting
				// textScale to 0 stops it from running again.
				if (textScale != 0.0f && textScale != 1.0f) {
					scale = pageTransform.factor;
					textSize *= scale / textScale;
					textScale = 0.0f;
				}

				// Later zooms scale the text by factor/scale; with scale 3 and a new factor of 6,
				// the 30 above is drawn at 60.
				textPaint.setTextSize(textSize * (pageTransform.factor / scale));

				String toRender = text;

				// Wraps the text to the length of the top edge and centers each line horizontally.
				StaticLayout sl = new StaticLayout(toRender, textPaint, (int)distance(topLeft, topRight), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				float textHeight = sl.getHeight();
				float[] xyt = new float[2];

				// Rotating topLeft by minus rotation about the center gives the corner's unrotated
				// position, where the text block starts.
				xyt[0] = topLeft.getX();
				xyt[1] = topLeft.getY();
				Matrix mx = new Matrix();
				mx.setRotate(-rotation, center.getX(), center.getY());
				mx.mapPoints(xyt);

				// Gap between the box height in drawing units and the text height; half of it
				// becomes the top margin. With height 80, factor 3, scale 3 and text 30 tall, the
				// gap is 50 and the text starts 25 below the top.
				float space = (this.height * pageTransform.factor / (float) scale - textHeight);

				canvas.translate(xyt[0], xyt[1] + space / 2);
				sl.draw(canvas);
				canvas.restore();
			}
		} else {
			// Rotating the canvas about the center makes the bitmap, drawn into the axis-aligned
			// bounds, appear with the area's rotation.
			canvas.rotate(rotation, center.getX(), center.getY());

			if (needsLayout) {
				refreshPoints();
				needsLayout = false;
			}

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			canvas.drawBitmap(bitmap, null, bounds, null);

			if (editable) {
				canvas.drawRect(bounds, strokePaint2);
			}

			// The rotation is undone before the icons, so they are drawn upright at the real
			// positions of the rotated corners.
			canvas.rotate(-rotation, center.getX(), center.getY());

			if(editable){
				// The zoom icon is centered on bottomRight and the rotate icon on topRight, each
				// only if it exists and is not recycled.
				if (zoomIcon != null && !zoomIcon.isRecycled() && bitmap != null)
					canvas.drawBitmap(zoomIcon, bottomRight.getX() - zoomIcon.getWidth() / 2, bottomRight.getY() - zoomIcon.getHeight() / 2, null);
				if (rotateIcon != null && !rotateIcon.isRecycled() && bitmap != null)
					canvas.drawBitmap(rotateIcon, topRight.getX() - rotateIcon.getWidth() / 2, topRight.getY() - rotateIcon.getHeight() / 2, null);
			}
		}
	}

	private float distance(ControlPoint one, ControlPoint two){
		float dx = two.getX()-one.getX();
		float dy = two.getY()-one.getY();
		return (float)Math.sqrt(dx*dx+dy*dy);
	}

	@Override
	public void write(DataOutputStream dos) {
		try {
			// Fields go out in a fixed order: version, uuid, mode, selected, label, rotation2,
			// four corner pairs with baseOffset taken from Y, keepAspect, the file path and
			// rotation. A reader must consume them in exactly this order.
			dos.writeInt(1); //PickArea version

			dos.writeUTF(uuid.toString());
			dos.writeInt(mode);
			dos.writeBoolean(selected);
			dos.writeUTF(label);
			dos.writeFloat(rotation2);
			dos.writeFloat(topLeft.pointX);
			dos.writeFloat(topLeft.pointY - baseOffset);
			dos.writeFloat(topRight.pointX);
			dos.writeFloat(topRight.pointY - baseOffset);
			dos.writeFloat(bottomLeft.pointX);
			dos.writeFloat(bottomLeft.pointY - baseOffset);
			dos.writeFloat(bottomRight.pointX);
			dos.writeFloat(bottomRight.pointY - baseOffset);
			dos.writeBoolean(keepAspect);
			dos.writeUTF(file.getAbsolutePath());
			dos.writeFloat(rotation);
		} catch (Throwable e) {
			// rethrow never returns normally; the throw keyword lets the compiler see that this
			// path ends.
			throw rethrow(e);
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original exception is thrown unchanged. The
		// caller infers T as RuntimeException and so needs no throws clause.
		throw (T) thrown;
	}
}
