/*
 * Routes a file to the printing path that fits the device. On KitKat and later, document types 1
 * and 2 go to PrintHelper as bitmaps and type 0 goes to PrintManager through FilePrintAdapter,
 * which streams the file's raw bytes; on older releases the file is shared to the Cloud Print app,
 * or its store page is opened when that app is absent. printDocument first turns a
 * ShippingDocument into a temp file through DocumentFileUtils. Outcomes are reported to the user
 * with toasts.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.print.PrintHelper;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.internal.ShippingDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintUtils {

  /**
   * prints a given image file using the android print helper
   */
  public static void printImage(final Context context, File file) {
    PrintHelper printHelper = new PrintHelper(context);
    // SCALE_MODE_FIT scales the whole image to fit the page without cropping.
    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
    String fileName = file.getName();
    try {
        // printBitmap opens the Uri itself and throws FileNotFoundException when it cannot, which
        // the catch below turns into an error toast.
        printHelper.printBitmap(fileName, Uri.fromFile(file), new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                Toast.makeText(context, context.getString(AppResources.StringIds.file_printed_successfully), Toast.LENGTH_SHORT).show();
            }
        });
    } catch (FileNotFoundException e) {
      Toast.makeText(context, context.getString(AppResources.StringIds.error_printing_file), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * attempts to print a given file using the android cloud print app,
   * showing an error if the app is not installed
   */
  public static void printViaCloudPrint(final Context context, File file) {
    try {
      PackageManager pm = context.getPackageManager();
      // getPackageInfo throws NameNotFoundException when the package is not installed, so reaching
      // the next line means the app exists.
      pm.getPackageInfo("com.google.android.apps.cloudprint", 0);
      sendToCloudPrint(context, Uri.fromFile(file));
    } catch (PackageManager.NameNotFoundException e) {
      Toast.makeText(context, context.getString(AppResources.StringIds.error_printing_file), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * sends a file to cloud print using an image as the mime type
   */
  public static void sendToCloudPrint(Context context, Uri uri) {

    Intent printIntent = new Intent(Intent.ACTION_SEND);
    printIntent.setType("image/*");
    printIntent.putExtra(Intent.EXTRA_TITLE, "Print");
    printIntent.putExtra(Intent.EXTRA_STREAM, uri);
    // FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from receiving onUserLeaveHint for
    // this switch.
    printIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

    context.startActivity(printIntent);
  }

  /**
   * prints a shipping document with the correct api and os supported method
   */
  public static void printDocument(final Context context, final ShippingDocument doc) {
    int docType = doc.type;
    // The document is written to a temp file first because every print path below works from a
    // File.
    File f = DocumentFileUtils.getTempDocumentFile(context, doc);
    printByType(context, docType, f);
  }

  /**
   * prints a file with the correct cross api solution for printing.
   * Document types 1 and 2 are images, 0 is a pdf.
   */
  public static void printByType(final Context context, final int docType, final File file) {
    // KITKAT is API 19, where PrintManager is available; on these releases a docType other than 0,
    // 1 or 2 prints nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // send to printer
      if (docType == 2 || docType == 1) {
        printImage(context, file);
      } else if(docType == 0){
        printWithPrintManager(context, file);
      }
    } else {
      // Below API 19 the document type is ignored and every file goes to Cloud Print.
      if (isCloudPrintInstalled(context)) {
        printViaCloudPrint(context, file);
      } else {
        promptInstallCloudPrint(context);
      }
    }
  }

  /**
   * Checks if cloud print is installed on the device
   */
  private static boolean isCloudPrintInstalled(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      pm.getPackageInfo("com.google.android.apps.cloudprint", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * prompts the user to install cloud print if it's missing
   */
  public static void promptInstallCloudPrint(Context context) {

    try {
      Uri uri = Uri.parse("market://details?id=com.google.android.apps.cloudprint");
      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void printWithPrintManager(Context context, File file) {
    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
    // Passing null attributes lets the print framework choose its defaults; the adapter supplies
    // both layout info and data.
    printManager.print(file.getName(), new FilePrintAdapter(file), null);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static class FilePrintAdapter extends PrintDocumentAdapter {

    /**
     * The file is passed to the printer unchanged, byte for byte.
     */
    private File file;

    public FilePrintAdapter(File file) {
      this.file = file;
    }

    /**
     * Reports one document named after the file with unknown content type and no page count, and
     * true marks the layout as changed so the framework goes on to request onWrite.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle extras) {
      // Respond to cancellation request
      if (cancellationSignal.isCanceled() ) {
        // A cancel requested before layout is reported back and nothing further is built.
        callback.onLayoutCancelled();
        return;
      }

      // Return print information to print framework
      PrintDocumentInfo info = new PrintDocumentInfo
          .Builder(file.getName())
          .setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN)
          .build();
      // Content layout reflow is complete
      callback.onLayoutFinished(info, true);
    }

    /**
     * Ignores the requested pages and the cancellation signal: copies the whole file into the
     * destination descriptor, then reports ALL_PAGES written.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {

      InputStream input = null;
      OutputStream output = null;

      try {

        input = new FileInputStream(file);
        output = new FileOutputStream(destination.getFileDescriptor());

        byte[] buf = new byte[1024];
        int bytesRead;

        // read returns -1 at end of file, which ends the loop; with a 1024-byte buffer it never
        // returns 0 before then.
        while ((bytesRead = input.read(buf)) > 0) {
          output.write(buf, 0, bytesRead);
        }

        callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });

      } catch (Exception e) {
        // write errors are ignored
      } finally {
        // Runs whether the copy succeeded or threw, closing whichever streams were opened.
        try {
          if (input != null) {
            input.close();
          }
          if (output != null) {
            output.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
