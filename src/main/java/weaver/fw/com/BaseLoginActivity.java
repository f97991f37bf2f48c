package weaver.fw.com;

/**
 * 登录类页面的基类
 */
public class BaseLoginActivity extends BaseActivity {

	/**
	 * 按服务器卡片数据刷新缓存的图片与登录页外观；登录前不检查应用更新
	 */
	public void updateDataFromServer(String syscid, boolean shoudloadDateAfterUpdate) {
		updateDataFromServer(syscid, shoudloadDateAfterUpdate, false);
	}
}
