package weaver.fw.com.util;

/**
 * 文件类型按扩展名（不含点、小写，与 ActivityUtil.getFileExtension 一致）
 */
public class FileType {
	private static final String[] PHOTO = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/** 可在应用内直接查看的图片扩展名 */
	public static String[] getPhotoType() {
		return PHOTO.clone();
	}
}
