package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalmevel.teams.imkit.fragment.ChatGroupFragment;

/**
 * The user's groups, with a search box.
 */
public class ChatGroupActivity extends ToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("群组列表");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, ChatGroupFragment.newInstance(true)).commit();
        }
    }
}
