/*
 * Lists wholegoods folders as cards with a title, a thumbnail and an offline-download button, and
 * routes taps to the owning fragment. Only when that fragment is a
 * WholegoodsTreeSmartphoneFragment does the download button get the fragment's listener and a card
 * tap open something: sub-folders if the folder has any, otherwise its contents. With any other
 * fragment, taps do nothing. A null folder list gives an empty adapter.
 */
package com.evvolio.mobiledealerconnect.phone.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.model.Folder;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsTreeSmartphoneFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WholegoodsFolderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; a null list gives a count of zero.
     */
    private List<Folder> folders;
    private AbstractFragment fragment;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    public WholegoodsFolderAdapter(Context context, List<Folder> folders, AbstractFragment fragment) {
        this.context = context;
        this.folders = folders;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return folders != null ? folders.size() : 0;
    }

    public Folder getFolder(int position) {
        // Returns null only when the list is null; a position outside a non-null list makes
        // List.get throw.
        return folders != null ? folders.get(position) : null;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call but is used only when there is no convertView to
        // reuse.
        View vi = mInflater.inflate(R.layout.item_wholegoods_product_family_layout, null);

        View v;
        ImageView imageView;
        ImageView btnDownloadOffline;
        TextView textView;
        final Folder folderModel;
        int currentPosition;

        currentPosition = position;

        folderModel = getFolder(currentPosition);
        // Title, image, download button and click listener are bound on every call, so a
        // recycled view shows and opens the folder at its new position.
        v = convertView != null ? convertView : vi;
        btnDownloadOffline = (ImageView) v.findViewById(R.id.wholegoods_home_item_bottom_left_button);
        imageView = (ImageView) v.findViewById(R.id.wholegoods_home_item_image);
        textView = (TextView) v.findViewById(R.id.wholegoods_home_item_title);

        String modelTitle = folderModel.getTitle();
        textView.setText(modelTitle);
        // The thumbnail path is appended to a fixed base, and the image loader fills the image
        // view asynchronously.
        String url = "https://portal.example/" + folderModel.getThumbnail();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, imageView);

        FavoritesManager favoritesManager = FavoritesManager.getInstance(context);
        // The favourites manager sets the download button's image for this folder on every bind,
        // matching the recycled button to its current folder.
        favoritesManager.updateDrawableDownloadButtonFolder(folderModel, btnDownloadOffline);

        if (fragment instanceof WholegoodsTreeSmartphoneFragment) {
            btnDownloadOffline.setOnClickListener(((WholegoodsTreeSmartphoneFragment) fragment).getDownloadButtonOnClickListener(btnDownloadOffline, folderModel));
        }

        v.setOnClickListener(view -> onFolderClicked(folderModel, view));

        Drawable background = v.findViewById(R.id.framelayout1_item_wholegoods_product_family_home).getBackground();
        int color = GUIManager.getColorValueFromDefaultColorResId(context, R.color.defcolor_ih);
        // The card background drawable is tinted with the default colour using SRC_ATOP, so its
        // shape keeps the new colour.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return v;
    }

    /**
     * Sub-folders take priority: a folder with both sub-folders and contents only opens the
     * sub-folders, and a folder with neither does nothing. The breadcrumb path for the tracking
     * call is read after showSubFolders has run.
     */
    private void onFolderClicked(Folder folder, View v) {
        if (fragment instanceof WholegoodsTreeSmartphoneFragment) {
            if (AppUtils.hasElements(folder.getSubFolders())) {
                ((WholegoodsTreeSmartphoneFragment) fragment).showSubFolders(folder.getSubFolders(), folder.getTitle());
                MixpanelManager.getInstance().trackWholegoodsFolderShowed("Product Family", ((WholegoodsTreeSmartphoneFragment) fragment).getBreadcrumbCurrentPath());
            } else if (AppUtils.hasElements(folder.getContents())) {
                ((WholegoodsTreeSmartphoneFragment) fragment).showContents(folder.getContents(), folder.getTitle(), folder.getDescription().getDescription(), folder);
            }
        }
    }
}
