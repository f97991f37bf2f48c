package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.imlib.TalriLiaClient;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the teams screens. The first one started sets the module up (context holder, IM
 * client, HTTP client); the requests a screen subscribes are dropped when it closes.
 */
public class BaseActivity extends AppCompatActivity {
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EtTalkApplication.init(this);
        TalriLiaClient.init(this);
        RetrofitHelper.initOkHttpClient(getApplicationContext());
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
