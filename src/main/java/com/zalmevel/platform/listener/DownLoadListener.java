package com.zalmevel.platform.listener;

/*
 * Progress and outcome of a download or an upload run by OkHttpHelper.
 */
public interface DownLoadListener {

    /**
     * 完成：下载时为目标文件，上传时为服务器返回的JSONObject
     */
    void success(Object result);

    void failed(Exception e);

    /**
     * 进度百分比 0-100
     */
    void onDownLoading(long progress);
}
