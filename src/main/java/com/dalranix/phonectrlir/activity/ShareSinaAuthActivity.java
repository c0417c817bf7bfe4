/*
 * Runs a Weibo OAuth login inside a WebView by loading the authorization URL and watching for the
 * redirect URL. Each redirect's query is parsed into either a token or an error. On success, a
 * background thread fetches the user's screen name, sets the token on the Weibo singleton and
 * saves the login data to private preferences. A Handler then finishes the activity on the UI
 * thread, with result INTENT_SINAAUTH_RESULT only if everything succeeded. Links that are not the
 * redirect open in an external viewer.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.weibo.SinaWeiboManager;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import org.json.JSONObject;

/**
 *
 * 新浪微博授权界面，使用WebView来获取登录的权限的
 *
 */
public class ShareSinaAuthActivity extends Activity implements WeiboDialogListener {
    /**
     * Private preferences file that holds token, uid, screen name, expires_in and auth time.
     */
    private final static String FILE_NAME_SHPREF_SINA = "sina_weibo_token";
    private WebView mWebView;
    private CustomProgressBox waitBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.form_share_sina_login);

        onPrepareView();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//弹出键盘时调整界面大小
    }

    /**
     * 对界面的处理
     * 在onCreate中调用
     */
    public void onPrepareView() {
        // Stays on screen until onPageFinished dismisses it.
        waitBox = new CustomProgressBox(ShareSinaAuthActivity.this);
        waitBox.setTxt("正在加载登录界面，请稍候...");
        waitBox.setSmallBox();
        waitBox.show();

        TextView titleTextView = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
        titleTextView.setText(getResources().getString(R.string.str_sinaauth));

        //右上角的分享按钮隐藏
        Button _btnShare = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
        _btnShare.setVisibility(View.GONE);
        View _share_split = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
        _share_split.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.mywebview);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled so the login page can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WeiboWebViewClient());

        mWebView.loadUrl(SinaWeiboManager.getOauthURL(ShareSinaAuthActivity.this));
    }

    /**
     * 对Url的处理，处理error
     *
     * @param view
     * @param url
     */
    private void handleRedirectUrl(WebView view, String url) {
        // If neither error key is present, this counts as success. "access_denied" means the user
        // refused. Anything else becomes a WeiboException. For example, error_code=5 gives code 5,
        // and a missing code gives -1. A non-numeric error_code makes parseInt throw here.
        Bundle values = Utility.parseUrl(url);
        String error = values.getString("error");
        String error_code = values.getString("error_code");

        if (error == null && error_code == null) {
            onComplete(values);
        } else if ("access_denied".equals(error)) {
            onCancel();
        } else {
            onWeiboException(new WeiboException(error, error_code == null ? -1 : Integer.parseInt(error_code)));
        }
    }

    /**
     * 完成的回调，三个参数的获取，uid，accessToken，expires_in
     *
     * @param values
     */
    public void onComplete(Bundle values) {
        // Any of these is null if the redirect lacked it. A null expires_in makes Long.valueOf
        // throw in the thread, which lands in the catch and finishes without a result.
        final String token = values.getString("access_token");
        final String uid = values.getString("uid");
        final String expires_in = values.getString("expires_in");
        GlobalDebug.getInstance().debug("expires_in=" + expires_in);

        //结束的回调
        final Handler phandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    setResult(GlobalDefine.INTENT_SINAAUTH_RESULT);
                }
                finish();
            }
        };

        // The network call runs off the UI thread, and the outcome is reported only through
        // phandler.
        new Thread() {
            public void run() {
                try {
                    String strUrl = Weibo.SERVER + "users/show.json";
                    WeiboParameters _bndParameters = new WeiboParameters();
                    _bndParameters.add("source", Weibo.getAppKey());
                    _bndParameters.add("access_token", token);
                    _bndParameters.add("uid", uid);

                    Weibo _weibo = Weibo.getInstance();
                    // The last argument is the singleton's token from before this login; the new
                    // token is set on the singleton only after this request succeeds.
                    String strReturn = _weibo.request(
                            ShareSinaAuthActivity.this,
                            strUrl,
                            _bndParameters,
                            "GET",
                            _weibo.getAccessToken());

                    // A reply that is not JSON or lacks screen_name throws a JSONException, so
                    // nothing is saved.
                    JSONObject jUserInfo = new JSONObject(strReturn);
                    String screen_name = jUserInfo.getString("screen_name");

                    AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
                    Weibo.getInstance().setAccessToken(accessToken);

                    // 认证信息保存到首选项
                    SharedPreferences settings = getSharedPreferences(FILE_NAME_SHPREF_SINA, Context.MODE_PRIVATE);
                    // 存入数据
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("access_token", token);
                    editor.putString("uid", uid);
                    editor.putString("screen_name", screen_name);
                    // expires_in is stored as received, and auth_time records the save moment in
                    // milliseconds so a reader can measure the token's age.
                    editor.putLong("expires_in", Long.valueOf(expires_in));
                    editor.putLong("auth_time", System.currentTimeMillis());
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    editor.commit();
                } catch (Exception localException) {
                    localException.printStackTrace();
                    // nothing was saved: the activity finishes without result 2
                    phandler.sendEmptyMessage(1);
                    return;
                }

                // Sent once the request and save succeeded, so the activity finishes with result 2.
                Message msg = new Message();
                msg.what = 0;
                phandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Failures only print the stack trace; the page stays open.
     */
    public void onWeiboException(WeiboException e) {
        e.printStackTrace();
    }

    public void onError(DialogError e) {
        e.printStackTrace();
    }

    public void onCancel() {
        Toast.makeText(this, "您已经取消授权", Toast.LENGTH_SHORT).show();
        finish();
    }

    private class WeiboWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never loads the intercepted URL. Redirects are
            // parsed, and every other link goes to an ACTION_VIEW intent.
            if (url.startsWith(Weibo.getInstance().getRedirectUrl())) {
                handleRedirectUrl(view, url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are handed to onError, which only prints them.
            ShareSinaAuthActivity.this.onError(new DialogError(description, errorCode, failingUrl));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Catches redirects that begin without passing through shouldOverrideUrlLoading;
            // stopLoading keeps the redirect target from rendering.
            if (url.startsWith(Weibo.getInstance().getRedirectUrl())) {
                handleRedirectUrl(view, url);
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs on every finished page, and the first call closes the wait box.
            waitBox.dismiss();
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    }


    /**
     *
     * 点击返回按钮
     *
     * @param v
     */
    public void onBtnBackClick(View v) {
        // Finishes without setResult, so the caller receives the default canceled result.
        finish();
    }
}
