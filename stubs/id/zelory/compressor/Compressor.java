// Stand-in for Compressor 1.x (id.zelory.compressor): shrinks an image to fit a maximum width and
// height and writes it again in a format and quality, with android.graphics, into a destination folder.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {
    private final float maxWidth;
    private final float maxHeight;
    private final Bitmap.CompressFormat compressFormat;
    private final Bitmap.Config bitmapConfig;
    private final int quality;
    private final String destinationDirectoryPath;

    private Compressor(Builder b) {
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        compressFormat = b.compressFormat;
        bitmapConfig = b.bitmapConfig;
        quality = b.quality;
        destinationDirectoryPath = b.destinationDirectoryPath;
    }

    public File compressToFile(File file) {
        return compressToFile(file, file.getName());
    }

    /** Writes the compressed image as destination/compressedFileName (extension as the format). */
    public File compressToFile(File file, String compressedFileName) {
        Bitmap bitmap = compressToBitmap(file);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image: " + file);
        }
        File dir = new File(destinationDirectoryPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ext = compressFormat == Bitmap.CompressFormat.PNG ? "png"
                : compressFormat == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        int dot = compressedFileName.lastIndexOf('.');
        String name = (dot > 0 ? compressedFileName.substring(0, dot) : compressedFileName) + "." + ext;
        File out = new File(dir, name);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(compressFormat, quality, fos);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + out, e);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** Decodes the image scaled to fit maxWidth x maxHeight, turned upright by its EXIF orientation. */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        float ratio = Math.min(1f, Math.min(maxWidth / w, maxHeight / h));
        int targetW = Math.max(1, Math.round(w * ratio));
        int targetH = Math.max(1, Math.round(h * ratio));
        int sample = 1;
        while (w / (sample * 2) >= targetW && h / (sample * 2) >= targetH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(targetW / (float) decoded.getWidth(), targetH / (float) decoded.getHeight());
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException ignored) {
        }
        Bitmap scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static class Builder {
        private float maxWidth = 612.0f;
        private float maxHeight = 816.0f;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private int quality = 80;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
