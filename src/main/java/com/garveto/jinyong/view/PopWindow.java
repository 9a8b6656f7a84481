/*
 * Shows a full-screen, focusable filter popup below an anchor view, built from a layout with fixed
 * check boxes: five slots for the first category's labels and four for the second. setOption fills
 * the slots from the shared static category list and stores each label id as the box tag. Checking
 * a box adds that label to lables1 or lables2, and unchecking removes it by the id tag. Pressing
 * the confirm button puts each non-empty list into a map keyed by category header and passes it to
 * the static search listener. Callers fill category and register a listener before calling
 * getPopWindow.
 */
package com.garveto.jinyong.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.CategoriesTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *自定义  弹出筛选
 */

public class PopWindow {

    /**
     * The result map is keyed by category header, and it is recreated with both lists on every
     * getPopWindow, so each showing starts empty.
     */
    HashMap<String, List<LabelEntity>> map = new HashMap<>();
    ArrayList<LabelEntity> lables1 = new ArrayList<>();
    ArrayList<LabelEntity> lables2 = new ArrayList<>();
    /**
     * Static and shared by all instances; only entries 0 and 1 and their first five or four labels
     * are used.
     */
    public static List<CategoriesTo> category = new ArrayList<>();

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Fixed slots: rb_search_1_n shows label n-1 of category 0 and rb_search_2_n label n-1 of
     * category 1.
     */
    private CheckBox rb_search_2_1;
    private CheckBox rb_search_2_2;
    private CheckBox rb_search_2_3;
    private CheckBox rb_search_2_4;
    private CheckBox rb_search_1_1;
    private CheckBox rb_search_1_2;
    private CheckBox rb_search_1_3;
    private CheckBox rb_search_1_4;
    private CheckBox rb_search_1_5;

    public PopWindow(Context context) {
        this.context = context;
    }
    /**
     * The map and lists are reset before findView attaches listeners that write into them.
     */
    public void getPopWindow(View view) {
        map = new HashMap<>();
        lables1 = new ArrayList<>();
        lables2 = new ArrayList<>();
        View inflate = View.inflate(context, R.layout.directory_pop, null);
        findView(inflate);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAsDropDown(view);

    }

    private void findView(View view) {
        TextView btn_pop = (TextView) view.findViewById(R.id.directory_pop_btn);
        LinearLayout ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_pop_dismiss);
        rb_search_1_1 = (CheckBox) view.findViewById(R.id.rb_search_1_1);
        rb_search_1_2 = (CheckBox) view.findViewById(R.id.rb_search_1_2);
        rb_search_1_3 = (CheckBox) view.findViewById(R.id.rb_search_1_3);
        rb_search_1_4 = (CheckBox) view.findViewById(R.id.rb_search_1_4);
        rb_search_1_5 = (CheckBox) view.findViewById(R.id.rb_search_1_5);
        rb_search_2_1 = (CheckBox) view.findViewById(R.id.rb_search_2_1);
        rb_search_2_2 = (CheckBox) view.findViewById(R.id.rb_search_2_2);
        rb_search_2_3 = (CheckBox) view.findViewById(R.id.rb_search_2_3);
        rb_search_2_4 = (CheckBox) view.findViewById(R.id.rb_search_2_4);
        // setOption runs before the checked-change listeners are attached, so every filled box
        // already carries its id tag, which the uncheck branch reads back.
        setOption();
        setChecked();
        btn_pop.setOnClickListener(new MyOnCliclListener());
        ll_dismiss.setOnClickListener(new MyOnCliclListener());

