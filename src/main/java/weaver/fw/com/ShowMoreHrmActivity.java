/*
 * Hosts ShowMoreContactsFragment under a header coloured from the Menu extra, passing it the
 * title, the server and the menu. The fragment is added only on a fresh create, and a RESULT_OK
 * from a started activity closes this one with RESULT_OK.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.util.StringUtil;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.ShowMoreContactsFragment;
import weaver.fw.com.weaverlibrary.R;

public class ShowMoreHrmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hrm_layout);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Menu menu = (Menu) intent.getSerializableExtra("menu");

        View head = findViewById(R.id.head_layout);
        TextView tvTitle = findViewById(R.id.tv_title);
        // Requires the menu extra, because its colours are read directly.
        initHeadLayoutbg(head,tvTitle,menu.top_txtcolor,menu.top_bgcolor);
        if (StringUtil.isEmpty(title)) {
            // Default title used when the extra is empty.
            title = "其他企业";
        }
        tvTitle.setText(title);
        // On recreation the fragment manager restores the fragment, so adding it again would
        // create a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // server is an inherited field.
        bundle.putString("server", server);
        bundle.putSerializable("menu", menu);
        Fragment fragment = ShowMoreContactsFragment.newInstance();
        fragment.setArguments(bundle);
        transaction.add(R.id.fragment_layout, fragment);
        // Allows the commit even if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any request code closes this screen with RESULT_OK; other result codes
        // go to the default handling.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
