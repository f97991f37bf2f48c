/*
 * A list that grows upward as the user reaches its top. onCreate fills ten entries, attaches an
 * initially invisible header row as a loading indicator, and scrolls near the bottom. When
 * scrolling settles at the top, loadMoreData builds ten more entries after a short delay and
 * prepends them. It then restores the scroll position so the rows already on screen do not jump.
 * isLoading prevents overlapping loads, and hasNext can stop loading altogether.
 */
package com.zalmevel.platform;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.adapter.CompanyServerAdapter;
import com.zalmevel.platform.bean.CompanyMesageData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.weaverlibrary.R;

public class CompanyServerActivity extends BaseActivity {

    private List<CompanyMesageData> datas = new ArrayList<>();
    private ListView listView;
    private CompanyServerAdapter adapter;
    private View headView;
    private boolean isLoading;
    /**
     * Starts true; once false, scrolling no longer triggers any load.
     */
    private boolean hasNext = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.company_server_layout);
        listView = findViewById(R.id.list_view);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                 if (!hasNext || isLoading){
                     return;
                 }

                // Position 0 is the header row, so this fires only when the top of the list is
                // reached and the scroll state is idle or fling rather than an active touch drag.
                if (!isLoading && view.getFirstVisiblePosition() == 0 && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    loadMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Added as a header, this row always occupies position 0, ahead of every data item.
        headView = View.inflate(this, R.layout.top_more_list_head, null);
        headView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(headView);
        for (int i = 0; i < 10; i++) {
            CompanyMesageData data = new CompanyMesageData();
            data.title = "测试" + i;
            if (i % 2 == 0) {
                data.showImage = true;
            }
            datas.add(data);
        }
        adapter = new CompanyServerAdapter(this, datas);
        listView.setAdapter(adapter);
        // setSelection scrolls the list down near its end, so it opens on the last entries.
        listView.setSelection(datas.size() - 1);
    }

    private void loadMoreData() {
        // A second guard, because the flag is set here before any callback can clear it.
        if (isLoading)
            return;
        isLoading = true;
        headView.setVisibility(View.VISIBLE);

        // The Callable builds the next page; the list-typed callback receives that page, and the
        // Exception-typed callback only clears the loading flag.
        EMobileTask.doAsync(this, null, null, new Callable<List<CompanyMesageData>>() {
            @Override
            public List<CompanyMesageData> call() throws Exception {
                List<CompanyMesageData> lists = new ArrayList<>();
                try{
                    // If the sleep is interrupted, the exception is logged and an empty or partial
                    // list is still returned.
                    Thread.sleep(500);
                    for (int i = 0; i < 10; i++) {
                        CompanyMesageData data = new CompanyMesageData();
                        data.title = "哈哈"+i;
                        if (i % 2 == 0) {
                            data.showImage = true;
                        }
                        lists.add(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                return lists;
            }
        }, new com.calvivik.view.task.Callback<List<CompanyMesageData>>() {
            @Override
            public void onCallback(List<CompanyMesageData> companyMesageData) {
                // Inserting at index 0 puts the older entries above the ones already shown.
                datas.addAll(0, companyMesageData);
                adapter.notifyDataSetChanged();
                // The row that was first, at position 1 behind the header, moves to position n+1;
                // with n = 10 it becomes position 11. Pinning it at the header's height keeps the
                // view visually still.
                listView.setSelectionFromTop(companyMesageData.size()+1, headView.getHeight());
                headView.setVisibility(View.INVISIBLE);
                // The flag is cleared last, after the header is hidden, so another load can start
                // only once this one has been fully applied.
                isLoading = false;
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception error) {
                isLoading = false;
            }
        });

    }


    @Override
    public void back(View v) {
        finish();
    }

}
