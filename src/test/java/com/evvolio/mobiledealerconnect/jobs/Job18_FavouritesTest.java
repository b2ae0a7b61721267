/*
 * Logs in, stars a wholegoods product and checks that the product then appears on the favourites
 * page. The single test runs against a DealerServer opened by the try-with-resources block, so the
 * server is closed even when an assertion or a wait fails.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsFavoritesFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.wholegoods.WholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job18_FavouritesTest {

    @Test
    public void aStarredProductIsListedUnderFavourites() throws Exception {
        try (DealerServer server = Session.server()) {
            // Called before login, so whatever state it sets up is already in place when the
            // session starts.
            Wholegoods.onWifi();
            MainActivitySmartphone main = Session.login(server);
            WholegoodsHomeFragment home = Wholegoods.favourite(main);
            // The first cell's footer icon switching to the trash drawable shows that the star
            // took effect. The favourites footer tab must also exist, because the next step clicks
            // it and a null footer would throw.
            Await.until(() -> shadowOf(((ImageView) Wholegoods.cell(home, 0).findViewById(R.id.wholegoods_list_products_footer_icon)).getDrawable())
                    .getCreatedFromResId() == R.drawable.bt_trash && Wholegoods.footer(main, R.string.favorites_upper_case) != null);

            Wholegoods.footer(main, R.string.favorites_upper_case).performClick();
            // Both conditions are needed. The page can switch to the favourites fragment before
            // its list has bound a row, and reading cell 0 too early would give null.
            Await.until(() -> Wholegoods.page(home) instanceof WholegoodsFavoritesFragment && Wholegoods.cell(home, 0) != null);
            assertEquals("Model One", ((TextView) Wholegoods.cell(home, 0).findViewById(R.id.wholegoods_list_products_product_name)).getText().toString());
        }
    }
}
