/*
 * A popup grid for choosing one member as a filter, with an "all members" entry first. The
 * constructor and setPersonList both add that entry. show builds the adapter on its first call,
 * later replaces the adapter's data with the current list, and then opens the popup at the given
 * view. A tap sends the member's name and id to the listener and closes the popup; tapping the
 * cover also closes it.
 */
package com.lp.dds.listplus.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.ui.crm.adapter.PersonFilterAdapter;
import com.lp.dds.listplus.util.popup.CustomPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员筛选弹窗
 */

public class PersonFilterPopup {

    private Context context;
    private CustomPopup popup;
    private View popupView;                                     // popup内容视图
    private RecyclerView recyclerView;                          // 列表控件
    private List<PersonFilterInfo> personList;                  // 数据集合
    private PersonFilterAdapter adapter;
    private OnPersonSelectedListener selectedListener;          // 成员选择回调
    private View coverView;

    public PersonFilterPopup(Context context, List<PersonFilterInfo> personList) {
        this.context = context;
        this.personList = withAllMemberOption(personList);
        initPopup();
    }

    /**
     * 在列表首位添加"全部成员"选项
     */
    private List<PersonFilterInfo> withAllMemberOption(List<PersonFilterInfo> personList) {
        // A null or empty input is replaced by a new list, so the result holds at least the added
        // entry.
        if (personList == null || personList.isEmpty()){
            personList = new ArrayList<>();
        }
        // A non-empty list passed in is changed in place. Passing the same list twice gives it two
        // such entries. Tag -1 marks this entry.
        personList.add(0, new PersonFilterInfo("0", "全部成员", -1));
        return personList;
    }


    private void initPopup() {
        // 初始化popup内容视图
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_person_filter, null);
        // 初始化popup
        popup = new CustomPopup.Builder(context)
                .setContentView(popupView)
                .setFocusable(true)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.showPopupAnimation)
                .setOutsideTouchable(true)
                .build();
        // 初始化蒙版
        initCover();
    }

    /**
     * 初始化蒙版
     */
    private void initCover() {
        coverView = popupView.findViewById(R.id.view_cover);
        coverView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
    }

    public void show(View relyView) {
        if (adapter == null){
            adapter = new PersonFilterAdapter(personList, context);
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    PersonFilterInfo model = adapter.getData().get(position);
                    // The tag -1 entry is reported with a null id, which the listener interface
                    // defines as all members.
                    String memberId = model.tag == -1 ? null : model.memberId;
                    if (selectedListener != null){
                        selectedListener.onPersonSelected(model.memberName, memberId);
                    }
                    popup.dismiss();
                }
            });
            // Five members per grid row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(adapter);
        }else {
            // Later calls reuse the adapter, so a list given to setPersonList appears only on the
            // next show.
            adapter.replaceData(personList);
        }
        popup.show(relyView);
    }

    //更新成员列表
    public void setPersonList(List<PersonFilterInfo> datas){
        this.personList = withAllMemberOption(datas);
    }

    public void setSelectedListener(OnPersonSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }


    /**
     * 当有成员被选中时
     */
    public interface OnPersonSelectedListener{
        /**
         * 当有成员被选中时
         *
         * @param personName 成员名字
         * @param memberId 当值为null时为全部成员
         */
        public void onPersonSelected(String personName, String memberId);
    }
}
