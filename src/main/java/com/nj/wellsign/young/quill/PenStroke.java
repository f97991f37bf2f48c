/*
 * Holds one pen stroke as parallel lists of x, y and pressure values and turns it into filled
 * outline shapes: drawSegments paints them on a Canvas, computeSegments returns them as StrokeItem
 * objects, and renderToPdf maps them through a page matrix into pdfSegments, which buildPdfPath
 * then writes into a PDFPath. Each shape runs from the midpoint of one pair of points to the
 * midpoint of the next, and its width comes from the thickness times the pressure. pointCount
 * indexes every list, so it must match xValues, yValues, pressures, viewPoints and docPoints
 * wherever they are read. The stroke can be stored with write and read back by the DataInputStream
 * constructor, or stored with toJson and read back by fromJson. Only fromJson output and strokes
 * given docPoints through setDocPoints can go to a PDF.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.PDFPath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.wellsign.young.quill.stroke.smooth.StrokeSmoother;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PenStroke extends Annotation {
    public final Paint paint;
    public Path path;
    /**
     * Width used for drawing on screen, through getScaledThickness, and in the binary format; it
     * is set through applyPenStyle or setViewThickness.
     */
    public float viewThickness;
    /**
     * Created again on each buildPdfPath call once there are at least two points.
     */
    public PDFPath pdfPath;
    public int penColor;
    /**
     * Width used by renderToPdf; it stays 0 unless fromJson sets it.
     */
    public float docThickness;
    /**
     * After normalizeCoords these hold page coordinates, which computeSegments maps back with
     * pageScale and the offsets.
     */
    public List<Float> xValues;
    public List<Float> yValues;
    public List<Float> pressures;
    public boolean pressureEnabled;
    public boolean dirty;
    public StrokeSmoother smoother;
    /**
     * Loop bound for every point list; set from the list size in initialize, normalizeCoords, the
     * stream constructor and fromJson.
     */
    private int pointCount;
    private int storedWidth;
    private float originY;
    private float originX;
    /**
     * Chosen in draw from pressureEnabled and the device maker, and stored by write.
     */
    private int renderMode;
    /**
     * Set by fromJson; with it set, renderToPdf builds the path straight from pdfSegments when
     * that list is already filled.
     */
    public boolean pdfMode ;
    /**
     * First point index used by computeSegments and drawSegments; both step it back by one while
     * it is between 1 and 9.
     */
    int currentIndex;
    /**
     * Screen-space points read by updateViewBounds and drawSegments; it stays null after the
     * stream and default constructors, so those two methods return early.
     */
    private List<PointF> viewPoints;
    /**
     * Document-space points given from outside or by fromJson; renderToPdf, updateDocBounds and
     * intersects read them.
     */
    private List<PointF> docPoints;
    private Context context;
    /**
     * One list of page-mapped outline points per shape: 13 points for each middle shape and 10 for
     * the closing shape.
     */
    private List<List<PointF>> pdfSegments;
    /**
     * Set in renderToPdf's finally block, so a stroke goes to a PDF only once, even when that
     * attempt fails.
     */
    private boolean pdfDone;

    /**
     * Leaves the point lists null; fromJson uses this constructor and fills in only what the PDF
     * path needs.
     */
    public PenStroke() {
        dirty = false;
        paint  = new Paint();
        viewThickness = 22;
        docThickness = 0f;
        penColor = Color.BLACK;
        path= new Path();
        originX=0f;
        originY=0f;
        pdfMode=false;
        currentIndex=0;
        pdfSegments = new ArrayList<>();
    }

    /**
     * Builds a stroke from screen input: initialize copies the lists and builds viewPoints, the
     * copies are converted to page coordinates, then smoothed.
     */
    public PenStroke(ToolType type, float thickness, int penColor, Transformation xform,
                     List<Float> xPoints, List<Float> yPoints, List<Float> pressures,
                     StrokeSmoother.SmootherOptions smootherOptions) {
        super(type);
        dirty = false;
        paint  = new Paint();
        viewThickness = 22;
        docThickness = 0f;
        this.penColor = Color.BLACK;
        path= new Path();
        originX=0f;
        originY=0f;
        pdfMode=false;
        currentIndex=0;
        pdfSegments = new ArrayList<>();
        // SignState.scale is added to the thickness before it is stored, which is why the stream
        // constructor reads the stored thickness back unchanged.
        initialize(type, thickness + SignState.scale, penColor, xform, xPoints, yPoints, pressures);
        smoother = StrokeSmoother.create(smootherOptions);
        // Converts the copied lists in place; viewPoints were filled from the input in initialize,
        // so they keep screen coordinates.
        normalizeCoords(xValues,yValues);
        // With fewer than 3 points, bounds and smoothing are skipped; drawSegments and
        // computeSegments draw nothing for such strokes anyway.
        if (xPoints.size() < 3) {
            return;
        }
        this.updateViewBounds();
        this.smoothLists(xValues, yValues, this.pressures);
        onPointsChanged(xValues, yValues, this.pressures);

    }

    /**
     * Reads the layout that write produces: version, renderMode, color, a stored width, thickness,
     * tool ordinal, count, then count triples of x, y and pressure.
     */
    public PenStroke(DataInputStream stream) throws IOException {
        super(ToolType.FOUNTAINPEN);
        dirty = false;
        paint  = new Paint();
        viewThickness = 22;
        docThickness = 0f;
        penColor = Color.BLACK;
        path= new Path();
        originX=0f;
        originY=0f;
        pdfMode=false;
        currentIndex=0;
        pdfSegments = new ArrayList<>();
        int version = stream.readInt();
        // Only versions 1 and 2 are accepted; any other value stops the read before more bytes are
        // taken.
        if (version < 1 || version > 2) {
            throw new IOException("Unknown stroke version!");
        }
        renderMode = stream.readInt();
        penColor = stream.readInt();
        // Stored width is read but not used.
        stream.readFloat();
        // The stored thickness already includes SignState.scale.
        viewThickness = stream.readFloat();
        int toolId = stream.readInt();
        // Checking the range before the lookup turns a corrupt ordinal into an IOException instead
        // of an ArrayIndexOutOfBoundsException.
        if (toolId < 0 || toolId >= ToolType.values().length) {
            throw new IOException("Tool ID out of bounds.");
        }
        toolType = ToolType.values()[toolId];
        // Sets the paint from the color that was just read; renderMode and penColor come from the
        // stream, not the defaults.
        applyPenStyle(viewThickness, penColor);
        pointCount = stream.readInt();
        xValues = new ArrayList<>();
        yValues = new ArrayList<>();
        pressures = new ArrayList<>();
        // Only the x, y and pressure lists are filled; viewPoints and docPoints stay null, so
        // nothing is drawn until other code supplies them.
        for (int i = 0; i < pointCount; i++) {
            xValues.add(stream.readFloat());
            yValues.add(stream.readFloat());
            pressures.add(stream.readFloat());
        }
    }


    /**
     * Called after the points change (either during initialization or later editing).
     */
    private void onPointsChanged(List<Float> xPoints, List<Float> yPoints, List<Float> pressures) {

    }

    /**
     * Passes each of the three lists to the smoother separately, so x, y and pressure are smoothed
     * independently of each other.
     */
    private void smoothLists(List<Float> xPoints, List<Float> yPoints, List<Float> pressures) {
        smoother.smooth(xPoints);
        smoother.smooth(yPoints);
        smoother.smooth(pressures);
    }

    /**
     * Turns pdfSegments into the PDFPath: each 13-point list becomes one closed four-curve shape,
     * and the last, 10-point list becomes the closing shape.
     */
    private void buildPdfPath() {
        try {
            if (pointCount < 2) {
                return;
            }
            pdfPath = PDFPath.create();

            // Index z - 2 covers the entries renderToPdf adds in its main loop; because that loop
            // skips zero-length steps, the list can be shorter, hence the size check.
            for (int z = 2; z < pointCount - 1; z++) {

                PointF rightmiddle1 = null;
                PointF rightstart1 = null, rightend1 = null, rightmiddle2 = null;
                PointF leftstart1 = null, leftmiddle1 = null, leftend1 = null;

                List<PointF> pdfpointslist = null;
                PointF pointend = null, pointstart = null;
                // The closing list has only 10 points and fails the size > 12 test, so it is not
                // drawn here and is handled after the loop.
                if (pdfSegments.size() > (z - 2) && pdfSegments.get(z - 2).size() > 12) {
                    pdfpointslist = pdfSegments.get(z - 2);
                    pointstart = pdfpointslist.get(0);
                    rightstart1 = pdfpointslist.get(1);
                    rightmiddle1 = pdfpointslist.get(2);
                    rightend1 = pdfpointslist.get(3);
                    rightmiddle2 = pdfpointslist.get(4);
                    pointend = pdfpointslist.get(5);
                    leftstart1 = pdfpointslist.get(6);
                    leftmiddle1 = pdfpointslist.get(7);
                    leftend1 = pdfpointslist.get(8);
                    PointF leftmiddle2 = pdfpointslist.get(9);
                    PointF leftstart2 = pdfpointslist.get(10);
                    PointF leftend2 = pdfpointslist.get(11);
                    PointF pointstart2 = pdfpointslist.get(12);
                    // Indices 0 to 12 follow the order renderToPdf added them: start, three
                    // right-side points, the round end, the left side back, then the round start
                    // cap ending at the start point.
                    pdfPath.moveTo(pointstart);
                    pdfPath.cubicBezierTo(rightstart1, rightmiddle1, rightend1);
                    pdfPath.cubicBezierTo(rightmiddle2, pointend, leftstart1);
                    pdfPath.cubicBezierTo(leftmiddle1, leftend1, leftmiddle2);
                    pdfPath.cubicBezierTo(leftstart2, leftend2, pointstart2);


                }

            }
            // The closing shape is added only when at least two lists exist, that is, when some
            // middle shape came before it.
            if (pdfSegments.size() > 1) {
                List<PointF> pdfpointslist = pdfSegments.get(pdfSegments.size() - 1);
                PointF pointstart = pdfpointslist.get(0);
                PointF rightstart1 = pdfpointslist.get(1);
                PointF rightmiddle1 = pdfpointslist.get(2);
                PointF rightend1 = pdfpointslist.get(3);
                PointF rightmiddle2 = pdfpointslist.get(4);
                PointF pointend = pdfpointslist.get(5);
                PointF leftstart1 = pdfpointslist.get(6);
                PointF leftmiddle1 = pdfpointslist.get(7);
                PointF leftend1 = pdfpointslist.get(8);
                PointF leftmiddle2 = pdfpointslist.get(9);

                // In the closing list, indices 1 and 2 are the same point, and so are 4 and 5, so
                // the curves run straight to the stroke's last point and back along the left side.
                pdfPath.moveTo(pointstart);
                pdfPath.cubicBezierTo(rightstart1, rightmiddle1, rightend1);
                pdfPath.cubicBezierTo(rightmiddle2, pointend, leftstart1);
                pdfPath.cubicBezierTo(leftmiddle1, leftend1, leftmiddle2);
                pdfPath.closeFigure();

            }


        } catch (PDFException e) {
            // A PDF failure is logged and swallowed, so the caller still returns normally and
            // pdfPath may hold only part of the shapes.
            e.printStackTrace();
            System.out.println("stroke里面固化存在异常：" + e.getLastError());
        }
    }

    /**
     * Stores the list reference as given; renderToPdf, updateDocBounds and intersects index it up
     * to pointCount.
     */
    public void setDocPoints(List<PointF> docPoints) {
        this.docPoints = docPoints;
    }


    public void setViewPoints(List<PointF> viewPoints) {
        this.viewPoints = viewPoints;
    }


    /**
     * Builds the same outlines as drawSegments but returns them as StrokeItem objects in screen
     * coordinates, using getScaledThickness and not lowering the first pressures; returns null for
     * fewer than 3 points.
     */
    public List<StrokeItem> computeSegments() {
        if (pointCount < 3) { // Need at least two segments to do any smoothing.
            return null;
        }

        // Starting at currentIndex 0 leaves it unchanged; a value from 1 to 9 moves back one per
        // call.
        if (currentIndex > 0 && currentIndex < 10) {
            currentIndex--;
        }
        float thickness = this.getScaledThickness();

        List<StrokeItem> segments = new ArrayList<>();
        float x1, y1;
        float x2, y2;
        float x3, y3;
        float xL, yL, xR, yR;
        float segX, segY;
        float p1, p2, p3, p23;
        float denom;
        float centerX, centerY;
        // Reverses normalizeCoords: page value times pageScale plus offset gives the screen
        // position.
        x1 = xValues.get(currentIndex) * pageScale + offsetX+0.1f;
        y1 = yValues.get(currentIndex) * pageScale + offsetY;
        p1 = pressures.get(currentIndex);

        // Obtain the second point.
        x2 = xValues.get(currentIndex + 1) * pageScale + offsetX+0.1f;
        y2 = yValues.get(currentIndex + 1) * pageScale + offsetY;
        p2 = pressures.get(currentIndex + 1);
        segX = (x2 - x1);
        segY = (y2 - y1);

        // Half-width vector along the first segment, scaled by pressure.
        denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
        // Example: from (0,0) to (10,0) with thickness 20 and pressure 1, denom is about 20, so xL
        // = 10 and yL = 0, which puts pointstart at (0,-10), half the width away on the
        // perpendicular.
        xL = segX / denom * thickness * p1;
        yL = segY / denom * thickness * p1;

        int num = 0;
        JSONArray pointsJSONArray = new JSONArray();

        // The last point is left for the closing shape after the loop, so the loop stops at
        // pointCount - 2.
        for (int i = (currentIndex + 2); i < pointCount - 1; i++) {
            x3 = xValues.get(i) * pageScale;
            x3 = x3 + offsetX;
            y3 = yValues.get(i) * pageScale + offsetY;

            p3 = pressures.get(i);


            // Each shape ends at the midpoint between the current point and the next, and the next
            // shape starts there, which makes consecutive shapes meet.
            centerX = (x2 + x3) / 2.0f;
            centerY = (y2 + y3) / 2.0f;
            p23 = (p2 + p3) / 2.0f;

            segX = x2 - centerX;
            segY = y2 - centerY;

            denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
            // xR and yR point from the midpoint back toward x2; this half-width uses the average
            // pressure of the two points.
            xR = segX / denom * thickness * p23;
            yR = segY / denom * thickness * p23;

            // Adding (yL, -xL) steps sideways along the perpendicular; subtracting it gives the
            // other side, so these points trace the right side, the end cap, the left side and the
            // start cap.
            float[] pointstart = new float[]{x1 + yL, y1 - xL};
            StringBuffer testpdf = new StringBuffer("(" + pointstart[0] + "," + pointstart[1] + ")");

            float[] rightstart = new float[]{x2 + yL, y2 - xL};
            float[] rightmiddle = new float[]{x2 - yR, y2 + xR};
            float[] rightend = new float[]{centerX - yR, centerY + xR};
            float[] rightmiddle2 = new float[]{rightend[0] - xR, rightend[1] - yR};
            float[] pointend = new float[]{centerX + yR - xR, centerY - xR - yR};
            float[] leftstart1 = new float[]{centerX + yR, centerY - xR};
            float[] leftmiddle1 = new float[]{x2 + yR, y2 - xR};
            float[] leftend1 = new float[]{x2 - yL, y2 + xL};
            float[] leftstart2 = new float[]{x1 - yL, y1 + xL};
            float[] leftmiddle3 = new float[]{leftstart2[0] - xL, leftstart2[1] - yL};
            float[] pointstart2 = new float[]{pointstart[0] - xL, pointstart[1] - yL};
            float[] pointclose = new float[]{pointstart[0], pointstart[1]};
            testpdf.append("(" + rightstart[0] + "," + rightstart[1] + ")");
            testpdf.append("(" + rightmiddle[0] + "," + rightmiddle[1] + ")");
            testpdf.append("(" + rightend[0] + "," + rightend[1] + ")");
            testpdf.append("(" + rightmiddle2[0] + "," + rightmiddle2[1] + ")");
            testpdf.append("(" + pointend[0] + "," + pointend[1] + ")");
            testpdf.append("(" + leftstart1[0] + "," + leftstart1[1] + ")");
            testpdf.append("(" + leftmiddle1[0] + "," + leftmiddle1[1] + ")");
            testpdf.append("(" + leftend1[0] + "," + leftend1[1] + ")");
            testpdf.append("(" + leftstart2[0] + "," + leftstart2[1] + ")");
            testpdf.append("(" + leftmiddle3[0] + "," + leftmiddle3[1] + ")");
            testpdf.append("(" + pointstart2[0] + "," + pointstart2[1] + ")");
            testpdf.append("(" + pointclose[0] + "," + pointclose[1] + ")");

            pointsJSONArray.put(testpdf);

            // Each item carries the 12 outline points in curve order plus the thickness, color and
            // pageScale used to make them.
            StrokeItem strokeItem = new StrokeItem(pointstart[0], pointstart[1], rightstart[0], rightstart[1],
                    rightmiddle[0], rightmiddle[1], rightend[0], rightend[1], rightmiddle2[0], rightmiddle2[1],
                    pointend[0], pointend[1], leftstart1[0], leftstart1[1], leftmiddle1[0], leftmiddle1[1],
                    leftend1[0], leftend1[1], leftstart2[0], leftstart2[1], leftmiddle3[0], leftmiddle3[1],
                    pointstart2[0], pointstart2[1],
                    thickness, penColor, pageScale);

            segments.add(num, strokeItem);

            num++;

            // Moves the window ahead one point: the midpoint becomes the new start and x3 becomes
            // the new middle point.
            x1 = centerX;
            y1 = centerY;

            x2 = x3;
            y2 = y3;

            // Negating the end vector keeps the next shape's start edge the same width and
            // direction as this shape's end edge.
            xL = -xR;
            yL = -yR;

            p2 = p3;

        }

        StringBuffer testpdf = new StringBuffer();
        // The closing shape runs to the real last point rather than to a midpoint, with its width
        // taken from the last point's pressure.
        x3 = xValues.get(pointCount - 1) * pageScale + offsetX;
        y3 = yValues.get(pointCount - 1) * pageScale + offsetY;
        p3 = pressures.get(pointCount - 1);
        segX = x2 - x3;
        segY = y2 - y3;
        denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
        xR = segX / denom * thickness * p3;
        yR = segY / denom * thickness * p3;

        float[] pointstart = new float[]{x1 + yL, y1 - xL};
        System.out.println("(" + pointstart[0] + "," + pointstart[1] + ")");
        testpdf.append("(" + pointstart[0] + "," + pointstart[1] + ")");
        float[] rightstart = new float[]{x2 + yL, y2 - xL};
        float[] rightmiddle = new float[]{x2 - yR, y2 + xR};
        float[] rightend = new float[]{x3 - yR, y3 + xR};
        float[] rightmiddle2 = new float[]{rightend[0] - xR, rightend[1] - yR};
        float[] pointend = new float[]{x3 + yR - xR, y3 - xR - yR};
        float[] leftstart1 = new float[]{x3 + yR, y3 - xR};
        float[] leftmiddle1 = new float[]{x2 + yR, y2 - xR};
        float[] leftend1 = new float[]{x2 - yL, y2 + xL};
        float[] leftstart2 = new float[]{x1 - yL, y1 + xL};
        float[] leftmiddle3 = new float[]{leftstart2[0] - xL, leftstart2[1] - yL};
        float[] pointstart2 = new float[]{pointstart[0] - xL, pointstart[1] - yL};
        float[] pointclose = new float[]{pointstart[0], pointstart[1]};
        testpdf.append("(" + rightstart[0] + "," + rightstart[1] + ")");
        testpdf.append("(" + rightmiddle[0] + "," + rightmiddle[1] + ")");
        testpdf.append("(" + rightend[0] + "," + rightend[1] + ")");
        testpdf.append("(" + rightmiddle2[0] + "," + rightmiddle2[1] + ")");
        testpdf.append("(" + pointend[0] + "," + pointend[1] + ")");
        testpdf.append("(" + leftstart1[0] + "," + leftstart1[1] + ")");
        testpdf.append("(" + leftmiddle1[0] + "," + leftmiddle1[1] + ")");
        testpdf.append("(" + leftend1[0] + "," + leftend1[1] + ")");
        testpdf.append("(" + leftstart2[0] + "," + leftstart2[1] + ")");
        testpdf.append("(" + leftmiddle3[0] + "," + leftmiddle3[1] + ")");
        testpdf.append("(" + pointstart2[0] + "," + pointstart2[1] + ")");
        testpdf.append("(" + pointclose[0] + "," + pointclose[1] + ")");

        pointsJSONArray.put(testpdf);

        StrokeItem strokeItem = new StrokeItem(pointstart[0], pointstart[1], rightstart[0], rightstart[1],
                rightmiddle[0], rightmiddle[1], rightend[0], rightend[1], rightmiddle2[0], rightmiddle2[1],
                pointend[0], pointend[1], leftstart1[0], leftstart1[1], leftmiddle1[0], leftmiddle1[1],
                leftend1[0], leftend1[1], leftstart2[0], leftstart2[1], leftmiddle3[0], leftmiddle3[1],
                pointstart2[0], pointstart2[1],
                thickness, penColor, pageScale);

        segments.add(num, strokeItem);

        return segments;

    }

    public List<PointF> getDocPoints() {
        return docPoints;
    }

    /**
     * Pen thickness scaled by the current page scale.
     */
    public float getScaledThickness() {
        // zoomScale multiplies by 0.000625; for example, 22 at a pageScale of 1000 gives 13.75.
        float scaledThickness = zoomScale(this.pageScale, viewThickness);

        return scaledThickness;
    }

    public List<PointF> getViewPoints() {
        return viewPoints;
    }

    /**
     * Stores color and thickness as strings, and the points and pressures as JSON text inside the
     * map; fromJson reads the same four keys. Any exception gives an empty string.
     */
    public String toJson() {
        try {
            Map<String, String> strokeMap = new HashMap<>();
            Gson gson = new Gson();
            strokeMap.put("pen_color", penColor + "");// 颜色
            strokeMap.put("doc_points", gson.toJson(docPoints));
            strokeMap.put("pressure_list", gson.toJson(pressures));
            strokeMap.put("doc_pen_thickness", docThickness + "");
            return gson.toJson(strokeMap);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies the input into new lists so later in-place changes do not touch the caller's lists,
     * then sets the paint and the transformation.
     */
    private void initialize(ToolType toolType, float thickness, int colorRGB, Transformation xform,
                            List<Float> xValues, List<Float> yValues, List<Float> pressures) {
        this.xValues = new ArrayList<>();
        this.yValues = new ArrayList<>();
        this.pressures = new ArrayList<>();

        this.xValues.addAll(xValues);
        this.yValues.addAll(yValues);
        this.pressures.addAll(pressures);
        viewPoints = new ArrayList<>();
        PointF pf;
        // viewPoints are built from the input before any conversion, so they hold screen
        // coordinates.
        for (int i = 0; i < xValues.size(); i++) {
            pf = new PointF(xValues.get(i), yValues.get(i));
            viewPoints.add(pf);
        }

        this.pointCount = xValues.size();

        applyPenStyle(thickness, colorRGB);
        setTransformation(xform);
    }

    /**
     * Sets rectF and rect to the box around docPoints; it returns early when there are fewer than
     * two points or docPoints is missing.
     */
    @Override
    public void updateDocBounds() {
        if (pointCount < 2) {
            return;
        }
        if (docPoints == null || docPoints.size() < 2) {
            return;
        }
        float left = docPoints.get(0).x;
        float bottom = docPoints.get(0).y;

        float right = left;
        float top = bottom;
        float x = left;
        float y = top;

        // A docPoints list shorter than pointCount throws inside the try, and the catch skips that
        // index rather than failing the whole method.
        for (int i = 1; i < pointCount; i++) {
            try {
                x = docPoints.get(i).x;
                y = docPoints.get(i).y;
                left = Math.min(left, x);
                right = Math.max(right, x);
            } catch (Exception e) {
                continue;
            }
            try {
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            } catch (Exception e) {

            }
        }

        // rectF holds the exact float box; roundOut widens it to whole numbers in rect.
        rectF.set(left, top, right, bottom);
        rectF.roundOut(rect);

    }


    /**
     * Apply the given thickness and color values to this object's components
     * (even if they were previously set to other values).
     *
     * @param thickness
     * @param colorRGB
     */
    private void applyPenStyle(float thickness, int colorRGB) {
        // Both viewThickness and penColor are overwritten; the paint takes its alpha and color
        // channels from penColor and uses round caps.
        viewThickness = thickness;
        penColor = colorRGB;
        paint.setARGB(Color.alpha(penColor), Color.red(penColor), Color.green(penColor), Color.blue(penColor));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setViewThickness(float thickness) {
        viewThickness = thickness;
    }

    /**
     * Same factor as zoomScale, but it takes the scale from the transformation; for example,
     * thickness 10 at scale 2000 gives 12.5.
     */
    public static float scaleFor(Transformation xform, float thickness) {
        float newThick = thickness * xform.scale * 0.000625f;
        return newThick;
    }

    /**
     * Replaces the stored points with the given view-space lists, smooths them, rebuilds
     * viewPoints from the smoothed view values, then converts the stored lists to page space and
     * updates the bounds.
     */
    public void normalizeCoords(List<Float> originalXList, List<Float> originalYList, List<Float> pressureList) {
        xValues.clear();
        yValues.clear();
        pressures.clear();
        viewPoints.clear();
        xValues.addAll(originalXList);
        yValues.addAll(originalYList);
        pressures.addAll(pressureList);
        this.smoothLists(xValues, yValues, pressures);
        onPointsChanged(xValues, yValues, pressures);
        // This rebuild has to happen before the two-argument normalizeCoords, because that call
        // rewrites xValues and yValues in place.
        PointF pf;
        for (int i = 0; i < xValues.size(); i++) {
            pf = new PointF(xValues.get(i), yValues.get(i));
            viewPoints.add(pf);
        }
        normalizeCoords(xValues, yValues);
        // pointCount is taken from the new list size so later loops do not read past the new
        // lists.
        pointCount = xValues.size();
        updateViewBounds();
    }

    /**
     * This should be called when the stroke or its transform changes in a way that affects
     * its view bounds.
     */
    @Override
    public void updateViewBounds() {
        // Needs viewPoints from initialize or normalizeCoords; strokes read from a stream or from
        // JSON return here.
        if (viewPoints == null || viewPoints.size() == 0) {
            return;
        }

        if (pointCount < 2) {
            return;
        }

        float left = viewPoints.get(0).x;
        float bottom = viewPoints.get(0).y;

        float right = left;
        float top = bottom;
        float x, y;

        for (int i = 1; i < pointCount; i++) {
            x = viewPoints.get(i).x;
            y = viewPoints.get(i).y;
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
        }

        rectF.set(left, top, right, bottom);

        // Pad by the thickness (or more, better safe than sorry).
        float pad = -getScaledThickness() / 2.0f - 1;
        // A negative inset enlarges the box; for example, a scaled thickness of 4 gives pad -3,
        // and with the next inset each side grows by 13.
        rectF.inset(pad, pad);

        // Pad a bit more to avoid some rounding problems when testing
        // against the clip rect during drawing.
        rectF.inset(-10, -10);

        // rect is the integer box that is rounded outward.
        rectF.roundOut(rect);

    }

    /**
     * Converts the coordinates in place from view to page coordinates.
     *
     * @param originalXList
     * @param originalYList
     */
    public void normalizeCoords(List<Float> originalXList, List<Float> originalYList) {

        // Maps each screen value to (value - offset) / pageScale in place; for example, x 300 with
        // offsetX 100 and pageScale 2 becomes 100. Both lists must be the same length, and a
        // pageScale of 0 gives Infinity or NaN without an exception.
        float x, y;
        for (int i = 0; i < originalXList.size(); i++) {
            x = originalXList.get(i);
            y = originalYList.get(i);
            // Removing and inserting at the same index keeps each value in its place in the list.
            originalXList.remove(i);
            originalXList.add(i, (x - offsetX) / pageScale);
            originalYList.remove(i);
            originalYList.add(i, (y - offsetY) / pageScale);
        }
    }

    /**
     * True as soon as any doc point lies in the region; RectF.contains leaves out the right and
     * bottom edges and returns false for an empty region.
     */
    public boolean intersects(RectF docRegion) {
        RectF newDocRegion = new RectF(docRegion.left, docRegion.top, docRegion.right, docRegion.bottom);
        for (int i = 0; i < pointCount; i++) {
            if (newDocRegion.contains(docPoints.get(i).x, docPoints.get(i).y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the stroke outline from docPoints with docThickness as the width, maps every point
     * through the matrix SignState.getPageMatrix returns for the page, stores each shape in
     * pdfSegments and then builds the PDFPath.
     */
    void renderToPdf(PDFPage page) {
        if (pdfDone) {
            return;
        }
        // When pdfMode is set and pdfSegments is already filled, the path is built from those
        // segments alone, without recomputing from docPoints.
        if (pdfMode && !pdfSegments.isEmpty()) {
            buildPdfPath();
            return;
        }
        try {
            float x1, y1, x2, y2, x3, y3, xL, yL, xR, yR;
            float segX, segY, denom;
            float centerX, centerY;
            float p1, p2, p3, p23;
            // The width here is docThickness, not viewThickness, so a stroke whose docThickness
            // was never set gets zero-width half vectors.
            float pathlength = docThickness;
            Matrix pageMatrix = SignState.getPageMatrix(page);

            if (pointCount < 2) {
                return;
            }
            // Clearing first makes pdfSegments hold only the shapes from this call.
            pdfSegments.clear();

            x1 = docPoints.get(0).x+0.1f;
            y1 = docPoints.get(0).y;
            p1 = pressures.get(0);

            // Obtain the second point.
            x2 = docPoints.get(1).x+0.1f;
            y2 = docPoints.get(1).y;
            p2 = pressures.get(1);
            segX = (x2 - x1);
            segY = (y2 - y1);

            denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
            xL = segX / denom * pathlength * p1;
            yL = segY / denom * pathlength * p1;

            // Same sliding window as drawSegments, but in document coordinates and with no
            // lowering of the first pressures.
            for (int i = 2; i < pointCount - 1; i++) {
                List<PointF> pdfListPoints = new ArrayList<>();
                x3 = docPoints.get(i).x;
                y3 = docPoints.get(i).y;
                p3 = pressures.get(i);


                centerX = (x2 + x3) / 2.0f;
                centerY = (y2 + y3) / 2.0f;
                p23 = (p2 + p3) / 2.0f;

                segX = x2 - centerX;
                segY = y2 - centerY;


                // A repeated point gives a zero vector and adds no shape; x2, p2 and the window
                // stay as they are, so the next point is measured from the same x2.
                if (segX == 0 && segY == 0) {
                    continue;
                }

                denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
                xR = segX / denom * pathlength * p23;
                yR = segY / denom * pathlength * p23;

                // Raw values are kept because mapPoints transforms the arrays in place.
                float[] pointstart = new float[]{x1 + yL, y1 - xL};
                float startX = pointstart[0];
                float startY = pointstart[1];
                pageMatrix.mapPoints(pointstart);
                pdfListPoints.add(new PointF(pointstart[0], pointstart[1]));

                float[] rightstart = new float[]{x2 + yL, y2 - xL};
                float[] rightmiddle = new float[]{x2 - yR, y2 + xR};
                float[] rightend = new float[]{centerX - yR, centerY + xR};
                float rightEndX = rightend[0];
                float rightEndY = rightend[1];
                pageMatrix.mapPoints(rightstart);
                pageMatrix.mapPoints(rightmiddle);
                pageMatrix.mapPoints(rightend);
                pdfListPoints.add(new PointF(rightstart[0], rightstart[1]));
                pdfListPoints.add(new PointF(rightmiddle[0], rightmiddle[1]));
                pdfListPoints.add(new PointF(rightend[0], rightend[1]));

                float[] rightmiddle2 = new float[]{rightEndX - xR, rightEndY - yR};
                float[] pointend = new float[]{centerX + yR - xR, centerY - xR - yR};
                float[] leftstart1 = new float[]{centerX + yR, centerY - xR};
                pageMatrix.mapPoints(rightmiddle2);
                pageMatrix.mapPoints(pointend);
                pageMatrix.mapPoints(leftstart1);
                pdfListPoints.add(new PointF(rightmiddle2[0], rightmiddle2[1]));
                pdfListPoints.add(new PointF(pointend[0], pointend[1]));
                pdfListPoints.add(new PointF(leftstart1[0], leftstart1[1]));

                float[] leftmiddle1 = new float[]{x2 + yR, y2 - xR};
                float[] leftend1 = new float[]{x2 - yL, y2 + xL};
                float[] leftstart2 = new float[]{x1 - yL, y1 + xL};
                float leftStartX = leftstart2[0];
                float leftStartY = leftstart2[1];
                pageMatrix.mapPoints(leftmiddle1);
                pageMatrix.mapPoints(leftend1);
                pageMatrix.mapPoints(leftstart2);
                pdfListPoints.add(new PointF(leftmiddle1[0], leftmiddle1[1]));
                pdfListPoints.add(new PointF(leftend1[0], leftend1[1]));
                pdfListPoints.add(new PointF(leftstart2[0], leftstart2[1]));

                float[] leftmiddle3 = new float[]{leftStartX - xL, leftStartY - yL};
                float[] pointstart2 = new float[]{startX - xL, startY - yL};
                float[] pointclose = new float[]{startX, startY};
                pageMatrix.mapPoints(leftmiddle3);
                pageMatrix.mapPoints(pointstart2);
                pageMatrix.mapPoints(pointclose);
                pdfListPoints.add(new PointF(leftmiddle3[0], leftmiddle3[1]));
                pdfListPoints.add(new PointF(pointstart2[0], pointstart2[1]));
                pdfListPoints.add(new PointF(pointclose[0], pointclose[1]));
                // The 13 points in this list follow the order that buildPdfPath reads by index.
                pdfSegments.add(pdfListPoints);

                x1 = centerX;
                y1 = centerY;

                x2 = x3;
                y2 = y3;

                xL = -xR;
                yL = -yR;

                p2 = p3;

            }

            // The closing list holds 10 points and ends the outline at the last doc point instead
            // of a midpoint.
            List<PointF> pdfListPoints = new ArrayList<>();
            x3 = docPoints.get(pointCount - 1).x;
            y3 = docPoints.get(pointCount - 1).y;
            p3 = pressures.get(pointCount - 1);
            segX = x2 - x3;
            segY = y2 - y3;
            double sqrt1 = Math.sqrt(segX * segX + segY * segY + 0.0001f);

            float[] pointstart = new float[]{x1 + yL, y1 - xL};
            float startX = pointstart[0];
            float startY = pointstart[1];
            pageMatrix.mapPoints(pointstart);
            pdfListPoints.add(new PointF(pointstart[0], pointstart[1]));

            float[] rightstart = new float[]{x2 + yL, y2 - xL};
            float[] pointend = new float[]{x3, y3};
            pageMatrix.mapPoints(rightstart);
            pageMatrix.mapPoints(pointend);
            pdfListPoints.add(new PointF(rightstart[0], rightstart[1]));
            // Adding the same point twice fills two control slots, so buildPdfPath's cubic to the
            // tip has both control points at rightstart.
            pdfListPoints.add(new PointF(rightstart[0], rightstart[1]));
            pdfListPoints.add(new PointF(pointend[0], pointend[1]));

            float[] leftend1 = new float[]{x2 - yL, y2 + xL};
            float[] leftstart2 = new float[]{x1 - yL, y1 + xL};
            float leftStartX = leftstart2[0];
            float leftStartY = leftstart2[1];
            pageMatrix.mapPoints(leftend1);
            pageMatrix.mapPoints(leftstart2);
            pdfListPoints.add(new PointF(leftend1[0], leftend1[1]));
            // The left side follows the same pattern: leftend1 is used as both control points back
            // to leftstart2.
            pdfListPoints.add(new PointF(leftend1[0], leftend1[1]));
            pdfListPoints.add(new PointF(leftstart2[0], leftstart2[1]));

            float[] leftmiddle3 = new float[]{leftStartX - xL, leftStartY - yL};
            float[] pointstart2 = new float[]{startX - xL, startY - yL};
            float[] pointclose = new float[]{startX, startY};
            pageMatrix.mapPoints(leftmiddle3);
            pageMatrix.mapPoints(pointstart2);
            pageMatrix.mapPoints(pointclose);
            pdfListPoints.add(new PointF(leftmiddle3[0], leftmiddle3[1]));
            pdfListPoints.add(new PointF(pointstart2[0], pointstart2[1]));
            pdfListPoints.add(new PointF(pointclose[0], pointclose[1]));
            pdfSegments.add(pdfListPoints);
            buildPdfPath();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set even when an exception is thrown, so later calls return at once.
            pdfDone = true;
        }

    }

    /**
     * Multiplies thickness by scale and 0.000625; for example, thickness 22 at scale 1600 gives
     * 22.
     */
    public static float zoomScale(float scale, float thickness) {
        return thickness * scale * 0.000625f;
    }

    @Override
    public void write(DataOutputStream stream) throws IOException {
        stream.writeInt(2);
        stream.writeInt(renderMode);
        stream.writeInt(penColor);
        stream.writeFloat(storedWidth / pageScale);
        stream.writeFloat(viewThickness);
        stream.writeInt(toolType.ordinal());
        stream.writeInt(pointCount);
        for (int i = 0; i < pointCount; i++) {
            // originX and originY are 0 in every constructor here, so the values are written as
            // stored, in page coordinates.
            stream.writeFloat(xValues.get(i) - originX);
            stream.writeFloat(yValues.get(i) - originY);
            stream.writeFloat(pressures.get(i));
        }
    }

    /**
     * A missing key, a null point list or an unparsable number is caught here and gives null. The
     * stroke is marked pdfMode, so renderToPdf builds a path from pdfSegments for it once they exist.
     */
    public static PenStroke fromJson(String json, Gson gson) {
        // The lists that are not needed for PDF output stay null; only docPoints, pressures, color
        // and both thickness fields are filled.
        try {
            PenStroke stroke = new PenStroke();
            stroke.toolType = ToolType.FOUNTAINPEN;
            stroke.pdfMode = true;
            Map<String, String> strokeMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            String color = strokeMap.get("pen_color");
            List<PointF> points = gson.fromJson(strokeMap.get("doc_points"),
                    new TypeToken<List<PointF>>() {}.getType());
            List<Float> pressureList = gson.fromJson(strokeMap.get("pressure_list"),
                    new TypeToken<List<Float>>() {}.getType());
            String thickness = strokeMap.get("doc_pen_thickness");
            stroke.setDocPoints(points);
            stroke.pressures = pressureList;
            // Integer.parseInt reads back the signed penColor string that toJson writes, and the
            // thickness becomes both viewThickness and docThickness.
            stroke.applyPenStyle(Float.parseFloat(thickness), Integer.parseInt(color));
            stroke.docThickness = Float.parseFloat(thickness);
            // pointCount follows docPoints, so pressure_list must have at least that many entries
            // for renderToPdf to succeed.
            stroke.pointCount = points.size();
            return stroke;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas, RectF clipRect) {
        // Updates the bounds on each draw; every branch below draws the same way and differs only
        // in the renderMode it records.
        updateViewBounds();
        if (pressureEnabled) {

            // Check the device manufacturer:
            if (Build.MANUFACTURER.indexOf("ERENEBEN") > -1) {
                this.renderMode = 2;
                drawSegments(canvas,context);
            } else {
                this.renderMode = 1;
                drawSegments(canvas,context);
            }
        } else {
            // Devices without pressure support.
            this.renderMode = 0;
            drawSegments(canvas,context);
        }


    }

    /**
     * Draws one filled four-curve shape per pair of points, each one rewound and drawn on its own,
     * then a closing shape up to the last point; it uses viewThickness without page scaling.
     */
    private void drawSegments(Canvas canvas, Context context) {
        if (viewPoints == null || viewPoints.size() == 0) {
            return;
        }

        if (pointCount < 3) {
            return;
        }

        // Uses the same step-back rule for currentIndex as computeSegments, applied on each draw.
        if (currentIndex > 0 && currentIndex < 10) {
            currentIndex--;
        }

        // Path is convex, so use FILL to create fully antialiased edges.
        path.rewind();
        paint.setStyle(Paint.Style.FILL);

        float x1, y1;
        float x2, y2;
        float x3, y3;
        float xL, yL, xR, yR;
        float segX, segY;
        float p1, p2, p3, p23;
        float denom;
        float thickness = this.viewThickness;
        float centerX, centerY;

        // Obtain the very first point.
        x1 = viewPoints.get(currentIndex).x+0.1f;
        y1 = viewPoints.get(currentIndex).y;
        // The first point's pressure is cut to 60%, so the stroke begins thinner.
        p1 = pressures.get(currentIndex) * 6 / 10;
        // Obtain the second point.
        x2 = viewPoints.get(currentIndex + 1).x+0.1f;
        y2 = viewPoints.get(currentIndex + 1).y;
        p2 = pressures.get(currentIndex + 1);

        segX = (x2 - x1);
        segY = (y2 - y1);

        // The 0.0001 keeps denom above zero; two equal points give denom 0.02 and a zero
        // half-width vector instead of dividing by zero.
        denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
        xL = segX / denom * thickness * p1;
        yL = segY / denom * thickness * p1;

        int perftime = 0;
        for (int i = (currentIndex + 2); i < pointCount - 1; i++) {
            x3 = viewPoints.get(i).x;
            y3 = viewPoints.get(i).y;
            p3 = pressures.get(i);

            centerX = (x2 + x3) / 2.0f;
            centerY = (y2 + y3) / 2.0f;

            segX = x2 - centerX;
            segY = y2 - centerY;
            // A repeated point is skipped without moving the window, so it does not count toward
            // the thinner first shapes.
            if (segX == 0 && segY == 0) {
                continue;
            }

            // The first segments are drawn thinner.
            p23 = (p2 + p3) / 2.0f;
            // The first two shapes drawn use 70% of the average pressure, the next two 80%, the
            // next two 90%, and the rest full pressure; for example, pressures 1.0 and 0.8 give
            // 0.63 on the first shape.
            if (perftime < 2)
                p23 = p23 * 7 / 10;
            else if (perftime < 4)
                p23 = p23 * 8 / 10;
            else if (perftime < 6)
                p23 = p23 * 9 / 10;
            perftime++;

            denom = (float) Math.sqrt(segX * segX + segY * segY + 0.0001f) * 2.0f;
            xR = segX / denom * thickness * p23;
            yR = segY / denom * thickness * p23;

            // Four cubics: right side to the midpoint, a rounded cap around the midpoint, the left
            // side back, and a rounded cap at the start, which closes the outline.
            path.rewind();
            path.moveTo(x1 + yL, y1 - xL);
            path.cubicTo(x2 + yL, y2 - xL, x2 - yR, y2 + xR, centerX - yR, centerY + xR);
            path.cubicTo(centerX - yR - xR, centerY + xR - yR, centerX + yR - xR, centerY - xR - yR, centerX + yR, centerY - xR);
            path.cubicTo(x2 + yR, y2 - xR, x2 - yL, y2 + xL, x1 - yL, y1 + xL);
            path.cubicTo(x1 - yL - xL, y1 + xL - yL, x1 + yL - xL, y1 - xL - yL, x1 + yL, y1 - xL);

            // Each shape is filled on its own, so neighbouring shapes overlap at their shared
            // midpoint edges.
            canvas.drawPath(path, paint);

            // x1 moves to the midpoint and x2 to the current point; the end vector is negated to
            // become the next start edge.
            x1 = centerX;
            y1 = centerY;

            x2 = x3;
            y2 = y3;

            xL = -xR;
            yL = -yR;

            p2 = p3;
        }

        // Closing segment up to the last point.
        x3 = viewPoints.get(pointCount - 1).x;
        y3 = viewPoints.get(pointCount - 1).y;
        p3 = pressures.get(pointCount - 1);
        segX = x2 - x3;
        segY = y2 - y3;
        double sqrt1 = Math.sqrt(segX * segX + segY * segY + 0.0001f);
        path.rewind();
        path.moveTo(x1 + yL, y1 - xL);
        // Both control points sit on one side offset, which pulls the curve in to the last point
        // and then back along the other side.
        path.cubicTo(x2 + yL, y2 - xL, x2 + yL, y2 - xL, x3, y3);
        path.cubicTo(x2 - yL, y2 + xL, x2 - yL, y2 + xL, x1 - yL, y1 + xL);
        path.cubicTo(x1 - yL - xL, y1 + xL - yL, x1 + yL - xL, y1 - xL - yL, x1 + yL, y1 - xL);
        canvas.drawPath(path, paint);
    }

}
