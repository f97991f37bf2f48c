/*
 * Shows the user's groups in a list, optionally with a toolbar search box, and opens a group
 * conversation when a row is tapped. refreshList fetches groups from the client, keeps the full
 * result in originList and copies it into groupList, which the adapter was given at construction;
 * searchText rebuilds groupList from originList by name. Both paths change groupList in place and
 * then post an adapter refresh through the Handler, so onItemClick's position indexes the list
 * currently shown.
 */
package com.zalmevel.teams.imkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.adapter.ChatGroupAdapter;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key read in onCreate; when the key is absent the search box defaults to on.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    private boolean needSearchBox;
    private Handler mHandler;
    /**
     * Filtered list that the adapter displays; it is only cleared and refilled, never reassigned,
     * so it stays the list handed to the adapter.
     */
    private List<Group> groupList;
    /**
     * Unfiltered result of the last successful fetch; null until then, which makes searchText
     * return without doing anything.
     */
    private List<Group> originList;
    private ChatGroupAdapter mAdapter;

    public ChatGroupFragment() {
        this.needSearchBox = true;
        // A no-argument Handler binds to the looper of the thread that constructs the fragment,
        // which is where adapter refreshes are later run.
        this.mHandler = new Handler();
        this.groupList = new ArrayList<>();
        this.mAdapter = new ChatGroupAdapter(groupList);
    }

    public static ChatGroupFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);

        ChatGroupFragment fragment = new ChatGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            needSearchBox = args.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Options menu callbacks fire only when this is true, so the search menu is built only for
        // fragments that asked for it.
        setHasOptionsMenu(needSearchBox);

        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // The initial load passes no callback, so a failure here produces no feedback.
        refreshList(null);
    }

    public void refreshList(final Callback callback) {
        // A successful fetch replaces originList and shows every group, discarding any active
        // search filter; the optional callback is told only after the list has been refreshed.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().getGroupList(new ResultCallback<List<Group>>() {
            @Override
            public void onSuccess(List<Group> data) {
                originList = data;
                groupList.clear();
                groupList.addAll(data);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        }));
    }

    private void notifyDataSetChanged() {
        // Posting lets the fetch callback arrive on any thread while the adapter update runs on
        // the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position refers to groupList, the filtered list, not originList.
        Group group = groupList.get(position);
        TalriLia.startConversation(mContext, ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the default handling; filtering happens
                    // only when the query is submitted.
                    return false;
                }
            });
            // Focus is requested in a posted task so the search box gets it once the view is
            // attached and can open ready for input.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    public void searchText(CharSequence query) {
        // A null query or no fetched groups yet leaves the current list untouched.
        if (originList == null || originList.isEmpty() || query == null) {
            return;
        }
        groupList.clear();
        // Matching is a case-sensitive substring test on the trimmed query; for example "dev"
        // matches "devops" but not "Dev". An all-blank query trims to "" and matches every named
        // group.
        String searchText = query.toString().trim();
        for (Group group : originList) {
            String name = group.getName();
            // Groups with empty names never match, even for an empty query.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (name.contains(searchText)) {
                groupList.add(group);
            }
        }
        notifyDataSetChanged();
    }
}
