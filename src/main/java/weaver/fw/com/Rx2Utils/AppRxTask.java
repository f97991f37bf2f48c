package weaver.fw.com.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 把一段工作包装成 Observable：订阅时执行，结果作为唯一一项发出，异常作为错误发出。线程由调用方指定
 */
public class AppRxTask {
	public static <T> Observable<T> doWork(final AppCommonCallback<T> callback) {
		return Observable.create(new ObservableOnSubscribe<T>() {
			@Override
			public void subscribe(ObservableEmitter<T> emitter) throws Exception {
				try {
					T result = callback.doWork();
					if (result != null) {
						emitter.onNext(result);
					}
					emitter.onComplete();
				} catch (Exception e) {
					emitter.tryOnError(e);
				}
			}
		});
	}
}
