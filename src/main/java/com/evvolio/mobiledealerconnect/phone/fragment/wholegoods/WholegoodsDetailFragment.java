/*
 * Shows one content's detail page: a header with its title and download button, plus four section
 * tabs whose bodies are swapped into one container. tabSelected holds the current tab. Clicks set
 * it, onSaveInstanceState stores it, and onCreateView and update read it to reopen the same
 * section. Each section method highlights its tab through manageColorSections and passes a child
 * fragment to openFrame. Documents, features and videos fall back to a "coming soon" empty
 * fragment when the content has no resources of that kind. update swaps mContent and rebuilds the
 * current section only while the fragment is visible.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.wholegoods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsContentResourcesEmpty;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsFeaturesTableFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsVideosTableFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.FavoritesManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.model.sort.ResourceComparator;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Page that content the detailed information and all the resources of the product family
 */

public class WholegoodsDetailFragment extends AbstractWholegoodsDetailFragment {

    /**
     * Argument key for the Content; WholegoodsContentsFragment reads the page it opens through
     * newInstance, not this key directly.
     */
    public static String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";

    /**
     * Key for the tab index in the saved state Bundle.
     */
    private static final String BUNDLE_KEY_TAB_SELECTED = "bundle_key_tab_selected";

    private CustomTextView txtSectionInfo;
    private CustomTextView txtSectionDocuments;
    private CustomTextView txtSectionFeatures;
    private CustomTextView txtSectionVideos;

    /**
     * The fragment last passed to openFrame.
     */
    private AbstractFragment _currentFragment;

    /**
     * 0 is info, 1 documents, 2 features, 3 videos; a new page starts on info.
     */
    private int tabSelected = 0;

