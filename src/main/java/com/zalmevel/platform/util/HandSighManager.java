package com.zalmevel.platform.util;

import android.graphics.Bitmap;

import com.zalmevel.platform.widget.GriffitiView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手写签名页关闭后保留的内容：书写板各页写下的字（mangPageDatas）、涂鸦板各页的笔画（griffitiDatas）、
 * 上次所在的模式（iswritingflag 为 true 是涂鸦板）和笔色
 */
public class HandSighManager {

    private static HandSighManager instance;

    private Map<Integer, List<Bitmap>> mangPageDatas = new HashMap<>();
    private Map<Integer, List<GriffitiView.DrawPath>> griffitiDatas = new HashMap<>();
    private boolean iswritingflag = false;
    private int color;

    public static synchronized HandSighManager getInstance() {
        if (instance == null) {
            instance = new HandSighManager();
        }
        return instance;
    }

    public Map<Integer, List<Bitmap>> getMangPageDatas() {
        return mangPageDatas;
    }

    public void setMangPageDatas(Map<Integer, List<Bitmap>> mangPageDatas) {
        this.mangPageDatas = mangPageDatas == null ? new HashMap<Integer, List<Bitmap>>() : mangPageDatas;
    }

    public Map<Integer, List<GriffitiView.DrawPath>> getGriffitiDatas() {
        return griffitiDatas;
    }

    public void setGriffitiDatas(Map<Integer, List<GriffitiView.DrawPath>> griffitiDatas) {
        this.griffitiDatas = griffitiDatas == null ? new HashMap<Integer, List<GriffitiView.DrawPath>>() : griffitiDatas;
    }

    public boolean isIswritingflag() {
        return iswritingflag;
    }

    public void setIswritingflag(boolean iswritingflag) {
        this.iswritingflag = iswritingflag;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 涂鸦板和书写板的各页都没有内容
     */
    public boolean isEmpty() {
        for (List<GriffitiView.DrawPath> page : griffitiDatas.values()) {
            if (page != null && !page.isEmpty()) {
                return false;
            }
        }
        for (List<Bitmap> page : mangPageDatas.values()) {
            if (page != null && !page.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清除涂鸦板的笔画
     */
    public void removAllSingleHistory() {
        griffitiDatas.clear();
    }

    /**
     * 清除书写板写下的字
     */
    public void removeAllMoreBitmap() {
        mangPageDatas.clear();
    }

    public void removeAll() {
        removAllSingleHistory();
        removeAllMoreBitmap();
        iswritingflag = false;
    }
}
