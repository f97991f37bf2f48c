package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * Flags are strings, "1" show and "0" hide. Defaults show both entries.
 */
public class PrivacyInfo  implements Serializable{
    /**
     * Fixed UID keeps stored instances readable after fields are added.
     */
    private static final long serialVersionUID = -6155658920610871711L;
    public String login_check = "1"; //登录页面点击登录按钮是否勾选用户隐私政策

    /**
     *  选择登录
     */
    public String login_link = "https://portal.example/conceal/yinsizhengce.html";//登录页面跳转链接
    public String enable_login = "1";//登录页是否显示 0不显示  1 显示
    public String login_tips;//登录选择弹窗
    public String login_txt;//登录跳转文字
    public String login_color;//登录 字体文字颜色

    public String enable_about = "1";//关于页面是否显示 0不显示  1 显示
    public String about_txt;//关于跳转文字
    public String about_link = "https://portal.example/conceal/yinsizhengce.html";//关于链接跳转

    public String login_default;//切换登录模板

}
