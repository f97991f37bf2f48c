package weaver.fw.com.request.net;

/**
 * Retrofit 接口返回体的基类：status（见 ResponseStatus）
 */
public class BaseResponse {
	private String status;

	public String getStatus() {
		return status;
	}
}
