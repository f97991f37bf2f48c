package com.lornevan.enote.notepad.editor.turnpage;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page as a grid of sprites x sprites cells, textured with the page's picture. curl rolls the
 * part of the page beyond a line around a cylinder: a point at distance d past the line goes to
 * the cylinder's surface (angle d / radius); past half a turn it lies flat again, upside down, on
 * the other side of the line.
 */
public class TurnPageMesh {

    private final int mSprites;
    private final RectF mRect = new RectF();
    private final float[] mFlat;
    private final float[] mVertices;
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTexBuffer;
    private final ShortBuffer mIndexBuffer;
    private final int mIndexCount;
    private Bitmap mBitmap;
    private boolean mBitmapChanged;
    private int[] mTexture;

    public TurnPageMesh(int sprites) {
        mSprites = Math.max(1, sprites);
        int n = (mSprites + 1) * (mSprites + 1);
        mFlat = new float[n * 2];
        mVertices = new float[n * 3];
        mVertexBuffer = floats(n * 3);
        mTexBuffer = floats(n * 2);
        for (int j = 0; j <= mSprites; j++) {
            for (int i = 0; i <= mSprites; i++) {
                mTexBuffer.put(i / (float) mSprites).put(j / (float) mSprites);
            }
        }
        mTexBuffer.position(0);
        mIndexCount = mSprites * mSprites * 6;
        mIndexBuffer = ByteBuffer.allocateDirect(mIndexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int j = 0; j < mSprites; j++) {
            for (int i = 0; i < mSprites; i++) {
                short a = (short) (j * (mSprites + 1) + i);
                short b = (short) (a + 1);
                short c = (short) (a + mSprites + 1);
                short d = (short) (c + 1);
                mIndexBuffer.put(a).put(c).put(b).put(b).put(c).put(d);
            }
        }
        mIndexBuffer.position(0);
    }

    private static FloatBuffer floats(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Places the flat page on rect. */
    public synchronized void setRect(RectF rect) {
        mRect.set(rect);
        for (int j = 0; j <= mSprites; j++) {
            for (int i = 0; i <= mSprites; i++) {
                int k = j * (mSprites + 1) + i;
                mFlat[2 * k] = rect.left + rect.width() * i / mSprites;
                mFlat[2 * k + 1] = rect.top + rect.height() * j / mSprites;
            }
        }
        reset();
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapChanged = true;
    }

    /** The texture is made again on the next frame (after the GL surface was recreated). */
    public synchronized void resetTexture() {
        mTexture = null;
        mBitmapChanged = true;
    }

    /** Lays the page flat. */
    public synchronized void reset() {
        for (int k = 0; k < mFlat.length / 2; k++) {
            mVertices[3 * k] = mFlat[2 * k];
            mVertices[3 * k + 1] = mFlat[2 * k + 1];
            mVertices[3 * k + 2] = 0;
        }
        upload();
    }

    /**
     * Rolls the page beyond the line through pos (at right angles to the unit vector dir, which
     * points towards the rolled part) around a cylinder of the radius.
     */
    public synchronized void curl(PointF pos, PointF dir, double radius) {
        for (int k = 0; k < mFlat.length / 2; k++) {
            float x = mFlat[2 * k];
            float y = mFlat[2 * k + 1];
            double d = (x - pos.x) * dir.x + (y - pos.y) * dir.y;
            double nx = x, ny = y, z = 0;
            if (d > 0 && radius > 0) {
                double bx = x - d * dir.x;
                double by = y - d * dir.y;
                double angle = d / radius;
                double along;
                if (angle < Math.PI) {
                    along = radius * Math.sin(angle);
                    z = radius * (1 - Math.cos(angle));
                } else {
                    along = -(d - Math.PI * radius);
                    z = 2 * radius;
                }
                nx = bx + along * dir.x;
                ny = by + along * dir.y;
            }
            mVertices[3 * k] = (float) nx;
            mVertices[3 * k + 1] = (float) ny;
            mVertices[3 * k + 2] = (float) z;
        }
        upload();
    }

    /** The vertex positions (x, y, z per grid point), as last laid out. */
    public synchronized float[] getVertices() {
        return mVertices.clone();
    }

    private void upload() {
        mVertexBuffer.position(0);
        mVertexBuffer.put(mVertices);
        mVertexBuffer.position(0);
    }

    synchronized void onDrawFrame(GL10 gl) {
        if (mBitmapChanged && mBitmap != null && !mBitmap.isRecycled()) {
            if (mTexture == null) {
                mTexture = new int[1];
                gl.glGenTextures(1, mTexture, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
            mBitmapChanged = false;
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        if (mTexture != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
        }
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
