/*
 * Fills the sync screen with one row per download group of the current profile and keeps the rows
 * in step with DownloadManager. refresh reloads the group map, sorts it by timestamp and rebuilds
 * every row from scratch, or shows the empty view when there are no groups. Each row shows the
 * category, a percentage bar, a completed/total count and an action button whose icon and click
 * handler follow the group status. While a row is built, a DownloadManager callback is set for its
 * group; its events are posted through a Handler, and most of them rebuild the whole list.
 */
package com.evvolio.mobiledealerconnect.common.network.download;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources.DrawableRes;
import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.AppResources.Layout;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SyncContentViewManager {
    
    private FrameLayout rootLayout;
    private TextView emptyView;
    private ScrollView bodyScroll;
    private LinearLayout listBody;
    private Map<String, DownloadGroup> groups;
    private LayoutInflater inflater;
    /**
     * Created with the no-argument constructor, so posted updates run on the looper of the thread
     * that constructs this object; callbacks from download threads reach the views through it.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * Tells whether the list or the empty view was shown last; set by showBody and showEmptyView.
     */
    private boolean hasContent;
    
    private SyncContentViewManager(FrameLayout rootLayout, LayoutInflater inflater, Context context) {
        this.rootLayout = rootLayout;
        // Child views are found by tag, so the root layout must contain views tagged with these
        // exact strings.
        this.listBody = (LinearLayout) this.rootLayout.findViewWithTag("menu_sync_body");
        this.bodyScroll = (ScrollView) this.rootLayout.findViewWithTag("menu_sync_body_scroll");
        this.emptyView = (TextView) this.rootLayout.findViewWithTag("menu_sync_empty_view");
        this.inflater = inflater;
        this.context = context;
    }

    /**
     * The list stays empty until refresh is called.
     */
    public static SyncContentViewManager create(FrameLayout rootLayout, LayoutInflater inflater, Context context) {
        return new SyncContentViewManager(rootLayout, inflater, context);
    }
    
    /**
     * Replaces the group map and rebuilds all rows. Each row sets a new callback for its group, so
     * every rebuild registers callbacks again; setGroupCallback decides what happens to the
     * earlier ones.
     */
    private void reloadGroups() {
        groups = DownloadManager.getInstance().getGroupsByProfile(SessionDataManager.getInstance().getCurrentProfile());
        showGroups(groups);
        
        Logger.logMessage("\n**********************************SyncContentViewManager*********************************");
        Logger.logMessage("**********************************SyncContentViewManager**************************************");
        Logger.logMessage("SyncContentViewManager status map size: " + groups.size());
        for (DownloadGroup group : groups.values()) {
            Logger.logMessage("SyncContentViewManager requests group: " + group.getStatus().toString());
            for (DownloadItem request : group.getItemList()) {
                Logger.logMessage("SyncContentViewManager request: " + request.getLocalPath() + ", status = " + request.getStatus().toString());
            }
        }
        Logger.logMessage("**********************************SyncContentViewManager**************************************");
        Logger.logMessage("**********************************SyncContentViewManager**************************************\n");
    }
    

    public void refresh() {
        reloadGroups();
    }

    /**
     * completed sets neither icon nor listener, so the button keeps its look from the layout.
     * error shows the sync icon, and paused or canceled show the play icon, all three with the
     * resume listener. pending and progress show the pause icon, used as a plain resource id
     * rather than through GUIManager, with the pause listener.
     */
    private void updateActionButton(DownloadGroup group, ImageView actionButton) {
        switch (group.getStatus()) {
        case completed:
            break;
        case error:
            actionButton.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(this.context, DrawableRes.bt_menu_sync_ih));
            actionButton.setOnClickListener(createResumeListener(group));
            break;
        case paused:
            actionButton.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(this.context, DrawableRes.bt_menu_play_ih));
            actionButton.setOnClickListener(createResumeListener(group));
            break;
        case canceled:
            actionButton.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(this.context, DrawableRes.bt_menu_play_ih));
            actionButton.setOnClickListener(createResumeListener(group));
            break;
        case pending:
        case progress:
            actionButton.setBackgroundResource(DrawableRes.bt_menu_pause);
            actionButton.setOnClickListener(createPauseListener(group));
            break;
        default:
            break;
        }
    }

    private void showGroups(Map<String, DownloadGroup> groups) {
        if (AppUtils.hasEntries(groups)) {
            showBody();

            // Copied into a list so it can be sorted; the map keeps its own order.
            final List<DownloadGroup> values = new ArrayList<DownloadGroup>(groups.values());

            // Sorts oldest timestamp first; Collections.sort is stable, so groups with equal
            // timestamps keep the map's iteration order.
            Collections.sort(values, new Comparator<DownloadGroup>(){
                @Override
                public int compare(DownloadGroup lhs, DownloadGroup rhs) {
                    int compareValue = 0;
                    
                    if (lhs.getTimestamp() < rhs.getTimestamp()) {
                        compareValue = -1;
                    } else if (lhs.getTimestamp() == rhs.getTimestamp()) {
                        compareValue = 0;
                    } else {
                        compareValue = 1;
                    }
                    
                    return compareValue;
                }
            });
            
            // Rows are rebuilt from scratch on every call rather than updated in place.
            this.listBody.removeAllViews();

            for (DownloadGroup group : values) {
                View groupView = createGroupView(group);
                this.listBody.addView(groupView);
            }
        } else {
            showEmptyView();
        }
    }
    
    private android.view.View.OnClickListener createPauseListener(final DownloadGroup group) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the group and rebuilds the list at once on the click thread, without
                // waiting for a callback.
                DownloadManager.getInstance().pauseGroup(context, group.getGroupKey());
                reloadGroups();
            }
        };
    }

    private android.view.View.OnClickListener createResumeListener(final DownloadGroup group) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls DownloadManager.cancelGroup for the group key and, unlike the pause
                // listener, doesn't reload the list here.
                DownloadManager.getInstance().cancelGroup(context, group.getGroupKey());
            }
        };
    }

    private View createGroupView(final DownloadGroup group) {
        // Inflated with attachToRoot false, so the caller adds the row itself.
        final LinearLayout groupView = (LinearLayout) inflater.inflate(Layout.item_menu_sync_download, listBody, false);
        TextView title = (TextView) groupView.findViewById(Id.text_menu_sync_download_title);
        title.setText(group.getCategory());
        final ProgressBar progressBar = (ProgressBar) groupView.findViewById(Id.progress_bar_menu_sync);      
        final ImageView actionButton = (ImageView) groupView.findViewById(Id.img_menu_sync_download);
        final TextView numbers = (TextView) groupView.findViewById(Id.text_menu_sync_download_number);            
        List<DownloadItem> completedItems = group.getCompletedItems();

        progressBar.setMax(100);
        progressBar.setProgress(computePercent(group.getItemCount(), completedItems.size()));
        // Shown as completed over total, for example "3 / 10".
        numbers.setText(completedItems.size() + " / " + group.getItemCount());
        updateActionButton(group, actionButton);
        
        // The callback captures this row's views. The group parameters of its methods shadow the
        // row's group, and those parameters are what is passed to updateActionButton.
        DownloadManager.getInstance().setGroupCallback(group.getGroupKey(), new DownloadManager.DownloadListener() {
            @Override
            public void onItemCompleted(final DownloadItem item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the secondary progress is set, from the item's own percentage.
                        progressBar.setSecondaryProgress(item.getProgress());
                    }
                });
            }

            @Override
            public void onGroupItemFailed(final DownloadGroup group, final DownloadItem item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadGroups();
                        updateActionButton(group, actionButton);
                    }
                });
            }

            // Left empty, so this event changes nothing on screen.
            @Override
            public void onItemFailed(DownloadItem item) {
            }

            @Override
            public void onGroupCancelled(DownloadGroup group) {
                // After a 700 ms delay, only this row is removed and the groups are not reloaded;
                // the empty view appears once no rows are left.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listBody.removeView(groupView);
                        if (listBody.getChildCount() == 0) {
                            showEmptyView();
                        }
                    }
                }, 700);
            }

            @Override
            public void onGroupCompleted(final DownloadGroup group1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadGroups();
                        updateActionButton(group1, actionButton);
                    }
                });
            }

            @Override
            public void onGroupPaused(final DownloadGroup group) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadGroups();
                        updateActionButton(group, actionButton);
                    }
                });
            }

            @Override
            public void onGroupItemCompleted(final DownloadGroup group, final DownloadItem item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadGroups();
                        updateActionButton(group, actionButton);
                    }
                });
            }
        });         
 
        return groupView;
    }

    private void showBody() {
        this.emptyView.setVisibility(View.GONE);
        this.bodyScroll.setVisibility(View.VISIBLE);
        this.hasContent = true;
    }

    private void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.bodyScroll.setVisibility(View.GONE);
        this.hasContent = false;
    }
  
    private int computePercent(int itemCount, int completedCount) {
        // itemCount / 100f is the size of one percent; for example, 200 items with 50 done gives
        // 50 / 2.0 = 25. The int cast truncates, and with no items 0/0 is NaN, which the cast
        // turns into 0.
        return (int) ((float)completedCount / (itemCount / 100f));
    }
}
