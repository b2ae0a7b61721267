/*
 * Builds ACTION_SEND intents and opens a system chooser for them. shareByEmail sets the subject,
 * an optional file attachment and the body text, and shareFile maps a document type code to a MIME
 * type and calls it with an empty subject and body.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.io.File;

/**
 * Utility class for sharing content with other applications of device
 */
public class ShareUtils {

    /**
     * launch share chooser for formatted message and/or html body
     */
    public static void shareByEmail(Context context, String subject, String htmlMessage,
                                    File file, String mime_type) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        if (file != null) {
            // Attach file as uri
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        emailIntent.setType(mime_type);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Html.fromHtml parses the markup once; both branches below use this result.
        Spanned html = toSpanned(htmlMessage);
        // A MIME type containing "html" gets the styled Spanned; any other gets its plain text
        // with tags removed, so "<b>Hi</b>" becomes "Hi".
        if(mime_type.contains("html")){
            emailIntent.putExtra(Intent.EXTRA_TEXT, html);
        }else{
            emailIntent.putExtra(Intent.EXTRA_TEXT, html.toString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and later the raw markup is also sent for receivers that read
            // EXTRA_HTML_TEXT.
            emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlMessage);
        }

        Intent chooser = Intent.createChooser(emailIntent, "Send mail...");
        context.startActivity(chooser);
    }

    /**
     * Shares a file; the mime type follows the document type:
     *  0 - pdf
     *  1, 2 - image
     */
    public static void shareFile(Context context, File file, int type){
        String mimetype;
        switch (type){
            case 0:
                mimetype = "application/pdf";
                break;
            case 1:
            case 2:
                mimetype = "application/image";
                break;
            default:
                mimetype = "*/*";
                break;
        }
        ShareUtils.shareByEmail(context, "", "", file, mimetype);
    }

    @SuppressWarnings("deprecation")
    private static Spanned toSpanned(String html) {
        return Html.fromHtml(html);
    }

}
