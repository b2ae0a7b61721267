/*
 * Builds the navigation drawer's expandable menu in one of two modes fixed at construction:
 * sections enabled for the current session profile, or that profile's related profiles to switch
 * to. In section mode the constructor asks the profile which sections are enabled and builds group
 * items, some with child items. Each item gets a wrapping click listener that closes the drawer
 * and, on a later handler turn, calls the caller's listener only if items are enabled or the
 * section is forced on (home and wholegoods). getGroupView and getChildView draw rows from these
 * lists, and updateSelectedSections, enableItems, disableItems and removeSecondGroup change that
 * state and refresh through notifyDataSetChanged. In profile mode, row clicks go to the
 * ProfileSwitchListener instead.
 */
package com.evvolio.mobiledealerconnect.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.profile.ProfileExpandableAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.home.HomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a custom adapter for the drawer layout menu.
 */
public class DrawerMenuAdapter extends ProfileExpandableAdapter {

    /**
     * Replaced by the application context partway through the constructor; used for strings,
     * colours and the profile's section lookups.
     */
    private Context context;

    /**
     * Chooses which item list the constructor builds and which layout getGroupView inflates; it
     * never changes after construction.
     */
    public enum MenuDrawerType {
        menu_drawer_sections,
        menu_drawer_switching_profile
    }

    /**
     * Filled only in section mode with a non-null profile; otherwise it stays null, so
     * getGroupItem returns null and section counts are zero.
     */
    private List<GroupMenuItem> groupItems = null;
    /**
     * Filled only in profile-switching mode, one item per related profile in sorted order.
     */
    private List<ProfileMenuItem> profileItems = null;

    private LayoutInflater inflater;

    private MenuDrawerType menuType;
    private Profile profile;
    private DrawerLayout drawerLayout;
    /**
     * Created on the constructing thread's looper; it defers the caller's listener until after the
     * drawer-close call has returned.
     */
    private Handler handler;

    private ProfileSwitchListener switchListener;
    private View.OnClickListener homeClickListener;
    private View.OnClickListener wholegoodsClickListener;
    private View.OnClickListener submitCreditAppClickListener;
    private View.OnClickListener quickCalcClickListener;
    private View.OnClickListener creditAppStatusClickListener;
    private View.OnClickListener thdClickListener;
    private View.OnClickListener trackTraceClickListener;
    private View.OnClickListener initialQualityClickListener;
    private View.OnClickListener etimClickListener;
    private View.OnClickListener d2dClickListener;
    private View.OnClickListener ot1ClickListener;

    /**
     * When false, non-forced sections swallow clicks, and rows from group index 2 on are drawn in
     * the alpha text colour.
     */
    private boolean itemsEnabled;

