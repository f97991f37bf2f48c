package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Conversation;

/**
 * 会话输入区的组件。MainInputProvider 是输入栏本身（文字、语音），ExtendProvider 是"+"面板中的
 * 插件（文件、应用扩展等）。会话界面打开时设置当前会话与所在的 Fragment。
 */
public abstract class InputProvider {
    private final RongContext mContext;
    public Conversation mCurrentConversation;
    private Fragment mCurrentFragment;

    public InputProvider(RongContext context) {
        this.mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    public Conversation getCurrentConversation() {
        return mCurrentConversation;
    }

    public void setCurrentConversation(Conversation conversation) {
        this.mCurrentConversation = conversation;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        this.mCurrentFragment = fragment;
    }

    /** Starts an activity for a result from the conversation's fragment. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mCurrentFragment == null) {
            throw new IllegalStateException("the provider is not attached to a conversation");
        }
        mCurrentFragment.startActivityForResult(intent, requestCode);
    }

    /** The result of an activity started through startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The input bar itself: shown when active, and told when it is hidden. */
    public abstract static class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }

        public void onActive(Context context) {
        }

        public void onInactive(Context context) {
        }
    }

    /** A plugin of the "+" panel: its icon (a drawable id as text, or an image address), title and click. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract String obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
