package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 通讯录页面声明的数据项类型（页面中未再使用其字段）
 */
public class DataBean implements Serializable {
	private static final long serialVersionUID = -5523409921063390117L;
}
