/*
 * Base for wholegood content-list screens: it turns a download button into a favorite toggle
 * through FavoritesManager, and it redraws the list whenever a local download broadcast reports
 * completion or failure. A DownloadReceiver is registered with the local broadcast manager in
 * onStart and unregistered in onStop, using the application context saved in onAttach, so
 * broadcasts reach the fragment only while it is started. Subclasses supply how content is fetched
 * and how the product list is filled.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractBreadCrumbFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.notification.DownloadReceiver;

import java.util.List;

public abstract class AbstractWholegoodsContentsFragment extends AbstractBreadCrumbFragment implements DownloadReceiver.DownloadListener {

    public static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    public static String BUNDLE_KEY_PAGE_TITLE = "BUNDLE_KEY_PAGE_TITLE";
    public static String BUNDLE_KEY_PAGE_DESCRIPTION = "BUNDLE_KEY_PAGE_DESCRIPTION";
    public static String BUNDLE_KEY_FOLDER = "BUNDLE_KEY_FOLDER";
    protected List<Content> mProducts;
    protected String mPageTitle;
    protected String mDescription;

    protected boolean mAllowSwitchToDetail = false;
    protected Folder mFolder;
    protected Context mContext;
    private DownloadReceiver mDownloadStateReceiver;

    public abstract void performGetWholegoodsContent(Content content);

    public View.OnClickListener getDownloadButtonOnClickListener(final Content content, final ImageView favoriteIcon) {
        // The icon is disabled until the favorite request answers, so repeated taps cannot send a
        // second toggle. Both callbacks enable it again, and on failure the image is left
        // unchanged.
        return v -> {
            favoriteIcon.setEnabled(false);
            FavoritesManager.getInstance(getActivity()).doFavoriteUnfavoriteContent(content, mFolder
                    , new FavoritesManager.FavoriteManagerNotifier() {
                        @Override
                        public void onSuccess(Object parameter) {
                            Content content = (Content) parameter;
                            updateFavoriteIcon(content);
                        }

                        @Override
                        public void onFailure(String error) {
                            favoriteIcon.setEnabled(true);
                        }

                        public void updateFavoriteIcon(Content content) {

                            // A favorite content shows the trash image, so a tap removes it; any
                            // other content shows the download-off image.
                            favoriteIcon.setImageResource(content.getFavorite() ? R.drawable.bt_trash : R.drawable.bt_download_off);
                            favoriteIcon.setEnabled(true);
                        }
                    }, mBridge);
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept because it outlives the activity, and the receiver is
        // registered and unregistered with it.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDownloadStateReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start, and onStop unregisters this same instance, so the
        // two calls must stay paired.
        mDownloadStateReceiver = new DownloadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.completedAction);
        intentFilter.addAction(DownloadReceiver.failedAction);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDownloadStateReceiver, intentFilter);
    }

    /**
     * Success and failure both refill the list, so each item's download state is redrawn either
     * way.
     */
    @Override
    public void onDownloadCompleted() {
        fillBodyProducts();
    }

    @Override
    public void onDownloadFailed() {
        fillBodyProducts();
    }

    public abstract void fillBodyProducts();

    /**
     * The base only hides the footer, and only when a bridge exists; subclasses add the actual
     * switch.
     */
    protected void switchToDetailFragment(Content content) {
        if (mBridge != null) {
            mBridge.forceShowFooter(false);
        }
    }
}
