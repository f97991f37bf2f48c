/*
 * Edits the settings for a network verification step: UDP port, a code and a certificate file
 * path, loaded from and written back through NetVertifyUtil. The import link opens
 * FileChooserActivity in single mode through AvoidOnResult and puts the chosen file's path into
 * ceriter_path. The login button stores the fields, sets the use flag and finishes.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.activity.FileChooserActivity;

import org.apache.commons.lang.math.NumberUtils;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.weaverlibrary.R;

public class NetVertifyActivity extends BaseActivity {

    private TextView udp_address;
    private TextView udp_port;
    private TextView code_value;
    private TextView import_ceriter;
    private TextView ceriter_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_vertify_activity);
        setTitle("\u9690\u8eab\u8ba4\u8bc1", R.id.tv_title);
        udp_address = findViewById(R.id.udp_address);
        udp_port = findViewById(R.id.udp_port);
        int udpPort = NetVertifyUtil.getUdpPort();
        // A stored port of zero or less is shown as an empty field rather than "0".
        udp_port.setText(udpPort <= 0 ? "" : udpPort+"");
        code_value = findViewById(R.id.code_value);
        code_value.setText(NetVertifyUtil.getCode());
        import_ceriter = findViewById(R.id.import_ceriter);
        import_ceriter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        import_ceriter.getPaint().setAntiAlias(true);
        import_ceriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent target = new Intent(NetVertifyActivity.this, FileChooserActivity.class);
                target.putExtra("singleMode",true);
                // Request code 100 is the one the callback checks before it reads the result.
                new AvoidOnResult(NetVertifyActivity.this).startForResult(target, 100, new AvoidOnResult.Callback(){

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 100
                                && resultCode == Activity.RESULT_OK){
                            // A missing Intent or Uri becomes null before FileUtils.getPath. An
                            // empty path shows the file_exception toast. ceriter_path is assigned
                            // after this listener is set, but the callback only runs after a
                            // click, by which time it exists.
                            Uri uri = data == null ? null : data.getData();
                            String path = FileUtils.getPath(NetVertifyActivity.this, uri);
                            if(StringUtil.isEmpty(path)){
                                ActivityUtil.DisplayToast(NetVertifyActivity.this, LanguageUtil.getText(NetVertifyActivity.this,"file_exception"));
                            }else{
                                ceriter_path.setText(path);
                            }
                        }
                    }
                });
            }
        });
        ceriter_path = findViewById(R.id.ceriter_path);
        ceriter_path.setText(NetVertifyUtil.getCeriterPath());

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = udp_address.getText().toString();
                String port = udp_port.getText().toString();
                int p;
                // NumberUtils.toInt returns the default for blank or non-numeric text, so "8080"
                // gives 8080 and "abc" or "" gives 0. A 0 shows again as an empty field.
                p = NumberUtils.toInt(port, 0);
                String code = code_value.getText().toString();
                String path = ceriter_path.getText().toString();
                NetVertifyUtil.setUdpPort(p);
                NetVertifyUtil.setCode(code);
                NetVertifyUtil.setCeriterPath(path);
                // Verification is switched on (1) only when both code and path are non-empty. The
                // port is stored but not checked here.
                if(StringUtil.isNotEmpty(code) && StringUtil.isNotEmpty(path)){
                    NetVertifyUtil.setUseNetVertiry(1);
                }else{
                    NetVertifyUtil.setUseNetVertiry(0);
                }
                // The activity finishes without setting a result, so the caller gets the default
                // cancel code.
                ActivityUtil.DisplayToast(NetVertifyActivity.this,"\u4fdd\u5b58\u6210\u529f");
                finish();
            }
        });
    }
}
