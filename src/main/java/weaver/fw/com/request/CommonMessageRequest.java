/*
 * Wraps MessageDatabaseManager's callback-based discussion lookup in two ways: an asynchronous
 * form that forwards the outcome to an optional CommonRequestCallback, and a blocking form that
 * parks the calling thread on a CountDownLatch until one of the manager's two callbacks fires. The
 * blocking form always passes false for the force flag.
 */
package weaver.fw.com.request;

import com.zalmevel.platform.sqlite.MessageDatabaseManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.concurrent.CountDownLatch;

public class CommonMessageRequest {

    /**
     * A null callback is allowed; the lookup still runs and its outcome is simply dropped.
     */
    public static void getDiscussRequest(String discussId, boolean force, final CommonRequestCallback<Discussion, Integer> callback) {
        MessageDatabaseManager.getInstance().getDiscussion(discussId, force, new MessageDatabaseManager.CreateDiscussionCallback() {
            @Override
            public void onComplete(Discussion discussion) {
                if (callback != null) {
                    callback.onSuccess(discussion);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public static Discussion getDiscussRequest(String discussId) {
        // Each of the two callbacks counts the latch down once, and await has no timeout, so this
        // method returns only after the manager reports completion or failure, or the thread is
        // interrupted.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final RongIMClient.ResultCallback.Result<Discussion> result = new RongIMClient.ResultCallback.Result<>();
        MessageDatabaseManager.getInstance().getDiscussion(discussId, false, new MessageDatabaseManager.CreateDiscussionCallback() {
            @Override
            public void onComplete(Discussion discussion) {
                result.t = discussion;
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure leaves result.t unset, so the caller cannot tell a failed lookup apart
                // from a completed lookup that delivered null.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // The interrupt status is restored; whatever result.t holds at that moment is returned.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return result.t;
    }
}
