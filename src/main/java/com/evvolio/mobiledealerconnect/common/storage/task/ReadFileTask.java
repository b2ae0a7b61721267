/*
 * Reads a whole file as raw bytes on the storage executor thread and reports the result through
 * ReadFileCallback. That callback's Handler decides which thread runs onSuccess or onError. It
 * follows the same flow as DecryptFileTask, minus the decryption, and both tasks share the
 * callback type.
 */
package com.evvolio.mobiledealerconnect.common.storage.task;

import android.content.Context;
import android.os.Handler;

import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * This is the ReadFileTask used to read a file from the phone's storage.
 */
public class ReadFileTask extends AsyncFileTask<ReadFileTask.ReadFileCallback> {

    private String path;
    private ReadFileCallback callback;
    private FileStorage storage;

    public ReadFileTask(final FileStorage storage, Context context, ReadFileCallback callback, final String path) {
        super(storage, callback);
        this.storage = storage;
        this.path = path;
        this.callback = callback;
    }

    /**
    * Run as an asynchronous task.
    */
   @Override
   public void run() {
       try {
           Logger.logMessage("ReadFileTask started");

           InputStream fis = new FileInputStream(path);
           ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();
           int readByte;
           byte[] buff = new byte[1024];
           // Copies 1024-byte chunks until read returns -1. An empty file yields a zero-length
           // array and still reports success.
           while ((readByte = fis.read(buff)) != -1) {
               outputByteStream.write(buff, 0, readByte);
           }

           final byte[] data = outputByteStream.toByteArray();

           fis.close();
           outputByteStream.close();

           // The result is posted to the callback's Handler, so onSuccess runs on that Handler's
           // thread.
           callback.post(new Runnable() {
            @Override
             public void run() {
                 Logger.logMessage("ReadFileTask completed");
                 callback.onSuccess(data);
             }
           });
       } catch (Exception e) {
           e.printStackTrace();
           // A missing file raises FileNotFoundException, an IOException, so errorId is error_io.
           // Other exceptions map to error_generic.
           final int errorId = storage.getErrorMessageId(e);
           callback.post(new Runnable() {
            @Override
                public void run() {
                    Logger.logMessage("ReadFileTask failed");
                    callback.onError(errorId);
                }
           });
       }
   }


    /**
     * Specify the <code>Callback</code> to call either error or success when reading a file from the phone's storage.
     *
     */
    public abstract static class ReadFileCallback extends AsyncFileTask.HandlerPoster {

        /**
         * The Handler passed here fixes the thread on which onSuccess and onError run; a Handler
         * on the main Looper, for instance, runs them on the UI thread.
         */
        public ReadFileCallback(Handler handler) {
            super(handler);
        }

        /**
         * Receives the full file contents. When used by DecryptFileTask, these are the decrypted
         * bytes.
         */
        public abstract void onSuccess(byte[] data);

        /**
         * error is a string resource id from FileStorage.getErrorMessageId, not the exception
         * itself.
         */
        public abstract void onError(int error);
    }
}
