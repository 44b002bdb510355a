/*
 * Shows the transfer list as two tabs, with downloads at index 0 and uploads at index 1, each a
 * TransferFragment held in a fixed array. afterCreate fills the fragment and title arrays, then
 * builds a pager adapter that serves them and links the tab bar to the pager. It can also jump to
 * the tab index passed in through start. A more button opens an action sheet whose choices pass a
 * code to the fragment of the visible tab.
 */
package com.lp.dds.listplus.document.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.TransferFragment;
import com.lp.dds.listplus.document.presenter.TransferPresenter;
import com.lp.dds.listplus.view.ActionSheetDialog;

public class TransferListActivity extends BaseActivity2{
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.transfer_action_more)
    ImageView mMenuMore;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Both arrays have size 2 and are indexed in step, so pages[i] is titled pageTitles[i]. The
     * adapter reports pages.length as its count.
     */
    private TransferFragment[] pages=new TransferFragment[2];
    private String[] pageTitles=new String[2];

    /**
     * 创建presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the concrete presenter type is chosen in one overridable
        // method.
        return newPresenter();
    }

    /**
     * 启动传输列表，并包含起始项
     */
    public static void start(Context context,int item){
        Intent intent=new Intent(context,TransferListActivity.class);
        // setupViewPager reads this key. For example, start(context, 1) opens with the upload tab
        // selected.
        intent.putExtra("start_pager_item",item);
        context.startActivity(intent);
    }

    /**
     * 获取presenter
     */
    protected TransferPresenter newPresenter(){
        return new TransferPresenter(this);
    }

    /**
     * 加载完布局后初始化
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setupToolbar(mToolbar,getString(R.string.transfer_list));
        // initPages must run before setupViewPager, because the adapter's getItem returns entries
        // of pages, which stay null until they are filled here.
        initPages();
        setupViewPager();
        setupMoreMenu();
    }

    /**
     * 初始化页面及标题
     */
    private void initPages() {
        pages[0]= DownloadListFragment.newInstance();
        pages[1]=UploadListFragment.newInstance();
        pageTitles[0]=getString(R.string.download_list);
        pageTitles[1]=getString(R.string.upload_list);
    }

    //设置ViewPager
    private void setupViewPager() {
        // The adapter is built once and reused if this runs again. It reads the arrays at call
        // time, so it serves whatever they hold when the pager asks.
        if(pagerAdapter==null){
            pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public Fragment getItem(int position) {
                    return pages[position];
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return pageTitles[position];
                }
            };
        }
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Fixed mode keeps both tabs visible at once instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //启用传入的起始页
        if(getIntent().hasExtra("start_pager_item")){
            // Only an index below pages.length is applied; a larger one leaves the pager where
            // setAdapter put it. Passing false switches tabs without the scroll animation.
            int index=getIntent().getIntExtra("start_pager_item",0);
            if(index<pages.length){
                mViewPager.setCurrentItem(index,false);
            }
        }
    }

    //初始化更多菜单事件
    private void setupMoreMenu() {
        // The sheet is built anew on each click. Its listeners read the current item only when a
        // choice is made.
        mMenuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialog dialog=new ActionSheetDialog(TransferListActivity.this).builder();
                // 1 goes with retry and 2 with clear, and the page acted on is the tab currently
                // shown, as the pager holds it (after a recreate, the restored fragment, not the
                // new one in pages). The cast holds because every page is a TransferFragment.
                dialog.addItem("重试失败项", new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onClick(int which) {
                        ((TransferFragment)pagerAdapter.instantiateItem(mViewPager,mViewPager.getCurrentItem())).handleFailedItems(1);
                    }
                });
                dialog.addItem("清除失败项", new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onClick(int which) {
                        ((TransferFragment)pagerAdapter.instantiateItem(mViewPager,mViewPager.getCurrentItem())).handleFailedItems(2);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 传入头部布局
     */
    @Override
    protected View getHeaderView() {
        return null;
    }

    /**
     * 布局文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tranferlist;
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {

    }
}
