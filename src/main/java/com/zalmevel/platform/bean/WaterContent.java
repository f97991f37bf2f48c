package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * 水印的一行文字；content_val 里的 ${date}、${time} 在绘制时替换为当前日期、时间
 */
public class WaterContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content_val;
    public int font_size;
}
