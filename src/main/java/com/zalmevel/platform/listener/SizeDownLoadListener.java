package com.zalmevel.platform.listener;

/*
 * A DownLoadListener that also gets the bytes done and the total size of the transfer.
 */
public interface SizeDownLoadListener extends DownLoadListener {

    /**
     * 已传字节数和总字节数（总数未知时为 -1）
     */
    void onDownLoading(float currSize, float total);
}
