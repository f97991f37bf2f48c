/*
 * Launches the system gallery picker, camera and crop screens through one shared instance, then,
 * in onActivityResult, turns the returned image into a downscaled JPEG-encoded file under a
 * package-specific folder on external storage. Each launch method first calls reset, which points
 * mImgUri at a fixed temp_data.png file in that folder, and the result handler reads that same
 * URI, so each result must follow a launch from this instance. Resized files get names from
 * getFileName and extensions from imageType. The caller reads the outcome from getCachePath or
 * getBitmap. When isCache is false, the handler deletes the produced file and clears both the path
 * and the URI.
 */
package weaver.fw.com.common;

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
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.WeaverUtil;

/**
 * CameraTool.getInstance(this);<br>
 * 	  tool.setCache(true);//默认为true.选择照片后在onActivityResult方法中获取到Uri。<br>
 *    tool.setCrop(true, cropX, cropY);//剪切照片，会跳转到系统剪切界面。<br>
 * 		tool.setUseTimeName(true);<br>
 *    tool.getPictureFromGallery();<br>
 */
public class CameraTool {

	/**
	 * Every file this class writes lives under CACHE_PATH + IMAGE_FILE.
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the host
	 * activity must forward its results here with the codes unchanged.
	 */
	public static final int REQUEST_GALLERY_IMAGE = 1130;// 打开系统相册的 返回码
	public static final int REQUEST_CAMERA_IMAGE = 1131;
	public static final int REQUEST_CAMERA_CROP_IMAGE = 1132;
	public static final int REQUEST_GALLERY_CROP_IMAGE = 1133;
	public static final int REQUEST_PATH_CROP_IMAGE = 1134;
	/**
	 * Images wider than this are scaled down to 640 pixels wide, and narrower ones keep their
	 * width.
	 */
	private static final int RESIZE_MIN_WIDTH = 640;
	/**
	 * Single shared instance handed out by getInstance.
	 */
	private static CameraTool cameraTool;
	/**
	 * Folder, keyed by package name, that holds both the temp capture file and the resized
	 * outputs.
	 */
	private static final String IMAGE_FILE = "/Android/data/"+ WeaverApplication.application.getPackageName()+"/chat/send/image";
	private static final String IMAGE_TYPE = ".png";
	/**
	 * These webview codes are handled like the camera and gallery codes in onActivityResult and
	 * getFileName.
	 */
	private static final int REQUEST_CODE_CAMMER_WEBVIEW  = 94;//WEBVIEW选择照片时,照相
	private static final int REQUEST_CODE_PHOTO_WEBVIEW  = 95;//WEBVIEW选择照片时,相册
	/**
	 * Holds the last request code seen by onActivityResult; getFileName reads it to pick a name
	 * prefix and then sets it back to 0.
	 */
	private int currRequetCode;

	// 保存照片的位置
	private Uri mImgUri = getTempUri();

	/**
	 * Set by resizePic(String) and returned by getBitmap; reset recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * Absolute path of the last saved resized image, or null when nothing was saved or the file
	 * was deleted.
	 */
	private String cachePath;
	/**
	 * The launch methods cast this to Activity, so it must be an Activity.
	 */
	private Context activity;
	/**
	 * One-shot flag: getFileName clears it after producing one timestamp name.
	 */
	private boolean isUseTimeName;
	private boolean isCrop = false;
	private int cropX;
	private int cropY;
	private boolean isCache = true;
	/**
	 * Extension including the dot, such as ".jpg", appended by getCaptrueUri; when
	 * WeaverUtil.isNull reports it null, ".png" is used instead.
	 */
	public String imageType;

	public void setUseTimeName(boolean isUseTimeName) {
		this.isUseTimeName = isUseTimeName;
	}

	/**
	 * Crop settings persist on the shared instance until changed, and both the gallery and camera
	 * flows use them; the aspect ratio sent is always 1:1.
	 */
	public void setCrop(boolean isCrop,int cropX,int cropY) {
		this.isCrop = isCrop;
		this.cropX = cropX;
		this.cropY = cropY;
	}

	public boolean isCache() {
		return isCache;
	}

