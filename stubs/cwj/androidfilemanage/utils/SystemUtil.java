// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: the picker's look (set by the host app before opening it) and small
// helpers: texts by resource name, the soft keyboard.
package cwj.androidfilemanage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

    /** colour of the title bar */
    public static int backGroundColor = Color.parseColor("#1E6FD9");
    /** colour of the title texts */
    public static int titleTextColor = Color.WHITE;
    /** follow the device's rotation instead of staying in portrait */
    public static boolean enable_autogiration = false;

    /** The string resource of that name, or the name itself when there is none. */
    public static String getTextString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getRootView().getHeight() - visible.bottom > root.getRootView().getHeight() / 4;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
