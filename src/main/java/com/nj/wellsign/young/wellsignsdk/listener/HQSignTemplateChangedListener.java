package com.nj.wellsign.young.wellsignsdk.listener;

/**
 * 监听签批模板的改变
 */
public interface HQSignTemplateChangedListener
{
	/**
	 * 监听当前的签批模板文件改变
	 *
	 * @param filePath 当前签批区域指向的文件路径
	 */
	void onSignTemplateChanged(String filePath);
}
