package com.zalmevel.platform.exception;

import android.content.Context;
import android.widget.Toast;

import com.zalmevel.platform.util.StringUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import weaver.fw.com.util.LanguageUtil;

/*
 * Turns the exception of a failed background task into the toast that the user sees.
 */
public class ExceptionWorkAndToast {

    public static void ExceptionToast(Context context, Exception e) {
        if (context == null || e == null) {
            return;
        }
        e.printStackTrace();
        String text = getExceptionText(context, e);
        if (StringUtil.isNotEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 服务器返回的错误原样提示；网络不通、超时、证书问题提示网络错误；其它IO错误提示服务器错误
     */
    public static String getExceptionText(Context context, Exception e) {
        if (e instanceof ServerMessageException) {
            String message = e.getMessage();
            return StringUtil.isNotEmpty(message) ? message : LanguageUtil.getText(context, "net_server_error");
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException
                || e instanceof SocketTimeoutException || e instanceof SSLException) {
            return LanguageUtil.getText(context, "net_error");
        }
        if (e instanceof IOException) {
            return LanguageUtil.getText(context, "net_server_error");
        }
        String message = e.getMessage();
        return StringUtil.isNotEmpty(message) ? message : LanguageUtil.getText(context, "net_error");
    }
}