    public DrawerMenuAdapter(Context context, DrawerLayout drawerLayout, MenuDrawerType menuDrawerType, boolean itemsEnabled,
                             ProfileSwitchListener listener, View.OnClickListener homeClickListener,
                             View.OnClickListener wholegoodsClickListener, View.OnClickListener submitCreditAppClickListener,
                             View.OnClickListener quickCalcClickListener, View.OnClickListener creditAppStatusClickListener,
                             View.OnClickListener thdClickListener, View.OnClickListener trackTraceClickListener,
                             View.OnClickListener initialQualityClickListener, View.OnClickListener etimClickListener,
                             View.OnClickListener d2dClickListener, View.OnClickListener ot1ClickListener) {
        // All listener fields are assigned before the switch below because getSectionClickListener
        // reads them while items are built; moving these assignments later would wrap null
        // targets.
        this.context = context;
        this.drawerLayout = drawerLayout;
        // Built while this.context is still the caller's context, so the inflater keeps that
        // context rather than the application context set below.
        this.inflater = createInflater();
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuType = menuDrawerType;
        this.itemsEnabled = itemsEnabled;
        // A snapshot of the session profile; when it is null no items are built and every count is
        // zero.
        this.profile = SessionDataManager.getInstance().getCurrentProfile();
        this.context = this.context.getApplicationContext();
        handler = new Handler();
        this.switchListener = listener;
        this.homeClickListener = homeClickListener;
        this.wholegoodsClickListener = wholegoodsClickListener;
        this.submitCreditAppClickListener = submitCreditAppClickListener;
        this.quickCalcClickListener = quickCalcClickListener;
        this.creditAppStatusClickListener = creditAppStatusClickListener;
        this.thdClickListener = thdClickListener;
        this.trackTraceClickListener = trackTraceClickListener;
        this.initialQualityClickListener = initialQualityClickListener;
        this.etimClickListener = etimClickListener;
        this.d2dClickListener = d2dClickListener;
        this.ot1ClickListener = ot1ClickListener;

        if (profile != null) {
            switch (menuType) {
                case menu_drawer_sections:
                    groupItems = new ArrayList<>();
                    // Home is always group 0; wholegoods, when enabled, is group 1, which the
                    // colour rules and removeSecondGroup depend on.
                    groupItems.add(new GroupMenuItem(R.string.home, HomeFragment.class, getSectionClickListener(R.string.home), R.drawable.ico_menu_home, null, false));
                    if (profile.isSectionEnabled(R.string.section_db_wholegoods, this.context))
                        groupItems.add(new GroupMenuItem(R.string.section_db_wholegoods, AbstractWholegoodsHomeFragment.class, getSectionClickListener(R.string.section_db_wholegoods), R.drawable.ico_menu_wholegoods, null, false));
                    List<ChildMenuItem> financeSectionChildItems = new ArrayList<>();
                    if (profile.isSectionEnabled(R.string.section_db_submit_credit_app, this.context))
                        financeSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_submit_credit_app, null, getSectionClickListener(R.string.section_db_submit_credit_app), false));
                    if (profile.isSectionEnabled(R.string.section_db_quickcalc, this.context))
                        financeSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_quickcalc, null, getSectionClickListener(R.string.section_db_quickcalc), false));
                    if (profile.isSectionEnabled(R.string.section_db_credit_app_status, this.context))
                        financeSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_credit_app_status, null, getSectionClickListener(R.string.section_db_credit_app_status), false));
                    // Finance is added only if at least one of its three children is enabled and
                    // finance itself is enabled. For example, with only quickcalc and finance
                    // enabled, the group has one child.
                    if (profile.isSectionEnabled(R.string.section_db_quickcalc, this.context) || profile.isSectionEnabled(R.string.section_db_submit_credit_app, this.context) || profile.isSectionEnabled(R.string.section_db_credit_app_status, this.context)) {
                        if(profile.isSectionEnabled(R.string.section_db_finance, this.context))
                            groupItems.add(new GroupMenuItem(R.string.section_db_finance, null, getSectionClickListener(R.string.section_db_finance), R.drawable.ico_menu_finance, financeSectionChildItems, false));
                    }
                    List<ChildMenuItem> partsSectionChildItems = new ArrayList<>();
                    // Parts is added whenever it is enabled, even with no enabled children; it
                    // then reports zero children and its arrow is hidden.
                    if(profile.isSectionEnabled(R.string.section_db_parts, this.context)) {
                        if (profile.isSectionEnabled(R.string.section_db_track_trace, this.context) && profile.isSectionEnabled(R.string.section_db_parts, this.context)) {
                            partsSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_track_trace, null, getSectionClickListener(R.string.section_db_track_trace), false));
                        }
                        if (profile.isSectionEnabled(R.string.section_db_d2d, this.context) && profile.isSectionEnabled(R.string.section_db_d2d, this.context)) {
                            partsSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_d2d, null, getSectionClickListener(R.string.section_db_d2d), false));
                        }
                        if (profile.isSectionEnabled(R.string.section_db_ot1, this.context) && profile.isSectionEnabled(R.string.section_db_ot1, this.context)) {
                            partsSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_ot1, null, getSectionClickListener(R.string.section_db_ot1), false));
                        }
                        groupItems.add(new GroupMenuItem(R.string.section_db_parts, null, getSectionClickListener(R.string.section_db_parts), R.drawable.ico_menu_parts, partsSectionChildItems, false));
                    }
                    // Service follows the same rule as parts: the group appears whenever it is
                    // enabled, whatever its children.
                    if(profile.isSectionEnabled(R.string.section_db_service, this.context)) {
                        List<ChildMenuItem> serviceSectionChildItems = new ArrayList<>();
                        if (profile.isSectionEnabled(R.string.section_db_initial_quality, this.context))
                            serviceSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_initial_quality, null, getSectionClickListener(R.string.section_db_initial_quality), false));
                        // The cpdp child has its own title but gets initialQualityClickListener
                        // through getSectionClickListener.
                        if (profile.isSectionEnabled(R.string.section_db_cpdp, this.context))
                            serviceSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_cpdp, null, getSectionClickListener(R.string.section_db_cpdp), false));
                        if (profile.isSectionEnabled(R.string.section_db_thd, this.context))
                            serviceSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_thd, null, getSectionClickListener(R.string.section_db_thd), false));
                        if (profile.isSectionEnabled(R.string.section_db_etim, this.context))
                            serviceSectionChildItems.add(new DrawerMenuAdapter.ChildMenuItem(R.string.section_db_etim, null, getSectionClickListener(R.string.section_db_etim), false));
                        groupItems.add(new GroupMenuItem(R.string.section_db_service, null, getSectionClickListener(R.string.section_db_service), R.drawable.ico_menu_asist, serviceSectionChildItems, false));
                    }
                    break;
                case menu_drawer_switching_profile:
                    // Related profiles are sorted in place by their natural ordering, so the list
                    // object returned by getRelatedProfiles is reordered.
                    List<RelatedProfile> profileItemList = SessionDataManager.getInstance().getCurrentProfile().getRelatedProfiles();
                    if (profileItemList != null) {
                        Collections.sort(profileItemList);
                    }
                    // The current profile's id marks which row shows as selected, compared without
                    // regard to case.
                    String currentSelectedProfileId = SessionDataManager.getInstance().getCurrentProfile().getProfileId();
                    profileItems = new ArrayList<>();
                    if (profileItemList != null) {
                        for (RelatedProfile profileItem : profileItemList) {
                            profileItems.add(createProfileItem(profileItem, currentSelectedProfileId));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The click lambda captures the related profile, so each row reports its own profile when
     * tapped.
     */
    private ProfileMenuItem createProfileItem(final RelatedProfile profileItem, String currentSelectedProfileId) {
        return new ProfileMenuItem(profileItem.getDisplayText(), view -> notifyProfileSelected(profileItem, view), currentSelectedProfileId.equalsIgnoreCase(profileItem.getProfileId()));
    }

    /**
     * Forwards the chosen profile to the switch listener and does nothing when no listener was
     * supplied.
     */
    private void notifyProfileSelected(RelatedProfile relatedProfile, View view) {
        if (switchListener != null) {
            switchListener.onSwitch(relatedProfile);
        }
    }

    /**
     * Maps a section string resource to the caller's listener, wrapped so the drawer closes first.
     * Home and wholegoods pass true, so they work even while items are disabled. Finance, parts
     * and service match no branch and return null, so bindGroupView sets no click listener on
     * those rows. For example, R.string.section_db_cpdp maps to initialQualityClickListener, not
     * forced.
     */
    private View.OnClickListener getSectionClickListener(int sectionRes) {
        View.OnClickListener listener = null;

        if(sectionRes == R.string.home) listener = createSectionClickListener(homeClickListener, true);
        else if(sectionRes == R.string.section_db_wholegoods) listener = createSectionClickListener(wholegoodsClickListener, true);
        else if(sectionRes == R.string.section_db_submit_credit_app) listener = createSectionClickListener(submitCreditAppClickListener, false);
        else if(sectionRes == R.string.section_db_quickcalc) listener = createSectionClickListener(quickCalcClickListener, false);
        else if(sectionRes == R.string.section_db_credit_app_status) listener = createSectionClickListener(creditAppStatusClickListener, false);
        else if(sectionRes == R.string.section_db_thd) listener = createSectionClickListener(thdClickListener, false);
        else if(sectionRes == R.string.section_db_track_trace) listener = createSectionClickListener(trackTraceClickListener, false);
        else if(sectionRes == R.string.section_db_initial_quality || sectionRes == R.string.section_db_cpdp) listener = createSectionClickListener(initialQualityClickListener, false);
        else if(sectionRes == R.string.section_db_etim) listener = createSectionClickListener(etimClickListener, false);
        else if(sectionRes == R.string.section_db_d2d) listener = createSectionClickListener(d2dClickListener, false);
        else if(sectionRes == R.string.section_db_ot1) listener = createSectionClickListener(ot1ClickListener, false);

        return listener;
    }

    @Override
    public int getGroupCount() {
        // Counts come from whichever list the mode built; a list that was never built counts as
        // zero.
        switch (menuType) {
            case menu_drawer_sections:
                if (groupItems != null) {
                    return groupItems.size();
                }
                break;
            case menu_drawer_switching_profile:
                if (profileItems != null) {
                    return profileItems.size();
                }
                break;
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads through getGroupItem, which only looks at groupItems, so in profile mode every
        // group reports zero children.
        GroupMenuItem item = getGroupItem(i);
        if (item != null && item.children != null) {
            return item.children.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return getGroupItem(i);
    }

    /**
     * Returns null for a position at or past the end, or when no section list exists.
     */
    public GroupMenuItem getGroupItem(int position) {
        if (groupItems != null && position < groupItems.size()) {
            return groupItems.get(position);
        }
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return getChildItem(i, i1);
    }

    /**
     * The group position is bounds-checked through getGroupItem, but childPosition must lie within
     * that group's children or List.get throws.
     */
    public ChildMenuItem getChildItem(int groupPosition, int childPosition) {
        GroupMenuItem item = getGroupItem(groupPosition);
        if (item != null && item.children != null) {
            return item.children.get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View view, ViewGroup viewGroup) {
        View result;
        // Inflates a fresh row on every call rather than reusing the passed view, so no state
        // carries over between group rows.
        switch (menuType) {
            case menu_drawer_sections:
                result = bindGroupView(inflater.inflate(R.layout.item_menu_drawer_group, viewGroup, false), position, isExpanded);
                break;
            case menu_drawer_switching_profile:
                result = bindProfileView(inflater.inflate(R.layout.item_menu_drawer_switch_profile_group, viewGroup, false), position);
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Titles other than home come from the profile, keyed by the string value of the item's
     * resource. The arrow image view doubles as a check mark for selected childless groups.
     */
    private View bindGroupView(View view, int position, boolean isExpanded) {
        ImageView groupIcon = (ImageView) view.findViewById(R.id.icon_item_menu_drawer_group_icon);
        ImageView groupExpand = (ImageView) view.findViewById(R.id.img_icon_arrow_menu_dw_up);
        TextView groupTitle = (TextView) view.findViewById(R.id.icon_item_menu_drawer_group_title);

        GroupMenuItem item = getGroupItem(position);
        if (item != null) {
            groupIcon.setImageResource(item.iconResId);
            if(item.titleResId == R.string.home){
                groupTitle.setText(R.string.home);
            } else {
                groupTitle.setText(profile.getSectionTitleBySectionId(context.getString(item.titleResId)));
            }
            // Positions 0 and 1 always use the full colour. In the section build order these are
            // home and, when enabled, wholegoods, the two forced-enabled sections.
            if(position == 0 || position == 1) {
                groupTitle.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
            }else {
                if (isItemsEnabled()) {
                    groupTitle.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
                } else {
                    groupTitle.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor_alpha));
                }
            }
            if (item.clickListener != null) {
                view.setOnClickListener(item.clickListener);
            }
            // Groups with children show an up or down arrow for the expanded state. A childless
            // group shows the check only when selected. For example, selected home gets the check,
            // and expanded parts with children gets the up arrow.
            groupExpand.setVisibility(item.children != null && item.children.size() > 0 ? View.VISIBLE : View.GONE);
            if (groupExpand.getVisibility() == View.VISIBLE) {
                groupExpand.setImageResource(isExpanded ? R.drawable.ico_arrow_menu_up : R.drawable.ico_arrow_menu_dw);
            } else if (item.selected) {
                groupExpand.setVisibility(View.VISIBLE);
                groupExpand.setImageResource(R.drawable.ico_menu_check);
            }
        }
        return view;
    }

    private ProfileMenuItem getProfileItem(int groupPosition) {
        // Reads profileItems directly, so it is only valid in profile-switching mode with a
        // position within that list.
        return profileItems.get(groupPosition);
    }

    /**
     * The current profile's row shows a check at full opacity; other rows are dimmed to 0.8 alpha.
     */
    private View bindProfileView(View view, int position) {
        ProfileMenuItem item = getProfileItem(position);
        if (item != null) {
            TextView groupTitle = (TextView) view.findViewById(R.id.icon_item_menu_drawer_group_title);
            ImageView groupCheck = (ImageView) view.findViewById(R.id.img_ico_menu_check);
            groupTitle.setText(item.text);
            groupCheck.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            view.setAlpha(item.selected ? 1.f: 0.8f);
            view.setOnClickListener(item.clickListener);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        // Unlike group rows, child rows reuse the passed view; text, colour, selection marker and
        // listener are all set again below, so a recycled row shows nothing stale.
        if (view == null) {
            view = inflater.inflate(R.layout.item_menu_drawer_child, viewGroup, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.text_view_menu_drawer_child_title);
        DrawerMenuAdapter.ChildMenuItem item = getChildItem(i, i1);
        if (textView != null) {
            // The ot1 child uses a fixed string resource instead of the profile's section title.
            if (item.titleResId == R.string.section_db_ot1){
                textView.setText(R.string.dealer_parts_support);
            } else {
                textView.setText(profile.getSectionTitleBySectionId(context.getString(item.titleResId)));
            }
        }

        // Colour depends on the group index i, not the child index, so every child of groups 0 and
        // 1 stays in the full colour.
        if(i == 0 || i == 1) {
            textView.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
        }else {
            if (isItemsEnabled()) {
                textView.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.drawer_layout_menu_item_group_textColor_alpha));
            }
        }
        View iconSelected = view.findViewById(R.id.img_child_menu_drawer_selected);
        // The marker is set both ways on each bind because the view may be recycled from a
        // selected row.
        iconSelected.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        view.setOnClickListener(item.clickListener);
        return view;
    }

    /**
     * Marks every group and child whose title resource is among the given ids and clears all
     * others. For example, passing only R.string.section_db_quickcalc selects that child while the
     * finance group and home become unselected. Returns early when there is no drawer layout or no
     * section list.
     */
    public void updateSelectedSections(int... sectionResIds) {
        if (drawerLayout == null || !AppUtils.hasElements(groupItems)) {
            return;
        }
        for (int groupCounter = 0; groupCounter < getGroupCount(); groupCounter++) {
            DrawerMenuAdapter.GroupMenuItem item = getGroupItem(groupCounter);
            item.selected = containsSectionId(item.titleResId, sectionResIds);
            for (int childCounter = 0; childCounter < getChildrenCount(groupCounter); childCounter++) {
                DrawerMenuAdapter.ChildMenuItem childItem = getChildItem(groupCounter, childCounter);
                childItem.selected = containsSectionId(childItem.titleResId, sectionResIds);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan over the ids; an empty argument list always gives false.
     */
    private boolean containsSectionId(int sectionId, int... sectionResIds) {
        boolean result = false;
        for (int counterIds : sectionResIds) {
            if (counterIds == sectionId) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Only colours and click gating change; notifyDataSetChanged redraws rows with the new state.
     */
    public void enableItems(){
        this.itemsEnabled = true;
        notifyDataSetChanged();
    }

    public void disableItems(){
        this.itemsEnabled = false;
        notifyDataSetChanged();
    }

    private boolean isItemsEnabled(){
        return this.itemsEnabled;
    }

    /**
     * Removes index 1, which in section mode is wholegoods when it was enabled; the list must hold
     * at least two groups.
     */
    public void removeSecondGroup(){
        this.groupItems.remove(1);
        notifyDataSetChanged();
    }

    private LayoutInflater createInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns a listener that closes the drawer before the target runs, with enabledForced
     * deciding whether disabled mode can block it.
     */
    private View.OnClickListener createSectionClickListener(final View.OnClickListener targetListener, final boolean enabledForced) {
        return view -> onSectionClicked(enabledForced, targetListener, view);
    }

    /**
     * The drawer closes on every click, even one that is then blocked; the target runs on a later
     * message-queue turn, after the current click handling has returned.
     */
    private void onSectionClicked(final boolean enabledForced, final View.OnClickListener targetListener, final View view) {
        drawerLayout.closeDrawers();
        handler.post(() -> invokeListenerIfAllowed(enabledForced, targetListener, view));
    }

    /**
     * itemsEnabled is read when the posted task runs, not when the listener was built, so
     * enableItems or disableItems affects existing rows. targetListener must be non-null here.
     */
    private void invokeListenerIfAllowed(boolean enabledForced, View.OnClickListener targetListener, View view) {
        if (enabledForced || isItemsEnabled()) {
            targetListener.onClick(view);
        }
    }

    /**
     * Implemented by the caller to react when the user picks a related profile in switching mode.
     */
    public interface ProfileSwitchListener {

        void onSwitch(RelatedProfile relatedProfile);
    }

    /**
     * Passes false to the base constructor, then sets selected from the argument, so the stored
     * value is the one given. children may be null or empty for plain rows.
     */
    private static class GroupMenuItem extends DrawerMenuAdapter.BaseMenuItem {

        private final int iconResId;
        private List<ChildMenuItem> children;

        private GroupMenuItem(int titleResId, Class<? extends AbstractFragment> fragment, View.OnClickListener clickListener, int iconResId, List<ChildMenuItem> children, boolean selected) {
            super(titleResId, fragment, clickListener, false);
            this.iconResId = iconResId;
            this.children = children;
            this.selected = selected;
        }
    }

    /**
     * Reuses the group item with title 0, no icon and no children; the display text is held
     * separately because it does not come from a resource.
     */
    private static class ProfileMenuItem extends GroupMenuItem {
        private String text;

        private ProfileMenuItem(String text, View.OnClickListener listener, boolean selected) {
            super(0, null, listener, 0, null, selected);
            this.text = text;
        }
    }

    private static class ChildMenuItem extends DrawerMenuAdapter.BaseMenuItem {

        ChildMenuItem(int titleResId, Class<? extends AbstractFragment> fragment,
                      View.OnClickListener clickListener, boolean selected) {
            super(titleResId, fragment, clickListener, selected);
        }
    }

    /**
     * titleResId serves both as the key for section-title lookup and as the identity matched in
     * updateSelectedSections; selected is the only field changed after construction.
     */
    private abstract static class BaseMenuItem {

        final int titleResId;
        final Class<? extends AbstractFragment> fragmentClass;
        final View.OnClickListener clickListener;
        boolean selected;

        private BaseMenuItem(int titleResId, Class<? extends AbstractFragment> fragmentClass,
                             View.OnClickListener clickListener, boolean selected) {
            this.titleResId = titleResId;
            this.fragmentClass = fragmentClass;
            this.clickListener = clickListener;
            this.selected = selected;
        }
    }
}
