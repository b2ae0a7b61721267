/*
 * Builds a grid of item views in a TableLayout from a list of resources. init serializes the list
 * into a byte array and stores it with the row count, column count and item layout id as fragment
 * arguments. onCreateView reads them back and derives the row count, and onActivityCreated fills
 * the table row by row. Subclasses supply each cell's view through createRowItem and the click
 * handler through getOnTableItemClickListener. notifyDataSetChanged rebuilds all rows from the
 * current items.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * Abstract Fragment for generic table layouts,
 * to be extended by concrete classes
 */
public abstract class TableFragment <T extends AbstractResource> extends AbstractFragment{

    private int mItemLayoutResId;

    /**
     * Deserialized copy of the list passed to init; the cell at list index i shows mItems.get(i).
     */
    protected List<T> mItems;

    /**
     * Grid size; a row count of -1 in the arguments means it is derived from the item count.
     */
    private int mRows, mCols;


    private TableLayout mTable;

    public static String BUNDLE_KEY_ITEMS = "com.evvolio.mobiledealerconnect.common.BUNDLE_KEY_ITEMS";
    public static String BUNDLE_KEY_ROWS = "com.evvolio.mobiledealerconnect.common.BUNDLE_KEY_ROWS";
    public static String BUNDLE_KEY_COLS = "com.evvolio.mobiledealerconnect.common.BUNDLE_KEY_COLS";
    public static String BUNDLE_KEY_ITEM_LAYOUT = "com.evvolio.mobiledealerconnect.common.BUNDLE_KEY_ITEM_LAYOUT";

    private LayoutInflater mInflater;

    public TableFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_wholegoods_table_layout, container, false);
        mInflater = inflater;
        mItemLayoutResId = getArguments().getInt(BUNDLE_KEY_ITEM_LAYOUT);


        // The items arrive as the byte array written by init; readObject builds new objects, so
        // mItems is separate from the caller's list.
        ByteArrayInputStream bais = new ByteArrayInputStream((byte[])getArguments().getSerializable(BUNDLE_KEY_ITEMS));
        ObjectInputStream ois;
        // A failed read is only printed, and mItems keeps the value it had before this call.
        try {
            ois = new ObjectInputStream(bais);
            mItems = (List<T>)ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        mRows = getArguments().getInt(BUNDLE_KEY_ROWS);
        mCols = getArguments().getInt(BUNDLE_KEY_COLS);
        // Ceiling division for a derived row count: 7 items in 3 columns gives 7 / 3 = 2 with
        // remainder 1, so 3 rows.
        if (mRows == -1) {
            if (AppUtils.hasElements(mItems)) {
                mRows = mItems.size() / mCols;
                if (mItems.size() % mCols != 0) {
                    mRows += 1;
                }
            } else {
                // no items to show
                mRows = 0;
            }
        }
        mTable = (TableLayout)v.findViewById(R.id.wholegoods_table_layout_table);
        return v;
    }

    /**
     * Call right after construction, as subclass factories do, since every argument is read in
     * onCreateView; the list and its items must be Serializable for writeObject to succeed.
     */
    public void init(List<T> items, int rows, int cols, int itemLayoutResId) {
        Bundle arguments = new Bundle();

        // serialize the list by hand into a byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(items);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] qwe = baos.toByteArray();

        arguments.putByteArray(BUNDLE_KEY_ITEMS, qwe);
        arguments.putInt(BUNDLE_KEY_ROWS, rows);
        arguments.putInt(BUNDLE_KEY_COLS, cols);
        arguments.putInt(BUNDLE_KEY_ITEM_LAYOUT, itemLayoutResId);
        this.setArguments(arguments);

    }

    /**
     * Every cell gets its own LayoutParams, weight 1 and width 0, so the columns split the row width
     * equally.
     */
    private TableRow fillRow(TableRow row, final int rowIndex) {
        // Cell i of row r maps to list index r * mCols + i; with 3 columns, row 2 column 1 is item
        // 7.
        for (int i = 0; i < mCols; i++) {
            TableRow.LayoutParams lp = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.column = i;

            // final for use in a callback
            final int index = rowIndex * mCols + i;
            View cellView;
            try {
                // If createRowItem throws, for example when a subclass calls getItem past the end
                // of the list in the last row, the cell becomes an invisible placeholder so the
                // grid keeps its column layout.
                cellView = createRowItem(row, index);

                cellView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(getOnTableItemClickListener() != null) {
                            // The listener receives the item at index, the cell's position in the
                            // whole list.
                            getOnTableItemClickListener().onTableItemClick(v, mItems.get(index), index);
                        }
                    }
                });
            } catch(Exception e) {
                // dummy view, invisible
                cellView = createDummyItem(row);
                cellView.setVisibility(View.INVISIBLE);
            }
            row.addView(cellView, lp);
        }
        return row;
    }

    /**
     * Default implementation inflates layout of which ID was passed to init
     * @param parent is a convennience param if you need it to inflate layout

     * @return view inflated view from layout
     */
    protected View createRowItem(TableRow parent, final int index) {
        // The base version ignores index and never reads the list, so every cell shows the bare
        // item layout.
        return createDummyItem(parent);
    }


    /**
     * Inflates the item layout without attaching it; fillRow attaches it with the cell's
     * LayoutParams.
     */
    private View createDummyItem(TableRow parent){
        return mInflater.inflate(mItemLayoutResId, parent, false);
    }

    /**
     * Callback for a tapped cell, given the cell view, its resource and its list index.
     */
    public interface OnTableItemClickListener {
        public void onTableItemClick(View item, AbstractResource res, int index);
    }

    abstract protected OnTableItemClickListener getOnTableItemClickListener();


    /**
     * Needs mTable and mInflater from onCreateView; each row is filled before it is added, and any
     * exception stops building the remaining rows.
     */
    private void setupTable() {

        for (int i = 0; i < mRows; i++) {
            try {
            TableRow row = fillRow(new TableRow(getActivity()), i);

            TableLayout.LayoutParams tlLP = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTable.addView(row, tlLP);
            }catch(Exception e) {
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTable();
    }


    /**
     * Throws IndexOutOfBoundsException for an index past the list, which fillRow turns into an
     * invisible cell.
     */
    public T getItem(int index) {
        return mItems.get(index);
    }

    /**
     * Rebuilds with the mRows computed in onCreateView, so a list that grows or shrinks keeps the
     * old row count.
     */
    protected void notifyDataSetChanged() {
        mTable.removeAllViews();
        setupTable();
    }

}
