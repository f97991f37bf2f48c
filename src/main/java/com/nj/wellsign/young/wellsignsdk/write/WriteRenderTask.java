/*
 * Renders one PDF page through documentSession and installs the bitmap as the background of a
 * HandWriterView. The page's notebook index picks the PDF page. Completion goes either as message
 * 5 to messageHandler or as a posted WriteRenderDoneTask, which reads this task's fields back.
 */
package com.nj.wellsign.young.wellsignsdk.write;

import android.graphics.Bitmap;
import android.os.Message;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.Page;

/**
 * 渲染PDF的线程
 */
class WriteRenderTask implements Runnable {
    final WriteActivity activity;
    final int x;
    final int y;
    final float scale;
    final Page page;
    final HandWriterView pageView;
    final boolean initial;
    final boolean viaMessage;
    final boolean pdfFlag;

    WriteRenderTask(WriteActivity writeActivity, int x, int y, float scale,  Page page,
                    final HandWriterView pageView, boolean initial, boolean viaMessage, boolean pdfFlag) {
        this.activity = writeActivity;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.page = page;
        this.pageView = pageView;
        this.initial = initial;
        this.viaMessage = viaMessage;
        this.pdfFlag = pdfFlag;
    }

    @Override
    public void run() {
        //判断当前的pdf文档是否存在
        if (activity.documentSession.getDocument() == null) {
            System.out.println("get到的document是null，返回了");
            // Returns before any flag is touched, so needsReload keeps its value when there is no
            // document.
            return;
        }

        Bitmap bitmap = activity.documentSession.renderPage(x, y,scale, activity.noteBook.getPageIndex(page));
        // If the bitmap is recycled, render it once more
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = activity.documentSession.renderPage(x, y, scale, activity.noteBook.getPageIndex(page));
        }

        //解析后的bitmap还是空 再解析一次
        if (bitmap == null) {
            //如果当前的笔记页是要解析的那页 但是pdf document没有解析完 将线程放在最后继续解析
            if (pageView.getPageIndex() == activity.noteBook.getPageIndex(page) && activity.noteBook.getPageIndex(page) == activity.documentSession.getCurrentPage()) {
                // The same arguments go to loadPage, so a page whose document is not yet ready
                // keeps being retried while it stays current.
                activity.loadPage(page, x, y, scale, initial, viaMessage, pdfFlag, pageView);
            } else
                activity.needsReload = false;
            return;
        }

        //当前手写板的page不是需要绑定的笔记page
        if (pageView.getPageIndex() != activity.noteBook.getPageIndex(page)) {

            // The view moved to another page during rendering, so the bitmap is dropped and
            // needsReload is cleared because no done task will follow.
            activity.needsReload = false;
            return;
        }

        //添加手掌
        if (scale == 1) {
            // The palm shield is sized from the bitmap height only at scale 1.
            pageView.initPalmShield(bitmap.getHeight(), activity.context);
        }
        //为手写板设置背景
        if (initial) {
            // On the first load the page is bound to the view before its background is set; later
            // renders only swap the bitmap.
            pageView.setPage(page);
            pageView.setInitBackground(bitmap, activity.context);
        } else {
            pageView.setPDFBackgroundBitmap(bitmap,pdfFlag);
        }

        //添加文字弹窗监听
        pageView.getPage().getBackground().setInputListener(activity.keyboardOffset);
        // startInput runs right after either handoff, without waiting for it.
        if (viaMessage) {
            Message message = new Message();
            message.what = 5;
            activity.messageHandler.sendMessage(message);
        } else {
            activity.handler.post(new WriteRenderDoneTask(this));

        }
        pageView.startInput();

    }
}
