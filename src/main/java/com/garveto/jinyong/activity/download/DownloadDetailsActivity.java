/*
 * Lists downloaded sections of one book, which arrive as a serialized list in the "ds" intent
 * extra, sorted by ascending section number. Long-press removal comes from DownloadSectionAdapter,
 * and a tap opens playback for the book id and the tapped section id.
 */
package com.garveto.jinyong.activity.download;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadDetailsActivity extends BaseActivity {

    @ViewInject(R.id.section_listview )
    private ScrollBackListView section_listview;
    private List<DownloadSectionShow> downloadSectionShows;

    private int bookId;

    private String bookTitle = "下载";
    @Override
    public void setTitleBar() {
        setTitleText(bookTitle, R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_download_details;
    }



    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The unchecked cast requires the "ds" extra to be a serialized list of
        // DownloadSectionShow; it must be present for the sort below.
        downloadSectionShows = (List<DownloadSectionShow>) getIntent().getSerializableExtra("ds");
        bookId = getIntent().getIntExtra("bookId" ,0);
        bookTitle = getIntent().getStringExtra("booktitle");
        final DownloadSectionAdapter adapter = new DownloadSectionAdapter(this);
        section_listview.setAdapter(adapter);
        section_listview.setOnItemLongClickListener(adapter.getRemovelistner());

        // Sorts in place before setData, so the adapter and onItemClick index the same ordered
        // list. For example, section numbers 3 and 1 compare as 1, so section 1 comes first.
        Collections.sort(downloadSectionShows, new Comparator<DownloadSectionShow>() {
            @Override
            public int compare(DownloadSectionShow lhs, DownloadSectionShow rhs) {
                if(lhs.getSectionNumber() > rhs.getSectionNumber()){
                    return 1;
                }else if(lhs.getSectionNumber() == rhs.getSectionNumber()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
        adapter.setData(downloadSectionShows);
        setTitleBar();
    }

    /**
     * Subtracts two because rows run two positions ahead of list indexes, so the first section row
     * at position 2 maps to index 0 of the sorted list.
     */
    @OnItemClick(R.id.section_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        //跳转的时候 参数为 bookid  sectionid
        ActivityRequest.goPlayActivityV3(mContext, String.valueOf(bookId), String.valueOf(downloadSectionShows.get(position - 2).getSectionId()), 0);


    }



}
