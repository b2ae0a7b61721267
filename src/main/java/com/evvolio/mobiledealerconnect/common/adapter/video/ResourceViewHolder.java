/*
 * Base class for the holders of media rows. It keeps the navigator for subclasses and provides
 * shared helpers for the size label, the date label and the type icon. Subclasses inflate their
 * own views and implement bind, which the adapter calls with the whole Content, the resource and
 * the collection-edit listener.
 */
package com.evvolio.mobiledealerconnect.common.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.CollectionEditFragment;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Content;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;

/**
 * Abstract implementation of {@link RecyclerView.ViewHolder} meant for common details
 * between media elements.
 */
public abstract class ResourceViewHolder extends RecyclerView.ViewHolder {

    /**
     * A pattern giving an abbreviated month, the day without padding and a four-digit year.
     */
    private final String dateFormat = "MMM d, yyyy";

    /**
     * Package-private, so the holders in this package call it directly for dialogs, viewers and
     * the collection editor.
     */
    final NavigationView navigator;

    ResourceViewHolder(View view, NavigationView navigator) {
        super(view);
        this.navigator = navigator;
    }

    /**
     * The size is read as kilobytes. A value from 1 to 1000 is shown as is with the kb suffix; for
     * example, 500 gives 500 followed by the kb text. A larger value is multiplied by 1024 to get
     * bytes, and StorageUtils converts that to megabytes before the mb suffix is added. A null
     * size, zero or a negative size returns null.
     */
    public String formatSize(AbstractResource resource) {
        Long size = resource.getSize();
        if (size != null && size > 0) {
            return size <= 1000
                    ? size + itemView.getContext().getString(R.string.kb)
                    : StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes,
                            size * 1024) + itemView.getContext().getString(R.string.mb);
        } else {
            return null;
        }
    }

    public String formatDate(AbstractResource resource) {
        // The published date is formatted with the shared pattern through AppUtils.
        return AppUtils.formatDate(resource.getPublishedOn(), dateFormat);
    }

    /**
     * Related types share icons, for example PPT and PPTX, or GIF, JPG and PNG. UNKNOWN gets one
     * placeholder, and any type without a case here gets a different one.
     */
    public int iconFor(AbstractResource resource) {
        switch (resource.getEnumType()) {
            case PDF:
                return R.drawable.ico_pdf;
            case DOC:
                return R.drawable.ico_doc;
            case DOCX:
                return R.drawable.ico_docx;
            case PPT:
            case PPTX:
                return R.drawable.ico_ppt;
            case XLS:
                return R.drawable.ico_xls;
            case XLSX:
                return R.drawable.ico_xlsx;
            case HTML:
                return R.drawable.ico_html;
            case GIF:
            case JPG:
            case PNG:
                return R.drawable.ico_jpg;
            case MOV:
            case MP4:
                return R.drawable.ico_mp4;
            case UNKNOWN:
                return R.drawable.placeholder_image_ce;
            default:
                return R.drawable.placeholder_image_ih;
        }
    }

    /**
     * Binds views to data.
     *
     * @param resource The {@link AbstractResource} element to be bound to view
     */
    public abstract void bind(Content content, AbstractResource resource, CollectionEditFragment.CollectionEditListener listener);

}
