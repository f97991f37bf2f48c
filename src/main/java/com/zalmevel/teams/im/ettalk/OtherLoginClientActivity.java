/*
 * Toolbar screen titled for logins on other clients that places a new OtherLoginClientFragment
 * into fragment_layout, replacing any fragment already there.
 */
package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalmevel.teams.imkit.fragment.OtherLoginClientFragment;

public class OtherLoginClientActivity extends ToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("其他端登陆");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, new OtherLoginClientFragment()).commit();
    }
}
