package com.zalmevel.platform.service;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.task.TaskInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list the server gives after the login starts the background service, which reports each enabled task on its cycle. */
@RunWith(RobolectricTestRunner.class)
public class EServiceTest {

    @Test
    public void anActiveReportTaskReachesTheServerOnItsCycleAndADisabledOneDoesNot() throws Exception {
        JsonObject data = CompanyServer.loadData();
        data.add("tasks", JsonParser.parseString("{\"main_task_cycle\":3600,\"tasklist\":["
                + "{\"task_id\":\"t1\",\"task_type\":1,\"task_cycle\":1,\"task_time_type\":1},"
                + "{\"task_id\":\"t2\",\"task_type\":1,\"task_cycle\":1,\"task_time_type\":1,\"enable_timimg\":0}]}"));
        CompanyServer server = AppTestSupport.startServer(data);
        ServiceController<EService> service = null;
        try {
            AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
            Application app = RuntimeEnvironment.getApplication();
            Intent[] started = new Intent[1];
            assertTrue("the service is started", AppTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 15));
            assertEquals(EService.class.getName(), started[0].getComponent().getClassName());

            service = Robolectric.buildService(EService.class, started[0]).create().startCommand(0, 1);
            assertTrue("t1 is reported on its cycle", AppTestSupport.waitFor(() -> "1".equals(reported(server, "t1")), 10));
            // a second cycle: t2 had its turns as well
            assertTrue(AppTestSupport.waitFor(() -> server.reports().stream().filter(r -> r.has("task_id")
                    && "t1".equals(r.get("task_id").getAsString())).count() >= 2, 10));
            assertEquals(null, reported(server, "t2"));
        } finally {
            if (service != null) {
                service.destroy();
            }
            TaskInfoManager.getInstance().clearData();
            server.stop();
        }
    }

    /** A window that crosses midnight, checked in its hours after midnight: the task is reported. */
    @Test
    public void aTaskIsReportedInTheHoursAfterMidnightOfItsWindow() throws Exception {
        // From 30 minutes ahead round to 20 minutes ahead: the window crosses midnight, and now lies after it.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        JsonObject data = CompanyServer.loadData();
        data.add("tasks", JsonParser.parseString("{\"main_task_cycle\":3600,\"tasklist\":[{\"task_id\":\"t3\",\"task_type\":1,"
                + "\"task_cycle\":1,\"task_time_type\":2,\"task_starttime\":\"" + hm.format(new Date(now + 30 * 60000))
                + "\",\"task_endtime\":\"" + hm.format(new Date(now + 20 * 60000)) + "\"}]}"));
        CompanyServer server = AppTestSupport.startServer(data);
        ServiceController<EService> service = null;
        try {
            AppTestSupport.logInFromLauncher("zhangsan", "Zs123456");
            Application app = RuntimeEnvironment.getApplication();
            Intent[] started = new Intent[1];
            assertTrue(AppTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 15));
            service = Robolectric.buildService(EService.class, started[0]).create().startCommand(0, 1);
            assertTrue("t3 is reported", AppTestSupport.waitFor(() -> "1".equals(reported(server, "t3")), 10));
        } finally {
            if (service != null) {
                service.destroy();
            }
            TaskInfoManager.getInstance().clearData();
            server.stop();
        }
    }

    /** The report type of the task's first report, null when none came. */
    private static String reported(CompanyServer server, String taskId) {
        for (JsonObject report : server.reports()) {
            if (report.has("task_id") && taskId.equals(report.get("task_id").getAsString())) {
                return report.get("report_type").getAsString();
            }
        }
        return null;
    }
}
