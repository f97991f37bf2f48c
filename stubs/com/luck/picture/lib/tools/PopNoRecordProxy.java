// Stand-in for the PictureSelector fork's (com.luck.picture) PopNoRecordProxy: keeps a popup window
// out of screenshots and screen recordings. The popup's WindowManager is wrapped so that the
// window it adds (or updates) carries FLAG_SECURE.
package com.luck.picture.lib.tools;

import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class PopNoRecordProxy {
    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    private PopNoRecordProxy() {
    }

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        try {
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            final WindowManager wm = (WindowManager) field.get(popupWindow);
            if (wm == null || Proxy.isProxyClass(wm.getClass())) {
                return;
            }
            Object secure = Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class<?>[]{WindowManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args != null) {
                                for (Object arg : args) {
                                    if (arg instanceof WindowManager.LayoutParams) {
                                        ((WindowManager.LayoutParams) arg).flags |= WindowManager.LayoutParams.FLAG_SECURE;
                                    }
                                }
                            }
                            try {
                                return method.invoke(wm, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
            field.set(popupWindow, secure);
        } catch (Exception ignored) {
            // a PopupWindow without that field: it stays as it is
        }
    }
}
