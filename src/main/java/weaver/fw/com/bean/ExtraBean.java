package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 名片上的扩展字段：名称与值
 */
public class ExtraBean implements Serializable {
	private static final long serialVersionUID = 2736459983217740951L;
	public String name;
	public String value;
}
