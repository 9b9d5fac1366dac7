/*
 * Launches an external viewer for a video URL with an ACTION_VIEW intent. The MIME type comes
 * either from a fixed list of local file suffixes or from the platform MimeTypeMap. Both methods
 * check that some activity can resolve the intent and otherwise show a long toast.
 */
package com.velravik.cloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;


public class IntentUtils {


    public static void playLocalVideo(Activity context, String url) {
        String type = "";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The suffix is compared in lower case, so "CLIP.MP4" gives "video/mp4"; the chosen token
        // becomes the subtype after "video/".
        if (url.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (url.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (url.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (url.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        } else if (url.toLowerCase().endsWith(".dnav")) {
            type = "dnav";
        }
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "video/" + type);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No app can open this", Toast.LENGTH_LONG).show();
        }
    }

    public static void playNetVideo(Activity context, String url) {

        // MimeTypeMap maps the URL's extension to a type, e.g. "mp4" to "video/mp4"; for an
        // extension it does not know, the type given to the intent is null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);


        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, mimeType);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No app can open this", Toast.LENGTH_LONG).show();
        }
    }
}
