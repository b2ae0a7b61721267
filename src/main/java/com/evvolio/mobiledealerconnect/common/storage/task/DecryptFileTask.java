/*
 * Reads an encrypted file on the storage executor thread and decrypts it while streaming, using
 * the cipher from SecurityManager. It then delivers either the plain bytes or an error message id
 * through the callback's Handler. The whole decrypted file is held in memory before onSuccess
 * runs.
 */
package com.evvolio.mobiledealerconnect.common.storage.task;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.manager.SecurityManager;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class DecryptFileTask extends AsyncFileTask<ReadFileTask.ReadFileCallback> {

    private String path;
    private ReadFileTask.ReadFileCallback callback;
    private com.evvolio.mobiledealerconnect.common.storage.FileStorage storage;
    private Context context;

    /**
     * context is used only to obtain the decryption cipher inside run.
     */
    public DecryptFileTask(com.evvolio.mobiledealerconnect.common.storage.FileStorage storage, Context context, ReadFileTask.ReadFileCallback callback, String path) {
        super(storage, callback);
        this.storage = storage;
        this.path = path;
        this.callback = callback;
        this.context = context;
    }

    /**
    * Run as an asynchronous task.
    */
   @Override
   public void run() {
       // These are declared before the inner try so the finally block can close whichever streams
       // were actually opened.
       CipherInputStream cis = null;
       InputStream fis = null;
       ByteArrayOutputStream outputByteStream = null;
       try {
           try {
               Logger.logMessage("ReadCryptedFileTask started");

               Cipher cipher = SecurityManager.getInstance(context).getCipherToDecrypt();
               fis = new FileInputStream(path);
               cis = new CipherInputStream(fis, cipher);
               outputByteStream = new ByteArrayOutputStream();

               int readByte;
               byte[] buff = new byte[3096];
               // Each read returns up to 3096 decrypted bytes, or -1 at the end of the stream.
               // Only the count actually read is copied, so a short final chunk adds no stray
               // bytes.
               while ((readByte = cis.read(buff)) != -1) {
                   outputByteStream.write(buff, 0, readByte);
               }

               final byte[] data = outputByteStream.toByteArray();


               // post hands the Runnable to the callback's Handler, so onSuccess runs on that
               // Handler's thread, not on the executor thread.
               callback.post(new Runnable() {
                @Override
                 public void run() {
                     Logger.logMessage("ReadCryptedFileTask completed");
                     callback.onSuccess(data);
                 }
               });
           } finally {
               // Streams stay null when opening the file failed
               if (cis != null) {
                   cis.close();
               }
               if (fis != null) {
                   fis.close();
               }
               if (outputByteStream != null) {
                   outputByteStream.flush();
                   outputByteStream.close();
               }
           }
       } catch (final Exception error) {
           error.printStackTrace();
           // Exceptions from reading and from closing the streams both land here. For example, a
           // path that does not exist throws FileNotFoundException, which is an IOException, so
           // errorId becomes error_io. Any non-IO failure gives error_generic.
           final int errorId = storage.getErrorMessageId(error);
           callback.post(new Runnable() {
                @Override
                public void run() {
                    Logger.logMessage("ReadCryptedFileTask failed");
                    callback.onError(errorId);
                }
           });
       }
   }
}
