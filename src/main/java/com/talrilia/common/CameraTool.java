/*
 * Starts a camera capture or a gallery pick, optionally with a square crop, and turns the returned
 * image into a JPEG no wider than 640 pixels in an image folder under the device root. The caller
 * gets the single shared instance from getInstance and may set crop, cache and naming options. It
 * then calls takePicture or getPictureFromGallery and forwards the host activity's
 * onActivityResult here. Afterwards it reads getCachePath and getBitmap. The launch methods and
 * onActivityResult share the temp file uri, the output path, the decoded bitmap, the extension and
 * the last request code, so only one capture at a time can be in progress.
 */
package com.talrilia.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.provider.InputProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 这个工具只能有一个实例
 * </p>
 */

public class CameraTool {

    /**
     * The folder path is this value with "image" appended directly, since no separator is added
     * anywhere in this class.
     */
    public static final String CACHE_PATH = ActivityUtil.getDeviceRootPath();
    /** 拍照的request_code */
    public static final int REQUEST_CAMERA_IMAGE = 105;
    /**
     * onActivityResult handles this code exactly like REQUEST_CAMERA_IMAGE, and getFileName gives
     * it the camera_ prefix.
     */
    private static final int REQUEST_CODE_CAMMER_WEBVIEW = 94;
    /** 获取照片的request_code */
    public static final int REQUEST_GALLERY_IMAGE = 106;
    /**
     * onActivityResult handles this code like the gallery codes, and getFileName gives it the pic_
     * prefix.
     */
    private static final int REQUEST_CODE_PHOTO_WEBVIEW = 95;
    /** 剪切照片的request_code */
    public static final int REQUEST_CAMERA_CROP_IMAGE = 1132;
    private static final String IMAGE_FILE = "image";
    public static final int REQUEST_GALLERY_CROP_IMAGE = 1133;
    public static final int REQUEST_PATH_CROP_IMAGE = 1134;
    private static final int RESIZE_MIN_WIDTH = 640;
    private static final String IMAGE_TYPE = ".png";
    /**
     * Static and cleared by every getInstance call, so setImageInputProvider must come after
     * getInstance and before the launch. Only the no-argument takePicture and the non-crop branch
     * of getPictureFromGallery launch through it.
     */
    private static InputProvider inputProvider;
    private static CameraTool cameraTool;
    /**
     * Cast to Activity for every launch and for MediaStore queries, so it must be an Activity.
     */
    private Context activity;
    /**
     * Set by onActivityResult and read once by getFileName to choose the file-name prefix, which
     * then resets it to 0.
     */
    private int currRequetCode;
    /**
     * Before a result arrives this holds the temp_data.png uri that the picker or camera writes
     * into. After processing it holds the saved output path, or null when caching is off.
     */
    private Uri mImgUri;
    private boolean isCrop = false;
    /**
     * When false, the saved output file is deleted and cachePath cleared after processing, so only
     * getBitmap still carries the result.
     */
    private boolean isCache = true;
    private String cachePath;
    private Bitmap bitmap;
    private int cropX;
    private int cropY;
    /**
     * One-shot flag: getFileName clears it on the first name it builds.
     */
    private boolean isUseTimeName;
    /**
     * The extension including its dot, for example ".jpg", which getCaptrueUri appends to the
     * output name. A blank value means ".png" is used.
     */
    public String imageType;
    private CameraTool(Context activity) {
        this.activity = activity;
        mImgUri = getTempUri();
    }


    /**
     * The first call creates the instance and later calls only swap its context, so all settings
     * and state carry over between callers.
     */
    public static CameraTool getInstance(Context activity) {
        if (cameraTool == null) {
            cameraTool = new CameraTool(activity);
        } else {
            cameraTool.setActivity(activity);
        }
        inputProvider = null;
        return cameraTool;
    }

