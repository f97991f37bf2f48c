/*
 * Shows a long toast with a custom layout, either directly from the calling thread or by posting
 * the message through a static handler. Each show creates a fresh instance whose inner Toast
 * carries the inflated view, and show() displays that inner toast. init must run before
 * showInUIThread, because the handler is created there and binds to the looper of the thread that
 * calls init; without it the message is logged and dropped.
 */
package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.util.Log;

public class EnoteToast extends Toast {
    private static final String TAG = "EnoteToast";
    
    private Toast toast;
    private View contentView;
    private static ToastHandler mHandler;
    
    /**
     * The no-argument Handler constructor uses the current thread's looper, so call this on the UI
     * thread; repeat calls keep the first handler.
     */
    public static void init(Context context) {
        if (mHandler == null) {
            mHandler = new ToastHandler();
        }
    }
    
    public static void show(Context context,int resId) {
        String msg = context.getString(resId);
        show(context,msg);
    }

    public static void show(Context context, String msg) {
        EnoteToast toast = new EnoteToast(context);
        toast.setMessage(msg);
        toast.show();
    }
    
    public static void showInUIThread(Context context, int resId) {
        String msg = context.getString(resId);
        showInUIThread(context, msg);
    }
    
    public static void showInUIThread(Context context, String msg) {
        if (mHandler == null) {
        	Log.w(TAG, "EnoteToast may not be init!", new IllegalStateException("EnoteToast may not be init!"));
        	return ;
        }
        // Packs the context and text into one object, since a Message carries a single obj;
        // handleMessage unpacks it on the handler's thread.
        ToastHandler.HandlerContent content = ToastHandler.HandlerContent.newInstance(context, msg);
        mHandler.obtainMessage(ToastHandler.MSG_SHOW_TOAST, content).sendToTarget();
    }
    
    private EnoteToast(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated here so setMessage can fill the message view before show.
        contentView = inflater.inflate(R.layout.enote_toast, null);
        
        toast = new Toast(context);
        toast.setView(contentView);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    public void setMessage(String msg){
        TextView textView = contentView.findViewById(R.id.message);
        textView.setText(msg);
    }
    
    @Override
    public void show() {
        toast.show();
    }
    
    private static class ToastHandler extends Handler {
        private static final int MSG_SHOW_TOAST = 0;
        
        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is missing or of another type are ignored.
            if (msg.obj == null || !(msg.obj instanceof HandlerContent)) {
                return ;
            }
            HandlerContent content = (HandlerContent) msg.obj;
            show(content.context, content.text);
        }

        private static class HandlerContent {
            private Context context;
            private String text;
            public static HandlerContent newInstance(Context context, String text) {
               HandlerContent result = new HandlerContent();
               result.context = context;
               result.text = text;
               return result;
            }
        }
    }
}
