package com.zalmevel.platform.service;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalmevel.platform.PlatformTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.task.TaskInfoManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.12: the server's task list starts the background service, which reports each enabled task on its cycle. */
@RunWith(RobolectricTestRunner.class)
public class EServiceTest {

    @Test
    public void anActiveReportTaskReachesTheServerOnItsCycleAndADisabledOneDoesNot() throws Exception {
        PlatformTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        TaskInfoManager.getInstance().init(app, new JSONObject("{\"errcode\":\"0\",\"main_task_cycle\":3600,\"tasklist\":["
                + "{\"task_id\":\"t1\",\"task_type\":1,\"task_cycle\":1,\"task_time_type\":1},"
                + "{\"task_id\":\"t2\",\"task_type\":1,\"task_cycle\":1,\"task_time_type\":1,\"enable_timimg\":0}]}"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EService.class.getName(), started.getComponent().getClassName());

        ServiceController<EService> service = Robolectric.buildService(EService.class, started).create().startCommand(0, 1);
        String t1 = null;
        for (int i = 0; i < 100 && t1 == null; i++) {
            Thread.sleep(50);
            t1 = reported("t1");
        }
        Thread.sleep(1200);
        service.destroy();
        TaskInfoManager.getInstance().clearData();
        assertEquals("1", t1);
        assertEquals(null, reported("t2"));
    }

    /** The report type of the task's first report, null when none came. */
    private static String reported(String taskId) {
        for (JsonObject report : CompanyServer.shared().reports()) {
            if (report.has("task_id") && taskId.equals(report.get("task_id").getAsString())) {
                return report.get("report_type").getAsString();
            }
        }
        return null;
    }
}
