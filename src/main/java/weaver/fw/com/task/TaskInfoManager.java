/*
 * Keeps the server's task list in one process-wide instance and runs the tasks that match a given
 * trigger. init stores the list and the main cycle length. It starts the background service when
 * at least one task arrives, and stops a running service when the response is an error or the list
 * is empty. deal walks the stored list, turns each entry into a Task through
 * TaskInfoUtil.getSingleTask, checks the enable flag tied to the trigger code and starts a request
 * chosen by task type. clearData empties the list, so deal does nothing until init runs again.
 */
package weaver.fw.com.task;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.task.request.ReportActiveRequest;
import weaver.fw.com.task.request.UploadAttendanceRequest;
import weaver.fw.com.task.request.UploadLocationRequest;
import weaver.fw.com.util.ServiceUtil;

public class TaskInfoManager {
    /**
     * Created lazily by getInstance and shared by every caller, so init, deal and clearData all
     * act on the same list.
     */
    private static TaskInfoManager instance;
    /**
     * Stays 0 until init accepts a response; it then holds the server value, or 300 when the key
     * is absent.
     */
    private int main_task_cycle;
    public JSONArray tasklistArr;
    private Context context;

    public void init(Context context, JSONObject allTaskJson) {
        try {
            // The update flag is reset before any check, so a null or error response also clears
            // it.
            EService.isMainTaskUpdate = false;

            this.context = context;
            // Both fields are reset up front, so a rejected response leaves cycle 0 and no tasks
            // rather than the previous response's values.
            main_task_cycle = 0;
            tasklistArr = null;
            // optString turns a numeric 0 into "0", so the success code is accepted as a number or
            // as a string.
            if (allTaskJson != null && "0".equals(allTaskJson.optString("errcode"))) {
                main_task_cycle = allTaskJson.optInt("main_task_cycle", 300);
                JSONArray tasklist = allTaskJson.optJSONArray("tasklist");
                if (null != tasklist && tasklist.length() > 0) {
                    this.tasklistArr = tasklist;
                    Intent intentService = new Intent(context, EService.class);
                    // From Android O an app in the background must use startForegroundService; the
                    // platform then expects the service to call startForeground soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intentService);
                    } else {
                        context.startService(intentService);
                    }
                } else {
                    // The service is looked up by class name, so a stop is only requested when it
                    // is actually running.
                    if (ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")) {
                        EService.stopEService();
                    }
                }
            } else {
                if (ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")) {
                    EService.stopEService();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private TaskInfoManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * null test stops two threads that both passed the first test from each creating one.
     */
    public static TaskInfoManager getInstance() {
        if (instance == null) {
            synchronized (TaskInfoManager.class) {
                if (instance == null) {
                    instance = new TaskInfoManager();
                }
            }
        }
        return instance;
    }

    public int getMain_task_cycle() {
        return main_task_cycle;
    }


    public boolean hasTaskInfoList() {
        if (null != tasklistArr && tasklistArr.length() > 0) {
            return true;
        }
        return false;
    }

    public JSONArray getTasklistArr() {
        return tasklistArr;
    }

    /**
     * reportType picks which enable flag gates a task: 2 login, 3 relogin, 4 send message, 5 open
     * link. Any other value leaves isExecute false, so nothing runs.
     */
    public void deal(Context context, int reportType) {

        try {
            boolean isExecute;
            if (hasTaskInfoList()) {
                for (int i = 0; i < tasklistArr.length(); i++) {
                    // Each entry is parsed again on every call, so time-window parameters reflect
                    // the clock at this moment. An entry that fails to parse comes back null and
                    // is skipped without stopping the loop.
                    Task task = TaskInfoUtil.getSingleTask(tasklistArr.optJSONObject(i), reportType);
                    if (task == null) {
                        continue;
                    }
                    isExecute = false;
                    if (reportType == 2) {
                        isExecute = task.getEnable_login() == 1;
                    } else if (reportType == 3) {
                        isExecute = task.getEnable_relogin() == 1;
                    } else if (reportType == 4) {
                        isExecute = task.getEnable_sendmsg() == 1;
                    } else if (reportType == 5) {
                        isExecute = task.getEnable_openlink() == 1;
                    }
                    if (isExecute) {
                        // Only task types 1, 2 and 5 start a request. Each request's run() is
                        // called directly inside this loop, and other types are ignored.
                        switch (task.getTask_type()) {
                            case 1:
                                LogUtils.showErrorLog("task", "REPORT_ACTIVE");
                                new ReportActiveRequest(context, task).run();
                                break;
                            case 2:
                                LogUtils.showErrorLog("task", "UPLOAD_LOCATION");
                                new UploadLocationRequest(context, task).run();
                                break;
                            case 5:
                                LogUtils.showErrorLog("task", "UPLOAD_ATTENDANCE");
                                new UploadAttendanceRequest(context, task).run();
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown here ends the loop, so tasks after the failing one are not run
            // on this call.
            e.printStackTrace();
        }
    }

    /**
     * After this, hasTaskInfoList is false and deal returns at once until init stores a new list.
     */
    public void clearData() {
        if (null != tasklistArr) {
            tasklistArr = null;
        }
    }

    /**
     * Example with range 10: Math.random()*9 lies in [0,9), the cast gives 0 to 8, and adding 1
     * gives 1 to 9. A range of 0 or 1 always yields 1.
     */
    public static int getRandomDelayPeriod(int range) {
        return (int) (Math.random() * (range - 1)) + 1;
    }
}
