/*
 * Small text helpers: emptiness and equality checks that treat "null" as empty, a coloured span,
 * an underlined bold link from a string resource, readable byte sizes in 1024-based units, and
 * file-type tests by path suffix. Each method is static and keeps no state. getHtmlStyleString
 * needs the module context to be set.
 */
package com.velravik.cloud.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velravik.cloud.VelravikCloudModule;

import java.text.DecimalFormat;

public class StringUtils {

    public static final String UTF_8 = "utf-8";

    /**
     * Null, whitespace-only text and the word "null" in any case all count as empty, so " NULL "
     * returns true.
     */
    public static boolean isEmpty(String input) {
        return (input == null || "".equalsIgnoreCase(input.trim()) || "null".equalsIgnoreCase(input.trim()));
    }

    /**
     * True only if every argument is non-empty by isEmpty and all are equal ignoring case. No
     * arguments at all gives true, and a single non-empty argument also gives true.
     */
    public static boolean isEquals(String... agrs) {
        String last = null;
        for (String str : agrs) {
            if (!isEmpty(str)) {
                if (last != null && !str.equalsIgnoreCase(last)) {
                    return false;
                }
                last = str;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * start is raised to 0 and end is capped at the text length, but start must still not exceed
     * end, because setSpan rejects a reversed range.
     */
    public static CharSequence getHighLightText(String target,
                                                int color, int start, int end) {
        if (TextUtils.isEmpty(target))
            return "";
        if (start < 0)
            start = 0;
        if (end > target.length())
            end = target.length();
        SpannableString sp = new SpannableString(target);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        sp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Wraps the resource string in an empty-href link with underline and bold, with a trailing
     * space inside the tags.
     */
    public static Spanned getHtmlStyleString(int resID) {
        StringBuilder html = new StringBuilder();
        html.append("<a href=\"\"><u><b>").append(VelravikCloudModule.getContext().getString(resID))
                .append(" </b></u></a>");
        return Html.fromHtml(html.toString());
    }

    public static String formatFileSize(long fileS) {
        return formatFileSize(fileS, false);
    }

    /**
     * Each band keeps a fixed number of decimals by integer arithmetic before dividing by a float.
     * For example, 1536 B gives 1536*100/1024 = 150, then "1.5KB"; 50000 B gives "48.8KB"; from
     * 100 KB up to 1 MB the value is whole KB.
     */
    public static String formatFileSize(long fileS, boolean recognizeAsFloat) {
        String fileSizeString;
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormat df1 = new DecimalFormat("#.0");
        if (fileS < 1024L)
            fileSizeString = String.valueOf(fileS + "B");
        else if (fileS < 10L * 1024L) {
            fileSizeString = String.valueOf(fileS * 100L / 1024L / 100.0f) + "KB";
        }
        else if (fileS < 100L * 1024L) {
            fileSizeString = String.valueOf(fileS * 10L / 1024L / 10.0f) + "KB";
        }
        else if (fileS < 1024L * 1024L) {
            fileSizeString = String.valueOf(fileS / 1024L) + "KB";
        }
        else if (fileS < 10L * 1024L * 1024L) {
            float size = fileS * 100L / 1024L / 1024L / 100.0f;
            // recognizeAsFloat pads to two decimals: exactly 1048576 B yields "1.00MB" rather than
            // "1.0MB".
            fileSizeString = recognizeAsFloat ? df.format(size) + "MB" : String.valueOf(size) + "MB";
        }
        else if (fileS < 100L * 1024L * 1024L) {
            float size = fileS * 10L / 1024L / 1024L / 10.0f;
            fileSizeString = recognizeAsFloat ? df1.format(size) + "MB" : String.valueOf(size) + "MB";
        }
        else if (fileS < 1024L * 1024L * 1024L) {
            fileSizeString = String.valueOf(fileS / 1024L / 1024L) + "MB";
        }
        else {
            // From 1 GiB up the unit is "G" with two truncated decimals, e.g. 1610612736 B gives
            // 150/100 = "1.5G".
            fileSizeString = String.valueOf(fileS * 100L / 1024L / 1024L / 1024L / 100.0f) + "G";
        }
        return fileSizeString;
    }


    /**
     * Uses the same bands as formatFileSize, but every result is cast to int, so the fraction is
     * dropped and units are single letters: 1536 B gives "1K" and 5000000 B gives "4M".
     */
    public static String formatFileSizeFF(long fileS) {
        String fileSizeString;
        if (fileS < 1024L)
            fileSizeString =String.valueOf(fileS+"B");
        else if (fileS < 10L * 1024L) {
            fileSizeString = String.valueOf((int)(100L * fileS / 1024L / 100.0f)) + "K";
        }
        else if (fileS < 100L * 1024L) {
            fileSizeString = String.valueOf((int)(fileS * 10L / 1024L / 10.0f)) + "K";
        }
        else if (fileS < 1024L * 1024L) {
            fileSizeString = String.valueOf(fileS / 1024L) + "K";
        }
        else if (fileS < 10L * 1024L * 1024L) {
            fileSizeString = String.valueOf((int)(100L * fileS / 1024L / 1024L / 100.0f)) + "M";
        }
        else if (fileS < 100L * 1024L * 1024L) {
            fileSizeString = String.valueOf((int)(fileS * 10L / 1024L / 1024L / 10.0f)) + "M";
        }
        else if (fileS < 1024L * 1024L * 1024L) {
            fileSizeString = String.valueOf((int)(fileS / 1024L / 1024L))+"M";
        }
        else {
            fileSizeString = String.valueOf((int)(100L * fileS / 1024L / 1024L / 1024L / 100.0f))+"G";
        }
        return fileSizeString;
    }

    /**
     * Multiplies by 2^30 in long arithmetic, e.g. 2 gives 2147483648.
     */
    public static long getGB2B(long gb){
        return gb * 1024L * 1024L * 1024L;
    }

    public static boolean isPhotoRes(String path){
        boolean isPhoto = false;
        if (!TextUtils.isEmpty(path)){
            String lower_path = path.toLowerCase();
            // The first five suffixes include the dot; the rest match on their letters alone, so
            // any path ending in those letters counts as a photo.
            if (lower_path.endsWith(".jpg") || lower_path.endsWith(".png")
                    || lower_path.endsWith(".jpeg") || lower_path.endsWith(".gif")
                    || lower_path.endsWith(".bmp") || lower_path.endsWith("psd")
                    || lower_path.endsWith("tiff") || lower_path.endsWith("pcx")
                    || lower_path.endsWith("tga") || lower_path.endsWith("exif")
                    || lower_path.endsWith("fpx") || lower_path.endsWith("svg")
                    || lower_path.endsWith("cdr") || lower_path.endsWith("pcd")
                    || lower_path.endsWith("dxf") || lower_path.endsWith("ufo")
                    || lower_path.endsWith("eps") ||lower_path.endsWith("ai")
                    || lower_path.endsWith("raw")){
                isPhoto = true;
            }
        }
        return isPhoto;
    }

    public static boolean isVideoRes(String path){
        boolean isVideo = false;
        if (!TextUtils.isEmpty(path)){
            String lower_path = path.toLowerCase();
            // Only .mp4, .dnav, .mpg, .rmvb and .avi are recognised, compared in lower case; a
            // null or empty path gives false.
            if (lower_path.endsWith(".mp4")){
                isVideo = true;
            }else if (lower_path.endsWith(".dnav")){
                isVideo = true;
            }else if (lower_path.endsWith(".mpg")){
                isVideo = true;
            }else if (lower_path.endsWith(".rmvb")){
                isVideo = true;
            }else if (lower_path.endsWith(".avi")){
                isVideo = true;
            }
        }
        return isVideo;
    }
}
