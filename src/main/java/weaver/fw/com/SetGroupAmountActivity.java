/*
 * Lets the user change a group's member limit and sends the new value to the server. onCreate
 * stores the launching intent, and initView and initData then read its extras: initView pre-fills
 * the input, and initData resolves the group and its Discussion. onClick needs both groupId and
 * discussion, so it can only run correctly after initData. On save, the input is checked to lie
 * between 3 and the configured limit and is sent through XmppClient. A success reply updates the
 * cached Discussion and returns the new limit to the caller under CURRENT_LIMIT.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Discussion;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 描述：设置群组人数。
 */

public class SetGroupAmountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launching intent, stored in onCreate before initView and initData read extras from it.
     */
    private Intent intent;
    /**
     * Cached or placeholder Discussion; initData leaves it non-null, and a successful save updates
     * its limit.
     */
    private Discussion discussion;
    private Context context;
    private EditText et_title;
    private String groupId;

    /**
     * Result-extra key that carries the accepted limit back to the caller.
     */
    public static final String CURRENT_LIMIT = "currentLimit";

    /**
     * Builds the launch intent; its extra keys must match the ones read in initView and initData.
     */
    public static Intent getIntent(Context context, String groupId, int maxGroupMember) {
        Intent intent = new Intent(context, SetGroupAmountActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("maxGroupMember", maxGroupMember);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_amount);
        setWaterView(false);
        context = this;
        // Must run before initView and initData, because both read the stored intent.
        intent = getIntent();
        initView();
        initData();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "group_members_limit"));
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(LanguageUtil.getText(this, "save"));
        tv_right.setOnClickListener(this);

        TextView tv_member_limit = findViewById(R.id.tv_member_limit);
        tv_member_limit.setText(LanguageUtil.getText(this, "group_members_limit") + ":");
        et_title = findViewById(R.id.et_title);
        // Pre-fills the current limit; if the extra is missing it shows 0, and saving 0 is
        // rejected because it is below 3.
        et_title.setText(intent.getIntExtra("maxGroupMember", 0) + "");
        // Puts the cursor after the pre-filled digits.
        et_title.setSelection(et_title.getText().length());

        TextView tev_group_default_limit = findViewById(R.id.tev_group_default_limit);
        // The same configured value is parsed as the upper bound when saving.
        String limit = Constants.group_limit;
        tev_group_default_limit.setText(String.format(LanguageUtil.getText(this, "can_set_max_amount"), limit));

    }

    private void initData() {
        groupId = intent.getStringExtra("groupId");
        // Falls back to a new Discussion with an empty name when none is cached, so onClick can
        // still read its member list.
        discussion = RongContext.getInstance().getCacheDiscussInfo().get(groupId);
        if (discussion == null) {
            discussion = new Discussion(groupId, "");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right) {
            String userAmount = et_title.getText().toString();
            if (TextUtils.isEmpty(userAmount)) {
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(this, "input_hint"));
                return;
            }
            // A non-numeric configured limit falls back to 500.
            int limit_amount = NumberUtils.toInt(Constants.group_limit, 500);
            // Non-numeric input becomes limit + 1, so it always hits the too-large branch; e.g.
            // limit 500 and input "12a" give 501, which is rejected.
            int amount = NumberUtils.toInt(userAmount, limit_amount + 1);
            int size = discussion.getMemberIdList().size();
            // Accepted range is 3 to limit_amount inclusive, e.g. 3 and 500 pass but 2 and 501
            // fail.
            if (amount < 3) {
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(context, "set_group_amount_min_fail"));
                return;
            } else if (amount > limit_amount) {
                ActivityUtil.DisplayShortToast(this, LanguageUtil.getText(context, "set_group_amount_max_fail"));
                return;
            }
            // Asynchronous; the activity stays open until a callback reports the outcome.
            XmppClient.getInstance().setMaxGroupMember(groupId, amount, new OnMessageSendStatueCallBack() {

                @Override
                public void onScuccess(String msgDataId, Object errorMsg) {
                    // Even on delivery, a JSONObject reply containing an "error" key counts as a
                    // failure.
                    if (errorMsg instanceof JSONObject) {
                        if (((JSONObject) errorMsg).has("error")) {
                            ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_fail"));
                        } else {
                            ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_success"));
                            // Updates the cached Discussion so later reads of it see the new
                            // limit.
                            discussion.setMaxGroupMember(amount);
                            setResult(RESULT_OK, new Intent().putExtra(CURRENT_LIMIT, amount));
                            finish();
                        }
                    }
                }

                @Override
                public void onFailed(String msgDataId, Object errorMsg) {
                    // Delivery failure; the activity stays open so the user can retry.
                    ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context, "changed_fail"));
                }
            });

        }
    }
}
