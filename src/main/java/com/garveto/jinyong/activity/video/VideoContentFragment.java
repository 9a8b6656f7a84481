/*
 * Shows the title, promo title and description of one video. The data is fetched once through
 * ContentRepository.loadCartoon when initViews runs, using the "videoId" argument from
 * newInstance. The description starts at three lines, and the expand button toggles it between
 * that and its full line count. The load callback writes into views that bindViews assigns. On
 * failure the fields keep their layout defaults.
 */
package com.garveto.jinyong.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ContentRepository;

public class VideoContentFragment extends BaseFragment implements View.OnClickListener {
    TextView titleText;
    TextView promoTitleText;
    TextView descriptionText;
    TextView expandButton;
    private String videoId;
    private ContentRepository repository;
    /**
     * Starts false, matching the three-line height that loadContent sets.
     */
    private boolean expanded = false;
    private String TAG				= VideoContentFragment.class.getSimpleName();

    private void loadContent(){
        repository.loadCartoon(videoId, new ResultCallback<CartoonsEntity>() {
            @Override
            public void onFailure(Throwable ex, Boolean isNetworkError) {
            }

            @Override
            public void onSuccess(CartoonsEntity result) {
                LogUtils.d(TAG, "cartoonsEntity == " + result.title);
                titleText.setText(result.title);
                promoTitleText.setText(result.promo_title);
                // The height is fixed at three lines before the text arrives, so a long
                // description starts collapsed.
                descriptionText.setLines(3);
                descriptionText.setText(result.detail);
            }
        });

    }

    public static VideoContentFragment newInstance(String videoId){
        VideoContentFragment instance = new VideoContentFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        instance.setArguments(args);
        return instance;
    }
    @Override
    public void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.video_title);
        promoTitleText = (TextView) view.findViewById(R.id.video_promo_title);
        expandButton = (TextView) view.findViewById(R.id.video_head_des_more);
        descriptionText = (TextView) view.findViewById(R.id.video_description);
        expandButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_content;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        videoId = getArguments().getString("videoId");
        repository = new ContentRepository(getApiClient(), getDisposables());
        loadContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_head_des_more:
                // The line count is read before the height changes. For example, 7 lines gives
                // setLines(7) when expanded and setLines(3) when collapsed; with 3 or fewer lines,
                // only the button label and selected state change.
                int lineCount = descriptionText.getLineCount();
                // The flag flips first, so the label and selected state show the new state: "up"
                // while expanded, "expand" while collapsed.
                expanded = !expanded;
                expandButton.setSelected(expanded);
                if (expanded) {
                    expandButton.setText(R.string.up);
                } else {
                    expandButton.setText(R.string.expand);
                }
                if (lineCount > 3) {
                    descriptionText.setLines(expanded ? lineCount : 3);
                }
                break;
        }
    }
}
