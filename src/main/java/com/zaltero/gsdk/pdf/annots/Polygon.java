package com.zaltero.gsdk.pdf.annots;

import android.graphics.PointF;

import com.zaltero.gsdk.PDFException;

import lombok.SneakyThrows;

/**
 * @brief Polygon annot, inherits from \a Markup
 * 
 *
 */
public class Polygon extends Markup {

	/**
	 * @brief Constructor.
	 * 
	 * @param handle External C++ smart pointer class pointer.
	 */
	protected Polygon(long handle) {
		super(handle);
	}

	/**
	 * @brief Get fill color of polygon.
	 * 
	 * @return Fill color value, if less than 0, means not set.
	 */
	@SneakyThrows
	public long getFillColor() {
		if (0 == mAnnotHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Long color = new Long(0);
		// Passes the same flag as setFillColor, so both methods read and write the same color. On
		// -14 the boxed value is returned as it stands.
		int ret = Na_getColor(mAnnotHandle, true, color);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);

		return color;
	}
	
	/**
	 * @brief Get vertices point array of polygon, each pair of values returned by the SDK forms one point.
	 * Note: at the beginning of Array, if the start point is different from the end point, it will be set the end point to equal as same as start point by SDK automatically.
	 * 
	 * @return Vertices point array.
	 */
	@SneakyThrows
	public PointF[] getVertices() {
		if (0 == mAnnotHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		float[] array = Na_getVertices(mAnnotHandle, errCode);
		if (errCode != 0 && errCode != -14)
			throw new PDFException(errCode);

		// Values are read as x, y pairs: {10, 20, 30, 40} gives (10, 20) and (30, 40).
		PointF[] array_point = new PointF[array.length / 2];
		for (int i = 0; i < array.length; i = i + 2) {
			PointF point = new PointF(array[i], array[i + 1]);
			array_point[i / 2] = point;
		}

		return array_point;
	}
	
	/**
	 * @brief reset the appearance stream for the annotation, and re-Generate the contents using default appearance profile and render the contents to the appearance stream.
	 */
	@SneakyThrows
	public void resetAppearance() {
		if (0 == mAnnotHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int ret = Na_resetAppearance(mAnnotHandle);
		if (ret != 0)
			throw new PDFException(ret);
	}

	/**
	 * @brief Set the fill color of polygon.
	 * 
	 * @param fillColor The value of color. The format of the value of color is 3 bytes, for example, 0x00FF0000, it means red.
	 */
	@SneakyThrows
	public void setFillColor(long fillColor) {
		if (0 == mAnnotHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Negative colors are rejected with -9; no upper bound is checked here.
		if (0 > fillColor)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int ret = Na_setColor(mAnnotHandle, true, fillColor);
		if (ret != 0)
			throw new PDFException(ret);
	}
	
	/**
	 * @brief Set vertices point array of polygon.
	 * 
	 * @param vertices Vertices point array, cannot be null or empty.
	 */
	@SneakyThrows
	public void setVertices(PointF[] vertices) {
		if (0 == mAnnotHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Check input parameter
		if (vertices == null || vertices.length <= 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		// Points are flattened in x, y order: (1, 2), (3, 4) becomes {1, 2, 3, 4}. Even slots take
		// x and odd slots take y from the same point, i / 2.
		float[] array = new float[vertices.length * 2];
		for (int i = 0; i < vertices.length * 2; i++) {
			if (i % 2 == 0)
				array[i] = vertices[i / 2].x;
			else
				array[i] = vertices[i / 2].y;
		}

		// The flat array has the same layout that getVertices reads back.
		int ret = Na_setVertices(mAnnotHandle, array);
		if (ret != 0)
			throw new PDFException(ret);
	}
}
