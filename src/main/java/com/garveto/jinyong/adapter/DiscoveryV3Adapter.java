/*
 * Binds a mixed discovery feed into a list of seven section layouts: a banner carousel, a grid of
 * today's programs, a grid of events, and single-row or two-row topic grids. convert dispatches on
 * the view type to one binder per section. The grid binders attach a fresh child adapter to a
 * GridViewNoScroll, fill it, and wire clicks to Navigator. Server time is fetched asynchronously,
 * both when today's programs are bound and again when one is tapped. The currentPrograms field
 * links those two steps: the list filtered when time arrives is the list a tap position is
 * resolved against.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.DiscoveryItem;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.to.BannerTo;
import com.garveto.jinyong.to.DiscoveryTo;
import com.garveto.jinyong.to.ProgramsTo;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.to.TopicTo;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.garveto.jinyong.widget.banner.Banner;
import callback.TimeCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each DiscoveryItem's item type picks the layout registered in the constructor and the binder
 * chosen in convert.
 */
public class DiscoveryV3Adapter extends BaseMultiItemQuickAdapter<DiscoveryItem, BaseViewHolder> {

    /**
     * Used by every binder and click listener to inflate child adapters, read display metrics and
     * start navigation.
     */
    Context context;
    /**
     * Replaced on each call to getLiveOrUpcomingPrograms and read by onTodayProgramClick. It is
     * shared by every today-programs row, so a tap resolves against whichever list was filtered
     * last.
     */
    List<ProgramsTo> currentPrograms;

    public DiscoveryV3Adapter(Context ctx, @Nullable List<DiscoveryItem> data) {
        super(data);
        context = ctx;

        // Type ids here must match the cases in convert; a type registered in one place but not
        // the other shows an empty or unbound layout.
        addItemType(1, R.layout.item_multiple_discovery_type_1);
        addItemType(2, R.layout.item_multiple_discovery_type_2);
        addItemType(3, R.layout.item_multiple_discovery_type_3);
        addItemType(4, R.layout.item_multiple_discovery_type_4);
        addItemType(5, R.layout.item_multiple_discovery_type_5);
        addItemType(6, R.layout.item_multiple_discovery_type_6);
        addItemType(7, R.layout.item_multiple_discovery_type_7);
    }

    /**
     * Always returns a new, non-null list, so convertBanner can size its image array without null
     * checks; a null dto or null banner list gives an empty list.
     */
    private List<BannerTo> getBannerList(DiscoveryTo dto) {
        List<BannerTo> banners = new ArrayList<>();
        if (dto != null && dto.getBanners() != null) {
            banners.addAll(dto.getBanners());
        }
        return banners;
    }

    /**
     * Keeps programs whose end time is later than the server time and skips any with a null end.
     * For example, with ends at 10:00 and 12:00 and a time of 11:00, only the 12:00 program stays.
     * If nothing stays, the whole input is used so the grid is not blank. A null input gives an
     * empty list.
     */
    private List<ProgramsTo> getLiveOrUpcomingPrograms(List<ProgramsTo> programsToList, long currentServerTime) {
        currentPrograms = new ArrayList<>();
        currentPrograms.clear();
        if (programsToList != null) {
            for (int i = 0; i < programsToList.size(); i++) {
                if (programsToList.get(i).getEnd() != null) {
                    if (DateUtils.parseDateTimeToMillis(programsToList.get(i).getEnd()) > currentServerTime) {
                        currentPrograms.add(programsToList.get(i));
                    }
                }
            }
            // Fallback: when every program has already ended, or all ends are null, the unfiltered
            // list is shown.
            if (currentPrograms.size() == 0) {
                currentPrograms.addAll(programsToList);
            }
        }
        return currentPrograms;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DiscoveryItem item) {
        // A view type outside 1 to 7 falls through every case and leaves the row unbound.
        switch (holder.getItemViewType()) {
            case 1:
                convertBanner(holder, item);
                break;
            case 2:
                convertTodayPrograms(holder, item);
                break;
            case 3:
                convertEditorTopic(holder, item);
                break;
            case 4:
                convertSingleTopic(holder, item);
                break;
            case 5:
                convertEvents(holder, item);
                break;
            case 6:
                convertTitledSplitTopics(holder, item);
                break;
            case 7:
                convertSplitTopics(holder, item);
                break;
        }
    }

