/*
 * Shows a full-screen drop-down popup where the user ticks labels from the first two categories in
 * the static category list, then reports the ticked labels grouped by category header.
 * getPopWindow inflates the layout, findView binds the views and fills the list adapter, and
 * setOption maps labels onto nine fixed check boxes: five for the first category and four for the
 * second. Checking a box appends the matching label to lables1 or lables2, and unchecking removes
 * entries whose id equals the box's tag. The confirm button stores non-empty lists in map and
 * hands it to the listener, and both click targets dismiss the popup. category must be filled
 * before getPopWindow, since setOption reads it only while binding.
 */
package com.garveto.jinyong.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.PoPAdapter;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.CategoriesTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopWindow3 {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * The 1_x boxes show labels of category 0 and the 2_x boxes show labels of category 1, in
     * label order; setOption sets visibility, text and tag only for boxes that get a label.
     */
    private CheckBox rb_search_1_1, rb_search_1_2, rb_search_1_3, rb_search_1_4, rb_search_1_5,
            rb_search_2_1, rb_search_2_2, rb_search_2_3, rb_search_2_4;

    /**
     * Static, so every instance and the adapter read the same list; code outside this class must
     * fill it before the popup is built.
     */
    public static List<CategoriesTo> category = new ArrayList<CategoriesTo>();

    /**
     * Static, so a listener set through any instance is shared by all instances, and the last call
     * to setOnSearchListener wins.
     */
    private static OnSearchListener onSearchListener;

    /**
     * Keyed by category header; it is never cleared, so entries from earlier confirm clicks on
     * this instance stay in it.
     */
    HashMap<String, List<LabelEntity>> map = new HashMap<>();

    /**
     * Selected labels of category 0 and category 1 in the order they were checked; map holds these
     * same list objects, so later changes show through it.
     */
    ArrayList<LabelEntity> lables1 = new ArrayList<LabelEntity>();
    ArrayList<LabelEntity> lables2 = new ArrayList<LabelEntity>();

    public PopWindow3(Context context) {
        super();
        this.context = context;
    }

    /**
     * Each call inflates a new view and replaces popupWindow, while the selection lists and map
     * carry over between calls on the same instance.
     */
    public void getPopWindow(View v) {

        View popupWindow_view = View.inflate(context, R.layout.directory_pop3, null);
        findView(popupWindow_view);

        // The final true makes the popup focusable, so it receives touches and key events while
        // shown.
        popupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.showAsDropDown(v);
    }

    private void findView(View popupWindow_view) {
        Button directory_pop_btn = (Button) popupWindow_view
                .findViewById(R.id.directory_pop_btn);

        ListView pop_list = (ListView) popupWindow_view
                .findViewById(R.id.pop_list);
        LinearLayout ll_pop_dismiss = (LinearLayout) popupWindow_view
                .findViewById(R.id.ll_pop_dismiss);

        // The adapter gets the shared static list itself rather than a separate list.
        PoPAdapter poPAdapter = new PoPAdapter(context, category);

        pop_list.setAdapter(poPAdapter);

        // Both click targets use the same handler, which tells them apart by view id and always
        // dismisses the popup.
        directory_pop_btn.setOnClickListener(new MyOnCliclListener());
        ll_pop_dismiss.setOnClickListener(new MyOnCliclListener());

        rb_search_1_1 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_1_1);
        rb_search_1_2 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_1_2);
        rb_search_1_3 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_1_3);
        rb_search_1_4 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_1_4);
        rb_search_1_5 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_1_5);
        rb_search_2_1 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_2_1);
        rb_search_2_2 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_2_2);
        rb_search_2_3 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_2_3);
        rb_search_2_4 = (CheckBox) popupWindow_view.findViewById(R.id.rb_search_2_4);
        // Must run after all nine fields are assigned, because setOption calls methods on them.
        setOption();

        // Each box gets the same handling, which works out the label from the box's view id.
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
            CategoriesTo categoriesBean = category.get(i);
            for (int j = 0; j < categoriesBean.getLabels().size(); j++) {
                LabelEntity labelsBean = categoriesBean.getLabels().get(j);
                String name = labelsBean.getName();
            }
        }
    }

    /**
     * Category index i picks the row and label index j picks the box; for example, category 1,
     * label 2 fills rb_search_2_3 with that label's name and id. Labels past index 4 of the first
     * category, labels past index 3 of the second, and every later category are not shown.
     */
    private void setOption() {

        for (int i = 0; i < category.size(); i++) {
            CategoriesTo categoriesBean = category.get(i);
            for (int j = 0; j < categoriesBean.getLabels().size(); j++) {
                LabelEntity labelsBean = categoriesBean.getLabels().get(j);
                if (i == 0) {
                    switch (j) {
                        case 0:
                            rb_search_1_1.setVisibility(View.VISIBLE);
                            rb_search_1_1.setText(labelsBean.getName());
                            // The id stored here is read back as the tag when the box is
                            // unchecked, to find the entries to remove.
                            rb_search_1_1.setTag(labelsBean.getId());
                            break;
                        case 1:
                            rb_search_1_2.setVisibility(View.VISIBLE);
                            rb_search_1_2.setText(labelsBean.getName());
                            rb_search_1_2.setTag(labelsBean.getId());
                            break;
                        case 2:
                            rb_search_1_3.setVisibility(View.VISIBLE);
                            rb_search_1_3.setText(labelsBean.getName());
                            rb_search_1_3.setTag(labelsBean.getId());
                            break;
                        case 3:
                            rb_search_1_4.setVisibility(View.VISIBLE);
                            rb_search_1_4.setText(labelsBean.getName());
                            rb_search_1_4.setTag(labelsBean.getId());
                            break;
                        case 4:
                            rb_search_1_5.setVisibility(View.VISIBLE);
                            rb_search_1_5.setText(labelsBean.getName());
                            rb_search_1_5.setTag(labelsBean.getId());
                            break;

                        default:
                            break;
                    }
                } else if (i == 1) {
                    switch (j) {
                        case 0:
                            rb_search_2_1.setVisibility(View.VISIBLE);
                            rb_search_2_1.setText(labelsBean.getName());
                            rb_search_2_1.setTag(labelsBean.getId());
                            break;
                        case 1:
                            rb_search_2_2.setVisibility(View.VISIBLE);
                            rb_search_2_2.setText(labelsBean.getName());
                            rb_search_2_2.setTag(labelsBean.getId());
                            break;
                        case 2:
                            rb_search_2_3.setVisibility(View.VISIBLE);
                            rb_search_2_3.setText(labelsBean.getName());
                            rb_search_2_3.setTag(labelsBean.getId());
                            break;
                        case 3:
                            rb_search_2_4.setVisibility(View.VISIBLE);
                            rb_search_2_4.setText(labelsBean.getName());
                            rb_search_2_4.setTag(labelsBean.getId());
                            break;
                    }
                }
            }


        }
    }

    private class MyOnCliclListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.directory_pop_btn:
                    // Collect the selected labels per category header and report them
                    if (lables1.size() != 0) {
                        // If both categories have the same header, the second put replaces the
                        // first list under that key.
                        map.put(category.get(0).getHeader(), lables1);
                    }
                    if (lables2.size() != 0) {
                        map.put(category.get(1).getHeader(), lables2);
                    }
                    // With no listener registered, the map is still filled but is not delivered to
                    // anyone.
                    if (onSearchListener != null) {
                        onSearchListener.onSearch(map);
                    }
                    break;
                case R.id.ll_pop_dismiss:
                    break;

                default:
                    break;
            }
            // Runs for both the confirm button and the dismiss area, after any reporting.
            popupWindow.dismiss();
        }
    }

    class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String str = buttonView.getText().toString();
            LabelEntity labelsBean = null;
            if (isChecked) {
                // Box rb_search_r_k resolves to label k-1 of category r-1, the same mapping
                // setOption uses; this relies on that category having that label, which holds for
                // boxes setOption filled.
                switch (buttonView.getId()) {
                    case R.id.rb_search_1_1:
                        labelsBean = category.get(0).getLabels().get(0);
                        break;
                    case R.id.rb_search_1_2:
                        labelsBean = category.get(0).getLabels().get(1);
                        break;
                    case R.id.rb_search_1_3:
                        labelsBean = category.get(0).getLabels().get(2);
                        break;
                    case R.id.rb_search_1_4:
                        labelsBean = category.get(0).getLabels().get(3);
                        break;
                    case R.id.rb_search_1_5:
                        labelsBean = category.get(0).getLabels().get(4);
                        break;
                    case R.id.rb_search_2_1:
                        labelsBean = category.get(1).getLabels().get(0);
                        break;
                    case R.id.rb_search_2_2:
                        labelsBean = category.get(1).getLabels().get(1);
                        break;
                    case R.id.rb_search_2_3:
                        labelsBean = category.get(1).getLabels().get(2);
                        break;
                    case R.id.rb_search_2_4:
                        labelsBean = category.get(1).getLabels().get(3);
                        break;
                    default:
                        break;
                }
                // A second switch on the same id picks the list that matches the box's row.
                switch (buttonView.getId()) {
                    case R.id.rb_search_1_1:
                    case R.id.rb_search_1_2:
                    case R.id.rb_search_1_3:
                    case R.id.rb_search_1_4:
                    case R.id.rb_search_1_5:
                        // Checking, unchecking and checking the same box again adds the label,
                        // removes it, then adds it again, so a label appears once per checked
                        // state.
                        lables1.add(labelsBean);
                        break;
                    case R.id.rb_search_2_1:
                    case R.id.rb_search_2_2:
                    case R.id.rb_search_2_3:
                    case R.id.rb_search_2_4:
                        lables2.add(labelsBean);
                        break;
                    default:
                        break;
                }
            } else {
                // The tag holds the label id set in setOption()
                int parseInt = (int) buttonView.getTag();
                // Both lists are searched by id, so a label id present in both categories is
                // removed from both; for example, tag 7 with lables1 holding ids 3 and 7 removes
                // index 1 and logs a size of 1.
                for (int i = 0; i < lables1.size(); i++) {
                    int id = lables1.get(i).getId();
                    if (parseInt == id) {
                        lables1.remove(i);
                        Log.e("TAG", "lables1.size() == " + lables1.size());
                    }
                }

                for (int i = 0; i < lables2.size(); i++) {
                    int id = lables2.get(i).getId();
                    if (parseInt == id) {
                        lables2.remove(i);
                        Log.e("TAG", "lables2.size() == " + lables2.size());
                    }
                }
            }

        }

    }

    /**
     * Writes the static field, so the listener applies to every instance of this class.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        PopWindow3.onSearchListener = onSearchListener;
    }

    /**
     * onSearch receives the map field itself, the same object on every confirm click.
     */
    public interface OnSearchListener {
        void onSearch(HashMap<String, List<LabelEntity>> labels);
    }

}
