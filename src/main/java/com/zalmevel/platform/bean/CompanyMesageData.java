package com.zalmevel.platform.bean;

/**
 * 企业服务号列表的一条：标题，是否带图片
 */
public class CompanyMesageData {

    public String title;
    public boolean showImage;
}
