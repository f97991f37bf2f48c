package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 金格 iAppPDF 的 PDF 阅读/签批页（FileDownLoadActivity.openPDFbyIapp 打开，编辑时 requestCode 222）。
 * 页面本应由金格 PDF 引擎按授权码（demo_lic）加载 pdfPath；本工程没有该引擎，授权无法通过，
 * 所以只显示文件名和未授权的说明，关闭时以 RESULT_CANCELED 返回（调用方据此不回传 officePath）。
 */
public class IappPdfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileName = getIntent().getStringExtra("demo_filename");
        if (TextUtils.isEmpty(fileName)) {
            fileName = getIntent().getStringExtra("pdfPath");
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setText(fileName);
        name.setGravity(Gravity.CENTER);
        root.addView(name);
        TextView tip = new TextView(this);
        tip.setText("PDF 签批组件未授权，无法打开");
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, pad, 0, pad);
        root.addView(tip);
        Button close = new Button(this);
        close.setText(android.R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }
}
