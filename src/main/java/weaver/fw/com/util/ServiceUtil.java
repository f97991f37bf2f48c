package weaver.fw.com.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 某个服务（完整类名）是否在运行
 */
public class ServiceUtil {
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
