package weaver.fw.com.scanning;

import android.app.Activity;

/**
 * 扫码结果的一种处理方式
 *
 * contents 扫到的内容；baseUrl 服务器地址；content 服务器给出的处理参数（action_setting）；codeType 是否关闭扫码页等（close_scan）
 */
public interface IScanDeal {
	void deal(Activity activity, String contents, String baseUrl, String content, int codeType);
}
