/*
 * Shows shipping documents passed in the intent, one page each in a swipeable pager, and lets the
 * user email, save or print the document on screen. shownDocument links the pager to the buttons.
 * setPager sets it to the first document, onPageSelected updates it, and each button handler reads
 * it and does nothing while it is null. onDestroy deletes the temporary file of every document
 * that was passed in.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.d2d.ShipmentLabelFragment;
import com.evvolio.mobiledealerconnect.common.util.DocumentFileUtils;
import com.evvolio.mobiledealerconnect.common.util.ShareUtils;
import com.evvolio.mobiledealerconnect.common.util.PrintUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.internal.ShippingDocument;

import java.util.ArrayList;
import java.util.List;

public class ShippingLabelActivity extends AppCompatActivity {
    public static final String PARAM_DOCUMENTS = "DOCUMENTS";

    private List<ShippingDocument> documents;
    private ShippingDocument shownDocument;

    /**
     * Builds the launch intent. onCreate reads the list back under the same PARAM_DOCUMENTS key,
     * and the documents must be Parcelable to travel in the extra.
     */
    public static Intent getIntent(Context context, ArrayList<ShippingDocument> documents) {
        Intent intent = new Intent(context, ShippingLabelActivity.class);
        intent.putParcelableArrayListExtra(PARAM_DOCUMENTS, documents);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is configured before the layout is set. The up arrow it shows is handled
        // in onOptionsItemSelected, which treats it as a back press.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        setContentView(AppResources.Layout.activity_shipment_label);

        View headerLayout = findViewById(AppResources.Id.header_d2d_shipment_label);
        View pagerTitleStrip = findViewById(AppResources.Id.pager_title);

        headerLayout.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(this, AppResources.ColorIds.defcolor_ih));
        pagerTitleStrip.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(this, AppResources.ColorIds.defcolor_ih));


        View btnEmail = findViewById(AppResources.Id.shipment_label_button_email);
        View btnDownload = findViewById(AppResources.Id.shipment_label_button_download);
        View btnPrint = findViewById(AppResources.Id.shipment_label_button_print);

        ShippingLabelActivity activity = ShippingLabelActivity.this;
        // The null checks matter when the list was missing or empty, because setPager never ran
        // and shownDocument stays null.
        btnEmail.setOnClickListener(v -> {
            if (shownDocument == null) return;
            ShareUtils.shareFile(activity,
                    DocumentFileUtils.getSharedDocumentFile(activity, shownDocument),
                    shownDocument.type);
        });
        btnDownload.setOnClickListener(v -> {
            if (shownDocument == null) return;
            // Called only for its effect of producing the shared copy; the returned file is
            // ignored and a snackbar confirms the download.
            DocumentFileUtils.getSharedDocumentFile(activity, shownDocument);
            Snackbar.make(findViewById(android.R.id.content), getString(AppResources.StringIds.shipping_document_downloaded), Snackbar.LENGTH_SHORT).show();
        });
        btnPrint.setOnClickListener(v -> {
            if (shownDocument != null) PrintUtils.printDocument(activity, shownDocument);
        });

        documents = getIntent().getParcelableArrayListExtra(PARAM_DOCUMENTS);
        // A missing or empty extra shows the no_label view, and the pager stays hidden.
        if (documents == null || documents.isEmpty()) {
            findViewById(AppResources.Id.no_label).setVisibility(View.VISIBLE);
        } else {
            setPager();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void setPager() {

        // ViewPager does not call onPageSelected for its initial page, so the first document is
        // set here by hand.
        shownDocument = documents.get(0);
        ViewPager pager = (ViewPager) findViewById(AppResources.Id.document_pager);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(new DocumentPagerAdapter(getSupportFragmentManager(), documents));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                shownDocument = documents.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // documents is null when the extra was missing; otherwise each document's temporary file
        // is deleted, including those never viewed.
        if (documents == null) return;
        for (ShippingDocument document : documents) {
            DocumentFileUtils.deleteTempDocument(this, document);
        }
    }

    /**
     * Pages are built on demand. getItem creates a fresh fragment from the document's temporary
     * file each time it is called, and the state adapter may destroy off-screen pages.
     */
    private class DocumentPagerAdapter extends FragmentStatePagerAdapter {

        private final List<ShippingDocument> shippingDocuments;

        public DocumentPagerAdapter(FragmentManager fm, List<ShippingDocument> documents) {
            super(fm);
            this.shippingDocuments = documents;
        }

        @Override
        public ShipmentLabelFragment getItem(final int position) {
            final ShippingDocument shippingDocument = shippingDocuments.get(position);
            return ShipmentLabelFragment.newInstance(DocumentFileUtils.getTempDocumentFile(getBaseContext(), shippingDocument), shippingDocument.type);
        }

        @Override
        public int getCount() {
            return shippingDocuments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The document's title labels its page in the pager title strip.
            return shippingDocuments.get(position).title;
        }
    }
}
