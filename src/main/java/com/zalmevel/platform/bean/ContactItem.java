package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * 扫描名片得到的联系人信息（通过 intent 传给 ScanPersonMsgActivity）
 */
public class ContactItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lastname;
    public String mobile;
    public String telephone;
    public String email;
    public String dept;
    public String subcom;
    public String jobtitle;
    public String location;
    public String custominfo;
}
