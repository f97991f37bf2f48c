/*
 * Keeps an estimate of server time that advances with the device's elapsed-realtime clock rather
 * than the wall clock. getServiceTimeBackground fetches the Date header of a request to the
 * server, initServerTime stores the gap between that value and SystemClock.elapsedRealtime, and
 * getServiceTimeSync adds the current elapsed time back onto the gap. Until a usable server time
 * arrives, reads fall back to System.currentTimeMillis. The methods share differenceTime and
 * isServerTime under the instance lock.
 */
package weaver.fw.com.util;

import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.base.BaseObserver;

public class TimeManager {
    /** 服务器时间与系统启动时长之差 */
    private long differenceTime;
    /**是否获取服务器的时间**/
    private boolean isServerTime = false;
    private static TimeManager instance;

    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (TimeManager.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    private TimeManager() {

    }

    /**
     * 同步方法获取时间
     */
    public synchronized long getServiceTimeSync() {
        if (!isServerTime)
            return System.currentTimeMillis();
        // Example: server time 900,000 stored when elapsed time was 50,000 gives a gap of 850,000;
        // ten seconds later elapsed time is 60,000 and this returns 910,000.
        return differenceTime + SystemClock.elapsedRealtime();
    }

    public synchronized void getServiceTimeBackground() {
        try {
            // If no value arrives within 1500 ms the stream times out, and the empty onFail leaves
            // the earlier gap, or the local-clock fallback, in place.
            Observable.create(new ObservableOnSubscribe<Long>() {
                @Override
                public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                    URL url = new URL(WeaverApplication.application.getServerAddress() + "/passport/getsetting?em_client_type=3&f=t");
                    URLConnection uc = url.openConnection();
                    long serverTime;
                    try {
                        uc.connect();
                        // URLConnection.getDate gives 0 when the response has no Date header;
                        // initServerTime then ignores the value because it is not above the
                        // elapsed time.
                        serverTime = uc.getDate();
                    } finally {
                        if (uc instanceof HttpURLConnection) {
                            ((HttpURLConnection) uc).disconnect();
                        }
                    }
                    emitter.onNext(serverTime);
                    emitter.onComplete();
                }
            }).timeout(1500, TimeUnit.MILLISECONDS)
                    .compose(RxThreadUtils.observableToMain())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onSuccess(Long serverTime) {
                            initServerTime(serverTime);
                        }

                        @Override
                        public void onFail(Throwable e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized long initServerTime(long serverTime) {
        try {
            if (serverTime > SystemClock.elapsedRealtime()) {
                differenceTime = serverTime - SystemClock.elapsedRealtime();
                isServerTime = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverTime;
    }

}
