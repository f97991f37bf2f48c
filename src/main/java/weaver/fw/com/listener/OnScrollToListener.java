package weaver.fw.com.listener;

/**
 * 列表滚动到指定位置
 */
public interface OnScrollToListener {
	void scrollTo(int position);
}
