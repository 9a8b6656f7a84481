/*
 * Shows a full-screen, focusable filter popup below an anchor view. It reads the first two entries
 * of the shared static category list and shows each as a titled multi-select tag group. The two
 * tag-select listeners keep lables1 and lables2 equal to the current selection in each group.
 * Pressing the confirm button wraps each non-empty selection in a new CategoriesTo that copies the
 * source id and header, and hands the list to the static search listener. Callers fill category
 * and register a listener before calling getPopWindow.
 */
package com.garveto.jinyong.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.TagAdapter;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.CategoriesTo;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.widget.lablelayout.FlowTagLayout;
import com.garveto.jinyong.widget.lablelayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 *自定义  弹出筛选
 */

public class EbookPopWindow {
    /**
     * Static, so every instance reads the same data; it must be filled before getPopWindow, and
     * only entries 0 and 1 are ever read.
     */
    public static List<CategoriesTo> category = new ArrayList<>();
    private Context context;
    private PopupWindow popupWindow;
    private String tag = EbookPopWindow.class.getSimpleName();

    private TextView tv_pop_t1;
    private TextView tv_pop_t2;
    private FlowTagLayout version_layout;
    private FlowTagLayout form_layout;
    private TagAdapter<LabelEntity> mVersionTagAdapter;

    private TagAdapter<LabelEntity> mFormTagAdapter;

    public EbookPopWindow(Context context) {
        this.context = context;
    }
    /**
     * The selection lists are replaced before the views are built, so the new listeners fill fresh
     * lists and picks from an earlier showing do not carry over; the true argument makes the popup
     * focusable.
     */
    public void  getPopWindow(View view) {
        lables1 = new ArrayList<>();
        lables2 = new ArrayList<>();
        View inflate = View.inflate(context, R.layout.ebook_directory_popwindow, null);
        findView(inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAsDropDown(view);

    }

    /**
     * Adapters are created and attached before initData fills them, and the select listeners are
     * registered last, once the data is in place.
     */
    private void findView(View view) {
        tv_pop_t1 = (TextView) view.findViewById(R.id.tv_pop_t1);
        tv_pop_t2 = (TextView) view.findViewById(R.id.tv_pop_t2);
        TextView btn_pop = (TextView) view.findViewById(R.id.directory_pop_btn);
        LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_pop_dismiss);

        version_layout = (FlowTagLayout) view.findViewById(R.id.version_layout);//出版版本
        form_layout = (FlowTagLayout) view.findViewById(R.id.form_layout);//书籍格式

        mVersionTagAdapter = new TagAdapter<LabelEntity>(context);
        mFormTagAdapter = new TagAdapter<LabelEntity>(context);

        version_layout.setAdapter(mVersionTagAdapter);
        form_layout.setAdapter(mFormTagAdapter);

        // 多选模式
        version_layout.setTagCheckedMode(2);
        form_layout.setTagCheckedMode(2);
        initData();

        btn_pop.setOnClickListener(new MyOnCliclListener());
        ll_dismiss.setOnClickListener(new MyOnCliclListener());

        version_layout.setOnTagSelectListener(getOnVersionTagSelectListener());
        form_layout.setOnTagSelectListener(getOnFormTagSelectListener());

    }

    @NonNull
    private OnTagSelectListener getOnFormTagSelectListener() {
        // Each callback clears lables2 and rebuilds it from the full current selection, so it
        // always matches what is shown; for example, selected positions [0, 2] give the adapter
        // items at 0 and 2, and a null or empty list leaves it empty.
        return new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                lables2.clear();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList){
                        LabelEntity label = (LabelEntity) parent.getAdapter().getItem(index);
                        lables2.add(label);
                    }
                    LogUtil.e(tag,"form==="+selectedList.size());
                }
            }
        };
    }

    @NonNull
    private OnTagSelectListener getOnVersionTagSelectListener() {
        return new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                lables1.clear();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        LabelEntity label = (LabelEntity) parent.getAdapter().getItem(index);
                        lables1.add(label);
                    }
                    LogUtil.e(tag, "Version===" + selectedList.size());
                }
            }
        };
    }
    /**
     * lables1 holds the picks from the first group and lables2 from the second; these initial
     * lists are replaced on every getPopWindow.
     */
    ArrayList<LabelEntity> lables1 = new ArrayList<>();
    ArrayList<LabelEntity> lables2 = new ArrayList<>();

    /**
     * Entry 0 supplies the first title and the first tag group, and entry 1 the second; later
     * entries are skipped, and with fewer than two entries the missing group stays empty.
     */
    private void initData() {

        //添加标签的数据
        for (int i = 0; i < category.size(); i++) {
            CategoriesTo categoriesTo = category.get(i);
            if (i==0) {
                tv_pop_t1.setText(categoriesTo.getHeader());
                mVersionTagAdapter.onlyAddAll(categoriesTo.getLabels());
            }
            if (i==1) {
                tv_pop_t2.setText(categoriesTo.getHeader());
                mFormTagAdapter.onlyAddAll(categoriesTo.getLabels());
            }
        }
    }
    /**
     *添加弹出框输入监听器
     */
    public void setOnSearchListener(OnSearchListener onSearchListener){
        // The field is static, so the last listener set on any instance is the one every instance
        // calls.
        EbookPopWindow.onSearchListener = onSearchListener;
    }

    private static OnSearchListener onSearchListener;

    public interface OnSearchListener{
        void onSearch2(List<CategoriesTo> labels);
    }

    /**
     * One handler serves both the confirm button and the dismiss area; only the button produces a
     * result, but both close the popup.
     */
    private class MyOnCliclListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.directory_pop_btn) {
                // The result has at most two entries, one for each group with a selection; with
                // nothing selected, an empty list is still delivered.
                List<CategoriesTo> categoriesTos = new ArrayList<>();
                if (category != null){
                    if(lables1.size() != 0){
                        CategoriesTo categoriesTo = new CategoriesTo();
                        LogUtil.e(tag,"category.get(0).getHeader() == " +category.get(0).getHeader());
                        categoriesTo.setId(category.get(0).getId());
                        categoriesTo.setHeader(category.get(0).getHeader());
                        categoriesTo.setLabels(lables1);
                        categoriesTos.add(categoriesTo);
                    }
                    // category.get(1) is reached only when lables2 is non-empty, and that can
                    // happen only if the second group got labels from entry 1, so the index
                    // exists.
                    if (lables2.size()  != 0){
                        CategoriesTo categoriesTo = new CategoriesTo();
                        categoriesTo.setId(category.get(1).getId());
                        categoriesTo.setHeader(category.get(1).getHeader());
                        categoriesTo.setLabels(lables2);
                        categoriesTos.add(categoriesTo);
                    }
                }
                if (onSearchListener != null){
                    onSearchListener.onSearch2(categoriesTos);
                }
            }
            popupWindow.dismiss();
        }
    }
}
