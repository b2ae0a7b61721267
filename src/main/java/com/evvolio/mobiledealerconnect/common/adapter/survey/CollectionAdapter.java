/*
 * Shows collections as checkable rows and keeps a separate list of selected collections that a tap
 * on a row toggles. The rows come from ItemListAdapter's list through setCollections and
 * addCollection. The selection is set with setSelectedCollections or selectCollection and read
 * back with getSelectedCollections. indexOfSelected decides membership by comparing ids, so each
 * selected collection must have a non-null id.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evvolio.mobiledealerconnect.common.model.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkable list of collections; tapping a row selects or unselects its collection. Collections
 * are matched by id, so the selection may hold other instances of the listed collections.
 */
public class CollectionAdapter extends ItemListAdapter<Collection> {

    private List<Collection> selectedCollections = new ArrayList<>();

    public CollectionAdapter(Context context) {
        super(context);
    }

    public void setCollections(List<Collection> collections) {
        setItems(collections);
    }

    public void addCollection(Collection collection) {
        addItem(collection);
    }

    public void setSelectedCollections(List<Collection> collections) {
        // Copies the given list so that later changes to the caller's list do not alter the
        // selection; null gives an empty selection.
        selectedCollections = collections != null ? new ArrayList<>(collections) : new ArrayList<Collection>();
    }

    public List<Collection> getSelectedCollections() {
        // Returns the live list, not a copy, so changes the caller makes to it show up in the
        // checked states the next time rows are bound.
        return selectedCollections;
    }

    public void selectCollection(Collection collection) {
        // Adds the collection only when no selected collection has its id, so repeated calls add
        // it once.
        if (indexOfSelected(collection) < 0) {
            selectedCollections.add(collection);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final Collection collection = getItem(position);
        final CheckedTextView row = (CheckedTextView) convertView;
        row.setText(collection.getTitle());
        // The checked state is recomputed from the selection on each bind, because a recycled row
        // still carries the state of the collection it showed before.
        row.setChecked(indexOfSelected(collection) >= 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup is done at tap time, not bind time, because the selection may have
                // changed since the row was bound.
                int index = indexOfSelected(collection);
                if (index >= 0) {
                    selectedCollections.remove(index);
                } else {
                    selectedCollections.add(collection);
                }
                // An index below 0 means the collection was just added, so the row becomes
                // checked; for example, an index of 2 means entry 2 was removed, so the row is
                // unchecked.
                row.setChecked(index < 0);
            }
        });
        return convertView;
    }

    /**
     * Scans the selection in order and returns the position of the first entry with an equal id,
     * or -1 when there is none.
     */
    private int indexOfSelected(Collection collection) {
        for (int i = 0; i < selectedCollections.size(); i++) {
            if (selectedCollections.get(i).getId().equals(collection.getId())) {
                return i;
            }
        }
        return -1;
    }
}