	/**
	 * <br>默认为true.此时的imageUri为缓存中的图片，取完照片后请手动设置成false。<br>
	 * <br>false表时的imageUri为source中的图片，取完照片后无需手动设置成true。<br>
	 *
	 * @param isCache
	 */
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	private CameraTool(Context activity) {
		this.activity = activity;
	}

	public String getCachePath() {
		return cachePath;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * Later calls only swap the context, so crop, cache and naming settings carry over between
	 * callers.
	 */
	public static final CameraTool getInstance(Context context) {
		if (cameraTool==null) {
			cameraTool = new CameraTool(context);
		}else {
			cameraTool.setActivity(context);
		}
		return cameraTool;
	}
	public void setActivity(Context activity) {
		if(this.activity!=activity){
			this.activity = activity;
		}
	}
	/**
	 * 重置
	 */
	public void reset() {
		// Each reset points mImgUri back at the same temp_data.png file and creates the folder if
		// needed.
		mImgUri = null;
		mImgUri = getTempUri();
		// Recycling frees the pixel memory, so a Bitmap obtained earlier from getBitmap is no
		// longer usable.
		if (bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
		cachePath = null;
	}

	/**
	 * 从相册获取图片
	 */
	public void getPictureFromGallery() {
		reset();
		if (mImgUri==null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// These extras ask the picker to write a PNG into mImgUri; onActivityResult first tries
		// that file and falls back to the URI the picker returns.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		intent.putExtra("noFaceDetection", true);

		// With return-data false, the cropped image is expected in the output file rather than in
		// the result intent.
		if (isCrop) {
			intent.putExtra("crop", "true");// 发送裁剪信号
			intent.putExtra("aspectX", 1);// X方向上的比例
			intent.putExtra("aspectY", 1);// Y方向上的比例
			intent.putExtra("outputX", cropX);// 裁剪区的宽
			intent.putExtra("outputY", cropY);// 裁剪区的高
			intent.putExtra("return-data", false);
			((Activity)activity).startActivityForResult(intent, REQUEST_GALLERY_CROP_IMAGE);
		}else {
			intent.putExtra("return-data", false);
			((Activity)activity).startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
		}
	}
	/**
	 * 从相册获取图片
	 * 自定义回调
	 * @param RequestCode 指定返回码
	 */
	public void getPictureFromGallery(int RequestCode) {
		// With a custom code, onActivityResult processes the result only if the code matches one
		// of its handled constants; any other code falls to default and does nothing.
		reset();
		if (mImgUri==null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		intent.putExtra("noFaceDetection", true);

		if (isCrop) {
			intent.putExtra("crop", "true");// 发送裁剪信号
			intent.putExtra("aspectX", 1);// X方向上的比例
			intent.putExtra("aspectY", 1);// Y方向上的比例
			intent.putExtra("outputX", cropX);// 裁剪区的宽
			intent.putExtra("outputY", cropY);// 裁剪区的高
			intent.putExtra("return-data", false);
			((Activity)activity).startActivityForResult(intent, RequestCode);
		}else {
			intent.putExtra("return-data", false);
			((Activity)activity).startActivityForResult(intent, RequestCode);
		}
	}

	/**
	 * 拍照获取图片
	 */
	public void takePicture() {
		// Clearing imageType makes the saved capture take the ".png" extension.
		imageType = "";
		reset();
		if (mImgUri==null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File out = new File(CACHE_PATH + IMAGE_FILE);
			if (!out.exists())
				out.mkdirs();
			File capturePath = new File(out, "temp_data.png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProvideUri(activity,capturePath));
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		}
		((Activity)activity).startActivityForResult(intent, REQUEST_CAMERA_IMAGE);

	}

	/**
	 * 拍照获取图片
	 * 自定义回调
	 * @param RequestCode 指定返回码
	 */
	public void takePicture(int RequestCode) {
		// Same flow as takePicture(), but the result arrives under the caller's code.
		imageType = "";
		reset();
		if (mImgUri==null) {
			return;
		}
		//创建拍照存储的图片文件
		//设置Action为拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File out = new File(CACHE_PATH + IMAGE_FILE);
			if (!out.exists())
				out.mkdirs();
			File capturePath = new File(out, "temp_data.png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProvideUri(activity,capturePath));
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		}
		((Activity)activity).startActivityForResult(intent, RequestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code is stored before resizing because getFileName, reached through saveBitmap,
		// reads it.
		currRequetCode = requestCode;
		switch (requestCode) {
			case REQUEST_GALLERY_IMAGE:// 处理相册返回的图片
			case REQUEST_GALLERY_CROP_IMAGE:// 处理相册返回的图片
			case REQUEST_CODE_PHOTO_WEBVIEW:// webview处理相册返回的图片
				if (data != null) {
					// This first attempt succeeds only if the picker honoured EXTRA_OUTPUT;
					// resizePic(Uri) deletes that temp file.
					cachePath = resizePic(mImgUri);
					if (StringUtil.isEmpty(cachePath)) {
						// In the fallback, the picked URI is resolved to a path and resized
						// without deleting the source.
						String path = getAbsoluteImagePath(data.getData(), activity);
						if (path != null && path.lastIndexOf(".") >= 0) {
							// Example: "/sdcard/DCIM/a.jpg" gives ".jpg", which becomes the saved
							// file's extension.
							imageType = path.substring(path.lastIndexOf("."), path.length());
						}
						cachePath = resizePic(path);//选择照片的时候缓存下来，照相的时候把照片删除
						// Forcing isCache to true skips the delete block below, so a fallback
						// result is always kept.
						if(!isCache) {
							isCache = true;
						}
					}
					if (StringUtil.isNotEmpty(cachePath)) {
						mImgUri = Uri.parse(cachePath);
					}
					// When isCache is false, the output file is deleted, leaving cachePath and
					// mImgUri null for the caller.
					if(!isCache) {//当前是删除缓存cachePath
						if(mImgUri!=null) {
							FileUtil.deleteFile(mImgUri.getPath());
						}
						mImgUri = null;
						cachePath = null;
					}
				}
				break;
			case REQUEST_CAMERA_IMAGE:// 处理拍照返回的图片
			case REQUEST_CODE_CAMMER_WEBVIEW:// webview处理拍照返回的图片
			 	if (isCrop) {
					// With cropping on, the capture goes to the system crop activity, which
					// returns the bitmap in the "data" extra, and processing continues under
					// REQUEST_CAMERA_CROP_IMAGE.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.putExtra("crop", "true");// 发送裁剪信号
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setDataAndType(FileUtils.getFileProvideUri(activity, new File(mImgUri.getPath())), "image/*");// mImageCaptureUri
						// This lets the crop activity read the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}else {
						intent.setDataAndType(mImgUri, "image/*");// mImageCaptureUri
					}
					// 就是拍照之后调用startActivityForResult,返回给onActivityResult()方法所写的Uri指向那里去
					// Crop options
					intent.putExtra("outputX", cropX);// 裁剪区的宽
					intent.putExtra("outputY", cropY);// 裁剪区的高
					intent.putExtra("aspectX", 1);// X方向上的比例
					intent.putExtra("aspectY", 1);// Y方向上的比例
					intent.putExtra("return-data", true);// 是否返回
					((Activity)activity).startActivityForResult(intent, REQUEST_CAMERA_CROP_IMAGE);
				}else {
					// resizePic(Uri) resizes the capture and deletes temp_data.png.
					cachePath = resizePic(mImgUri);
					if (cachePath != null) {
						int index = cachePath.lastIndexOf(".");
						// Example: with imageType cleared by takePicture, the saved name ends in
						// ".png", so imageType becomes ".png".
						imageType = cachePath.substring(index,cachePath.length());
					}
					if (StringUtil.isNotEmpty(cachePath)) {
						mImgUri = Uri.parse(cachePath);
					}
					if(!isCache) {//当前是删除缓存cachePath
						if(mImgUri!=null) {
							FileUtil.deleteFile(mImgUri.getPath());
						}
						mImgUri = null;
						cachePath = null;
					}
				}
				break;
			case REQUEST_CAMERA_CROP_IMAGE:
			case REQUEST_PATH_CROP_IMAGE:
				if (data != null) {
					// This first delete removes the previous file at mImgUri before the cropped
					// bitmap is saved under a new name.
					if(!isCache) {//当前是删除缓存cachePath
						if(mImgUri!=null) {
							FileUtil.deleteFile(mImgUri.getPath());
						}
						mImgUri = null;
						cachePath = null;
					}
					cachePath = resizePic((Bitmap)data.getParcelableExtra("data"));
					if (StringUtil.isNotEmpty(cachePath)) {
						mImgUri = Uri.parse(cachePath);
					}
					if(!isCache) {//当前是删除缓存cachePath
						if(mImgUri!=null) {
							FileUtil.deleteFile(mImgUri.getPath());
						}
						mImgUri = null;
						cachePath = null;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 从相册获得的图片，是以URI的方式返回。该方法可以把URI转换成绝对路径，并返回。
	 *
	 * @param uri
	 * @return 返回图片的绝对路径
	 */
	@TargetApi(19)
	public static String getAbsoluteImagePath(Uri uri, Context context) {
		// Resolves three URI shapes: MediaStore image URIs, media-documents URIs, and anything
		// else through uri.getPath().
		String imagePath = null;
		String uriAbsoluteImagePath = uri.toString();
		// MediaStore constant
		if (uriAbsoluteImagePath.startsWith("content://media/external/images")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery is an Activity method, so the context must be an Activity.
			Cursor cursor = ((Activity)context).managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(column_index);
		}else if (uriAbsoluteImagePath.startsWith("content://com.android.providers.media.documents")) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Example: a document ID "image:1234" selects the Images table and queries _id=1234.
			String[] split = docId.split(":");
			String type = split[0];
			Uri column_uri = null;
			if ("image".equals(type)) {
				column_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(type)) {
				column_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(type)) {
				column_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			imagePath = getDataColumn(context, column_uri, "_id=?", new String[]{split[1]});
		} else{
			imagePath = uri.getPath();
		}
		return imagePath;
	}
	/**
	 * Returns the DATA column of the first matching row, or null when there is no row; the finally
	 * block closes the cursor on every path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = {column};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 压缩照片的尺寸并保存，然后删除原文件
	 */
	private String resizePic(Uri uri) {
		// The source file is deleted even when resizing returns null.
		String path = uri.getPath();
		String newPath = resizePic(path);
		FileUtil.deleteFile(path);
		return newPath;
	}

	/**
	 * Example: for width 2000, resizeValue is 640; the loop halves once, since 1000 > 640 but 500
	 * is not, giving nSample 2 and maxTemp 1000, so fSample = 640/1000 = 0.64 and the output is
	 * 640 wide.
	 */
	public String resizePic(Bitmap bit) {
		// 对照片进行压缩
		BitmapFactory.Options options = new BitmapFactory.Options();
		int width = bit.getWidth();
		int resizeValue = (width < RESIZE_MIN_WIDTH) ? width : RESIZE_MIN_WIDTH;
		float fSample = 1.0f;
		int maxTemp = width;
		// A zero width skips all work and returns null.
		if (maxTemp > 0 && resizeValue > 0) {
			int nSample = 1;
			while (maxTemp / 2 > resizeValue) {
				nSample *= 2;
				maxTemp /= 2;
			}
			fSample = resizeValue * 1.0f / maxTemp;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = nSample;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is round-tripped through JPEG because inSampleSize only takes effect
			// while decoding.
			bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			Rect rect = new Rect(0, 0, bit.getWidth(), bit.getHeight());
			Bitmap newbmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), rect, options);
			Matrix mtx = new Matrix();
			mtx.postScale(fSample, fSample);
			bit = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), mtx, true);
			// The result is saved to a new file and its path returned; the field bitmap is not
			// updated here.
			return saveBitmap(bit);
		}
		return null;
	}

	public String resizePic(String path) {
		// An empty path or a missing file gives null before any decoding.
		if (StringUtil.isEmpty(path)|| !FileUtil.hasFile(path))
			return null;
		int angle = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// EXIF orientation 6 maps to 90°, 8 to -90° and 3 to 180°; a missing tag makes
			// parseInt throw, which is caught, so angle stays 0.
			int tempAngle = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
			switch (tempAngle) {
				case 6:
					angle = 90;
					break;
				case 8:
					angle = -90;
					break;
				case 3:
					angle = 180;
					break;
				default:
					angle = 0;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth without allocating pixels.
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int resizeValue = (width < RESIZE_MIN_WIDTH) ? width : RESIZE_MIN_WIDTH;
		float fSample = 1.0f;
		int maxTemp = width;
		// Same power-of-two plus fractional scale as resizePic(Bitmap); a width of 300 gives
		// nSample 1 and fSample 1.0.
		if (maxTemp > 0 && resizeValue > 0) {
			int nSample = 1;
			while (maxTemp / 2 > resizeValue) {
				nSample *= 2;
				maxTemp /= 2;
			}
			fSample = resizeValue * 1.0f / maxTemp;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = nSample;
			options.inScaled = false;
			// RGB_565 uses half the memory of ARGB_8888 but drops alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inTempStorage = new byte[100 * 1024];
			if (bitmap!=null) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = BitmapFactory.decodeFile(path, options);

			// A file that cannot be decoded as an image yields null.
			if (bitmap==null) {
				return null;
			}
			//按比例缩放
			Matrix matrix = new Matrix();
			if (RESIZE_MIN_WIDTH!=width) {
				matrix.postScale(fSample, fSample);
			}
			// 按照EXIF方向旋转照片
			if (angle == 90) {
				matrix.postRotate(90);
			} else if (angle == -90) {
				matrix.postRotate(-90);
			} else if (angle == 180) {
				matrix.postRotate(180);
			}

			// The final bitmap stays in the field, where getBitmap can read it.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return saveBitmap(bitmap);
		}
		return null;
	}

	/**
	 * Writes JPEG at quality 98 whatever extension the name carries, and returns the absolute
	 * path, or null on a null bitmap or a write error.
	 */
	public String saveBitmap(Bitmap newbmp) {
		String path = null;
		Uri imgUri = getCaptrueUri();
		if (imgUri==null || newbmp==null) {
			return null;
		}
		// The returned path is set before writing; a write that throws returns null.
		path = imgUri.getPath();
		File capturePath = new File(path);
		BufferedOutputStream outStream = null;
		try {
			outStream = new BufferedOutputStream(new FileOutputStream(capturePath));
			newbmp.compress(Bitmap.CompressFormat.JPEG, 98, outStream);
			outStream.flush();
			path = capturePath.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} finally {
			if (outStream!=null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	public Uri getCaptrueUri() {
		// Every call uses getFileName, which clears the timestamp flag and the stored request
		// code.
		String name = WeaverUtil.isNull(imageType)?getFileName()+IMAGE_TYPE:getFileName()+imageType;
		File out = new File(CACHE_PATH + IMAGE_FILE);
		if (!out.exists() || !out.isDirectory()){
			out.mkdirs();
		}
		File capturePath = new File(out, name);
		return Uri.fromFile(capturePath);
	}
	/**
	 * Always yields the same temp_data.png path, which is the file the camera writes on both API
	 * branches.
	 */
	private Uri getTempUri() {
		File out = new File(CACHE_PATH + IMAGE_FILE);
		if (!out.exists())
			out.mkdirs();
		File capturePath = new File(out, "temp_data.png");

		return  Uri.fromFile(capturePath);
	}

	
	/**
	 * A timestamp name is a prefix ("camera_", "pic_", or empty for crop codes) followed by
	 * yyyyMMddHHmmss, so two saves in the same second get the same name; otherwise a UUID is used.
	 */
	public String getFileName() {
		String result = "";
		if (isUseTimeName) {
			if (currRequetCode==REQUEST_CAMERA_IMAGE || currRequetCode==REQUEST_CODE_CAMMER_WEBVIEW) {
				result = "camera_";
			}else if (currRequetCode==REQUEST_GALLERY_IMAGE || currRequetCode==REQUEST_GALLERY_CROP_IMAGE || currRequetCode==REQUEST_CODE_PHOTO_WEBVIEW) {
				result = "pic_";
			}
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			result += formatter.format(date);
			isUseTimeName = false;
			currRequetCode = 0;
		}else {
			currRequetCode = 0;
			result = StringUtil.getUUID();
		}
		return result;
	}

}
