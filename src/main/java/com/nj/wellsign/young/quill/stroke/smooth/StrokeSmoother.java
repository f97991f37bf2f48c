package com.nj.wellsign.young.quill.stroke.smooth;

import java.util.List;

/**
 * Smooths the x, y and pressure lists of a pen stroke in place with a moving average over a
 * window of points; the first and last points stay where they are, so a stroke keeps its ends.
 */
public class StrokeSmoother {

    /** How strongly to smooth: the number of points on each side of a point that it averages. */
    public static class SmootherOptions {
        public int radius = 1;
    }

    private final int radius;

    private StrokeSmoother(int radius) {
        this.radius = radius;
    }

    /**
     * @param options null for the default, one point on each side.
     */
    public static StrokeSmoother create(SmootherOptions options) {
        return new StrokeSmoother(options == null ? 1 : Math.max(0, options.radius));
    }

    public void smooth(List<Float> values) {
        int n = values.size();
        if (radius == 0 || n < 3) {
            return;
        }
        float[] source = new float[n];
        for (int i = 0; i < n; i++) {
            source[i] = values.get(i);
        }
        for (int i = 1; i < n - 1; i++) {
            int from = Math.max(0, i - radius);
            int to = Math.min(n - 1, i + radius);
            float sum = 0f;
            for (int j = from; j <= to; j++) {
                sum += source[j];
            }
            values.set(i, sum / (to - from + 1));
        }
    }
}
