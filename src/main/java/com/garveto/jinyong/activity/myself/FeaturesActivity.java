/*
 * Runs a swipeable onboarding pager of welcome images, with a row of radio buttons as page dots
 * and a clickable label. The image views are built once in onCreate and reused by the adapter. The
 * radio group and the pager drive each other: checking a radio moves the pager, and selecting a
 * page checks the radio with the same id. The screen leaves through finishOnboarding, either when
 * the label is tapped or when the user drags on the last page. The back key is swallowed.
 * finishOnboarding opens MainActivity only when the "config" preferences still mark a first run.
 */
package com.garveto.jinyong.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class FeaturesActivity extends Activity {

    ViewPager pager;
    TextView callbackView;
    RadioGroup radioGroup;

    /**
     * Holds one ImageView per entry in featureImages, in the same order. The adapter hands out
     * these same instances, so each page view is created once.
     */
    private List<View> pageViews;
    /**
     * Direction flags. They are set in onPageScrolled only while dragging and cleared when the
     * pager starts settling.
     */
    private boolean scrollingRight = false;
    private boolean scrollingLeft = false;
    private boolean isPageDragging = false;
    /**
     * Pixel offset from the previous onPageScrolled call. The starting value -1 is below any real
     * offset, so the first sample while dragging with offset 0 or more sets scrollingRight.
     */
    private int lastOffsetPixels = -1;

    /**
     * featureImages.length sets the page count, the number of radio buttons and the last-page
     * checks. With three images, the last index is 2.
     */
    private int[] featureImages = new int[]{
            R.drawable.welcome1,
            R.drawable.welcome2,
            R.drawable.welcome3,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_features);
        findViews();

        pageViews = new ArrayList<View>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置页面
        for (int i = 0; i < featureImages.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(featureImages[i]);
            pageViews.add(iv);
        }

        // Stores DANMU_SHOW as true each time this screen is created.
        PreferenceHelper.getInstance(this).put("DANMU_SHOW", Boolean.TRUE);

        setupPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back按键，阻止退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findViews() {
        pager = (ViewPager) findViewById(R.id.features_pager);
        callbackView = (TextView) findViewById(R.id.features_callback);
        radioGroup = (RadioGroup) findViewById(R.id.features_radio);
    }

    /**
     * isFirst defaults to true when the key is absent. On the first run it is written as false
     * with commit(), which writes synchronously, and then MainActivity is started. On later runs
     * the activity only finishes.
     */
    private void finishOnboarding() {
        Intent intent = new Intent();
        SharedPreferences prefs = FeaturesActivity.this.getSharedPreferences("config", MODE_PRIVATE);
        boolean isFirst = prefs.getBoolean("isFirst", true);

        if (!isFirst) {
            finish();
        } else {
            prefs.edit().putBoolean("isFirst", false).commit();
            intent.setClass(FeaturesActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setupPager() {
        // The label text can be passed as a string resource id in the "title" extra. Without it,
        // label_callback is used.
        int titleId = getIntent().getIntExtra("title", R.string.label_callback);
        callbackView.setText(titleId);
        callbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });

        int padding = (int) getResources().getDimension(R.dimen.features_pager_padding);

        for (int i = 0; i < featureImages.length; i++) {
            // Each radio button's id is its page index, 0 to 2. That lets onCheckedChanged pass
            // checkedId straight to setCurrentItem, and onPageSelected pass position straight to
            // check.
            RadioButton radioButton = new RadioButton(this.getApplicationContext());
            radioButton.setId(i);
            radioButton.setPadding(padding, 0, padding, 0);
            radioButton.setButtonDrawable(R.drawable.features_page);
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pager.setCurrentItem(checkedId);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Settling clears the direction flags.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isPageDragging = true;
                } else {
                    isPageDragging = false;
                }
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    scrollingLeft = false;
                    scrollingRight = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (isPageDragging) {
                    // Comparing with the previous offset gives the drag direction. For example,
                    // 120 then 80 pixels sets scrollingLeft, 80 then 120 sets scrollingRight, and
                    // equal values clear both.
                    if (lastOffsetPixels > positionOffsetPixels) {
                        scrollingLeft = true;
                        scrollingRight = false;
                    } else if (lastOffsetPixels < positionOffsetPixels) {
                        scrollingLeft = false;
                        scrollingRight = true;
                    } else if (lastOffsetPixels == positionOffsetPixels) {
                        scrollingLeft = false;
                        scrollingRight = false;
                    }
                }

                // Updated on every callback, whether or not the user is dragging, so the next
                // comparison always uses the latest offset.
                lastOffsetPixels = positionOffsetPixels;

                // On the last page (position 2 with three images), an offset of 0 while a drag is
                // still in progress ends onboarding. This is the case when the user pulls toward a
                // page that does not exist.
                if (isPageDragging && positionOffsetPixels == 0 && position == featureImages.length - 1) {
                    finishOnboarding();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio fires onCheckedChanged, which asks the pager for the page it
                // is already showing.
                radioGroup.check(position);
                if (position == featureImages.length - 1) {
                    callbackView.setVisibility(View.VISIBLE);
                } else {
                    callbackView.setVisibility(View.GONE);
                }
            }

        });

        pager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return featureImages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(pageViews.get(position), 0);
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page object, so an identity
                // comparison is enough.
                return view == object;
            }
        });

        // The first check of radio 0 fires onCheckedChanged, which selects page 0.
        radioGroup.check(0);

    }
}
