/*
 * Shows the signed-in user's name, avatar and a QR code that encodes a contact card built from the
 * user's server record. onCreate colours the header from the optional "menu" extra and fills the
 * name and avatar from WeaverApplication.config.contacts. It then queues an EMobileTask whose
 * Callable fetches the user record and whose Callback picks the main tenant's entry, builds the
 * card text, renders it through createQRImage and hides the loading view. initMultiLanguage runs
 * right after the task is queued and needs the title field assigned earlier in onCreate.
 */
package weaver.fw.com;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.RoundText;

import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MyQrCodeActivity extends BaseActivity {
    private TextView title;
    private View rl_loading;
    /**
     * Encodes url with ZXing's QRCodeWriter into a width by height BitMatrix, then copies it into
     * an ARGB_8888 bitmap with black for set cells and white for the rest. Returns null for null
     * or empty input, and also when encoding or bitmap creation throws, since the catch only logs.
     */
    public Bitmap createQRImage(int width, int height, String url)
    {
        try
        {
            if(url!=null && !"".equals(url) && url.length() >= 1 )
            {
                Hashtable<EncodeHintType, Object> hints =new Hashtable<EncodeHintType, Object>();
                // The CHARACTER_SET hint makes ZXing encode the text bytes as UTF-8, so non-ASCII
                // names survive the round trip.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
                // Pixels are stored row-major at i*width+j, so with width 500 the cell at row 2,
                // column 3 lands at index 1003. matrix.get takes (x, y), which is why it receives
                // (j, i).
                int[] pixels =new int[width*height];
                for(int i=0; i<height; i++)
                {
                    for(int j=0; j<width; j++)
                    {
                        if(matrix.get(j, i))
                        {
                            pixels[i*width+j]=0xff000000;
                        }else{
                            pixels[i*width+j]=0xffffffff;
                        }
                    }
                }
                Bitmap map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A stride of width matches the packed array, with no padding between rows.
                map.setPixels(pixels, 0, width, 0, 0, width, height);
                return map;
            }
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_code_layout);
        setWaterView(false);
        rl_loading = findViewById(R.id.rl_loading);
        // menu is null when the extra is missing. The header block checks for that, but the title
        // block below dereferences it inside a try, so a null menu ends in the black fallback.
        Menu menu = (Menu) getIntent().getSerializableExtra("menu");

        //沉浸式改造
        if (menu != null) {
            try {
                View head_layout = findViewById(R.id.head_layout);
                head_layout.setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        title = findViewById(R.id.tv_title);
        try {
            if(StringUtil.isEmpty(menu.top_txtcolor)){
                title.setTextColor(getResources().getColor(R.color.black));
            }else{
                // Color.parseColor throws on an unparsable string, and the catch then sets the
                // title to black.
                title.setTextColor(Color.parseColor(menu.top_txtcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
            title.setTextColor(Color.BLACK);
        }
        final TextView textView = findViewById(R.id.name);
        String name = WeaverApplication.config.contacts.userName;
        textView.setText(name);
        try {
            RoundText roundText = findViewById(R.id.head_text);
            ImageView headImage = findViewById(R.id.head_image);
            String avatar = WeaverApplication.config.contacts.avatar;
            // avatar must be a JSON string. If parsing throws, the catch skips the block and both
            // avatar views keep their layout state.
            JSONObject obj = new JSONObject(avatar);
            String media_id = ActivityUtil.getDataFromJson(obj, "media_id");
            if(StringUtil.isNotEmpty(media_id)){
                roundText.setVisibility(View.GONE);
                // With a media_id, the picture is loaded as a circle from the server's media
                // endpoint, with the default portrait as placeholder, and the text badge is
                // hidden.
                String imgUrl = server + "/api/media/get?media_id=" + media_id;
                GlideUtil.getInstance().loadCicle(this, headImage, imgUrl, R.drawable.rc_default_portrait);
            }else{
                // Without a media_id, the image is hidden and the round badge shows show_name on
                // show_color.
                String show_name = ActivityUtil.getDataFromJson(obj, "show_name");
                String show_color = ActivityUtil.getDataFromJson(obj, "show_color");
                headImage.setVisibility(View.GONE);
                roundText.setText(show_name);
                roundText.setBackgroundColor(show_color);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        EMobileTask.doAsync(
                this, null,
                null,
                new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        String url = server+"/api/baseuser/get?id="+WeaverApplication.config.contacts.userId;
                        return OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    }},
                new Callback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject result) {
                        // A null result leaves the QR image empty and the loading view visible.
                        if(result != null){
                            String base_user_name = ActivityUtil.getDataFromJson(result, "base_user_name");
                            JSONArray userlist = ActivityUtil.getArrDataFromJson(result,"userlist");
                            JSONObject data ;
                            String mobile = null;
                            String telephone = null;
                            String email = null;
                            String position = null;
                            String main_tenant_id = ActivityUtil.getDataFromJson(result, "main_tenant_id");
                            String tenant_name = null;
                            // Only the entry whose tenant_id equals main_tenant_id fills the
                            // fields. If several match, the last one wins. If none match, the
                            // fields stay null and are written as empty values. An entry that
                            // throws is skipped.
                            for (int i = 0; i < userlist.length(); i++) {
                                try {
                                    data = (JSONObject) userlist.get(i);
                                    String tenant_id = ActivityUtil.getDataFromJson(data, "tenant_id");
                                    if(!tenant_id.equals(main_tenant_id)){
                                        continue;
                                    }
                                    tenant_name = ActivityUtil.getDataFromJson(data, "tenant_name");
                                    mobile = ActivityUtil.getDataFromJson(data, "mobile");//手机号码
                                    telephone = ActivityUtil.getDataFromJson(data, "telephone");//电话号码
                                    position = ActivityUtil.getDataFromJson(data, "position");//职能
                                    email = ActivityUtil.getDataFromJson(data, "email");//邮件地址
                                    JSONArray deptlist = ActivityUtil.getArrDataFromJson(data, "deptlist");
                                    if (deptlist.length() > 0) {
                                        JSONObject dept = (JSONObject) deptlist.get(0);
                                        ActivityUtil.getDataFromJson(dept, "name");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            String userId = WeaverApplication.config.contacts.userId;
                            StringBuilder vCard_builder = new StringBuilder();
                            // The em-userid line sits ahead of BEGIN:VCARD, so the encoded text
                            // carries the user id in front of the vCard 3.0 body. Lines are joined
                            // with "\n".
                            vCard_builder.append("em-userid:"+userId).append("\n");
                            vCard_builder.append("BEGIN:VCARD").append("\n");
                            vCard_builder.append("VERSION:3.0").append("\n");
                            vCard_builder.append("N:"+(base_user_name == null ? "" : base_user_name)).append("\n");
                            vCard_builder.append("TEL;CELL;VOICE:"+(mobile == null ? "" : mobile)).append("\n");
                            vCard_builder.append("TEL;WORK;VOICE:"+(telephone == null ? "" : telephone)).append("\n");
                            vCard_builder.append("EMAIL:"+(email == null ? "" : email)).append("\n");
                            vCard_builder.append("TITLE:"+(position == null ? "" : position)).append("\n");
                            vCard_builder.append("ORG:"+(tenant_name == null ? "" : tenant_name)).append("\n");
                            vCard_builder.append("ADR;WORK:"+"").append("\n");
                            vCard_builder.append("END:VCARD");

                            ImageView imageView = findViewById(R.id.qr_image);
                            // The text is never empty here, so a null bitmap comes only from an
                            // encoding failure, and setImageBitmap(null) then leaves the view
                            // blank.
                            Bitmap bitmap = createQRImage(500, 500, vCard_builder.toString());
                            imageView.setImageBitmap(bitmap);
                            hideLoadingView();
                        }
                    }
                });
        initMultiLanguage();
    }

    /**
     * rl_loading is looked up by id in onCreate, and the null check avoids touching it when that
     * lookup returns nothing.
     */
    private void hideLoadingView() {
        if(rl_loading != null){
            rl_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Each label is fetched by key through LanguageUtil, so the texts follow the app's language
     * setting rather than fixed resources.
     */
    private void initMultiLanguage() {
        title.setText(LanguageUtil.getText(this,"my_qr_code1"));
        TextView tev_qr_code_hint = findViewById(R.id.tev_qr_code_hint);
        tev_qr_code_hint.setText(LanguageUtil.getText(this,"qr_code_hint"));

        TextView tev_scan_add_add = findViewById(R.id.tev_scan_add_add);
        tev_scan_add_add.setText(LanguageUtil.getText(this, "scan_add_add1"));
    }
}
