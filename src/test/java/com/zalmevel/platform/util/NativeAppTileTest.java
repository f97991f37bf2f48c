package com.zalmevel.platform.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.platform.PlatformTestSupport;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import weaver.fw.com.bean.AppData;
import weaver.fw.com.fragment.AppDragFragment;
import weaver.fw.com.server.CompanyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2.6: a workbench tile of a native app starts the installed app, or opens its download address when it is not installed. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppTileTest {

    private static final String PKG = "com.example.notes";

    private CompanyServer companyServer;

    @After
    public void stopServer() {
        if (companyServer != null) {
            companyServer.stop();
        }
    }

    @Test
    public void theTileOpensTheDownloadThenTheInstalledApp() throws Exception {
        JsonObject data = CompanyServer.loadData();
        data.getAsJsonObject("workbench").getAsJsonObject("portal").getAsJsonArray("categorylist").get(0).getAsJsonObject()
                .getAsJsonArray("elementlist").add(JsonParser.parseString("{\"element_type\":\"1\",\"element_id\":\"e9\","
                + "\"element_name\":\"Notes\",\"icon_default\":\"\",\"showorder\":\"3\",\"agent\":{\"agentid\":\"a9\","
                + "\"corpid\":\"corp1\",\"home_type\":\"2\",\"and_pkgname\":\"" + PKG + "\","
                + "\"and_downloadurl\":\" http://127.0.0.1:1/notes.apk \",\"logo\":{\"media_id\":\"\"}}}"));
        companyServer = new CompanyServer(data);
        companyServer.startServer();
        String server = PlatformTestSupport.signIn(companyServer);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseViewPagerFragment fragment = AppDragFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("server", server);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        GridView grid = null;
        int position = -1;
        for (int i = 0; i < 200 && position < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            for (GridView g : grids(activity.getWindow().getDecorView())) {
                for (int p = 0; g.getAdapter() != null && p < g.getAdapter().getCount(); p++) {
                    if ("a9".equals(((AppData) g.getAdapter().getItem(p)).agentid)) {
                        grid = g;
                        position = p;
                    }
                }
            }
        }
        assertNotNull(grid);

        grid.performItemClick(null, position, position);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:1/notes.apk", download.getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = PKG;
        resolve.activityInfo.name = PKG + ".MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, resolve);

        grid.performItemClick(null, position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG, started.getComponent().getPackageName());
    }

    private static java.util.List<GridView> grids(View root) {
        java.util.List<GridView> found = new java.util.ArrayList<>();
        if (root instanceof GridView) {
            found.add((GridView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(grids(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
