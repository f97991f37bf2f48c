package weaver.fw.com.request.net;

/**
 * 接口返回体的状态（BaseResponse.status）
 */
public final class ResponseStatus {
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	public static final String ERROR = "error";

	private ResponseStatus() {
	}
}
