/*
 * Writes the Base64 content of a shipping document to a file and reuses that file on later calls.
 * Temporary copies go to the app's private files directory as "TMP_" plus the temp name. Shared
 * copies go to a "CNH" folder on external storage as title, underscore and temp name. Also builds
 * timestamped file names with an extension chosen by a type code.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.evvolio.mobiledealerconnect.common.model.internal.ShippingDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentFileUtils {

  private static final int TYPE_PDF = 0;
  private static final int TYPE_PNG = 1;
  private static final int TYPE_JPEG = 2;

  public static File getTempDocumentFile(Context context, ShippingDocument doc) {
    // check temp file
    File file = tempFile(context,"TMP_" + doc.getTempName());
    // An existing file is returned as is, so content is decoded and written only on the first
    // request for a name.
    if (!file.exists()) {
      byte[] data = Base64.decode(doc.content, Base64.DEFAULT);
      file = writeDocument(context, data, "TMP_" + doc.tempName, true);
    }
    return file;
  }

  public static File getSharedDocumentFile(Context context, ShippingDocument doc) {
    // check shared file
    File file = sharedFile(doc.title + "_" + doc.getTempName());
    if (!file.exists()) {
      byte[] data = Base64.decode(doc.content, Base64.DEFAULT);
      file = writeDocument(context, data, doc.title + "_" + doc.tempName, false);
    }
    return file;
  }

  public static boolean deleteTempDocument(Context context, ShippingDocument doc) {
    File file = tempFile(context, "TMP_" + doc.getTempName());
    // Returns false when the file is absent as well as when deletion fails.
    return (file.exists() && file.delete());
  }


  //---------------------------------------
  // Private
  //---------------------------------------

  private static File writeDocument(Context context, byte[] data, String fileName, boolean
      temporary) {
    File file;
    // The flag only picks the directory; decoding and writing are the same for both locations.
    if (temporary) {
      file = tempFile(context, fileName);
    } else {
      file = sharedFile(fileName);
    }
    try {
      return writeBytes(data, file);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after an IOException, so callers receive null instead of a file.
    return null;
  }

  private static File tempFile(Context context, String fileName) {
    return new File(context.getFilesDir(), fileName);
  }

  private static File sharedFile(String fileName) {
    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CNH");
    // Creates the folder on demand so the FileOutputStream can open the file.
    dir.mkdirs();
    return new File(dir, fileName);
  }

  private static File writeBytes(byte[] bytes, File file) throws IOException {
    FileOutputStream fos = new FileOutputStream(file);
    fos.write(bytes);
    fos.flush();
    fos.close();
    return file;
  }

  public static String buildFileName(int type) {
    // For example, type 1 gives a name like current millis plus ".png"; a type other than 0, 1 or
    // 2 gets the extension "unknown".
    return System.currentTimeMillis() + "." + extensionFor(type);
  }

  private static String extensionFor(int type) {
    switch (type) {
      case TYPE_PNG:
        return "png";
      case TYPE_PDF:
        return "pdf";
      case TYPE_JPEG:
        return "jpg";
      default:
        return "unknown";
    }
  }


}
