/*
 * Records which small-window state was last requested and ignores a request for the state already
 * shown. Only the voice state calls showVoiceTalking; any other value is just stored.
 */
package com.talrilia.voice;

/**
 * 类作用描述 电话悬浮窗口
 */
public class VoipSmallWindow {
    /** 通知栏窗口*/
    public static final int STATE_SHOW_NOTIFY = 0x0103;
    /** 显示视频通话 */
    public static final int STATE_SHOW_VIDEO_WINDOW = 0x0104;
    /** 显示音频通话 */
    public static final int STATE_SHOW_VOICE_WINDOW = 0x0105;
    /** 显示通话时间*/
    protected long mTime = -1;
    /**
     * It starts at -1, which matches no state constant, so the first call to showSmallWindow
     * always runs.
     */
    private int mStatus = -1;


    /**
     * 悬浮窗控制
     */
    public void showSmallWindow(int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        switch (mStatus) {
            case STATE_SHOW_VIDEO_WINDOW: // 显示视频通话
                break;
            case STATE_SHOW_VOICE_WINDOW: //显示音频
                showVoiceTalking();
                break;
            default:
                break;
        }
    }
    private void removeSmallView() {
    }
    public void showVoiceTalking() {

    }

}
