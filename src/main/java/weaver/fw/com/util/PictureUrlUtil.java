package weaver.fw.com.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalmevel.platform.util.GlideUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.bean.WelcomeInfo;

/**
 * 服务器图片地址：完整地址原样使用；“/” 开头的相对地址接在服务器根地址后；其余视为媒体 id（/api/media/get）。
 * 欢迎页与登录页的图片下载到本地，下次启动无网络时也能显示
 */
public class PictureUrlUtil {

	public interface OnPicturePixelListener {
		void pixel(int width, int height);

		/** 读不出图片尺寸 */
		void onLoadFailed();
	}

	/** 打开图片（欢迎页背景、登录页 logo 等）的地址；已下载到本地的路径原样返回 */
	public static String initOpenPicUrl(String pic, String server) {
		if (TextUtils.isEmpty(pic)) {
			return "";
		}
		if (pic.startsWith("http") || isLocalFile(pic)) {
			return pic;
		}
		if (pic.startsWith("/")) {
			return root(server) + pic;
		}
		return server + "/api/media/get?media_id=" + pic;
	}

	/** 图标地址：完整地址原样，相对路径接在服务器根地址后 */
	public static String initShowIconUrl(String icon, String server) {
		if (TextUtils.isEmpty(icon) || icon.startsWith("http")) {
			return icon;
		}
		return root(server) + (icon.startsWith("/") ? icon : "/" + icon);
	}

	/** 群类型（部门群、公司群等）的图标 */
	public static String initGroupTypeUrl(String groupType) {
		return WeaverApplication.application.getServerAddress() + "/api/group/client/typeicon?group_type=" + groupType;
	}

	/** 群类型图标（普通群 0 或空时不显示）与加密群标记（secretGroupType 为 1 时显示） */
	public static void setGroupTypeImg(ImageView typeImg, ImageView encryptIcon, String groupType, String secretGroupType) {
		if (typeImg != null) {
			if (TextUtils.isEmpty(groupType) || "0".equals(groupType)) {
				typeImg.setVisibility(View.GONE);
			} else {
				typeImg.setVisibility(View.VISIBLE);
				GlideUtil.getInstance().load(typeImg.getContext(), typeImg, initGroupTypeUrl(groupType), -1);
			}
		}
		if (encryptIcon != null) {
			encryptIcon.setVisibility("1".equals(secretGroupType) ? View.VISIBLE : View.GONE);
		}
	}

	/** 在后台读出图片尺寸，在主线程回调；读不出时为 0×0 */
	public static void getPicPixels(Context context, final String url, final OnPicturePixelListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int[] size = {0, 0};
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					if (isLocalFile(url)) {
						BitmapFactory.decodeFile(url, options);
					} else {
						InputStream in = new URL(url).openStream();
						BitmapFactory.decodeStream(in, null, options);
						in.close();
					}
					size[0] = Math.max(0, options.outWidth);
					size[1] = Math.max(0, options.outHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int[] result = size;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result[0] <= 0 || result[1] <= 0) {
							listener.onLoadFailed();
						} else {
							listener.pixel(result[0], result[1]);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把当前服务器设置（WeaverApplication.settingInfo）中的欢迎页背景与登录页图片下载到本地，
	 * 地址换成本地路径后按服务器保存（SettingInfoUtil，键 SettingInfo）
	 */
	public static void saveSettingAndDownPic(final Context context) {
		final SettingInfo settingInfo = WeaverApplication.settingInfo;
		if (settingInfo == null) {
			return;
		}
		final String server = WeaverApplication.application.getServerAddress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String tag = "_" + String.valueOf(server).hashCode();
				WelcomeInfo welcome = settingInfo.getWelcome_info();
				if (welcome != null) {
					String local = download(context, initOpenPicUrl(welcome.getWelcome_bg_img(), server), "welcome_bg" + tag);
					if (local != null) {
						welcome.setWelcome_bg_img(local);
					}
				}
				LoginInfo login = settingInfo.getLogin_info();
				if (login != null) {
					String logo = download(context, initOpenPicUrl(login.getLogin_logo(), server), "login_logo" + tag);
					if (logo != null) {
						login.setLogin_logo(logo);
					}
					String bg = download(context, initOpenPicUrl(login.getLogin_bg_img(), server), "login_bg" + tag);
					if (bg != null) {
						login.setLogin_bg_img(bg);
					}
				}
				SettingInfoUtil.writeObject(settingInfo, server, "SettingInfo");
			}
		}).start();
	}

	/** 下载到 files/setting_pic/名称；不是网络地址或失败时返回 null */
	private static String download(Context context, String url, String name) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return null;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		File tmp = null;
		try {
			File dir = new File(context.getFilesDir(), "setting_pic");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			tmp = new File(dir, name + ".tmp");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** 应用私有目录中的文件（路径含包名） */
	private static boolean isLocalFile(String path) {
		return path != null && WeaverApplication.application != null
				&& path.contains(WeaverApplication.application.getPackageName()) && new File(path).exists();
	}

	private static String root(String server) {
		if (server == null) {
			return "";
		}
		String s = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		return s.endsWith("/emp") ? s.substring(0, s.length() - 4) : s;
	}
}
