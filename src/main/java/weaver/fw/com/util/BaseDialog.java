package weaver.fw.com.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import weaver.fw.com.weaverlibrary.R;

/**
 * Base for dialogs whose layout and window options come from subclasses. Window styling is applied
 * when the view is created.
 */
public abstract class BaseDialog extends DialogFragment {

    protected View mContentView;
    protected String TAG = "BaseDialog";
    protected DialogOptions options = null;
    private BaseDialog.OnDismissListener mDismissListener = null;

    public abstract interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            // The isAdded check stops the same fragment from being added twice. Errors from show,
            // such as the activity being gone, are logged instead of thrown.
            if(isAdded()){
                return;
            }else{
                super.show(manager, tag);
                manager.executePendingTransactions();
            }
        }catch(Exception e){
            Log.e(TAG,"Activity已销毁，DialogFragment加载失败！");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BaseDialog);
        // Uses the subclass name so log lines identify the concrete dialog.
        TAG = getClass().getSimpleName();
        options = initDialogOptions();
        // A null result from the subclass falls back to the default options.
        if (options == null) {
            options = DialogOptions.normalDialogOptions();
        }
    }

    /**
     * 加载View
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Inflated against the content view for layout params but not attached, because the
        // fragment attaches the returned view itself.
        mContentView = LayoutInflater.from(getActivity()).inflate(injectLayoutDependency(), (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setLayout(options.getWidth(), options.getHeight());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(options.getShowAnim());
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount dims what is behind the dialog, while alpha is the dialog's own opacity.
        lp.dimAmount = options.getWindowAlpha();
        lp.alpha = options.getDialogAlpha();
        lp.gravity = options.getGravity();
        lp.x = options.getMoveXBy();
        lp.y = options.getMoveYby();
        window.setAttributes(lp);
        return mContentView;
    }

    /**
     * 初始化View和参数
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are looked up first, then data is bound, then listeners are
        // attached.
        initView();
        initData();
        initEvents();
    }


    /**
     * 完成销毁操作
     */
    @Override
    public void onDestroyView() {
        // Fires whenever the view is destroyed, not only when the user dismisses the dialog.
        super.onDestroyView();
        if(mDismissListener !=  null){
            mDismissListener.onDismiss();
        }
    }


    /**
     * 查询当前dialog是否显示
     * @return
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 注入view的layout
     * @return
     */
    @NonNull
    protected abstract int injectLayoutDependency();


    /**
     * 自定义配置dialog
     * @return
     */
    @NonNull
    protected abstract DialogOptions initDialogOptions();

    /**
     * 从view获取数据，和适配数据
     */
    protected void initView(){};

    /**
     * 初始化数据
     */
    protected void initData(){};

    /**
     * 初始化事件
     */
    protected void initEvents(){};

    public void setOnDismissListener(BaseDialog.OnDismissListener listener) {
        mDismissListener = listener;
    }

}
