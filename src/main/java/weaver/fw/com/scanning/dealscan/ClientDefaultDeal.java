/*
 * Routes a scanned string. Link-like contents go to deal action 1, text that AddCardDeal parses as
 * a vCard goes to action 5, and anything else is shown as plain text in the views supplied through
 * setView.
 */
package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weaver.fw.com.scanning.DealFactory;
import weaver.fw.com.scanning.IScanDeal;

/**
 * 客户端处理
 */

public class ClientDefaultDeal implements IScanDeal {

    private TextView mTvLinkAddr;
    private RelativeLayout mEditLayout;
    private Button mBtnOpenInBrowser;

    @Override
    public void deal(Activity activity, String contents, String mBaseUrl, String content, int codeType) {
        // openUrl only decides whether the contents look like a link; the delegated action
        // receives the original arguments, not openUrl.
        String openUrl = "";
        if(contents.contains("/passport/scanlogin/doscan")) {
            openUrl = mBaseUrl + contents;
        } else if(contents.startsWith("/mobile/plugin/")) {
            openUrl = mBaseUrl.replace("/client.do", "") + contents;
            if(!TextUtils.isEmpty(content)){
                openUrl = content;
            }
        } else if(contents.startsWith("http")) {
            openUrl = contents;
        }

        if(!TextUtils.isEmpty(openUrl)){
            DealFactory.createDealAction(1).deal(activity, contents, mBaseUrl, content, codeType);
        }else {
            if(AddCardDeal.praseVcard(contents) != null){
                DealFactory.createDealAction(5).deal(activity, contents, mBaseUrl, content, codeType);
            } else {
                // Nothing is shown unless setView was called with all three views, so the
                // plain-text fallback needs setView first.
                if(mEditLayout != null && mBtnOpenInBrowser != null && mTvLinkAddr != null){
                    mEditLayout.setVisibility(View.VISIBLE);
                    mBtnOpenInBrowser.setVisibility(View.GONE);
                    mTvLinkAddr.setText(contents);
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained between construction and deal.
     */
    public ClientDefaultDeal setView(TextView textView, RelativeLayout relativeLayout, Button button){
        mTvLinkAddr = textView;
        mEditLayout = relativeLayout;
        mBtnOpenInBrowser = button;
        return this;
    }
}
