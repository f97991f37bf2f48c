package weaver.fw.com.listener;

/**
 * 底部弹出菜单的选项点击
 */
public interface OnSheetMyItemClickListner {
	void onClickItem(int which);
}
