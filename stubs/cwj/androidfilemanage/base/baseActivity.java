// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: the module's base activity: sets the layout, runs initViewAndEvent and
// registers with EventBus when asked.
package cwj.androidfilemanage.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cwj.androidfilemanage.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class baseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewAndEvent();
    }

    @Override
    protected void onDestroy() {
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViewAndEvent();

    public abstract boolean isBindEventBusHere();

    public abstract void onEventComming(EventCenter eventCenter);
}
