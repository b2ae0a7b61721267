/*
 * Checks that adding a product document to a newly named collection stores that collection under
 * the logged-in profile. The test opens a product's documents section, presses the add button of
 * the first document row, fills in the collection editor and saves. It then polls the
 * CollectionsManager until the current profile has at least one collection. The title is read back
 * from the manager rather than the screen, so the check covers what was stored and not only what
 * is shown.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.WholegoodsResourcesListFragment;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class Job19_CollectionsTest {

    @Test
    public void addToCollectionCreatesACollectionOfTheProfile() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            // The opened product fragment's parent is cast to the wholegoods home, which owns the
            // section tabs. The cast throws ClassCastException if that fragment is nested anywhere
            // else.
            WholegoodsHomeFragment home = (WholegoodsHomeFragment) Wholegoods.openProduct(main).getParentFragment();
            home.getView().findViewById(R.id.txt_documents).performClick();
            // Clicking the documents tab swaps the section asynchronously. The view check is
            // needed because the next statement calls findViewById on the section's view, which is
            // null until it is created.
            Await.until(() -> Wholegoods.section(home) instanceof WholegoodsResourcesListFragment && Wholegoods.section(home).getView() != null);
            ((ViewGroup) Wholegoods.section(home).getView().findViewById(R.id.wholegoods_detail_documents_header_content_panel))
                    .getChildAt(0).findViewById(R.id.wholegoods_detail_item_add_button).performClick();

            // The fragment can be shown before its view is inflated, so both the fragment and its
            // view are awaited.
            Await.until(() -> Quality.shown(main, CollectionEditFragment.class) != null
                    && Quality.shown(main, CollectionEditFragment.class).getView() != null);
            View edit = Quality.shown(main, CollectionEditFragment.class).getView();
            // The add-text control is pressed before the title is typed, in the same order a user
            // follows in the editor.
            edit.findViewById(R.id.collection_edit_add_text).performClick();
            ((EditText) edit.findViewById(R.id.collection_edit_edit_text)).setText("Demo days");
            edit.findViewById(R.id.collection_edit_save_button).performClick();

            // The lambda cannot reassign a local variable, so the callback's result is passed back
            // through an AtomicReference that the polling lambda can read.
            AtomicReference<List<Collection>> saved = new AtomicReference<>();
            Await.until(() -> {
                // Each poll issues a fresh query. An empty list keeps the wait going, because the
                // save may not have been written yet when the first query runs.
                CollectionsManager.getInstance(main).getCollectionsForProfile(SessionDataManager.getInstance().getCurrentProfile(),
                        new ProviderFacade.SuccessCallback<List<Collection>>() {
                            @Override
                            public void onSuccess(List<Collection> result) {
                                saved.set(result);
                            }
                        });
                return saved.get() != null && !saved.get().isEmpty();
            });
            // Only index 0 is compared. If the profile held several collections, the order of the
            // returned list would decide which title is checked.
            assertEquals("Demo days", saved.get().get(0).getTitle());
        }
    }
}
