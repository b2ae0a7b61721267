/*
 * Describes a file to upload and builds the multipart HTTP body for it. The stream must first be
 * set with setInputStream, which wraps it in a counting stream that reports the bytes read so far
 * to the listener before each read. getHttpEntity then reads the whole stream into memory and adds
 * it as the file part, next to a text part holding the incident number. Each instance gets a
 * random UUID as its id, and equals compares only that id.
 */
package com.evvolio.mobiledealerconnect.common.model;

import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.CountingInputStream;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Abstraction for file
 */
@SuppressWarnings({"TypeMayBeWeakened", "SimplifiableIfStatement", "ClassWithoutLogger"})
public class MultipartFile {
    private String id = UUID.randomUUID().toString();
    private String originalFileName;
    private String mimeType;
    private String size;
    // The upload listener does not change this value; callers set it themselves.
    private int progress = 0;

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputStream(InputStream inputStream, final OnUploadProgress listener) {
        // The reported value is the count before the coming read, so it trails by one read. Since
        // the stream is read until end of stream, the last call sees the full total.
        mCountingInputStream = new CountingInputStream(inputStream) {
            @Override
            protected void beforeRead(int numBytes) throws IOException {
                if (listener != null) {
                    listener.onUploadProgress(mCountingInputStream.getCount());
                }
                super.beforeRead(numBytes);
            }
        };
    }

    public interface OnUploadProgress{
        void onUploadProgress(int progress);
    }

    private CountingInputStream mCountingInputStream;

    public String getMimeType () {
        return mimeType;
    }

    public void setMimeType (String mimeType) {
        this.mimeType = mimeType;
    }

    public String getOriginalFileName () {
        return originalFileName;
    }

    public void setOriginalFileName (String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getSize () {
        return size;
    }

    public void setSize (String size) {
        this.size = size;
    }

    // This call consumes the stream, so a second call adds an empty file part. If no stream was
    // set or reading fails, the exception is logged and null is returned instead of a partial
    // entity.
    public HttpEntity getHttpEntity(String incidentNumber) {
        MultipartEntity entity = new MultipartEntity();

        try {
            byte[] byteArray = IOUtils.toByteArray (mCountingInputStream);
            FormBodyPart file = new FormBodyPart("file", new ByteArrayBody(byteArray, mimeType, originalFileName));
            entity.addPart (file);
            FormBodyPart incidentNumberBody = new FormBodyPart("incidentNumber",
                    new StringBody(incidentNumber, ContentType.TEXT_PLAIN));
            entity.addPart (incidentNumberBody);
        } catch(Exception e) {
            Logger.logExceptionWithMessage(e.getMessage(), e);
            entity = null;
        }


        return entity;
    }

    @Override
    public boolean equals (final Object o) {
        if (o instanceof MultipartFile) {
            return id.equals (((MultipartFile) o).getId ());
        }
        return false;
    }
}
