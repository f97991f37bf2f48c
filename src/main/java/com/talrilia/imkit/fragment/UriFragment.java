package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 由地址（rong://.../conversation/private?targetId=...）决定内容的 Fragment：地址来自参数
 * "RONG_URI" 或所在 Activity 的 intent data；界面建好后以它调用 initFragment。
 * 子类在 handleMessage 里处理发给 getHandler() 的消息（主线程）。
 */
public abstract class UriFragment extends Fragment implements Handler.Callback {
    public static final String RONG_URI = "RONG_URI";

    /** Where the fragment tells its host about a new title. */
    public interface IActionBarHandler {
        void onTitleChanged(String title);
    }

    private Uri mUri;
    private Handler mHandler;
    private IActionBarHandler actionBarHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper(), this);
        if (getArguments() != null && getArguments().getParcelable(RONG_URI) != null) {
            mUri = getArguments().getParcelable(RONG_URI);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUri == null && getActivity() != null && getActivity().getIntent() != null) {
            mUri = getActivity().getIntent().getData();
        }
        if (mUri != null) {
            initFragment(mUri);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /** Shows another address; takes effect at once when the view exists. */
    public void setUri(Uri uri) {
        mUri = uri;
        if (getView() != null && uri != null) {
            initFragment(uri);
        }
    }

    /** The host's title handler: the one set, else the activity when it is one. */
    public IActionBarHandler getActionBarHandler() {
        if (actionBarHandler == null && getActivity() instanceof IActionBarHandler) {
            return (IActionBarHandler) getActivity();
        }
        return actionBarHandler;
    }

    public void setActionBarHandler(IActionBarHandler handler) {
        this.actionBarHandler = handler;
    }

    /** The child view of view with the id. */
    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Loads what the address names. */
    protected abstract void initFragment(Uri uri);

    /** True when the fragment has handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }
}
