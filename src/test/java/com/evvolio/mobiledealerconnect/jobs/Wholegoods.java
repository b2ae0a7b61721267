package com.evvolio.mobiledealerconnect.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.ConfirmDownloadContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsDetailFragment;
import com.evvolio.mobiledealerconnect.common.network.download.CryptedDownloadService;
import com.evvolio.mobiledealerconnect.common.network.download.DownloadManager;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.testing.Await;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * Steps of the wholegoods jobs from home into the catalogue of the stand-in server (data/catalogue.xml: menu item
 * M1 holds folder F1 "Tractors" with products C1 "Model One" and C2 "Model Two", and folder F2 "Utility"; C1 has
 * PDF D1 docs/model-one-brochure.pdf in docset DS1, image I1 img/model-one-cab.png with hotspot H1
 * img/model-one-seat.png, and video V1).
 */
final class Wholegoods {

    private Wholegoods() {
    }

    /** Taps the Wholegoods tile of home; returns the catalogue once its folder grid shows the tree. */
    static WholegoodsHomeFragment open(MainActivitySmartphone main) {
        // The Wholegoods tile must be the first cell of the first row of home.
        TableLayout tiles = main.findViewById(R.id.table_section_home);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
        Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WholegoodsHomeFragment);
        WholegoodsHomeFragment home = (WholegoodsHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Robolectric answers the menu query at once, before the catalogue is visible, so its first menu
        // item is not shown by itself as on a device: tap the item's footer tab.
        Await.until(() -> main.getWindow().getDecorView().findViewWithTag("M1") != null);
        main.getWindow().getDecorView().findViewWithTag("M1").performClick();
        // The folder grid has its first cell once the catalogue tree is shown.
        Await.until(() -> cell(home, 0) != null);
        return home;
    }

    /** Puts the device on Wi-Fi (the default "sync on Wi-Fi only" setting refuses favourites on mobile data). */
    static void onWifi() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // Both the per-type info and the active info are set, so the app sees Wi-Fi whichever one
        // it reads.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** The footer entry with that label (the footer tags its entries with their keys), or null. */
    static View footer(MainActivitySmartphone main, int label) {
        // findViewWithTag searches the whole window and returns null if no footer entry has that
        // label.
        return main.getWindow().getDecorView().findViewWithTag(main.getString(label));
    }

    /**
     * From home on Wi-Fi: opens folder F1, stars product C1 and confirms the download dialog; returns the
     * catalogue.
     */
    static WholegoodsHomeFragment favourite(MainActivitySmartphone main) {
        WholegoodsHomeFragment home = open(main);
        // Cell 0 is folder F1. Once it opens, cell 0 becomes product C1, whose star icon is
        // awaited until visible before it is tapped.
        cell(home, 0).performClick();
        Await.until(() -> cell(home, 0) != null && cell(home, 0).findViewById(R.id.wholegoods_list_products_footer_icon) != null
                && cell(home, 0).findViewById(R.id.wholegoods_list_products_footer_icon).getVisibility() == View.VISIBLE);
        cell(home, 0).findViewById(R.id.wholegoods_list_products_footer_icon).performClick();
        // It asks for the stored copy, the server's copy and the copy that replaced the stored one; the replace
        // deletes and rewrites the content's rows (its folder links too), so confirm, as a user would, after it.
        Await.until(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDownloadContentDialogFragment && f.getView() != null).count() == 3);
        // All dialogs shown are confirmed in one pass, and the wait ends once at least one was
        // confirmed.
        Await.until(() -> confirmDownloads(main));
        return home;
    }

    /**
     * Presses OK in each download dialog shown (the favourite asks once for the stored copy of the content
     * and again for each fresher copy); true if there was one.
     */
    static boolean confirmDownloads(MainActivitySmartphone main) {
        // Dialogs without a view yet are skipped and left for a later call.
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDownloadContentDialogFragment && fragment.getView() != null) {
                fragment.getView().findViewById(R.id.btn_download_ok).performClick();
                shown = true;
            }
        }
        return shown;
    }

    /** The page shown inside the catalogue. */
    static Fragment page(WholegoodsHomeFragment home) {
        return home.getChildFragmentManager().findFragmentById(R.id.fragment_wholegoods_main_home_container);
    }

    /** Cell i of the grid of the page shown, or null while the grid is empty. */
    static View cell(WholegoodsHomeFragment home, int i) {
        // Page, view and grid can each be missing while the page changes, and any missing one
        // yields null.
        Fragment page = page(home);
        View view = page == null ? null : page.getView();
        GridView grid = view == null ? null : view.findViewById(R.id.grid_view_product_family_home);
        // Only laid-out children count: i = 0 needs at least one child.
        return grid == null || grid.getChildCount() <= i ? null : grid.getChildAt(i);
    }

    /** From home: opens folder F1, taps product C1 and returns its detail page. */
    static AbstractWholegoodsDetailFragment openProduct(MainActivitySmartphone main) {
        WholegoodsHomeFragment home = open(main);
        cell(home, 0).performClick();
        // The product image, not the star, opens the detail page.
        Await.until(() -> cell(home, 0) != null && cell(home, 0).findViewById(R.id.wholegoods_list_products_product_image) != null);
        cell(home, 0).findViewById(R.id.wholegoods_list_products_product_image).performClick();
        Await.until(() -> page(home) instanceof AbstractWholegoodsDetailFragment);
        return (AbstractWholegoodsDetailFragment) page(home);
    }

    /** The section page (info, documents, features, videos) shown in the detail page. */
    static Fragment section(WholegoodsHomeFragment home) {
        return home.getChildFragmentManager().findFragmentById(R.id.wholegoods_content_detail);
    }

    /**
     * Robolectric records startService calls without running them: hands those recorded to the download service
     * that the main activity bound, as Android would, each once the service has no group running. (The tests
     * confirm the download dialogs at once where a user confirms them one after another; the service drops the
     * items of a group handed to it while it still downloads a group of the same folder.)
     */
    static void runStartedServices() {
        try {
            // The bound service is read from DownloadManager's private field. If that field is
            // renamed, this fails with an AssertionError.
            Field field = DownloadManager.class.getDeclaredField("service");
            field.setAccessible(true);
            CryptedDownloadService service = (CryptedDownloadService) field.get(DownloadManager.getInstance());
            // Starts are handed over until the service has an active group or none are left. Any
            // still recorded then wait for a later call.
            for (Intent intent; service.getActiveGroups().isEmpty()
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // Recorded starts for other services are consumed and dropped.
                if (intent.getComponent().getClassName().equals(CryptedDownloadService.class.getName())) {
                    // Every start handed over uses flags 0 and start id 1.
                    service.onStartCommand(intent, 0, 1);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
