/*
 * Builds each wholegoods row from a Content entry: a placeholder thumbnail that is then handed to
 * the portal image download, a title, a size in MB, and a download icon whose look comes from
 * FavoritesManager and whose click comes from the owning fragment. Thumbnail taps are passed back
 * to the owning fragment according to its concrete type. The list is held by reference, and a null
 * list simply shows no rows.
 */
package com.evvolio.mobiledealerconnect.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsContentsFragment;
import com.evvolio.mobiledealerconnect.common.util.ImageUtils;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsContentsFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsFavoritesFragment;

import java.util.List;

/**
 * Adapter that lists wholegoods contents for the wholegoods fragments.
 */
public class WholegoodsProductsAdapter extends BaseAdapter {

    /**
     * May be null; the adapter then reports no rows and getContent returns null.
     */
    private List<Content> contents;
    private Context context;
    private AbstractFragment fragment;

    /**
     * Adapter constructor, just saves the passed context and models required.
     *
     * @param context  context
     * @param contents list of contents for this adapter
     * @param fragment fragment associated with this adapter
     */
    public WholegoodsProductsAdapter(Context context, List<Content> contents, AbstractFragment fragment) {
        this.context = context;
        this.contents = contents;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    public Content getContent(int position) {
        // No bounds check: a position outside the list throws IndexOutOfBoundsException.
        return contents != null ? contents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on each call and ignores convertView, so rows are never recycled;
        // with a null parent the root view's layout parameters from the XML are not applied.
        convertView = inflater.inflate(R.layout.wholegoods_product, null);
        // Get the content.
        final Content content = getContent(position);

        // Get views.
        final CustomTextView customTextViewProductName = (CustomTextView) convertView.findViewById(R.id.wholegoods_list_products_product_name);
        final CustomTextView customTextViewProductSize = (CustomTextView) convertView.findViewById(R.id.wholegoods_list_products_product_size);

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.wholegoods_list_products_product_image);
        // The placeholder comes first; the portal image call below is given the same view.
        imageView.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.placeholder_image_ih));

        final ImageView footerIconImageView = (ImageView) convertView.findViewById(R.id.wholegoods_list_products_footer_icon);

        final View footer = convertView.findViewById(R.id.wholegoods_list_products_footer_product);
        // The footer uses the colour that GUIManager resolves from the default colour resource,
        // like the placeholder image.
        footer.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(context, R.color.defcolor_ih));

        // Download image.
        ImageUtils.displayPortalImage(context, new Handler(), imageView, getContent(position).getThumbnail());

        // Product name and size.
        customTextViewProductName.setText(getContent(position).getTitle());
        // Size is read as bytes and truncated to whole megabytes, and only when docsets exist:
        // 5242880 gives 5 MB, 1048575 gives 0 MB, and without docsets it shows 0 MB.
        final int sizeMB = getContent(position).getDocsets() != null ? Integer.valueOf(getContent(position).getImageSize()) / 1024 / 1024 : 0;
        customTextViewProductSize.setText(String.valueOf(sizeMB) + " " + "MB");
        customTextViewProductName.setText(getContent(position).getTitle());

        // Download context icon.
        FavoritesManager.getInstance(context).updateDrawableDownloadButtonContent(getContent(position), footerIconImageView);
        // The download click is only wired for contents fragments; other owners get the icon state
        // without a click listener.
        if (fragment instanceof AbstractWholegoodsContentsFragment) {
            final AbstractWholegoodsContentsFragment abstractWholegoodsContentsFragment =
                    (AbstractWholegoodsContentsFragment) fragment;

            footerIconImageView.setOnClickListener(abstractWholegoodsContentsFragment.getDownloadButtonOnClickListener(
                    getContent(position), footerIconImageView));
        }

        // Thumbnail click.
        imageView.setOnClickListener(view -> onThumbnailClick(content, view));
        return convertView;
    }

    private void onThumbnailClick(Content content, View view) {
        // Favorites fragments are checked first; any other fragment type, or a null fragment,
        // makes the tap do nothing.
        if (fragment != null) {
            if (fragment instanceof WholegoodsFavoritesFragment) {
                ((WholegoodsFavoritesFragment) fragment).performGetWholegoodsContent(content);
            } else if (fragment instanceof WholegoodsContentsFragment) {
                ((WholegoodsContentsFragment) fragment).performGetWholegoodsContent(content);
            }
        }
    }
}
