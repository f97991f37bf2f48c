package com.lornevan.enote.notepad.editor.turnpage;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the page meshes of the page-turning widget with OpenGL ES 1.0. The page fills the view; its
 * coordinates are the view's pixels (y down), so touch points map onto the page one to one.
 */
public class TurnPageRenderer implements GLSurfaceView.Renderer {

    /** Told about the renderer's surface and each frame. */
    public interface Observer {
        void onDrawFrame();

        void onPageSizeChanged(int width, int height);

        void onSurfaceCreated();
    }

    private final Observer mObserver;
    private final List<TurnPageMesh> mMeshes = new ArrayList<TurnPageMesh>();
    private final RectF mPageRect = new RectF();
    private int mViewWidth;
    private int mViewHeight;

    public TurnPageRenderer(Observer observer) {
        mObserver = observer;
    }

    /** The page's place, in view pixels. */
    public RectF getPageRect() {
        return mPageRect;
    }

    public synchronized void addCurlMesh(TurnPageMesh mesh) {
        removeCurlMesh(mesh);
        mMeshes.add(mesh);
    }

    public synchronized void removeCurlMesh(TurnPageMesh mesh) {
        mMeshes.remove(mesh);
    }

    /** Turns a point of the view into page coordinates (in place). */
    public void translate(PointF pt) {
        pt.x = mPageRect.left + (mViewWidth == 0 ? pt.x : pt.x * mPageRect.width() / mViewWidth);
        pt.y = mPageRect.top + (mViewHeight == 0 ? pt.y : pt.y * mPageRect.height() / mViewHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(1f, 1f, 1f, 1f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        mObserver.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        mPageRect.set(0, 0, width, height);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, height, 0, -Math.max(width, height), Math.max(width, height));
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        mObserver.onPageSizeChanged(width, height);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        mObserver.onDrawFrame();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        for (TurnPageMesh mesh : mMeshes) {
            mesh.onDrawFrame(gl);
        }
    }
}
