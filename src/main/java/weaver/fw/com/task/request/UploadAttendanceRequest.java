package weaver.fw.com.task.request;

import android.content.Context;

import weaver.fw.com.task.Task;

/**
 * 上传考勤（任务类型 5）：取一次定位，连同任务字段上报（与位置上报同一流程，服务器按 task_type 记为考勤）
 */
public class UploadAttendanceRequest {
	private final Context context;
	private final Task task;

	public UploadAttendanceRequest(Context context, Task task) {
		this.context = context;
		this.task = task;
	}

	public void run() {
		new UploadLocationRequest(context, task).run();
	}
}
