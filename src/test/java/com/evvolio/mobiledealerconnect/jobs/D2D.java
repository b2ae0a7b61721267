package com.evvolio.mobiledealerconnect.jobs;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.d2d.D2DFragment;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.ViewText;

/**
 * Shared by the D2D job tests (26-28). The stand-in's data (stubs/server/data/d2d.json) asks Dealer One (D1001,
 * dealer G100) to ship 501 (NEW, 4 of part 84475432 for Dealer Two), 502 (ACCEPTED, one box of 2 of part
 * 84475433), 503 (SHIPPED, with a credit) and 504 (BLOCKED); Dealer One receives 601 (part 84475434, 2 ready for
 * pickup) and 602 (shipped). An accept or a recreated label gives each box a PNG shipping label.
 */
final class D2D {

    /**
     * Only a path string; open and row never send or match it.
     */
    static final String REQUESTS = "/ship/getRequests.do";

    private D2D() {
    }

    /** Opens D2D as the drawer does and waits until the request list has rows. */
    static RecyclerView open(MainActivitySmartphone main) {
        main.showD2d(true);
        // Wait for D2DFragment to own main_container before looking up recycler_view, so the list
        // found belongs to D2D and not to the screen shown before.
        Await.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof D2DFragment);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Rows appear only once the requests are loaded. An empty request list never passes this
        // wait.
        Await.until(() -> list.getChildCount() > 0);
        return list;
    }

    /** Scrolls the list row by row until a row shows the text, and taps it. */
    static void tap(RecyclerView list, String text) {
        row(list, text).performClick();
    }

    /** Scrolls the list row by row until a row shows the text, and returns that row. */
    static View row(RecyclerView list, String text) {
        // RecyclerView binds only rows near the visible window, so each position is scrolled to
        // before its holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The lambda needs an effectively final copy of i.
            int position = i;
            // The holder exists only after the layout pass that follows scrollToPosition.
            Await.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (ViewText.of(row).contains(text)) {
                return row;
            }
        }
        // Also reached when the adapter has no items.
        throw new AssertionError("no row shows " + text);
    }

    /** Waits for a dialog other than the given one (null: any) and returns it once it shows. */
    static CustomDialog dialogAfter(MainActivitySmartphone main, CustomDialog previous) {
        Await.until(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG");
            // The pressed dialog can stay under the tag until its successor replaces it; the
            // identity check skips it. A fragment that is added but not yet showing does not
            // count.
            return dialog instanceof CustomDialog && dialog != previous && ((CustomDialog) dialog).getDialog() != null
                    && ((CustomDialog) dialog).getDialog().isShowing();
        });
        return (CustomDialog) main.getSupportFragmentManager().findFragmentByTag("DIALOG_TRANSACTION_TAG");
    }

    /** The dialog's window content (CustomDialog builds an AlertDialog, so getView() is null). */
    static View view(CustomDialog dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Presses a button (R.id.btn_left/btn_center/btn_right) of the dialog and returns the next dialog. */
    static CustomDialog press(MainActivitySmartphone main, CustomDialog dialog, int button) {
        // A button that closes the dialog without opening another makes this wait fail, because
        // dialogAfter needs a different dialog.
        view(dialog).findViewById(button).performClick();
        return dialogAfter(main, dialog);
    }
}
