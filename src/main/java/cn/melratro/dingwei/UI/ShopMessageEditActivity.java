/*
 * Lets a user create or edit a shop message. With no ID in the launching intent it asks the server
 * for a new ID, and otherwise it fetches the existing text; either way it then loads a file-upload
 * web page keyed by that ID into the WebView. Save and delete post JSON bodies built from the
 * stored user ID, the message ID and the text, and both close the screen on a 200 status. The
 * page's file inputs are served natively: the callback is kept in a field, a dialog offers camera
 * or album, and onActivityResult answers and clears it. A membership check runs on open and may
 * prompt for payment or close the screen.
 */
package cn.melratro.dingwei.UI;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.RegisterAndLoginData;
import cn.melratro.dingwei.Data.StringData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.MyStringUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopMessageEditActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private EditText remark_tv;
    private Button common_bt,del_bt;
    /**
     * Pending single-Uri callback from the openFileChooser path; it is answered once with a Uri or
     * null and then set to null, so a stale callback is never reused.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending array callback from onShowFileChooser; it follows the same answer-then-clear
     * lifecycle as uploadMessage, receiving a one-element array or null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request codes for the album and camera activities; onActivityResult ignores any other code.
     */
    private final static int REQUEST_CODE_ALBUM = 1;
    private final static int REQUEST_CODE_CAMERA = 2;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult reacts only to
     * this code.
     */
    private final static int REQUEST_CODE_PERMISSION_CAMERA = 3;
    private WebView mWebView;
    /**
     * Null or empty until the server returns one in create mode; Save, delete and the upload page
     * URL all use it.
     */
    private String shopMessageID;
    private String shopMsg;
    Context mContext;
    private String mCurrentPhotoPath;
    private String mLastPhothPath;
    private Thread mThread;
    private String permissionInfo;
    /**
     * Request code for the location and storage batch asked for in getPersimmions.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    @Override
    void setContentView() {
        setContentView(R.layout.activity_shopmsgedit);
        mContext = this;
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        remark_tv = findViewById(R.id.remark_tv);
        common_bt = findViewById(R.id.common_bt);
        del_bt = findViewById(R.id.del_bt);
        mWebView = findViewById(R.id.id_webview);
    }

    @Override
    void initValue() {
        // The WebView settings and clients are applied here, before either branch below can call
        // loadUrl.
        setWebSetting();
        getPersimmions();
        common_bt .setVisibility(View.VISIBLE);
        common_bt.setText("保存");
        Intent intent = getIntent();
        shopMessageID = intent.getStringExtra("ID");
        shopMsg = intent.getStringExtra("ShopMsg");
        // In create mode no ID was passed, so a new ID is fetched first and the upload page loads
        // only after it arrives. In edit mode the page loads at once with the passed ID while the
        // stored text is fetched alongside.
        if( MyStringUtils.isEmptyOrNull(shopMessageID)){
            titleTv.setText("新增商品动态");
            GetBT_ShopMessageID();
        }
        else
        {
            titleTv.setText("编辑商品动态");
            GetBT_ShopMessage();
            loadUrl(Utils.WebUrl + "/Html/FileUpload.html?ShopID="+ shopMessageID+"&FileType=3");

        }
        // Runs in both modes; a lapsed membership can close this screen.
        CheckVipInfo();
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save();
            }
        });
        del_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteBT_ShopMessage();
            }
        });
    }
    /**
     * Validates the text, posts ID, user ID and text, and closes the screen on status 200; any
     * other status shows the server's error message. If shopMessageID is still null (create mode
     * before the ID response), org.json's put removes the ID key, so the body carries no ID.
     */
    void Save()
    {
        try{
            // Empty text stops here, before any request is built.
            if(TextUtils.isEmpty(remark_tv.getText().toString())) {
                ToastUtil.showLongMessage(MyApplication.getContext(), "消息内容不能为空");
                return;
            }
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);
            jsonObject.put("UserID", userId);
            jsonObject.put("ShopMsg", remark_tv.getText().toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil
                    .getRetrofit()
                    .AddBT_ShopMessage(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(Result<BoolData> result) {
                            // Result.isError is true for transport failures; the server's own
                            // outcome is read from the status field of the body.
                            if (!result.isError()) {
                                BoolData mData = result.response().body();
                                MyLog.d(TAG, mData.getStatus() + "");
                                if (mData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "保存成功。");
                                    finish();
                                } else {
                                    MyLog.e(TAG, mData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), mData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                // Sends transport failures to the same network-error toast that
                                // onError shows.
                                onError(new InternalError("异常"));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                    });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Asks the server for a fresh message ID for this user. On status 200 the ID is stored and the
     * upload page for it is loaded, so uploads in create mode wait for this response. Error
     * handling matches Save.
     */
    void GetBT_ShopMessageID()
    {
        try{
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID", userId);
            jsonObject.put("ShopMsg", remark_tv.getText().toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil
                    .getRetrofit()
                    .GetBT_ShopMessageID(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<StringData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(Result<StringData> result) {
                            if (!result.isError()) {
                                StringData mData = result.response().body();
                                MyLog.d(TAG, mData.getStatus() + "");
                                if (mData.getStatus() == 200) {
                                    shopMessageID= mData.getData();
                                    loadUrl(Utils.WebUrl + "/Html/FileUpload.html?ShopID="+ shopMessageID+"&FileType=3");
                                } else {
                                    MyLog.e(TAG, mData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), mData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                    });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Fetches the stored text for shopMessageID and puts it in the edit field; only the ID goes
     * into the body. Error handling matches Save.
     */
    void GetBT_ShopMessage()
    {
        try{
            SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil
                    .getRetrofit()
                    .GetBT_ShopMessage(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<StringData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(Result<StringData> result) {
                            if (!result.isError()) {
                                StringData mData = result.response().body();
                                MyLog.d(TAG, mData.getStatus() + "");
                                if (mData.getStatus() == 200) {
                                    remark_tv.setText(mData.getData());

                                } else {
                                    MyLog.e(TAG, mData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), mData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                    });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Deletes the message by ID and user ID and closes the screen on status 200. In create mode
     * this targets the ID reserved by GetBT_ShopMessageID, or omits the ID key if none has arrived
     * yet.
     */
    void DeleteBT_ShopMessage()
    {
        try{
            String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", shopMessageID);
            jsonObject.put("UserID", userId);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            JsonUtil
                    .getRetrofit()
                    .DeleteBT_ShopMessage(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(Result<BoolData> result) {
                            if (!result.isError()) {
                                BoolData mData = result.response().body();
                                MyLog.d(TAG, mData.getStatus() + "");
                                if (mData.getStatus() == 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "删除成功。");
                                    finish();
                                } else {
                                    MyLog.e(TAG, mData.getErrorMessage() + "");
                                    ToastUtil.showLongMessage(MyApplication.getContext(), mData.getErrorMessage() + "");
                                }
                            } else {
                                MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                                onError(new InternalError("异常"));
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                    });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Starts loading, then installs a client that loads every followed URL inside the view. This
     * replaces the client set in setWebSetting, so after this call tel: and non-http links are no
     * longer handled by that client.
     */
    private void loadUrl(String strUrl) {
        mWebView.loadUrl(strUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    /**
     * Configures the WebView once: JavaScript and DOM storage for the upload page, the page fitted
     * to the screen width, and native handlers for file inputs, link clicks and downloads.
     */
    private void setWebSetting() {
        WebSettings eventSettings = mWebView.getSettings();
        //打开js支持
        eventSettings.setJavaScriptEnabled(true);
        //设定支持viewport
        eventSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page so its full width fits the screen
        // on load.
        eventSettings.setLoadWithOverviewMode(true);
        eventSettings.setDomStorageEnabled(true);
        eventSettings.setGeolocationEnabled(true);
        eventSettings.setBuiltInZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Returning true takes ownership of filePathCallback, so it must be answered exactly
            // once later, by the dialog's cancel handler or by onActivityResult. True is returned
            // even if uploadPicture throws.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                MyLog.e("onShowFileChooser", "begin");
                try
                {
                    uploadMessageAboveL = filePathCallback;
                    uploadPicture();
                }
                catch (Exception ex)
                {
                    MyLog.e("onShowFileChooser", "error:"+ex.toString());
                }
                return true;
            }

            // Hidden WebChromeClient callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Storing the callback here makes onActivityResult answer it with a single Uri
                // instead of an array.
                uploadMessage = valueCallback;
                uploadPicture();
            }
        });
        //设置Web页面
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open an external app through ACTION_VIEW, any other non-http(s)
                // scheme is swallowed, and http or https loads inside the view. Every branch
                // returns true, so the WebView never handles a URL on its own.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }
                else if (!url.startsWith("http:")&&!url.startsWith("https:")) {
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //实现下载功能
        mWebView.setDownloadListener(new DownloadListener(){

            @Override
            public void onDownloadStart(String url,
                                        String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                // Hands the file to the system DownloadManager, which fetches it outside the app
                // and keeps a notification after completion. userAgent, content disposition and
                // mime type are not passed on to the request.
                DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                downloadManager.enqueue(request);
            }
        });
    }

    /**
     * Shows the camera/album choice. Cancelling the dialog (back or an outside tap) answers any
     * pending callback with null. Each button leads to an activity whose result reaches
     * onActivityResult.
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When a previous photo path is recorded, the file is deleted on a background
                // thread and mHandler then opens the camera on the main thread; this branch
                // returns before the permission check below.
                if(!TextUtils.isEmpty(mLastPhothPath)){
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(mLastPhothPath);
                            file.delete();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();
                    return;
                }

                // Without camera permission the prompt is shown, and takePhoto then runs from
                // onRequestPermissionsResult instead.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShopMessageEditActivity.this, new String[] { Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                } else {
                    takePhoto();
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any message, whatever its what value, launches the camera; in this class it is sent only by
     * the deletion thread in uploadPicture.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    /**
     * Starts the capture intent without an output Uri, so the photo comes back only in the result
     * extras. A launch failure is logged and nothing else is done.
     */
    private void takePhoto() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception ex) {
            Log.d("takePhoto error", ex.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other codes, such as the location and storage batch, are ignored here.
        if (requestCode != REQUEST_CODE_PERMISSION_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            // Refused: the page's file callback is answered as a cancelled pick.
            onActivityResult(REQUEST_CODE_CAMERA, RESULT_CANCELED, null);
        }
    }

    /**
     * Opens a system picker limited to openable images; the chosen content Uri comes back in
     * data.getData().
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only album and camera results concern the page's file input.
        if (requestCode != REQUEST_CODE_ALBUM && requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        // With no pending page request there is nothing to answer.
        if (uploadMessage == null && uploadMessageAboveL == null)
            return;
        // A cancelled or failed pick answers null, telling the page no file was chosen, and clears
        // both fields.
        if (resultCode != RESULT_OK) {

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == REQUEST_CODE_ALBUM) {
                if (data != null) {
                    uri = data.getData();
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera returns only a thumbnail bitmap, stored in the gallery to get a Uri
                if (data != null && data.getExtras() != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // insertImage saves the bitmap to the shared image store and returns its
                    // content URI as a string, or null if the save fails; null leaves uri null.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    if (path != null) uri = Uri.parse(path);
                }
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                // The array callback receives a one-element array, or null when no Uri was
                // produced. For example, an album result with null data yields null here rather
                // than an empty array.
                uploadMessageAboveL.onReceiveValue(uri == null ? null : new Uri[] { uri });
                uploadMessageAboveL = null;

            }
        }

    }
    /**
     * On API 23 and above, collects the location permissions not yet granted, plus storage via
     * addPermission, and asks for all of them in one prompt. Below 23 nothing runs, since
     * permissions are granted at install time there.
     */
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /*** 定位权限为必须权限，用户如果禁止，则每次进入都会申请 */
            // 定位精确位置
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //写sd卡权限
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            // Nothing is asked when every permission is already held.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }


    }
    /**
     * Returns false and adds the permission when it is not granted and no rationale is due.
     * Returns true without adding it when it is already granted or when a rationale should be
     * shown.
     */
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { //如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)){
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }

        }else{
            return true;
        }
    }
    /**
     * Fetches the user's record, caches its IsVIP flag, and when the flag is "N" shows a dialog
     * offering to open PayPortalActivity or close this screen.
     */
    private void CheckVipInfo() {
        String userId = SPUtils.get(this.getApplicationContext(), "userID", "").toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        JsonUtil
                .getRetrofit()
                .GetUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        MyLog.e(TAG+"_EditFocus", error.getMessage());
                        ToastUtil.showLongMessage(getApplicationContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<RegisterAndLoginData> result) {
                        RegisterAndLoginData mData = result.response().body();
                        if (mData.getStatus() == 200) {
                            RegisterAndLoginData.DataBean dataBean = mData.getData();
                            SPUtils.put(ShopMessageEditActivity.this.getActivity(), "IsVip", dataBean.getIsVIP());
                            // Only the exact value "N" triggers the prompt; any other value lets
                            // editing continue.
                            if(dataBean.getIsVIP().equals("N"))
                            {
                                new AlertDialog.Builder(ShopMessageEditActivity.this.getActivity())
                                        .setTitle("提示")
                                        .setMessage("您的会员已到期，请及时充值！")
                                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Choosing to pay opens the payment screen and
                                                // leaves this editor open beneath it.
                                                Intent intent = new Intent();
                                                intent.setClass(ShopMessageEditActivity.this.getActivity(), PayPortalActivity.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Closing the prompt closes the editor as well.
                                                ShopMessageEditActivity.this.finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            ToastUtil.showMessage(getApplicationContext(), mData.getErrorMessage());
                        }
                    }
                });
    }
}
