/*
 * Lazily created singleton that owns the WeChat API handle, registers the app id when it is built,
 * and sends mini-program share messages to a chat session. A share that has an image URL runs
 * ImageDownloadTask, which fetches the bitmap in the background and then calls sendMiniProgram on
 * the main thread. A share without an image URL sends at once with a bundled thumbnail. shareTask
 * is the shared guard between these paths: while it is set, further image shares are dropped, and
 * it is cleared when the download succeeds, fails or is cancelled.
 */
package com.lannevel.ss.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.util.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class WXApiManager {

    /**
     * Built on the first getInstance call from the context given then. Contexts passed on later
     * calls are not used.
     */
    private static WXApiManager instance = null;
    private IWXAPI api = null;

    public static AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Non-null while a thumbnail download is running. It lets only one image share be in flight at
     * a time.
     */
    private ImageDownloadTask shareTask;

    private WXApiManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    public static WXApiManager getInstance(Context context) {
        if (null == instance) {
            instance = new WXApiManager(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void shareMiniProgram(String webpageUrl, int miniprogramType, String userName, String path, String title, String description, String pic) {
        // Delegates with compress set to false.
        shareMiniProgramWithImage(webpageUrl, miniprogramType, userName, path, title, description, pic, false);
    }

    public void shareMiniProgramWithImage(String webpageUrl, int miniprogramType, String userName, String path,
                                          String title, String description, String pic, boolean compress) {
        // 下载图片资源
        if (TextUtils.isEmpty(pic)) {
            // TextUtils.isEmpty treats null and "" alike, so either one skips the download and
            // sends straight away with the bundled image.
            this.shareMiniProgramDefaultImage(webpageUrl, miniprogramType, userName, path, title, description, compress);
        } else {
            // If a download is already running, this share is dropped, not queued, and the earlier
            // request's arguments are the ones that get sent.
            if (null == shareTask) {
                shareTask = new ImageDownloadTask(webpageUrl, miniprogramType, userName, path, title, description, pic, compress);
                // execute() is called with no params, so doInBackground gets an empty array and
                // the URL comes from the task's own field.
                shareTask.execute();
            }
        }
    }

    private void sendMiniProgram(String webpageUrl, int miniprogramType, String userName, String path, String title, String description,
                                 Bitmap thumb, boolean compress) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.mediaObject = miniProgramObj;

        msg.thumbData = CommonUtils.compressBitmap(thumb, true, 128);  // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is "webpage" followed by the current millisecond count. Two shares sent in the
        // same millisecond get the same id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  //目前支持会话
        api.sendReq(req);
    }

    public void shareMiniProgramDefaultImage(String webpageUrl, int miniprogramType, String userName, String path,
                                             String title, String description, boolean compress) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.mediaObject = miniProgramObj;

        // The thumbnail is decoded from app resources through the host context, so this path needs
        // neither a download nor an Activity context.
        Bitmap bmp = BitmapFactory.decodeResource(SaisaiApplication.getHostContext().getResources(), R.mipmap.min_cook_cut);
        msg.thumbData = CommonUtils.bitmapToPngBytes(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  //目前支持会话
        api.sendReq(req);
    }

    /**
     * 构造一个用于请求的唯一标识
     *
     * @param type 分享的消息类型
     */
    private String buildTransaction(final String type) {
        // A null type gives just the millisecond digits. Otherwise the type is put in front, so
        // "webpage" gives "webpage" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A non-static inner AsyncTask, so its callbacks can call sendMiniProgram and clear the outer
     * shareTask. It keeps every share argument in fields because execute() passes nothing.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String webpageUrl;
        private int miniprogramType;
        private String userName;
        private String path;
        private String title;
        private String description;
        private String imageUrl;
        private boolean compressThumb;

        //带着数据
        public ImageDownloadTask(String webpageUrl, int miniprogramType, String userName, String path,
                                 String title, String description, String imageUrl, boolean compressThumb) {
            this.imageUrl = imageUrl;
            this.miniprogramType = miniprogramType;
            this.userName = userName;
            this.path = path;
            this.title = title;
            this.description = description;
            this.webpageUrl = webpageUrl;
            this.compressThumb = compressThumb;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBitmapLoaded(result);
        }

        /**
         * Opens an HttpURLConnection to imageUrl and decodes the stream. The stream is closed by
         * try-with-resources and the connection is then disconnected in finally. A malformed URL
         * or an I/O error is printed and turns into null, and decodeStream also gives null for
         * data it can't decode. All of these reach onBitmapLoaded as the failure branch.
         */
        protected Bitmap loadBitmap(String... params) {
            try {
                URL imageURL = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();
                try (InputStream inputStream = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. shareTask is cleared on both branches so
         * the next share can start a new download, and a null bitmap only shows a failure toast.
         */
        protected void onBitmapLoaded(Bitmap result) {
            super.onPostExecute(result);
            if (null != result) {
                sendMiniProgram(webpageUrl, miniprogramType, userName, path, title, description, result, compressThumb);
                shareTask = null;
            } else {
                shareTask = null;
                Toast.makeText(SaisaiApplication.getHostContext(), "分享资源获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Clears the guard and shows the same toast as a failed download, so a cancelled task does
         * not block later shares.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            shareTask = null;
            Toast.makeText(SaisaiApplication.getHostContext(), "分享资源获取失败", Toast.LENGTH_SHORT).show();

        }
    }
}
