/*
 * Lists the resources of a single collection using the row handling of
 * WholegoodsResourcesListFragment, and adds a delete button to each row. newInstance stores the
 * collection and its resources in the arguments, and onActivityCreated reads the collection back.
 * Tapping a row's delete button removes that resource from the collection and, when done, asks the
 * update listener to refresh.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;

import java.io.Serializable;
import java.util.List;

public class CollectionResourceListFragment extends WholegoodsResourcesListFragment {

    /**
     * Built in a static initializer from the simple class name, so the key is
     * "CollectionResourceListFragment_COLLECTION".
     */
    private static String BUNDLE_KEY_COLLECTION;
    static {
        BUNDLE_KEY_COLLECTION     = CollectionResourceListFragment.class.getSimpleName() + "_COLLECTION";
    }

    private Collection mCollection;

    public static CollectionResourceListFragment newInstance(List<AbstractResource> resources, Collection collection) {
        CollectionResourceListFragment fragment = new CollectionResourceListFragment();

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_COLLECTION, collection);
        // The list is cast to Serializable, so callers must pass a list type such as ArrayList or
        // the cast throws.
        args.putSerializable(BUNDLE_KEY_ITEMS, (Serializable) resources);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mCollection stays null until this runs, but delete clicks that use it can only happen
        // after the rows exist.
        mCollection = (Collection) getArguments().getSerializable(BUNDLE_KEY_COLLECTION);
    }

    @Override
    protected int getResourceRowLayout() {
        // This row layout must contain img_bt_delete_resource, since createResourceView looks it
        // up by that id.
        return AppResources.Layout.item_wholegoods_detail_documents_collection_layout;
    }

    @Override
    protected View createResourceView(final AbstractResource resource) {
        View view = super.createResourceView(resource);

        ImageView imgBtDeleteResource = (ImageView) view.findViewById(AppResources.Id.img_bt_delete_resource);

        // The host activity is cast to NavigationView, so it must implement it; when the removal
        // completes, the update listener, if set, is told to refresh.
        imgBtDeleteResource.setOnClickListener(v -> CollectionsManager.getInstance(getActivity()).deleteResourceFromCollection(mCollection, (NavigationView) getActivity(), resource, resource.getResourceType(),
                () -> {
                    if (mUpdateListener != null) {
                        mUpdateListener.updateRequired();
                    }
                }));

        return view;
    }
}
