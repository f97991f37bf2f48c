package weaver.fw.com.request;

/**
 * 请求结果回调：成功结果 S，失败原因 F
 */
public interface CommonRequestCallback<S, F> {
	void onSuccess(S result);

	void onFail(F error);
}
