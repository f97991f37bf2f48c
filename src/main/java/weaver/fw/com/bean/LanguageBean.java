package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 服务器提供的一种界面语言：标识（如 zh_CN）、名称、是否默认、排序
 */
public class LanguageBean implements Serializable {
	private static final long serialVersionUID = 4718120375933360391L;
	public String lang_tag;
	public String lang_name;
	public String isdefault;
	public String showorder;
}
