package com.lp.dds.listplus.ui.document.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.view.TabPagerAdapter;

import uikit.style.ViewConfig;

/**
 * The transfer list: downloads at tab 0 and uploads at tab 1.
 */
public class TransferListActivity extends BaseActivity {

    /**
     * Opens the list on the given tab; an index past the last tab keeps the first.
     */
    public static void start(Context context, int item) {
        Intent intent = new Intent(context, TransferListActivity.class);
        intent.putExtra("start_pager_item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranferlist);
        ViewConfig config = new ViewConfig();
        config.title = getString(R.string.transfer_list);
        setupToolbar(R.id.toolbar, R.id.tv_title, config);

        TabPagerAdapter adapter = new TabPagerAdapter(this);
        adapter.addPage(DownloadFragment.newInstance(), getString(R.string.download_list));
        adapter.addPage(UploadFragment.newInstance(), getString(R.string.upload_list));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        int index = getIntent().getIntExtra("start_pager_item", 0);
        if (index < adapter.getCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }
}
