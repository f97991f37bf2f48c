package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;

import java.util.List;

/**
 * What the host does with taps in ChatHistoryFragment.
 */
public interface ChatHistoryBehaviorListener {
    void onAvatarClick(View view, UIMessage message);

    void onMessageClick(View view, UIMessage message);

    /**
     * images: all images of the page shown; index: the tapped one.
     */
    void onImageClick(View view, List<Uri> images, int index);

    void onVideoClick(View view, UIMessage message);

    void onMessageForward(UIMessage message, List<ChatTarget> targets);
}
