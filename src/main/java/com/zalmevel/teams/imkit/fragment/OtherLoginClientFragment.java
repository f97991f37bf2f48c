package com.zalmevel.teams.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imlib.LoginClient;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The other clients logged in to this account: device type and name, and since when.
 */
public class OtherLoginClientFragment extends BaseFragment {
    private final List<LoginClient> clients = new ArrayList<>();
    private final ClientAdapter adapter = new ClientAdapter(clients);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getOtherLoginClients(new ResultCallback<List<LoginClient>>() {
            @Override
            public void onSuccess(List<LoginClient> result) {
                clients.clear();
                clients.addAll(result);
                adapter.notifyDataSetChanged();
                if (result.isEmpty()) {
                    showMessage(R.string.et_no_other_client);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    private static class ClientAdapter extends BaseQuickAdapter<LoginClient, BaseViewHolder> {
        ClientAdapter(List<LoginClient> data) {
            super(R.layout.et_list_item_login_client, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LoginClient item) {
            String type = IMUtils.getDeviceTypeTxt(item.getDevice_type());
            String name = item.getDevice_name();
            helper.setText(R.id.et_tv_title, TextUtils.isEmpty(name) ? type : type + " · " + name)
                    .setText(R.id.et_tv_time, DateTimeUtils.getSimpleDateTimeDisplay(item.getLogin_tm()));
        }
    }
}
