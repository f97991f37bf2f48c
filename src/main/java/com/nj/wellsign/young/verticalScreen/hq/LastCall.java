package com.nj.wellsign.young.verticalScreen.hq;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs only the last of a burst of calls: each call waits delayMs and is dropped when another
 * comes before it ran. The callback runs on a background thread.
 */
public class LastCall {

    public interface LastCallBack {
        void call(Object obj);
    }

    private final LastCallBack callBack;
    private final long delayMs;
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture<?> pending;

    public LastCall(LastCallBack callBack, long delayMs) {
        this.callBack = callBack;
        this.delayMs = delayMs;
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) executor;
        pool.setKeepAliveTime(Math.max(delayMs, 1), TimeUnit.MILLISECONDS);
        pool.allowCoreThreadTimeOut(true);
    }

    public synchronized void call(final Object obj) {
        if (pending != null) {
            pending.cancel(false);
        }
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                callBack.call(obj);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
