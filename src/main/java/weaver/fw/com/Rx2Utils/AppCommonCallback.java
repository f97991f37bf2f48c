package weaver.fw.com.Rx2Utils;

/**
 * AppRxTask 中执行的工作
 */
public interface AppCommonCallback<T> {
	T doWork() throws Exception;
}