    private void setupBannerClicks(Banner banner, final List<BannerTo> banners) {
        // The carousel advances every 5000 ms.
        banner.setDelayTime(5000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                // The click position is treated as 1-based: position p reads banners.get(p - 1),
                // and the guard allows p up to the list size. With 3 banners, position 3 reads
                // index 2. Targets are tried in a fixed order and the first present one wins:
                // event, bundle, book, non-empty URL, ebook. A product with none of these does
                // nothing.
                if (banners != null && position <= banners.size()) {
                    if (banners.get(position - 1).getProduct() != null) {
                        if (banners.get(position - 1).getProduct().getEvent() != null) {
                            Navigator.openUnderwordDetails(context,
                                    banners.get(position - 1).getProduct().getEvent().id,
                                    banners.get(position - 1).getProduct().getEvent().title);

                        } else if (banners.get(position - 1).getProduct().getBundle() != null) {
                            Navigator.openBundle(context,
                                    banners.get(position - 1).getProduct().getBundle().id,
                                    banners.get(position - 1).getProduct().getBundle().getTitle());
                        } else if (banners.get(position - 1).getProduct().getBook() != null) {
                            Navigator.openBookDetails(context,
                                    banners.get(position - 1).getProduct().getBook().title,
                                    banners.get(position - 1).getProduct().getBook().id);
                        } else if (banners.get(position - 1).getProduct().getUrl() != null && !"".equals(banners.get(position - 1).getProduct().getUrl())) {
                            // A URL is only used when it is non-null and non-empty, and only if
                            // the product has no event, bundle or book.
                            TmallCouponUtils.openUri(context, banners.get(position - 1).getProduct().getUrl());
                        } else if (banners.get(position - 1).getProduct().getEbook() != null) {
                            EBookSimpleEntity ebookTo = banners.get(position - 1).getProduct().getEbook();
                            Navigator.openEbookDetail(context, ebookTo.id, ebookTo.getTitle());
                        }
                    }
                }
            }
        });
    }

    /**
     * Cover URLs are copied in the same order as bannerList, so image k on screen matches banner k
     * in the click handler.
     */
    private void convertBanner(BaseViewHolder holder, DiscoveryItem item) {
        Banner banner = (Banner) holder.getView(R.id.banner);
        List<BannerTo> bannerList = getBannerList(item.getDiscoveryTo());
        String[] images = new String[bannerList.size()];
        for (int i = 0; i < images.length; i++) {
            images[i] = bannerList.get(i).getCover();
        }
        setupBannerClicks(banner, bannerList);

        setBannerImages(banner, images);
    }

    private void convertEvents(BaseViewHolder holder, DiscoveryItem item) {
        // A new EventAdapter is created on every bind, so a recycled holder never keeps data from
        // a previous item.
        EventAdapter eventAdapter = new EventAdapter(context);
        GridViewNoScroll eventGridView = (GridViewNoScroll) holder.getView(R.id.event_gridview);
        eventGridView.setAdapter(eventAdapter);
        eventAdapter.setEvents(item.getDiscoveryTo().getEvents());
        eventGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is looked up by grid position in the item's current event list when
                // the click happens, so that list must stay in the same order as the list given to
                // setEvents.
                Navigator.openUnderwordDetails(context, item.getDiscoveryTo().getEvents().get(position).id, item.getDiscoveryTo().getEvents().get(position).title);

            }
        });
        // The section header opens the full event list rather than one event.
        holder.getView(R.id.ll_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUnderwordList(context);
            }
        });
    }

    private void convertTodayPrograms(BaseViewHolder holder, DiscoveryItem item) {
        // The grid is attached empty and only filled once the server time callback fires.
        WorthListeningAdapter todayAdapter = new WorthListeningAdapter(context, 0);
        GridViewNoScroll todayGridView = (GridViewNoScroll) holder.getView(R.id.today_gridview);
        todayGridView.setAdapter(todayAdapter);
        // Any exception thrown while starting the time fetch is ignored, so binding goes on and
        // the grid stays empty.
        try {
            DateUtils.fetchServerTime(new TimeCallback() {
                @Override
                public void onTime(long currentTimeMillis) {
                    List<ProgramsTo> todayPrograms = item.getDiscoveryTo().getToday().getPrograms();
                    // Filtering here also replaces currentPrograms, so the adapter and the click
                    // handler work from the same list.
                    todayAdapter.setPrograms(getLiveOrUpcomingPrograms(todayPrograms, currentTimeMillis), currentTimeMillis);
                }
            });
        } catch (Exception e) {

        }
        todayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTodayProgramClick(position);
            }
        });
        holder.getView(R.id.ll_worth_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWorthListening(context);
            }
        });
    }

    /**
     * Binds a single topic grid. The grid is sized only when the topic and its contents exist;
     * otherwise it keeps its layout size.
     */
    private void convertEditorTopic(BaseViewHolder holder, DiscoveryItem item) {
        TopicTo topic = item.getDiscoveryTo().getTopicTo();
        TopicContentAdapter adapter = new TopicContentAdapter(context);
        GridViewNoScroll gridView = (GridViewNoScroll) holder.getView(R.id.gridview);
        if (topic != null && topic.getTopic_contents() != null) {
            sizeTopicGrid(topic.getTopic_contents(), gridView);
        }
        gridView.setAdapter(adapter);
        if (topic.getTopic_contents() != null) {
            adapter.setTopics(topic.getTopic_contents());
        }
        // Reads topic without a null check, so this section needs a non-null topic.
        holder.setText(R.id.title, topic.getTitle());
        holder.getView(R.id.ll_editor_picks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTopic(context, topic.id, topic.getTitle());
            }
        });
    }

    /**
     * Splits the topic contents across two rows. Index i goes to the first row while i is below
     * half the size, computed in float. So 5 items give a half of 2.5: indices 0 to 2 go to the
     * first row and 3 to 4 to the second. 4 items give two per row, so any odd item goes to the
     * first row.
     */
    private void convertSplitTopics(BaseViewHolder holder, DiscoveryItem item) {
        TopicTo topic = item.getDiscoveryTo().getTopicTo();
        TopicContentAdapter adapter = new TopicContentAdapter(context);
        TopicContentAdapter adapter2 = new TopicContentAdapter(context);
        GridViewNoScroll gridView = (GridViewNoScroll) holder.getView(R.id.gridview);
        GridViewNoScroll gridView2 = (GridViewNoScroll) holder.getView(R.id.gridview2);
        List<TopicContentsTo> topicContentsTos = new ArrayList<>();
        List<TopicContentsTo> topicContentsTo2s = new ArrayList<>();
        if (topic != null && topic.getTopic_contents() != null) {
            float varSize = topic.getTopic_contents().size();
            for (float i = 0; i < varSize; i++) {
                if (i < varSize / 2) {
                    topicContentsTos.add(topic.getTopic_contents().get((int) i));
                } else {
                    topicContentsTo2s.add(topic.getTopic_contents().get((int) i));
                }
            }
            // Each row is sized on its own. With one item the second list is empty and
            // sizeTopicGrid leaves that grid unchanged.
            sizeTopicGrid(topicContentsTos, gridView);
            sizeTopicGrid(topicContentsTo2s, gridView2);
            gridView.setAdapter(adapter);
            gridView2.setAdapter(adapter2);
            adapter.setTopics(topicContentsTos);
            adapter2.setTopics(topicContentsTo2s);
        }
        holder.setText(R.id.title, topic.getTitle());
        holder.getView(R.id.ll_editor_picks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTopic(context, topic.id, topic.getTitle());
            }
        });
    }

    /**
     * Builds the same two-row split as convertSplitTopics and also fills the group heading.
     */
    private void convertTitledSplitTopics(BaseViewHolder holder, DiscoveryItem item) {
        TopicTo topic = item.getDiscoveryTo().getTopicTo();
        TopicContentAdapter adapter = new TopicContentAdapter(context);
        TopicContentAdapter adapter2 = new TopicContentAdapter(context);
        GridViewNoScroll gridView = (GridViewNoScroll) holder.getView(R.id.gridview);
        GridViewNoScroll gridView2 = (GridViewNoScroll) holder.getView(R.id.gridview2);
        List<TopicContentsTo> topicContentsTos = new ArrayList<>();
        List<TopicContentsTo> topicContentsTo2s = new ArrayList<>();
        if (topic != null && topic.getTopic_contents() != null) {
            float varSize = topic.getTopic_contents().size();
            for (float i = 0; i < varSize; i++) {
                if (i < varSize / 2) {
                    topicContentsTos.add(topic.getTopic_contents().get((int) i));
                } else {
                    topicContentsTo2s.add(topic.getTopic_contents().get((int) i));
                }
            }
            sizeTopicGrid(topicContentsTos, gridView);
            sizeTopicGrid(topicContentsTo2s, gridView2);
            gridView.setAdapter(adapter);
            gridView2.setAdapter(adapter2);
            adapter.setTopics(topicContentsTos);
            adapter2.setTopics(topicContentsTo2s);
        }
        // The heading is only set when a group title exists; otherwise the layout's own text
        // stays.
        if (item.getDiscoveryTo().getGroup_title() != null) {
            holder.setText(R.id.tv_title, item.getDiscoveryTo().getGroup_title());
        }
        holder.setText(R.id.title, topic.getTitle());
        holder.getView(R.id.ll_editor_picks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTopic(context, topic.id, topic.getTitle());
            }
        });
    }

    /**
     * Binds one row of topic contents with an optional group heading. The topics are handed to the
     * adapter before it is attached to the grid.
     */
    private void convertSingleTopic(BaseViewHolder holder, DiscoveryItem item) {
        TopicTo topic = item.getDiscoveryTo().getTopicTo();
        TopicContentAdapter adapter = new TopicContentAdapter(context);
        GridViewNoScroll gridView = (GridViewNoScroll) holder.getView(R.id.gridview);
        if (topic != null && topic.getTopic_contents() != null) {
            sizeTopicGrid(topic.getTopic_contents(), gridView);
        }
        adapter.setTopics(topic.getTopic_contents());
        gridView.setAdapter(adapter);
        if (item.getDiscoveryTo().getGroup_title() != null) {
            holder.setText(R.id.tv_title, item.getDiscoveryTo().getGroup_title());
        }
        holder.setText(R.id.title, topic.getTitle());
        holder.getView(R.id.ll_editor_picks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openTopic(context, topic.id, topic.getTitle());
            }
        });
    }

    private void setBannerImages(Banner banner, String[] images) {
        banner.setImages(images);
    }

    /**
     * Only runs when ClickUtils.isValidClick allows it, then fetches server time again before
     * deciding. The program is read at the tapped position from currentPrograms. It opens the live
     * player only when the time is strictly between start and end. For example, with 10:00 to
     * 11:00, 10:30 opens the player but exactly 11:00 opens the worth-listening list.
     */
    private void onTodayProgramClick(int position) {
        if (ClickUtils.isValidClick()) {
            DateUtils.fetchServerTime(new TimeCallback() {
                @Override
                public void onTime(long currentTimeMillis) {
                    if (currentPrograms != null) {
                        long start = DateUtils.parseDateTimeToMillis(currentPrograms.get(position).getStart());
                        long end = DateUtils.parseDateTimeToMillis(currentPrograms.get(position).getEnd());
                        if (start < currentTimeMillis && end > currentTimeMillis) {
                            Intent intent = new Intent();
                            intent.setClass(context, PlayerActivity5.class);
                            intent.putExtra("action", "live");
                            // setFlags replaces all flags on the intent with
                            // FLAG_ACTIVITY_CLEAR_TOP alone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            Navigator.openWorthListening(context);
                        }
                    }
                }
            });
        }
    }

    /**
     * Lays the contents out as one horizontal row. The grid is given room for every item plus a
     * gap of 10 dp between neighbours. Null or empty data leaves the grid untouched.
     */
    public void sizeTopicGrid(List<TopicContentsTo> data, GridViewNoScroll gridView) {
        if (data != null && data.size() > 0) {
            // Calculated single Item Layout Width for each items
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            int allWidth = dm.widthPixels;
            int size = data.size();
            float padding = 10 * density;
            // Each item gets the screen width minus 10 dp on each side, divided by 3.5, so about
            // three and a half items fit across. For example, at 1080 px and density 3, that is
            // (1080 - 60) / 3.5, giving 291 px. Four items then need 4 × 291 + 3 × 30 = 1254 px.
            int itemWidth = (int) ((allWidth - 2 * padding) / 3.5);
            float columnSpace = 10 * density;
            int gridviewWidth = (int) (size * (itemWidth) + (size - 1) * columnSpace);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            gridView.setColumnWidth(itemWidth);
            gridView.setHorizontalSpacing((int) (5 * density));
            // NO_STRETCH keeps each column at exactly itemWidth instead of spreading them over the
            // grid width.
            gridView.setStretchMode(GridView.NO_STRETCH);
            // One column per item forces every item onto a single row.
            gridView.setNumColumns(size);
        }
    }
}
