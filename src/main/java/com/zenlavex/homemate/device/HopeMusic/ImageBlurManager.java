/*
 * Loads an image from a URL asynchronously and shows it on a CircleImageView. The view is cleared
 * on an empty URL, a failed request or an exception while starting it. A body that does not decode
 * leaves the view unchanged.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleImageView;

import cz.msebera.android.httpclient.Header;

public class ImageBlurManager {

    /**
     * 下载图片并显示到imageView上，url为空或下载失败时清空图片
     */
    public static void downloadFile(final CircleImageView imageView, String url) {
        // Returns before any network work, so an empty URL costs no request.
        if (StringUtil2.isEmpty(url)) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            return;
        }
        try {
            // Each call builds its own client, so no connection or state is shared between
            // downloads.
            AsyncHttpClient client = new AsyncHttpClient();
            // The value is in milliseconds: 10 * 1000 = 10000, a ten-second timeout.
            client.setTimeout(10 * 1000); //设置超时
            // 下载指定路径下的文件
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Bitmap bitmap = null;
                    // Returns null when the bytes are not a decodable image; the check below then
                    // leaves the previous picture in place.
                    bitmap = BitmapFactory.decodeByteArray(responseBody
                            , 0, responseBody.length);

                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                //当请求失败时调用，statusCode:错误码
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody
                        , Throwable error) {
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
            });
        } catch (Exception e) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
        }
    }

}
