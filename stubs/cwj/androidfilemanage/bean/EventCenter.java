// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: an event posted on EventBus: a code and its data.
package cwj.androidfilemanage.bean;

public class EventCenter<T> {

    private final int eventCode;
    private final T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