        rb_search_1_1.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_1_2.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_1_3.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_1_4.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_1_5.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_2_1.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_2_2.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_2_3.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rb_search_2_4.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

    }

    private void setChecked() {
        for (int i = 0; i < category.size(); i++) {
            CategoriesTo categoriesTo = category.get(i);
            for (int j = 0; j < categoriesTo.getLabels().size(); j++) {
                LabelEntity labels = categoriesTo.getLabels().get(j);
                String name = labels.getName();

            }
        }
    }

    /**
     * Label j of category i goes into slot j+1 of row i+1, which gets its text, is made visible
     * and gets the label id as its tag; for example, a first category with three labels fills 1_1
     * to 1_3. Labels past index 4 in the first category or index 3 in the second have no slot, and
     * categories after index 1 are ignored.
     */
    private void setOption() {

        for (int i = 0; i < category.size(); i++) {
            CategoriesTo categoriesTo = category.get(i);
            for (int j = 0; j < categoriesTo.getLabels().size(); j++) {
                LabelEntity labels = categoriesTo.getLabels().get(j);

                if (i == 0){
                    switch (j){
                        case 0:
                            rb_search_1_1.setVisibility(View.VISIBLE);
                            rb_search_1_1.setText(labels.getName());
                            // The id is boxed into the tag here and cast back to int when the box
                            // is unchecked.
                            rb_search_1_1.setTag(labels.getId());
                            break;
                        case 1:
                            rb_search_1_2.setVisibility(View.VISIBLE);
                            rb_search_1_2.setText(labels.getName());
                            rb_search_1_2.setTag(labels.getId());
                            break;
                        case 2:
                            rb_search_1_3.setVisibility(View.VISIBLE);
                            rb_search_1_3.setText(labels.getName());
                            rb_search_1_3.setTag(labels.getId());
                            break;
                        case 3:
                            rb_search_1_4.setVisibility(View.VISIBLE);
                            rb_search_1_4.setText(labels.getName());
                            rb_search_1_4.setTag(labels.getId());
                            break;
                        case 4:
                            rb_search_1_5.setVisibility(View.VISIBLE);
                            rb_search_1_5.setText(labels.getName());
                            rb_search_1_5.setTag(labels.getId());
                            break;
                    }
                } else if (i == 1){
                    switch (j){
                        case 0:
                            rb_search_2_1.setVisibility(View.VISIBLE);
                            rb_search_2_1.setText(labels.getName());
                            rb_search_2_1.setTag(labels.getId());
                            break;
                        case 1:
                            rb_search_2_2.setVisibility(View.VISIBLE);
                            rb_search_2_2.setText(labels.getName());
                            rb_search_2_2.setTag(labels.getId());
                            break;
                        case 2:
                            rb_search_2_3.setVisibility(View.VISIBLE);
                            rb_search_2_3.setText(labels.getName());
                            rb_search_2_3.setTag(labels.getId());
                            break;
                        case 3:
                            rb_search_2_4.setVisibility(View.VISIBLE);
                            rb_search_2_4.setText(labels.getName());
                            rb_search_2_4.setTag(labels.getId());
                            break;
                    }
                }

            }

        }
    }
    /**
     * 添加弹出框输入监听器
     */
    public void setOnSearchListener(OnSearchListener onSearchListener){
        // The field is static, so the last listener set on any instance is the one every instance
        // calls.
        PopWindow.onSearchListener = onSearchListener;
    }

    private static OnSearchListener onSearchListener;

    public interface OnSearchListener{
        void onSearch(HashMap<String,List<LabelEntity>> map);
    }

    /**
     * One handler serves both the confirm button and the dismiss area; only the button delivers
     * the map, and both close the popup.
     */
    private class MyOnCliclListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Empty lists are left out, so the listener can get an empty map; category.get(1) is
            // reached only when a second-row box was checked, which requires setOption to have
            // filled it from entry 1.
            if (view.getId() == R.id.directory_pop_btn) {
                if(lables1.size() != 0){
                    // The headers are HashMap keys, so if both categories have the same header,
                    // the second put replaces the first.
                    map.put(category.get(0).getHeader(),lables1);
                }
                if (lables2.size()  != 0){
                    map.put(category.get(1).getHeader(),lables2);
                }
                if (onSearchListener != null){
                    onSearchListener.onSearch(map);
                }
            }
            popupWindow.dismiss();
        }
    }


    /**
     * Each check box gets its own instance, but all of them write to the same lables1 and lables2
     * of the enclosing popup.
     */
    class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            String s = compoundButton.getText().toString();
            LabelEntity labelEntity = null;
            if (isChecked) {
                // The view id is turned back into the same category and label position that
                // setOption used for that slot; for example, rb_search_2_3 gives category 1, label
                // 2, which is the same object held in the shared list.
                switch (compoundButton.getId()){
                    case R.id.rb_search_1_1:
                        labelEntity = category.get(0).getLabels().get(0);
                        break;
                    case R.id.rb_search_1_2:
                        labelEntity = category.get(0).getLabels().get(1);
                        break;
                    case R.id.rb_search_1_3:
                        labelEntity = category.get(0).getLabels().get(2);
                        break;
                    case R.id.rb_search_1_4:
                        labelEntity = category.get(0).getLabels().get(3);
                        break;
                    case R.id.rb_search_1_5:
                        labelEntity = category.get(0).getLabels().get(4);
                        break;
                    case R.id.rb_search_2_1:
                        labelEntity = category.get(1).getLabels().get(0);
                        break;
                    case R.id.rb_search_2_2:
                        labelEntity = category.get(1).getLabels().get(1);
                        break;
                    case R.id.rb_search_2_3:
                        labelEntity = category.get(1).getLabels().get(2);
                        break;
                    case R.id.rb_search_2_4:
                        labelEntity = category.get(1).getLabels().get(3);
                        break;
                }
                // A second switch on the id picks the target list by row: row 1 boxes add to
                // lables1 and row 2 boxes to lables2.
                switch (compoundButton.getId()){
                    case R.id.rb_search_1_1:
                    case R.id.rb_search_1_2:
                    case R.id.rb_search_1_3:
                    case R.id.rb_search_1_4:
                    case R.id.rb_search_1_5:
                        lables1.add(labelEntity);
                        break;
                    case R.id.rb_search_2_1:
                    case R.id.rb_search_2_2:
                    case R.id.rb_search_2_3:
                    case R.id.rb_search_2_4:
                        lables2.add(labelEntity);
                        break;

                }
            }else{
                // The uncheck path does not switch on the view id; it matches the tag against
                // label ids in both lists.
                int tag = (int) compoundButton.getTag();
                for (int i = 0; i < lables1.size(); i++) {
                    if (tag == lables1.get(i).getId()){
                        lables1.remove(i);
                        Log.e("TAG","lables1.size() == " + lables1.size());
                    }
                }
                for (int i = 0; i < lables2.size(); i++) {
                    if (tag == lables2.get(i).getId()){
                        lables2.remove(i);
                        Log.e("TAG","lables2.size() == " + lables2.size());
                    }
                }
            }
        }
    }

}
