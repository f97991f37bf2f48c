package com.zalmevel.platform.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发的水印设置（保存在 Config.watermarkData 中，随配置一起序列化）
 */
public class Watermark implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 是否所有页面都显示水印 */
    public boolean enable_all;
    /** 以下各处是否显示水印：通讯录首页、名片、图片预览、消息属性页、会话列表 */
    public boolean enable_contact_home;
    public boolean enable_contact_view;
    public boolean enable_image_preview;
    public boolean enable_msg_prop;
    public boolean enable_msg_window;
    /** 疏密：2 稀疏，3 密集，其它为默认 */
    public int density_val;
    /** 文字颜色，如 "#33000000" */
    public String font_color;
    /** 旋转角度 */
    public int font_angle;
    /** 行间距 */
    public int spacing_val;
    /** 水平、垂直间隔（30 以上才生效） */
    public int spacing_h_val;
    public int spacing_v_val;
    /** 水印的每一行 */
    public List<WaterContent> waterContentList = new ArrayList<>();
}
