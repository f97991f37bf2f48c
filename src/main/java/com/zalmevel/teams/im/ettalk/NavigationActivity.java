/*
 * Debug menu that lists three fixed destinations, each a title paired with the activity class it
 * opens. One list, navigationItemList, feeds the adapter at field initialization and is also
 * indexed by click position. Their order therefore always matches. Clicking an item's title starts
 * that entry's activity, and the toolbar's up arrow acts as back.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public class NavigationActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener{
    /**
     * Arrays.asList gives a fixed-size list, so entries can be reordered or replaced but not added
     * at runtime.
     */
    private List<NavigationItem> navigationItemList=Arrays.asList(new NavigationItem("群组列表", ChatGroupActivity.class),new NavigationItem("测试IMEI", DeviceActivity.class),new NavigationItem("测试WebView", WebViewActivity.class));
    private NavigationAdapter mAdapter=new NavigationAdapter(navigationItemList);
    private RecyclerView navigationList;
    protected AppBarLayout barLayout;
    protected Toolbar toolbar;



    public static void launch(Context context) {
        context.startActivity(new Intent(context, NavigationActivity.class));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        barLayout = findViewById(R.id.bar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar. Enabling the up button gives the toolbar a navigation icon, which the next
        // lines tint white.
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        toolbar.setTitle("功能导航");

        navigationList=findViewById(R.id.navigation_list);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        navigationList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Falls through to the superclass call, which still returns its own result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the same list the adapter was built from, so the position maps
        // straight to an entry.
        NavigationItem item=navigationItemList.get(position);
        startActivity(new Intent(this,item.clazz));
    }

    private static class NavigationItem{
        String title;
        Class clazz;
        NavigationItem(String title,Class clazz){
            this.title=title;
            this.clazz=clazz;
        }
    }

    private static class NavigationAdapter extends BaseQuickAdapter<NavigationItem,BaseViewHolder>{

        NavigationAdapter(@Nullable List<NavigationItem> itemList) {
            super(R.layout.list_item_navigation,itemList);
        }

        @Override
        protected void convert(BaseViewHolder helper, NavigationItem item) {
          // Only the title view is registered as a clickable child, so taps must land on it to
          // reach onItemChildClick.
          helper.setText(R.id.tv_title,item.title).addOnClickListener(R.id.tv_title);
        }
    }
}
