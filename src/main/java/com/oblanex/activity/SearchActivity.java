/*
 * Shows preset search keys from R.array.search_key in a four-column grid. Picking one, or tapping
 * the search icon, stores a keyword in AppUtil.dataManager.placeKeyword and then starts
 * RemindActivity. The search icon is an ImageView, so that path sets the keyword to null. The back
 * key also starts MainActivity before finishing; the toolbar arrow only finishes.
 */
package com.oblanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblanex.R;
import com.oblanex.adapter.SearchKeyAdapter;
import com.oblanex.common.AppUtil;
import com.oblanex.common.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView searchButton;
    private RecyclerView recyclerView;
    private SearchKeyAdapter searchKeyAdapter;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_remind_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = (TextView) findViewById(R.id.id_toolbar_title);
        title.setText(getResources().getString(R.string.search_remind));
        searchButton = (ImageView) findViewById(R.id.id_search_btn);

        recyclerView = (RecyclerView) findViewById(R.id.id_search_recyclerview);
        // Four columns per row; rows are added as the key count needs them.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

    }

    private void initData() {
        List<String> datas = new ArrayList<>();
        // The keys are copied into a list in resource order, so the grid shows them in that order.
        String[] key = getResources().getStringArray(R.array.search_key);
        for (int i = 0; i < key.length; i++) {
            datas.add(key[i]);
        }
        searchKeyAdapter = new SearchKeyAdapter(this, R.layout.item_search, datas);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(searchKeyAdapter);
    }

    private void setupListeners() {
        searchKeyAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // startRemindActivity takes the key from the clicked view's text when it is a
                // Button.
                startRemindActivity(view);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRemindActivity(v);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * MainActivity is started before super finishes this screen, so leaving by the back key always
     * lands on the main screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
        setupListeners();
    }

    public void startRemindActivity(View view) {
        // The keyword is set, or reset to null, before the intent is sent, so a stale key from an
        // earlier pick never carries over.
        AppUtil.dataManager.placeKeyword = view instanceof Button ? ((Button) view).getText().toString() : null;
        Intent intent = new Intent();
        intent.setClass(this, RemindActivity.class);
        startActivity(intent);
    }
}
