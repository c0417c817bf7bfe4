/*
 * Builds WeChat share requests: sendMsg picks a text, image or webpage message depending on which
 * of an image path and a string are given. Each sender fills a WXMediaMessage, wraps it in a
 * SendMessageToWX.Req with a time-stamped transaction id and a scene, and sends it through a newly
 * created IWXAPI. register registers the same app id the senders use, which the SDK expects before
 * any send. Results are the booleans from registerApp and sendReq, and input that cannot be sent
 * yields false.
 */
package com.dalranix.phonectrlir.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class SendToWX
{

    public static final int THUMB_SIZE = 150;

    public SendToWX()
    {
    }

    public static boolean register(Context context)
    {
        // Creates the API with signature checking off, registers the app id, and returns
        // registerApp's result; the senders below each create their own API with checking on.
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false).registerApp("YOUR_WX_APP_ID");
    }

    public static boolean sendMsg(Context context, String strImgPath, String strWebPage, boolean currPage)
    {
        boolean flag = false;
        // No image with a non-empty string sends text, an image with a null string sends the image
        // alone, and an image with a non-empty string sends a webpage card. Example: (null, "hi")
        // goes to sendText, ("/a.png", null) goes to sendImage, and ("/a.png", "") falls through
        // to the toast.
        if (strImgPath == null && strWebPage != null && strWebPage.length() > 0)
        {
            flag = sendText(context, strWebPage, currPage);
        }
        else if (strImgPath != null && strWebPage == null)
        {
            flag = sendImage(context, strImgPath, currPage);
        }
        else if (strImgPath != null && strWebPage.length() > 0)
        {
            flag = sendWebPage(context, strImgPath, strWebPage, currPage);
        }
        else
        {
            Toast.makeText(context, " the message is empty ", Toast.LENGTH_LONG).show();
            flag = false;
        }

        return flag;
    }

    public static boolean sendWebPage(Context context, String strImgPath, String strWebPage, boolean isTimelineCb)
    {
        boolean result = false;
        IWXAPI api = null;
        // A missing image file shows a toast and returns false before any message is built.
        File file = new File(strImgPath);
        if(!file.exists())
        {
            Toast.makeText(context, " the image is dont exists ", Toast.LENGTH_LONG).show();
            return result;
        }
        // The link is fixed; the caller's string only becomes the card title.
        String url = "http://www.remote-app.example";
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(localWXWebpageObject);
        msg.title = strWebPage;
        Bitmap bmp = BitmapFactory.decodeFile(strImgPath);
        // The full bitmap is recycled right after scaling, since only the 150 by 150 thumbnail
        // goes into the message.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Following the SDK scene constants, 1 posts to the timeline and 0 to a chat session.
        req.scene = isTimelineCb ? 1 : 0;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        result = api.sendReq(req);
        return result;
    }

    public static boolean sendImage(Context context, String strImgPath, boolean isTimelineCb)
    {
        boolean result = false;
        IWXAPI api = null;
        File file = new File(strImgPath);
        // Unlike sendWebPage, a missing file returns false with no toast.
        if (    !file.exists())
        {
            return result;
        }
        WXImageObject imgObj = new WXImageObject();
        // The image itself travels by file path; the scaled copy below only supplies the preview
        // thumbnail.
        imgObj.setImagePath(strImgPath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = BitmapFactory.decodeFile(strImgPath);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimelineCb ? 1 : 0;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        result = api.sendReq(req);
        return result;
    }

    public static boolean sendText(Context context, String strSendText, boolean isTimelineCb)
    {
        boolean result = false;
        IWXAPI api = null;
        // Null or empty text returns false without touching the SDK.
        if (strSendText == null || strSendText.length() == 0)
        {
            return result;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = strSendText;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = strSendText;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = isTimelineCb ? 1 : 0;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        result = api.sendReq(req);
        return result;
    }

    public static String buildTransaction(String s)
    {
        // Appends the current time in milliseconds to the type tag, so "text" at time 123456 gives
        // "text123456", and a null tag gives just "123456".
        return s == null ? String.valueOf(System.currentTimeMillis()) : (new StringBuilder(String.valueOf(s))).append(System.currentTimeMillis()).toString();
    }
}
