/*
 * Shows what a scanned code contained and acts on it according to a ScanResultBean passed in the
 * launching Intent, along with the raw text. onCreate binds views, wires clicks, then reads the
 * extras and the server address. It passes them to the handler DealFactory returns for the bean's
 * action type. Action type 0, or a missing bean, uses ClientDefaultDeal, which is given the text
 * view, edit layout and browser button to fill in. The copy button puts the raw text on the
 * clipboard and closes the screen.
 */
package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.dealscan.ClientDefaultDeal;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {

  private View         loading_layout;
  /** 返回 */
  private RelativeLayout mImageBack;
  private String       mQrResult;// 二维码扫描得到的字符串
  private String       mServer;// 服务器地址

  private RelativeLayout mLoginLayout;
  private Button         mBtnLogin;
  private TextView       mTvLinkAddr;// 内容文本
  private RelativeLayout mEditLayout;
  private Button         mBtnCopy; // 复制到粘贴板
  private Button       mBtnOpenInBrowser; // 在浏览器中打开
  private ScanResultBean bean;
  private Activity       activity;
  private String em_userid;

  /**
   * Stores the extras under "scanResultBean" and "result_string", the keys initData reads back.
   */
  public static void startActivity(Context context, ScanResultBean scanResultBean,
      String resultString) {
    Intent intent = new Intent(context, ScanResultActivity.class);
    intent.putExtra("scanResultBean", scanResultBean);
    intent.putExtra("result_string", resultString);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_result);
    activity = this;
    // initView must run first, because initData hides loading_layout and dealScanResult passes the
    // bound views to the handler.
    initView();
    initClick();
    initData();
  }

  /** 处理不同的二维码内容 */
  private void dealScanResult() {
    if (bean != null) {
      if (bean.getAction_type() == 0) {
        ((ClientDefaultDeal) DealFactory.createDealAction(bean.getAction_type()))
            .setView(mTvLinkAddr, mEditLayout, mBtnOpenInBrowser)
            .deal(activity, mQrResult, mServer, bean.getAction_setting(), bean.getClose_scan());
      } else {
        DealFactory.createDealAction(bean.getAction_type())
            .deal(activity, mQrResult, mServer, bean.getAction_setting(), bean.getClose_scan());
      }
    } else {
      ((ClientDefaultDeal) DealFactory.createDealAction(0)).setView(mTvLinkAddr, mEditLayout, mBtnOpenInBrowser).deal(activity,
          mQrResult, mServer, "", 0);
    }
  }

  /** 布局相关 */
  private void initView() {
    loading_layout = findViewById(R.id.loading_layout);
    loading_layout.setVisibility(View.GONE);
    ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "scan"));
    mImageBack = findViewById(R.id.iv_back);

    mLoginLayout = findViewById(R.id.login_layout);
    mBtnLogin = findViewById(R.id.pc_login);
    mTvLinkAddr = findViewById(R.id.link_addr);
    mEditLayout = findViewById(R.id.edit_layout);
    mBtnCopy = findViewById(R.id.copy_text);
    mBtnOpenInBrowser = findViewById(R.id.open_in_browser);
  }

  private void initClick() {
    mImageBack.setOnClickListener(this);
    mBtnLogin.setOnClickListener(this);
    mBtnCopy.setOnClickListener(this);
    mBtnOpenInBrowser.setOnClickListener(this);
  }

  /** 数据初始化 */
  private void initData() {
    mQrResult = getIntent().getStringExtra("result_string");
    mServer = WeaverApplication.application.getServerAddressNoEmp();
    bean = (ScanResultBean) getIntent().getSerializableExtra("scanResultBean");
    // An empty or missing result skips all handling and only shows a toast; the screen stays open.
    if (!TextUtils.isEmpty(mQrResult)) {
      dealScanResult();
    } else {
      loading_layout.setVisibility(View.GONE);
      ActivityUtil.DisplayShortToast(this, "二维码识别有误");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      finish();
    } else if (v.getId() == R.id.pc_login) {

    } else if (v.getId() == R.id.copy_text) {
      // A null result becomes an empty string so the clip always holds text.
      if (TextUtils.isEmpty(mQrResult)) {
        mQrResult = "";
      }
      ClipboardManager cmp = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      cmp.setPrimaryClip(ClipData.newPlainText(null, mQrResult));
      Toast.makeText(this, getString(R.string.has_copy), Toast.LENGTH_SHORT).show();
      // Finishing after the copy returns the user to the previous screen.
      finish();
    } else if (v.getId() == R.id.open_in_browser) {
    }
  }
}
