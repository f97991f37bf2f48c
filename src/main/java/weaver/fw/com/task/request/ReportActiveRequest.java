package weaver.fw.com.task.request;

import android.content.Context;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoUtil;

/**
 * 上报活跃（任务类型 1）：把任务字段与客户端信息发到任务上报接口，并处理返回的通知与新任务。在后台线程执行
 */
public class ReportActiveRequest {
	private static final String TAG = ReportActiveRequest.class.getSimpleName();
	private final Context context;
	private final Task task;

	public ReportActiveRequest(Context context, Task task) {
		this.context = context;
		this.task = task;
	}

	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				report();
			}
		}).start();
	}

	void report() {
		try {
			String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/task/client/report";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("report_type", task.getReport_type());
			params.put("task_id", task.getTask_id());
			params.put("task_type", task.getTask_type());
			params.put("client_info", TaskInfoUtil.setClient_info());
			params.put("otherparam", task.getOtherParam());
			JSONObject result = OkHttpHelper.getInstance(context).postAndGetJsonWithSingleHttpClient(url, params);
			if (result != null && result.length() > 0) {
				TaskInfoUtil.dealNotifyInfo(context, result);
				TaskInfoUtil.dealTaskResult(context, result);
			}
			LogUtils.showErrorLog(TAG, "task " + task.getTask_id() + " reported: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
