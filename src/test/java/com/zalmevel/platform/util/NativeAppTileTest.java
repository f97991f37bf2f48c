package com.zalmevel.platform.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A workbench tile of a native app opens its download address when the app is not installed, and starts it once it is. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppTileTest {

    private static final String PKG = "com.example.notes";

    /** Taps the workbench tile of this name. */
    private static void tapTile(MainActivity main, String name) {
        View tile = AppTestSupport.findText(main.getWindow().getDecorView(), name);
        View grid = tile;
        while (!(grid instanceof GridView)) {
            grid = (View) grid.getParent();
        }
        int position = ((GridView) grid).getPositionForView(tile);
        ((GridView) grid).performItemClick(tile, position, position);
    }

    @Test
    public void theTileOpensTheDownloadThenTheInstalledApp() throws Exception {
        JsonObject data = CompanyServer.loadData();
        data.getAsJsonObject("workbench").getAsJsonObject("portal").getAsJsonArray("categorylist").get(0).getAsJsonObject()
                .getAsJsonArray("elementlist").add(JsonParser.parseString("{\"element_type\":\"1\",\"element_id\":\"e9\","
                + "\"element_name\":\"笔记\",\"icon_default\":\"\",\"showorder\":\"3\",\"agent\":{\"agentid\":\"a9\","
                + "\"corpid\":\"corp1\",\"home_type\":\"2\",\"and_pkgname\":\"" + PKG + "\","
                + "\"and_downloadurl\":\" http://127.0.0.1:1/notes.apk \",\"logo\":{\"media_id\":\"\"}}}"));
        CompanyServer server = AppTestSupport.startServer(data);
        try {
            MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
            ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.getWindow().getDecorView(), "笔记") != null, 15));

            tapTile(main, "笔记");
            Intent download = AppTestSupport.nextStarted(5);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1:1/notes.apk", download.getDataString());

            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PKG;
            shadowOf(main.getPackageManager()).installPackage(info);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = PKG;
            resolve.activityInfo.name = PKG + ".MainActivity";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, resolve);

            tapTile(main, "笔记");
            assertEquals(PKG, AppTestSupport.nextStarted(5).getComponent().getPackageName());
        } finally {
            server.stop();
        }
    }
}
