// Stand-in for the licensed Kinggrid iAppPDF reader's screen (opened by FileDownLoadActivity.openPDFbyIapp,
// for result 222 when editing). The reader loads pdfPath only under the licence it is handed (demo_lic);
// that licence can't be checked here, so it is always refused: the screen says so and closes with
// RESULT_CANCELED (the caller then hands no officePath back).
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import weaver.fw.com.weaverlibrary.R;

public class IappPdfActivity extends Activity {
    private static final String TAG = "IappPdfActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileName = getIntent().getStringExtra("demo_filename");
        if (TextUtils.isEmpty(fileName)) {
            fileName = getIntent().getStringExtra("pdfPath");
        }
        if (!checkLicence(getIntent().getStringExtra("demo_lic"))) {
            Toast.makeText(this, getString(R.string.iapp_pdf_licence_refused, fileName), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** Refused: the iAppPDF licence can't be checked here. */
    private boolean checkLicence(String licence) {
        Log.w(TAG, "iAppPDF licence " + (TextUtils.isEmpty(licence) ? "(none)" : "given") + " refused");
        return false;
    }
}
