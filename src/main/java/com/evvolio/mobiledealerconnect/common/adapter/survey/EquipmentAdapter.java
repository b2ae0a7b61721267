/*
 * Holds the equipment list behind a list view and maps the status of each equipment's first report
 * to an icon. Subclasses inflate getLayoutResId and fill an EquipmentViewHolder. Callers replace
 * the list with setEquipmentsWithMode or setEquipmentsWithLabel, which also set mode and
 * reportType and then refresh the views. getItem and getEquipment read from that same list by
 * position, and context and navigationView are kept for subclasses.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter for equipment rows; subclasses supply the row layout and the binding. mode 0
 * lists active equipment, 1 archived equipment.
 */
public abstract class EquipmentAdapter extends BaseAdapter {

    // ----------------------------------------------------------------------
    // Static inner class
    // ----------------------------------------------------------------------
    protected static class EquipmentViewHolder {
        /**
         * None of these views is set or read here; subclasses fill them once per inflated row and
         * reuse them when the row is recycled.
         */
        ImageView image;
        ImageView badgeImage;
        ImageView secondaryImage;
        TextView titleText;
        TextView subtitleText;
        TextView detailText;
        TextView statusText;
        TextView extraText;
        View divider;
        ViewGroup container;
    }

    // ----------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------
    protected Context context;
    /**
     * Replaced on each setEquipmentsWithMode call, so subclasses see the mode of the list
     * currently shown.
     */
    protected int mode;
    /**
     * Null after the two-argument constructor until setEquipmentsWithLabel sets it.
     */
    protected String reportType;
    /**
     * Null when the two-argument constructor was used.
     */
    protected NavigationView navigationView;
    /**
     * Never null: it starts empty, and setEquipmentsWithMode puts an empty list in place of null.
     */
    private List<Equipment> equipments = new ArrayList<>();

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    protected EquipmentAdapter(Context context, int mode) {
        this(context, mode, null, null);
    }

    protected EquipmentAdapter(Context context, int mode, String reportType, NavigationView navigationView) {
        this.context = context;
        this.mode = mode;
        this.reportType = reportType;
        this.navigationView = navigationView;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------
    public void setEquipmentsWithMode(List<Equipment> equipments, int mode) {
        this.mode = mode;
        // The caller's list is kept, not copied, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.equipments = equipments != null ? equipments : new ArrayList<Equipment>();
        notifyDataSetChanged();
    }

    public void setEquipmentsWithLabel(List<Equipment> equipments, int status, String reportType) {
        this.reportType = reportType;
        // reportType is set before delegating, so that rows rebound after the refresh see the new
        // label; the status argument becomes the mode.
        setEquipmentsWithMode(equipments, status);
    }

    public Equipment getEquipment(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return equipments.get(position);
    }

    // ----------------------------------------------------------------------
    // Overridden methods
    // ----------------------------------------------------------------------
    @Override
    public int getCount() {
        return equipments.size();
    }

    @Override
    public Object getItem(int position) {
        return getEquipment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an equipment when the list is
        // replaced or reordered.
        return position;
    }

    // ----------------------------------------------------------------------
    // Protected methods
    // ----------------------------------------------------------------------
    protected abstract int getLayoutResId();

    /**
     * Icon for the status of the equipment's first report; zero (no drawable) when it has no
     * report or the status has no icon.
     */
    protected int getStatusIcon(Equipment equipment) {
        // For example, a first report with STATUS_LOCALDRAFT gets the same in-progress icon as
        // STATUS_DRAFT, and a status matched by no branch keeps 0.
        int icon = 0;
        if (AppUtils.hasElements(equipment.getReports())) {
            // Only the report at index 0 decides the icon; any later reports are ignored.
            int status = equipment.getReports().get(0).getStatus();
            if (status == SurveyReport.STATUS_DRAFT || status == SurveyReport.STATUS_LOCALDRAFT) {
                icon = AppResources.DrawableRes.ico_inprogres_grid;
            } else if (status == SurveyReport.STATUS_NEW) {
                icon = AppResources.DrawableRes.ico_new_grid;
            } else if (status == SurveyReport.STATUS_SUBMITTED) {
                icon = AppResources.DrawableRes.ico_share_grid;
            } else if (status == SurveyReport.STATUS_OFFLINE_SUBMITTED) {
                icon = AppResources.DrawableRes.ico_offline_submit;
            }
        }
        return icon;
    }
}