    /**
     * Resolves a picker uri to a file path by one of three routes: the MediaStore DATA column, a
     * documents-provider id lookup, or the raw uri path.
     */
    @TargetApi(19)
    public static String getAbsoluteImagePath(Uri uri, Context context) {
        String imagePath = "";
        String uriStr = uri.toString();
        if (uriStr.startsWith("content://media/external/images")) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = ((Activity) context).managedQuery(uri, proj,
                    null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
        } else if (uriStr
                .startsWith("content://com.android.providers.media.documents")) {
            // For a document id such as "image:42", the type is "image" and the id is "42", which
            // is looked up as _ID=42 in the external images table. An id without a colon makes
            // split(...)[1] throw ArrayIndexOutOfBoundsException.
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] selectionArgs = new String[]{id};
            String type = wholeID.split(":")[0];
            // Any type other than image, video or audio leaves this null for the query.
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            imagePath = getDataColumn(context, contentUri, selection, selectionArgs);

        } else {
            // Other schemes, such as file uris, yield just the path part of the uri.
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Returns the DATA column of the first matching row, or null when the cursor is null or empty.
     * The cursor is closed in the finally block on every path.
     */
    public static String getDataColumn(Context context, Uri uri,
                                       String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void setUseTimeName(boolean useTimeName) {
        this.isUseTimeName = useTimeName;
    }

    /**
     * The sizes become the outputX and outputY crop extras, always with a 1:1 aspect ratio.
     */
    public void setCrop(boolean needCrop, int crop_x, int crop_y) {
        this.isCrop = needCrop;
        this.cropX = crop_x;
        this.cropY = crop_y;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public String getCachePath() {
        return cachePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setActivity(Context obj){
        if(activity != obj){
            activity = obj;
        }
    }
    /**
     * Recycles the bitmap previously handed out by getBitmap, so callers must not keep using it
     * after the next launch. It also points mImgUri back at the fixed temp file.
     */
    public void reset(){
        mImgUri = null;
        mImgUri = getTempUri();
        if(bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        cachePath = null;
    }
    /**从相册获取图片*/
    public void getPictureFromGallery() {
        reset();
        if(mImgUri == null){
            return;
        }
        // The output extra asks the picker to write into the temp file. onActivityResult tries
        // that file first and only falls back to the returned uri when it is absent.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("output", mImgUri);
        intent.putExtra("noFaceDetection", true); // no face detection

        // The crop launch always goes through the Activity, even when an input provider is set.
        if(isCrop){
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", cropX);
            intent.putExtra("outputY", cropY);
            intent.putExtra("return-data", false);
            ((Activity) activity).startActivityForResult(intent,REQUEST_GALLERY_CROP_IMAGE);
        }else {
            intent.putExtra("return-data", false);
            if(inputProvider != null){
                inputProvider.startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            }else{
                ((Activity) activity).startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            }
        }
    }
    /**
     * Same intent as the no-argument version, but the result is only processed if the caller's
     * code is one that onActivityResult switches on.
     */
    public void getPictureFromGallery(int requestCode) {
        reset();
        if(mImgUri == null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("output", mImgUri);
        intent.putExtra("noFaceDetection", true); // no face detection

        if(isCrop){
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", cropX);
            intent.putExtra("outputY", cropY);
            intent.putExtra("return-data", false);
            ((Activity) activity).startActivityForResult(intent,requestCode);
        }else {
            intent.putExtra("return-data", false);
            ((Activity) activity).startActivityForResult(intent, requestCode);
        }
    }

    /**拍照获取图片*/
    public void takePicture() {
        // Clearing the extension makes the saved file name end in ".png", although saveBitmap
        // writes JPEG data.
        imageType = "";
        reset();
        if(mImgUri == null){
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // Below Android N the plain file uri is passed. From N on, file uris cannot be shared with
        // other apps, so the uri from FileUtils.getFileProvideUri for the same temp_data.png file
        // is passed instead. In both cases the camera writes to the file that mImgUri names.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        }else{
            String pathStr = CACHE_PATH;
            pathStr += IMAGE_FILE;
            java.io.File path = new java.io.File(pathStr);
            if (!path.exists()) {
                path.mkdirs();
            }
            java.io.File mFile = new java.io.File(path, "temp_data" + IMAGE_TYPE);
            Uri contentUri = FileUtils.getFileProvideUri(activity, mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        if(inputProvider != null){
            inputProvider.startActivityForResult(intent,
                    REQUEST_CAMERA_IMAGE);
        }else{
            ((Activity) activity).startActivityForResult(intent,
                    REQUEST_CAMERA_IMAGE);
        }

    }

    public void setImageInputProvider(InputProvider inputProvider){
        CameraTool.inputProvider = inputProvider;
    }

    /**
     * Like takePicture(), but it always launches through the Activity with the caller's request
     * code and ignores any input provider.
     */
    public void takePicture(int requestCode) {
        imageType = "";
        reset();
        if(mImgUri == null){
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        }else{
            String pathStr = CACHE_PATH;
            pathStr += IMAGE_FILE;
            java.io.File path = new java.io.File(pathStr);
            if (!path.exists()) {
                path.mkdirs();
            }
            java.io.File mFile = new java.io.File(path, "temp_data" + IMAGE_TYPE);
            Uri contentUri = FileUtils.getFileProvideUri(activity, mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        ((Activity) activity).startActivityForResult(intent,
                requestCode);
    }

    /**
     * resultCode is not read, so a cancelled capture still runs the processing. In that case
     * resizePic finds no temp file and returns null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        currRequetCode = requestCode;
		switch (requestCode) {
		case REQUEST_PATH_CROP_IMAGE:
		case REQUEST_CAMERA_CROP_IMAGE:
			if (data != null) {
				// With caching off, the temp file is deleted before the cropped bitmap is saved.
				if (!isCache) {
					if (mImgUri != null) {
						FileUtils.deleteFile(mImgUri.getPath());
					}
					mImgUri = null;
					cachePath = null;
				}
				// 获取剩余小图，使其减小
				cachePath = resizePic((Bitmap) data.getParcelableExtra("data"));
				if (StringUtil.isNotEmpty(cachePath)) {
					mImgUri = Uri.parse(cachePath);
				}
				if (!isCache) {
					if (mImgUri != null) {
						FileUtils.deleteFile(mImgUri.getPath());
					}
					mImgUri = null;
					cachePath = null;
				}
			}

			break;
		case REQUEST_CODE_CAMMER_WEBVIEW:
		case REQUEST_CAMERA_IMAGE:
			// With cropping on, the captured temp file is sent to the system crop activity. Its
			// result comes back as REQUEST_CAMERA_CROP_IMAGE and is handled by the first case.
			if(isCrop){
				Intent intent = new Intent("com.android.camera.action.CROP");

				intent.putExtra("crop", "true");
				intent.setDataAndType(mImgUri, "image/*");
				intent.putExtra("outputX", cropX);
				intent.putExtra("outputY", cropY);

				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("return-data", true);
				((Activity) activity).startActivityForResult(intent,
						REQUEST_CAMERA_CROP_IMAGE);
			}else{
				// The Uri overload deletes the temp source file after resizing, whether or not
				// that succeeds.
				cachePath = resizePic(mImgUri);
				if(cachePath != null) {
					// For a saved path ending "/image/<name>.png", this stores ".png" as
					// imageType.
					int i = cachePath.lastIndexOf(".");
					imageType = cachePath.substring(i, cachePath.length());
					if(StringUtil.isNotEmpty(cachePath)){
						mImgUri = Uri.parse(cachePath);
					}
					if(!isCache){
						if(mImgUri != null){
							FileUtils.deleteFile(mImgUri.getPath());
						}
						mImgUri = null;
						cachePath = null;
					}
				}
			}

			break;
		case REQUEST_CODE_PHOTO_WEBVIEW:
		case REQUEST_GALLERY_IMAGE:
		case REQUEST_GALLERY_CROP_IMAGE:
			if (data != null) {

                // The temp file exists only if the picker honoured the output extra. Otherwise the
                // returned uri is resolved and resized in place, and that String overload does not
                // delete the user's original.
                cachePath = resizePic(mImgUri);
                if(StringUtil.isEmpty(cachePath)){
					Uri uri = data.getData();
					cachePath = getAbsoluteImagePath(uri,activity);
                    if (cachePath != null && cachePath.lastIndexOf(".") >= 0) {
                        imageType = cachePath.substring(cachePath.lastIndexOf("."), cachePath.length());
                    }
                    cachePath = resizePic(cachePath);
					// Forces caching on for this fallback result, and it stays on for later
					// captures until setCache is called again.
					if(!isCache){
						isCache = true;
					}
                }
				if(StringUtil.isNotEmpty(cachePath)){
					mImgUri = Uri.parse(cachePath);
				}
				if(!isCache){
					if(mImgUri != null){
						FileUtils.deleteFile(mImgUri.getPath());
					}
					mImgUri = null;
					cachePath = null;
				}

			}
			break;

		}
	}

    /**
     * Reads the path from a file uri and always deletes that source file afterwards.
     */
    private String resizePic(Uri uri) {
        String srcPicPath = uri.getPath();
        String result = resizePic(srcPicPath);
        //记得要删除临时文件
        FileUtils.deleteFile(srcPicPath);
        return result;
    }

    /**
     * Rescales an in-memory bitmap by JPEG-encoding it, decoding it with a power-of-two sample
     * size, then scaling by the remaining ratio. Example: width 3000 halves to 1500 (divisor 2)
     * and then 750 (divisor 4), and stops because 375 is at most 640. The scale is then 640/750 ≈
     * 0.853, giving about 640 pixels. Width 500 keeps target 500 and scale 1.
     */
    public String resizePic(Bitmap bitmap) {
        BitmapFactory.Options opts = null;
        int picWidth = bitmap.getWidth();
        float ft = 1.0F;
        int PIC_WIDTH = RESIZE_MIN_WIDTH;
        if (picWidth < PIC_WIDTH) {
            PIC_WIDTH = picWidth;
        }
        // A zero or negative width produces no file and returns null.
        if (picWidth <= 0 || PIC_WIDTH <= 0) {
            return null;
        }
        int totalSize = picWidth;
        int divisor = 1;
        boolean tag = true;
        // halve while the halved width still exceeds the target width
        while (tag) {
            if (totalSize / 2 <= PIC_WIDTH) {
                tag = false;
            } else {
                totalSize /= 2;
                divisor *= 2;
            }
        }
        ft = (PIC_WIDTH * 1.0F) / (totalSize * 1.0F);
        int inSampleSize = divisor;
        opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inSampleSize = inSampleSize;
        opts.inScaled = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapdata = baos.toByteArray();
        ByteArrayInputStream is = new ByteArrayInputStream(bitmapdata);
        Bitmap inBm = BitmapFactory.decodeStream(is, new Rect(0, 0,
                bitmap.getWidth(), bitmap.getHeight()), opts);
        Matrix matrix = new Matrix();
        matrix.postScale(ft, ft);
        Bitmap resizeBmp = Bitmap.createBitmap(inBm, 0, 0,
                inBm.getWidth(), inBm.getHeight(), matrix, true);
        // The result is kept as the bitmap that getBitmap returns, and its saved path is returned.
        this.bitmap = resizeBmp;
        String captureUri = saveBitmap(resizeBmp);
        return captureUri;
    }
    /**
     * Returns null for an empty path, a missing file, an undecodable image, or a failed save. It
     * never deletes the source file.
     */
    public String resizePic(String srcPicPath) {
        if (StringUtil.isEmpty(srcPicPath)) {
            return null;
        }
        if(!FileUtils.hasFile(srcPicPath)){
            return null;
        }

        ExifInterface exif = null;
        int angle = 0;
        // Any failure here, including a missing orientation tag whose null value makes parseInt
        // throw, leaves the angle at 0 and skips rotation.
        try {
            exif = new ExifInterface(srcPicPath);
            angle = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only decode returns no bitmap and just fills outWidth, which the sample-size
        // loop uses.
        opts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(srcPicPath, opts);
        int picWidth = opts.outWidth;
        float ft = 1.0F;
        int PIC_WIDTH = RESIZE_MIN_WIDTH;
        if (picWidth < PIC_WIDTH) {
            PIC_WIDTH = picWidth;
        }
        if (picWidth <= 0 || PIC_WIDTH <= 0) {
            return null;
        }
        int totalSize = picWidth;
        int divisor = 1;
        boolean tag = true;
        // halve while the halved width still exceeds the target width
        while (tag) {
            if (totalSize / 2 <= PIC_WIDTH) {
                tag = false;
            } else {
                totalSize /= 2;
                divisor *= 2;
            }
        }
        ft = (PIC_WIDTH * 1.0F) / (totalSize * 1.0F);
        int inSampleSize = divisor;

        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inSampleSize = inSampleSize;
        opts.inScaled = false;
        // RGB_565 uses two bytes per pixel instead of four, which limits memory on the full-size
        // decode. The 100 KB temp buffer is reused by the decoder.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[100 * 1024];
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = BitmapFactory.decodeFile(srcPicPath, opts);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ft, ft);

        // EXIF orientation 6 needs a 90° turn, 8 needs -90° and 3 needs 180°. Mirrored
        // orientations are left as they are. The rotation is added after the scale in the same
        // matrix.
        if(angle == 6){
            matrix.postRotate(90);
        }else if(angle == 8){
            matrix.postRotate(-90);
        }else if(angle == 3){
            matrix.postRotate(180);
        }
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = resizeBmp;

        // The rotated and scaled bitmap stays in the bitmap field for getBitmap.
        String captureUri = saveBitmap(bitmap);
        return captureUri;
    }
    /**
     * Returns null when there is no bitmap or the write fails.
     */
    public String saveBitmap(Bitmap bm) {
        BufferedOutputStream os = null;
        String imPath = null;
        Uri captureUri = getCaptrueUri();
        if (captureUri != null && bm != null) {
            imPath = captureUri.getPath();
            java.io.File f = new java.io.File(imPath);
            try {
                os = new BufferedOutputStream(new FileOutputStream(f));
                bm.compress(Bitmap.CompressFormat.JPEG, 98, os);
                os.flush();
                imPath = f.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imPath = null;
            } catch (IOException e) {
                e.printStackTrace();
                imPath = null;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return imPath;
    }

    /**
     * Builds <root>image/<name><ext>, creating the folder if needed. Every call consumes a name
     * from getFileName.
     */
    public Uri getCaptrueUri() {
        Uri uri = null;
        String file_name = getFileName();

        if (StringUtil.isEmpty(imageType)) {
            file_name += IMAGE_TYPE;
        }else{
            file_name +=  imageType;
        }
        String pathStr = CACHE_PATH;
        pathStr += IMAGE_FILE;

        java.io.File path = new java.io.File(pathStr);
        if (!path.exists() || !path.isDirectory()) {
            path.mkdirs();
        }
        java.io.File f = new java.io.File(path, file_name);
        uri = Uri.fromFile(f);

        return uri;
    }

    /**
     * The temp file name is fixed, so each launch reuses and overwrites the same temp_data.png.
     */
    private Uri getTempUri() {
        Uri uri = null;
        String pathStr = CACHE_PATH;
        pathStr += IMAGE_FILE;
        java.io.File path = new java.io.File(pathStr);
        if (!path.exists()) {
            path.mkdirs();
        }
        java.io.File f = new java.io.File(path, "temp_data" + IMAGE_TYPE);
        uri = Uri.fromFile(f);
        return uri;
    }
    /**
     * With time naming on, the name is camera_ or pic_ (chosen by the last request code, or no
     * prefix for crop codes) followed by yyyyMMddHHmmss. Otherwise it is a name from
     * StringUtil.getUUID(). Either way the request code is reset.
     */
    public String getFileName() {
        String name = "";
        String perfix = "";
        if(isUseTimeName){
            if (currRequetCode == REQUEST_CAMERA_IMAGE
                    || currRequetCode == REQUEST_CODE_CAMMER_WEBVIEW) {
                perfix = "camera_";
            } else if (currRequetCode == REQUEST_GALLERY_IMAGE
                    || currRequetCode == REQUEST_GALLERY_CROP_IMAGE
                    || currRequetCode == REQUEST_CODE_PHOTO_WEBVIEW) {
                perfix = "pic_";
            }
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            name = perfix + formatter.format(date);
            // Two saves within the same second would otherwise get identical names, so only the
            // next name uses the timestamp.
            isUseTimeName = false;
            currRequetCode = 0;
        }else{
            currRequetCode = 0;
            name = StringUtil.getUUID();
        }
        return name;
    }

}
