/*
 * Shows the detail view of one Content item: a title header tinted with a resolved color, a
 * vertical list of the content's entries and a download button. getInstance packs the content and
 * a page title into the fragment arguments, and onCreateView reads the content back to build the
 * header, the RecyclerView with its WholeGoodsAdapter, and the button state. update then swaps new
 * content into that same adapter, so it depends on onCreateView having run first.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.list.wholegoods.WholeGoodsAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.phone.R;

public class WholegoodsListDetailFragment extends AbstractWholegoodsDetailFragment {

    private final static String PARAM_ITEMS = "PARAM_ITEMS";
    private final static String PARAM_PAGE_TITLE =  "PARAM_PAGE_TITLE";


    private WholeGoodsAdapter adapter;

    /**
     * Content goes in through putSerializable, so onCreateView gets it back by reading the same
     * PARAM_ITEMS key; the page title is stored under its own key.
     */
    public static WholegoodsListDetailFragment getInstance(@NonNull Content content, @NonNull String pageTitle) {
        WholegoodsListDetailFragment fragment = new WholegoodsListDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_PAGE_TITLE, pageTitle);
        args.putSerializable(PARAM_ITEMS, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when the fragment is built through getInstance; without them
        // getArguments returns null and the next reads throw.
        Bundle arguments = getArguments();

        // The color is resolved once per view creation and used only as the title container
        // background.
        int colorIH = GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);

        Content content = (Content) arguments.getSerializable(PARAM_ITEMS);

        View rootView = inflater.inflate(R.layout.fragment_wg_list_details, container, false);
        View contentInfoContainer = rootView.findViewById(R.id.wholegoods_content_detail_title_container);
        TextView titleTextView = (TextView)rootView.findViewById(R.id.wholegoods_content_detail_title);

        // downloadButton is assigned here but not declared in this class, so the inflated button
        // is kept in an inherited field rather than a local.
        downloadButton = (ImageView)rootView.findViewById(R.id.btn_download_on_off);
        // set strings to display
        titleTextView.setText(content.getTitle());

        contentInfoContainer.setBackgroundColor(colorIH);

        RecyclerView recyclerViewList = (RecyclerView)rootView.findViewById(R.id.wg_content_list);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the whole Content plus the inherited mBridge, and is kept in a field so
        // update can reach it later.
        adapter = new WholeGoodsAdapter(content, mBridge);
        recyclerViewList.setAdapter(adapter);

        // Sets the button drawable from the content's current download state as the view is built,
        // so it starts out matching that state.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(content, downloadButton);

        return rootView;
    }

    @Override
    public void update(Content items){
        // adapter is null until onCreateView has run, so calling update before the view exists
        // throws a NullPointerException.
        adapter.setContent(items);
    }
}
