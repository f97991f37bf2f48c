// Stand-in for Agora RTM 1.x io.agora.rtm.ResultCallback (native SDK, not served).
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
