package weaver.fw.com.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页面一个底部页签的配置（来自服务器主题）：标题、顶部颜色，以及顶部的快捷菜单。
 * 快捷菜单每项为 btn_name、btn_func、btn_func_set1、btn_func_set2、icon_default、agentid、corpid 等键值
 */
public class Menu implements Serializable {
	private static final long serialVersionUID = -3851217790240861235L;
	/** 页签名（底部文字，标题为空时也作标题） */
	public String nav_func;
	/** 页签类型：message、contacts、workbench、web */
	public String nav_type;
	/** web 页签打开的地址 */
	public String nav_url;
	/** 顶部标题 */
	public String top_title;
	/** 顶部背景色 */
	public int top_bgcolor;
	/** 顶部文字颜色（#RRGGBB），空时用默认 */
	public String top_txtcolor;
	/** 菜单超过三项时“更多”的图标 */
	public String icon_more;
	/** 消息页签顶部菜单 */
	public ArrayList<HashMap<String, String>> childMenu = new ArrayList<HashMap<String, String>>();
	/** 工作台页签顶部菜单 */
	public ArrayList<HashMap<String, String>> childBenchMenu = new ArrayList<HashMap<String, String>>();
	/** 通讯录页签顶部菜单 */
	public ArrayList<HashMap<String, String>> childContactsMenu = new ArrayList<HashMap<String, String>>();
}