    public static WholegoodsDetailFragment newInstance(Content content) {
        WholegoodsDetailFragment fragment = new WholegoodsDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CONTENT, content);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wholegoods_item_detail, container, false);

        // mContent must be set before initWidgets, which reads its title and passes it to
        // FavoritesManager.
        mContent = (Content) getArguments().getSerializable(BUNDLE_KEY_CONTENT);

        initWidgets(rootView);

        // A fresh page opens info. After recreation the saved tab is reopened, and a value outside
        // 0 to 3 opens no section.
        if (savedInstanceState == null) {
            openFrameSectionInfo();
        } else {
            // getInt returns 0 when the key is absent, which reopens info.
            tabSelected = savedInstanceState.getInt(BUNDLE_KEY_TAB_SELECTED);
            switch (tabSelected) {
                case 0:
                    openFrameSectionInfo();
                    break;
                case 1:
                    switchToDocuments();
                    break;
                case 2:
                    switchToFeatures();
                    break;
                case 3:
                    switchToVideos();
                    break;
                default:
                    break;
            }
        }

        return rootView;
    }

    /**
     * Set up the header, the section tabs and their click listeners
     */
    private void initWidgets(View rootView) {
        View ltHeader = rootView.findViewById(R.id.wholegoods_content_detail_title_container);
        // The header background comes from the defcolor_ih resource, resolved by GUIManager, which
        // also colours the selected tab.
        ltHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        // downloadButton is an inherited field; its drawable is set at the end of this method.
        downloadButton = (ImageView) rootView.findViewById(R.id.btn_download_on_off);
        CustomTextView deviceNameView = (CustomTextView) rootView.findViewById(R.id.wholegoods_content_detail_title);

        txtSectionInfo = (CustomTextView) rootView.findViewById(R.id.txt_info);
        txtSectionDocuments = (CustomTextView) rootView.findViewById(R.id.txt_documents);
        txtSectionFeatures = (CustomTextView) rootView.findViewById(R.id.txt_features);
        txtSectionVideos = (CustomTextView) rootView.findViewById(R.id.txt_videos);

        // Each listener stores the index before opening the section, so onSaveInstanceState and
        // update see the tab the user chose.
        txtSectionInfo.setOnClickListener(v -> {
                WholegoodsDetailFragment.this.tabSelected = 0;
                WholegoodsDetailFragment.this.openFrameSectionInfo();
        });

        txtSectionDocuments.setOnClickListener(v -> {
            WholegoodsDetailFragment.this.tabSelected = 1;
            WholegoodsDetailFragment.this.switchToDocuments();
        });

        txtSectionFeatures.setOnClickListener(v -> {
                WholegoodsDetailFragment.this.tabSelected = 2;
                WholegoodsDetailFragment.this.switchToFeatures();
        });

        txtSectionVideos.setOnClickListener(v -> {
                WholegoodsDetailFragment.this.tabSelected = 3;
                WholegoodsDetailFragment.this.switchToVideos();
        });

        deviceNameView.setText(mContent.getTitle());
        // FavoritesManager sets the download button's drawable for this content.
        FavoritesManager.getInstance(getActivity()).updateDrawableDownloadButtonContent(mContent, downloadButton);
    }

    /**
     * Manage colors of sections
     *
     * @param txtSectionSelected the checked section
     */
    private void manageColorSections(CustomTextView txtSectionSelected) {

        // The selected tab gets getColor's result; every other tab gets the default section
        // colour.
        int selectedColor = getColor(txtSectionSelected);
        int defaultColor = getResources().getColor(R.color.wholegoods_content_detail_sections_textColor_defaut);
        // Compared by reference, so only the view passed in receives selectedColor.
        txtSectionInfo.setTextColor(txtSectionInfo == txtSectionSelected ? selectedColor : defaultColor);
        txtSectionDocuments.setTextColor(txtSectionDocuments == txtSectionSelected ? selectedColor : defaultColor);
        txtSectionFeatures.setTextColor(txtSectionFeatures == txtSectionSelected ? selectedColor : defaultColor);
        txtSectionVideos.setTextColor(txtSectionVideos == txtSectionSelected ? selectedColor : defaultColor);
    }

    private int getColor(CustomTextView txtSectionSelected) {
        // Every section view matches this test; manageColorSections gives the brand colour to the
        // selected tab only, and the default colour to the others.
        if (txtSectionSelected == txtSectionInfo || txtSectionSelected == txtSectionDocuments || txtSectionSelected == txtSectionFeatures || txtSectionSelected == txtSectionVideos) {
            return GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);
        }
        return getResources().getColor(R.color.wholegoods_content_detail_sections_textColor_defaut);
    }

    /**
     * Open the fragment of the first section : "Info"
     */
    private void openFrameSectionInfo() {
        manageColorSections(txtSectionInfo);
        // Info opens whatever resources the content has, since it shows only the image and
        // description.
        openFrame(WholegoodsDetailInfoSmartphoneFragment.newInstance(mContent));
    }

    /**
     * Open the fragment of the second section : "Documents"
     */
    private void switchToDocuments() {
        // Only a non-empty docset list opens the resource list. The sort is in place, so mContent
        // keeps the new order.
        if (AppUtils.hasElements(mContent.getDocsets())) {
            Collections.sort(mContent.getDocsets(), new ResourceComparator());

            // Copied into an ArrayList because that is the type newInstance receives.
            ArrayList<AbstractResource> resourceArray = new ArrayList<AbstractResource>();
            resourceArray.addAll(mContent.getDocsets());

            WholegoodsResourcesListFragment fragment = WholegoodsResourcesListFragment.newInstance(resourceArray);
            fragment.setContent(mContent);

            // Keep notified by update
            fragment.setUpdateListener(() -> {
                // When the resource list reports a change, the whole current section is rebuilt
                // from the same mContent.
                WholegoodsDetailFragment.this.update(mContent);
            });

            manageColorSections(txtSectionDocuments);

            openFrame(fragment);
        } else {
            // The empty page shows the "coming soon" string.
            openFrame(WholegoodsContentResourcesEmpty.newInstance(getResources().getString(R.string.wholegoods_content_coming_soon)));
        }
    }

    /**
     * Open the fragment of the third section : "Features"
     */
    private void switchToFeatures() {
        // Sorted only when there are images; the fragment is built either way but opened only when
        // the list has elements.
        if (AppUtils.hasElements(mContent.getImages()))
            Collections.sort(mContent.getImages(), new ResourceComparator());

        WholegoodsFeaturesTableFragment fragment = WholegoodsFeaturesTableFragment.newInstance(mContent.getImages(), -1, 2, R.layout.item_wholegoods_detail_features_layout);
        fragment.setContent(mContent);

        // Highlighted before the body is chosen, so the tab is marked even when the empty page
        // shows.
        manageColorSections(txtSectionFeatures);

        if (AppUtils.hasElements(mContent.getImages())) {
            openFrame(fragment);
        } else {
            openFrame(WholegoodsContentResourcesEmpty.newInstance(getResources().getString(R.string.wholegoods_content_coming_soon)));
        }
    }

    /**
     * Open the fragment of the fourth section : "Videos"
     */
    private void switchToVideos() {
        // Same pattern as features, applied to the videos list.
        if (AppUtils.hasElements(mContent.getVideos()))
            Collections.sort(mContent.getVideos(), new ResourceComparator());

        WholegoodsVideosTableFragment fragment = WholegoodsVideosTableFragment.newInstance(mContent.getVideos(), -1, 2, R.layout.item_wholegoods_detail_videos_layout);
        fragment.setContent(mContent);

        manageColorSections(txtSectionVideos);

        if (AppUtils.hasElements(mContent.getVideos())) {
            openFrame(fragment);
        } else {
            openFrame(WholegoodsContentResourcesEmpty.newInstance(getResources().getString(R.string.wholegoods_content_coming_soon)));
        }
    }

    /**
     * Open the new fragment
     */
    private void openFrame(AbstractFragment fragment) {
        _currentFragment = fragment;

        // Goes through the parent's child fragment manager, so this fragment must be nested in a
        // parent fragment or getParentFragment returns null.
        FragmentTransaction fragmentTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
        // replace removes the previous section fragment; each section is tagged with its concrete
        // class name.
        fragmentTransaction.replace(R.id.wholegoods_content_detail, fragment, fragment.getClass().getName());
        // A plain commit throws IllegalStateException if the host's state has already been saved.
        fragmentTransaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView to reopen this tab after recreation.
        outState.putInt(BUNDLE_KEY_TAB_SELECTED, tabSelected);
    }

    @Override
    public void update(Content content) {
        // The content is stored even when the page is hidden, but the section is rebuilt only
        // while it is visible.
        mContent = content;

        if (isVisible()) {
            // The same index mapping as in onCreateView.
            switch (tabSelected) {
                case 0:
                    openFrameSectionInfo();
                    break;
                case 1:
                    switchToDocuments();
                    break;
                case 2:
                    switchToFeatures();
                    break;
                case 3:
                    switchToVideos();
                    break;
                default:
                    break;
            }
        }

    }
}
