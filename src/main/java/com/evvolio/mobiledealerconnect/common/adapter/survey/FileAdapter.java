package com.evvolio.mobiledealerconnect.common.adapter.survey;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.model.MultipartFile;

import java.util.ArrayList;
import java.util.List;

/**
 * List of files chosen for upload, each row showing the file name over its size (KB) and upload
 * progress. Progress and results come from upload threads and are shown through the given
 * handler.
 */
public class FileAdapter extends ItemListAdapter<MultipartFile> {

    /**
     * Same list instance the base adapter holds, so getFiles sees files added through addFile.
     */
    private final List<MultipartFile> files;

    public FileAdapter(Context context) {
        this(context, new ArrayList<MultipartFile>());
    }

    private FileAdapter(Context context, List<MultipartFile> files) {
        // Handing over the list makes this field and the base adapter share one instance.
        super(context, files);
        this.files = files;
    }

    public List<MultipartFile> getFiles() {
        return files;
    }

    public void addFile(MultipartFile file) {
        addItem(file);
    }

    /**
     * @param percent upload progress of the file, 0 to 100
     */
    public void updateProgress(MultipartFile file, int percent, Handler handler) {
        // Progress is set on the calling thread; only the refresh is posted, so the handler has to
        // run on the main thread, where views may be updated.
        file.setProgress(percent);
        handler.post(this::notifyDataSetChanged);
    }

    /**
     * Shows a finished upload at 100 %, a failed one back at 0 %.
     */
    public void markUploaded(MultipartFile file, boolean uploaded, Handler handler) {
        updateProgress(file, uploaded ? 100 : 0, handler);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MultipartFile file = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(file.getOriginalFileName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(file.getSize() + " KB - " + file.getProgress() + " %");
        return convertView;
    }
}
