/*
 * Shows emojis of one category as a swipeable grid with page indicators and reports a tapped emoji
 * as a spannable. loadEmojis fills pages in chunks of 21 items, then initPages builds one grid per
 * chunk between two blank pages, builds matching indicators and attaches FacePageChangeListener.
 * pages, pageViews, gridAdapters and indexViews must stay index-aligned: real page i is grid i,
 * pager item i+1 and indicator i+1. setCategory repeats the load and build in that order.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.image.EmojiManager;
import com.talletia.ucs.log.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class FacePanel implements AdapterView.OnItemClickListener {
    private static final String TAG = FacePanel.class.getSimpleName();

    /**
     * Items per grid page; also the chunk size for splitting emojiItems into pages.
     */
    private int emojisPerPage;
    private List emojiItems;
    /**
     * Each entry is its own list of FaceItem for one grid page.
     */
    public List pages;
    private List gridAdapters;
    private ArrayList pageViews;
    ViewPager viewPager;
    private LinearLayout indexLayout;
    ArrayList indexViews;
    /**
     * Zero-based index of the visible real page; it indexes gridAdapters in onItemClick.
     */
    int currentPage;
    private OnFaceSelectedListener listener;
    private View rootView;
    private Context context;
    private LayoutInflater inflater;

    public FacePanel(Context ctx, View panelRootView) {
        this.emojisPerPage = 21;
        this.emojiItems = new ArrayList();
        this.pages = new ArrayList();
        this.currentPage = 0;
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);

        this.rootView = panelRootView;

        this.viewPager = ((ViewPager) this.rootView
                .findViewById(R.id.face_viewpager));
        this.indexLayout = ((LinearLayout) this.rootView
                .findViewById(R.id.msg_face_index_view));
        // Emojis must load before initPages, which builds one grid for each entry in pages.
        loadEmojis("people");
        initPages();
    }

    private void initPages() {
        // empty pages at both ends; selecting one bounces back to the nearest real page
        this.pageViews = new ArrayList();
        View nullView1 = new View(this.context);
        nullView1.setBackgroundColor(0);
        this.pageViews.add(nullView1);
        this.gridAdapters = new ArrayList();
        for (int i = 0; i < this.pages.size(); i++) {
            GridView view = (GridView) this.inflater.inflate(
                    R.layout.view_msg_face_gridview, null);

            FaceAdapter adapter = new FaceAdapter(this.context, (List) this.pages
                    .get(i));
            view.setAdapter(adapter);
            this.gridAdapters.add(adapter);
            view.setOnItemClickListener(this);
            this.pageViews.add(view);
        }

        View nullView2 = new View(this.context);
        nullView2.setBackgroundColor(0);
        this.pageViews.add(nullView2);
        buildIndicators();

        this.viewPager.setAdapter(new ViewPagerAdapter(this.pageViews));
        // Item 1 is the first real page, and currentPage 0 matches it.
        this.viewPager.setCurrentItem(1);
        this.currentPage = 0;
        // The listener is attached last, so the initial setCurrentItem above does not pass through
        // it.
        this.viewPager.setOnPageChangeListener(new FacePageChangeListener(this));
    }

    /**
     * Builds one indicator per pager item, including the blank ends. Those two are hidden (8 is
     * View.GONE), so only real pages show a dot, with the first real page highlighted.
     */
    private void buildIndicators() {
        this.indexLayout.removeAllViews();
        this.indexViews = new ArrayList();
        for (int i = 0; i < this.pageViews.size(); i++) {
            ImageView imageview = new ImageView(this.context);

            imageview.setBackgroundResource(R.drawable.icon_chat_face_index);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(-2, -2));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            this.indexLayout.addView(imageview, layoutParams);
            if ((i == 0) || (i == this.pageViews.size() - 1)) {
                imageview.setVisibility(8);
            }
            if (i == 1) {
                imageview
                        .setBackgroundResource(R.drawable.icon_chat_face_index_press);
            }
            this.indexViews.add(imageview);
        }
    }

    /**
     * Clears both lists first, so a failure part-way leaves only what was added before it. An
     * unknown category gives a null list, whose exception is caught and logged and leaves no
     * pages.
     */
    private void loadEmojis(String category) {
        this.emojiItems.clear();
        this.pages.clear();
        try {
            EmojiManager emoji = EmojiManager.getInstance(context);
            List emojis = (List) emoji.getEmojiMap().get(category);
            int len = emojis.size();
            for (int i = 0; i < len; i++) {
                String text = (String) emojis.get(i);
                String name = "emoji_" + text;
                int drawableId = this.context.getResources().getIdentifier(name,
                        "drawable", this.context.getPackageName());
                // Emoji codes with no matching "emoji_" drawable are skipped.
                if (drawableId != 0) {
                    FaceItem item = new FaceItem(this);
                    item.setResId(drawableId);
                    item.setText("[e]" + text + "[:e]");
                    this.emojiItems.add(item);
                }
            }
            // This is the ceiling of the item count divided by 21. For example, 50 items give
            // 50/21 = 2 plus 1, so 3 pages, sliced at [0,21), [21,42) and [42,50).
            int key = this.emojiItems.size() / this.emojisPerPage
                    + (this.emojiItems.size() % this.emojisPerPage == 0 ? 0 : 1);
            for (int i = 0; i < key; i++) {
                int total = this.emojisPerPage * (i + 1) > this.emojiItems
                        .size() ? this.emojiItems.size() : this.emojisPerPage
                        * (i + 1);

                List emojisEachPage = new ArrayList();
                // The slice is copied into a new list so each page does not depend on emojiItems,
                // which the next loadEmojis clears.
                emojisEachPage.addAll(this.emojiItems.subList(this.emojisPerPage
                        * i, total));
                this.pages.add(emojisEachPage);
            }
        } catch (Exception ex) {
            FileLogger.error(TAG, ex.toString(), ex);
        }
    }

    /**
     * Starts at 1, so the hidden leading indicator is never restyled. The trailing hidden one is
     * reset like any other.
     */
    public final void selectIndex(int index) {
        for (int i = 1; i < this.indexViews.size(); i++) {
            if (index == i) {
                ((ImageView) this.indexViews.get(i))
                        .setBackgroundResource(R.drawable.icon_chat_face_index_press);
            } else {
                ((ImageView) this.indexViews.get(i))
                        .setBackgroundResource(R.drawable.icon_chat_face_index);
            }
        }
    }

    public final void setOnFaceClickListener(OnFaceSelectedListener l) {
        this.listener = l;
    }

    public final void setCategory(String category) {
        loadEmojis(category);
        initPages();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is relative to the grid on screen, which is why the adapter is chosen by
        // currentPage. Items with null text and a missing listener are both ignored.
        FaceItem item = (FaceItem) ((FaceAdapter) gridAdapters.get(this.currentPage)).getItem(position);
        if (item.getText() != null) {
            String text = EmojiManager.getInstance(context).getEmojiName(item.getText());
            SpannableString spannable = EmojiManager.getInstance(context).createSpannable(context, item.getResId(), text);
            if (listener != null)
                listener.onFaceSelected(spannable);
        }
    }

}
