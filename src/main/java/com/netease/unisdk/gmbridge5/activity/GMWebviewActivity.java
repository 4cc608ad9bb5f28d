/*
 * Hosts a full-screen WebView page, whose address arrives as an intent extra, and lets that page
 * drive native features by navigating to special URLs. shouldOverrideUrlLoading hands every URL to
 * interceptUrl, which matches path fragments to image upload, device info, voice recording and
 * playback, window resizing, video playback or an extended SDK call, and answers the page by
 * loading a "javascript:callback('value')" URL through jsCallback. Image upload spans several
 * calls: interceptUrl stores the request URL in mRemoteUrl, a dialog launches the gallery or
 * camera, onActivityResult routes the result to startUpload, and the upload listener reports back
 * through jsCallback. File inputs in the page keep a pending ValueCallback until onInputFileResult
 * delivers the chosen file, and the live activity is exposed through getInstance.
 */
package com.netease.unisdk.gmbridge5.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridge5.device.BatteryInfo;
import com.netease.unisdk.gmbridge5.device.DeviceInfo;
import com.netease.unisdk.gmbridge5.device.DeviceUtil;
import com.netease.unisdk.gmbridge5.imgupload.IUploadFinishListener;
import com.netease.unisdk.gmbridge5.imgupload.ImgManager;
import com.netease.unisdk.gmbridge5.imgupload.UploadInfo;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.provider.GmFileProvider;
import com.netease.unisdk.gmbridge5.receiver.BatteryReceiver;
import com.netease.unisdk.gmbridge5.receiver.IBatteryChangeListener;
import com.netease.unisdk.gmbridge5.utils.FileUtil;
import com.netease.unisdk.gmbridge5.utils.PermissionUtil;
import com.netease.unisdk.gmbridge5.voice.VoiceManager;
import com.netease.unisdk.gmbridgelib.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class GMWebviewActivity extends Activity {
    private static final String TAG = "gm_bridge Activity";

    /**
     * Intent extra key holding the URL that initWebView loads once at startup.
     */
    public static final String GM_WEBVIEW_URL = "GM_WEBVIEW_URL";

    private WebView mWebView;
    private RelativeLayout mContentView;
    private BatteryReceiver mBatteryReceiver;
    private BatteryInfo mBatteryInfo;
    /**
     * Pending file-input callbacks: this one is filled by the openFileChooser overloads, the next
     * by onShowFileChooser; each is set to null after it receives one result.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * These request codes let onActivityResult tell the gallery, camera and page file-input
     * results apart.
     */
    public final static int REQUEST_CODE_PICK_FROM_ALBUM = 323;
    public final static int REQUEST_CODE_PICK_FROM_CAMERA = 324;
    public final static int REQUEST_CODE_INPUT_FILE_CODE = 325;
    /**
     * The last upload request URL; startUpload parses it with UploadInfo.obtain to get the
     * callback name and upload parameters.
     */
    private String mRemoteUrl;
    /**
     * Camera output path chosen in capture and uploaded by onCaptureResult; cleared when the
     * upload listener finishes.
     */
    private String mCameraImgPath;
    /**
     * Screen size in pixels captured in onCreate; set_window_size scales it and
     * updateViewSizeAndPosition derives margins from it.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * The only permission request code handled here; any other code is forwarded to VoiceManager.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 326;
    /**
     * Set only when onPause actually paused the WebView, so onResume does not resume it or notify
     * the page on the first resume after onCreate.
     */
    private boolean mOnPause;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null before
     * creation and after destruction.
     */
    private static GMWebviewActivity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示，去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which is why the layout is only
        // chosen after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setOrientation();

        // 1、3 为竖屏
        if (GmSettings.ORIENTATION == 1
                || GmSettings.ORIENTATION == 3) {
            setContentView(R.layout.uni_gm_web_act_portrait);
        } else {
            setContentView(R.layout.uni_gm_web_act_landscape);
        }


        // These pixel sizes are the reference that the w and h ratios of set_window_size multiply.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mContentView = findViewById(R.id.content_view);

        // The battery receiver is registered before the page loads so a later csa/info request can
        // include battery data; ACTION_BATTERY_CHANGED is sticky, so the current state is
        // delivered soon after registering.
        registerBatteryReceiver();
        initNavigationView();
        initWebView();

        sInstance = this;
    }

    /**
     * Values 1 to 4 select a fixed or sensor-driven portrait or landscape mode; any other value,
     * such as 0, lets the sensor pick freely.
     */
    private void setOrientation() {
        switch (GmSettings.ORIENTATION) {
            // 竖屏
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // 横屏
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // 根据传感器在竖屏间切换
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            // 根据传感器在横屏间切换
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            // 默认根据横竖屏切换
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    public static GMWebviewActivity getInstance() {
        return sInstance;
    }

    /**
     * Each button first notifies the page through jsCallback with an empty argument and then acts;
     * the null checks let a layout leave out any of the buttons.
     */
    private void initNavigationView() {
        ImageView close = findViewById(R.id.close);
        ImageView back = findViewById(R.id.back);
        ImageView forward = findViewById(R.id.forward);
        ImageView refresh = findViewById(R.id.refresh);

        if (null != close) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsCallback("", "gmbridge_close");

                    // Finishing is delayed 100 ms so the page has a moment to handle
                    // gmbridge_close before the activity and its WebView are destroyed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GMWebviewActivity.this.finish();
                        }
                    }, 100);
                }
            });
        }

        if (null != back) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsCallback("", "gmbridge_back");

                    // The page is told about back even when there is no history; navigation only
                    // happens when canGoBack is true.
                    if (null != mWebView && mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }

        if (null != forward) {
            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsCallback("", "gmbridge_forward");

                    if (null != mWebView && mWebView.canGoForward()) {
                        mWebView.goForward();
                    }
                }
            });
        }

        if (null != refresh) {
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsCallback("", "gmbridge_refresh");

                    if (null != mWebView) {
                        mWebView.reload();
                    }
                }
            });
        }
    }

    /**
     * Any earlier receiver is unregistered first, so at most one is registered at a time.
     */
    private void registerBatteryReceiver() {
        if (mBatteryReceiver != null) {
            unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }
        mBatteryReceiver = new BatteryReceiver(new IBatteryChangeListener() {
            @Override
            public void onBatteryChanged(BatteryInfo info) {
                // The receiver unregisters on its first broadcast, so mBatteryInfo holds a single
                // snapshot rather than live updates; nulling the field keeps onDestroy from
                // unregistering it a second time, which would throw.
                if (null != mBatteryReceiver) {
                    unregisterReceiver(mBatteryReceiver);
                    mBatteryReceiver = null;
                }

                NgLog.d(TAG, info.toString());
                mBatteryInfo = info;
            }
        });
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, batteryFilter);
    }

    private void initWebView() {
        mWebView = findViewById(R.id.web);
        // Returning true consumes the long press, suppressing the WebView's default long-press
        // behaviour such as text selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // 支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page so its width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // 启动插件支持（已过期）
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 允许无用户手势时自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);

        //设置 WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NgLog.d(TAG, "shouldOverrideUrlLoading url >> %s", url);
                // interceptUrl returns false on every path, so the WebView still loads each URL
                // itself after the native side has reacted.
                return interceptUrl(url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                NgLog.d(TAG, " onShowCustomView");
            }

            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // All three overloads feed the same image chooser; acceptType and capture are only
                // logged, so the chooser asks for images whatever the page requested.
                NgLog.d(TAG, "openFileChooser");
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                NgLog.d(TAG, "openFileChooser,acceptType : " + acceptType);
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                NgLog.d(TAG, "openFileChooser,capture: " + capture);
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            //for Android5.0
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                NgLog.d(TAG, "onShowFileChooser");
                mUploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true tells the WebView the callback will be answered;
                // onInputFileResult does that when the chooser returns.
                return true;
            }
        });

        // 指定要加载的内容的链接
        String url = getIntent().getStringExtra(GM_WEBVIEW_URL);
        mWebView.loadUrl(url);
    }

    /**
     * Matching is by substring in the order below and the first match wins, so a URL containing
     * both "csa/info" and "csa/upload/image" is treated as an upload; URLs matching nothing
     * trigger no native action.
     */
    private boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The URL is kept for startUpload; the camera entry is offered only when some activity can
        // handle ACTION_IMAGE_CAPTURE.
        if (url.contains("csa/upload/image")) {
            mRemoteUrl = url;
            Intent pickIntent = new Intent();
            pickIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            boolean hasCamera = isIntentAvailable(pickIntent);
            showImgPickDialog(hasCamera);
        } else if (url.contains("csa/info")) {
            // 设备信息
            String info_callback = UploadInfo.getQueryParameter(url, "callback");
            NgLog.d(TAG, "info callback = " + info_callback);
            DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo(this);
            // Battery fields are copied only once the one-time broadcast has arrived; before that
            // the DeviceInfo values from DeviceUtil are sent unchanged.
            if (null != mBatteryInfo) {
                deviceInfo.batteryLevel = mBatteryInfo.batteryLevel;
                deviceInfo.batteryStatus = mBatteryInfo.batteryStatus;
            }
            String jsonStr = deviceInfo.toJson();
            jsCallback(jsonStr, info_callback);
        } else if (url.contains("csa/start_record")) {
            String voice_callback = UploadInfo.getQueryParameter(url, "callback");
            VoiceManager.startRecord(GMWebviewActivity.this, voice_callback);
        } else if (url.contains("csa/stop_record")) {
            VoiceManager.stopRecord();
        } else if (url.contains("csa/cancel_record")) {
            VoiceManager.cancelRecord();
        } else if (url.contains("csa/play_record")) {
            String playUrl = UploadInfo.getQueryParameter(url, "url");
            String name = UploadInfo.getQueryParameter(url, "name");
            NgLog.d(TAG, "playUrl = %s", playUrl);
            NgLog.d(TAG, "name = %s", name);
            VoiceManager.playback(GMWebviewActivity.this, playUrl, name);
        } else if (url.contains("csa/stop_play")) {
            VoiceManager.stopPlayback();
        } else if (url.contains("csa/set_window_size")) {

            // Ratios default to 1.0, so a missing or non-numeric w or h leaves that dimension full
            // size. Example on a 1920x1080 screen with w=0.5 and h=0.8: width 960, height 864,
            // centred margins of 480 left and right and 108 top and bottom.
            float ws = 1.0f;
            float hs = 1.0f;

            // 解析失败时保持默认比例
            try {
                String w = UploadInfo.getQueryParameter(url, "w");
                ws = Float.valueOf(w);
            } catch (Exception e) {
            }
            try {
                String h = UploadInfo.getQueryParameter(url, "h");
                hs = Float.valueOf(h);
            } catch (Exception e) {
            }
            String align = UploadInfo.getQueryParameter(url, "align");

            // The int cast truncates toward zero, e.g. 1080 * 0.333 = 359.64 becomes 359.
            int w = (int) (mScreenWidth * ws);
            int h = (int) (mScreenHeight * hs);

            updateViewSizeAndPosition(w, h, align);

        } else if (url.contains("csa/play_video")) {
            // With no link or no video player, nothing plays.
            try {
                String video_url = UploadInfo.getQueryParameter(url, "link");
                Uri uri = Uri.parse(video_url);
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The MIME type is fixed to video/mp4, so only apps declaring that type can take
                // the intent, whatever format the link points to.
                it.setDataAndType(uri, "video/mp4");
                startActivity(it);
            } catch (Exception e) {
                NgLog.e(TAG, "play video Exception : " + e.getMessage());
            }
        } else if(url.contains("//extend")) { // 扩展方法组
            NgLog.d(TAG, "extend func");
            int funcStartIndex = url.indexOf("//extend") + 9;
            // indexOf finds the first "?" anywhere in the URL.
            int funcEndIndex = url.indexOf("?");
            // 没有查询参数时，方法名一直到链接末尾
            if (funcEndIndex < 0) {
                funcEndIndex = url.length();
            }
            String func = url.substring(funcStartIndex, funcEndIndex);
            NgLog.d(TAG, "func : " + func);

            Uri uri = Uri.parse(url);
            // Uri.getQueryParameter returns the decoded value; params must be a JSON object
            // string, and a missing or empty one becomes {}.
            String params = uri.getQueryParameter("params");
            String callback = uri.getQueryParameter("callback");
            NgLog.d(TAG, "params : " + params);
            NgLog.d(TAG, "callback : " + callback);
            try {
                JSONObject jsonObject = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
                // put replaces any methodId already in params; e.g. {"a":1} with func "share"
                // becomes {"a":1,"methodId":"gmshare"}.
                jsonObject.put("methodId", "gm" + func);
                String json = jsonObject.toString();
                NgLog.d(TAG, "json : " + json);
                // Nothing is sent when SdkMgr.getInst returns null; params that are not valid JSON
                // throw JSONException, which is caught and logged.
                SdkBase sdkBase = (SdkBase) SdkMgr.getInst();
                if (sdkBase != null) {
                    sdkBase.extendFuncCall(json);
                }
            } catch (Exception e) {
                NgLog.e(TAG, "extend func Exception : " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * True when at least one installed activity resolves the intent.
     */
    private boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * The first array entry starts the gallery pick and the second the camera; without a camera
     * only the first is shown, so index 1 cannot be chosen.
     */
    private void showImgPickDialog(boolean camera) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(R.string.uni_gm_img_pick_dlg_title);
        String[] items = getResources().getStringArray(R.array.uni_gm_img_pick_dlg_items);
        CharSequence[] choiceItems;
        if (camera) {
            choiceItems = new CharSequence[]{items[0], items[1]};
        } else {
            choiceItems = new CharSequence[]{items[0]};
        }
        dlg.setItems(choiceItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        pick();
                        break;
                    case 1:
                        // With the CAMERA permission already granted the camera opens at once;
                        // otherwise either a toast is shown when a rationale is due, or the system
                        // prompt is requested and its answer arrives in
                        // onRequestPermissionsResult.
                        if (PermissionUtil.checkPermissions(GMWebviewActivity.this,
                                Manifest.permission.CAMERA)) {
                            capture();
                            break;
                        }

                        if (ActivityCompat.shouldShowRequestPermissionRationale(GMWebviewActivity.this,
                                Manifest.permission.CAMERA)) {
                            Toast.makeText(GMWebviewActivity.this, R.string.permission_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            ActivityCompat.requestPermissions(GMWebviewActivity.this, new String[]{Manifest.permission.CAMERA},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                        break;
                    default:
                        break;
                }

                // The dialog is dismissed after every choice, including the permission paths.
                dialog.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Nothing is launched when FileUtil returns an empty path. The content URI uses the authority
     * packageName + ".gmbridge.fileprovider"; if that lookup throws or yields null, a file URI
     * built from the same path is used instead.
     */
    private void capture() {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraImgPath = FileUtil.getImgSavePath(this);
        NgLog.d(TAG, "mCameraImgPath = " + mCameraImgPath);
        if (!TextUtils.isEmpty(mCameraImgPath)) {
            File imgFile = new File(mCameraImgPath);
            String authority = getPackageName() + ".gmbridge.fileprovider";
            NgLog.d(TAG, "authority = " + authority);
            Uri imgUri = null;
            try {
                imgUri = GmFileProvider.getUriForFile(this, authority, imgFile);
            } catch (Exception e) {
                NgLog.e(TAG, "getUriForFile Exception : " + e.getMessage());
            }
            if (null == imgUri) {
                try {
                    imgUri = Uri.fromFile(imgFile);
                } catch (Exception e) {
                    NgLog.e(TAG, "fromFile Exception : " + e.getMessage());
                }
            }
            if (imgUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                // The camera writes the photo to the given URI, so onCaptureResult uploads
                // mCameraImgPath rather than reading anything from the result intent.
                startActivityForResult(intent, REQUEST_CODE_PICK_FROM_CAMERA);
            }
        }
    }

    /**
     * The chosen image comes back as data.getData() under REQUEST_CODE_PICK_FROM_ALBUM and goes to
     * the upload path.
     */
    private void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_FROM_ALBUM);
    }

    /**
     * Unlike pick, this result goes to the page's file input through the pending ValueCallback,
     * not to the upload flow.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_INPUT_FILE_CODE);
    }

    /**
     * New layout params are built on each call, so earlier margins are replaced; the view is
     * always centred vertically. Example on a 1920-wide screen with width 1440 and align "right":
     * left margin 480, right margin 0.
     */
    private void updateViewSizeAndPosition(int width, int height, String align) {
        FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Integer division drops an odd pixel: a screen height of 1080 and height 865 give margins
        // of 107; a ratio above 1 makes the margins negative.
        int margin_top_bottom = (mScreenHeight - height) / 2;
        contentViewLayoutParams.topMargin = margin_top_bottom;
        contentViewLayoutParams.bottomMargin = margin_top_bottom;

        // 左对齐
        if ("left".equals(align)) {
            contentViewLayoutParams.leftMargin = 0;
            contentViewLayoutParams.rightMargin = mScreenWidth - width;
        } else if ("right".equals(align)) {
            contentViewLayoutParams.rightMargin = 0;
            contentViewLayoutParams.leftMargin = mScreenWidth - width;
        } else {
            int margin = (mScreenWidth - width) / 2;
            contentViewLayoutParams.leftMargin = margin;
            contentViewLayoutParams.rightMargin = margin;
        }

        mContentView.setLayoutParams(contentViewLayoutParams);
    }

    /**
     * Builds a javascript: URL calling the named page function with param as a single-quoted
     * string, e.g. callback "onInfo" and param "{}" give javascript:onInfo('{}').
     */
    public void jsCallback(String param, String callback) {
        String format = "javascript:%s('%s')";
        String url = String.format(format, callback, param);
        NgLog.d(TAG, "call js  :  %s", url);

        if (null != mWebView) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request is handled here; on grant capture runs, otherwise the permission
        // tip is shown.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                capture();
            } else {
                Toast.makeText(this, R.string.permission_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            VoiceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NgLog.d(TAG, "ntOnActivityResult requestCode = %d,resultCode = %d", requestCode, resultCode);
        // Dispatch depends on requestCode alone; a cancelled gallery pick arrives with null data
        // and reaches startUpload as a null URI.
        if (REQUEST_CODE_PICK_FROM_ALBUM == requestCode) {
            if (null == data) {
                onPickResult(null);
            } else {
                onPickResult(data.getData());
            }

        } else if (REQUEST_CODE_PICK_FROM_CAMERA == requestCode) {
            onCaptureResult();
        } else if (REQUEST_CODE_INPUT_FILE_CODE == requestCode) {
            onInputFileResult(data);
        }
    }

    // 拍照上传照片
    private void onCaptureResult() {
        startUpload(mCameraImgPath);
    }

    // 选择照片上传照片
    private void onPickResult(Uri pickUri) {
        startUpload(pickUri);
    }

    /**
     * imgUri is an Object because the camera passes a String path and the gallery passes a Uri.
     * Nothing happens without a stored upload URL; otherwise the page first receives "uploading",
     * then the result or "cancel".
     */
    private void startUpload(Object imgUri) {
        if (!TextUtils.isEmpty(mRemoteUrl)) {

            final UploadInfo upInfo = UploadInfo.obtain(mRemoteUrl);
            NgLog.d(TAG, upInfo.toString());

            jsCallback("uploading", upInfo.callback);

            ImgManager.uploadImg(this, upInfo, imgUri, new IUploadFinishListener() {
                @Override
                public void onFinish(String result, String callback) {
                    // The camera path is cleared once the upload finishes, so the next capture
                    // gets a new one.
                    mCameraImgPath = null;

                    // 成功返回imgId不为null,失败返回cancel
                    if (TextUtils.isEmpty(result)) {
                        jsCallback("cancel", callback);
                    } else {
                        jsCallback(result, callback);
                    }
                }
            });

        }
    }

    /**
     * A pending onShowFileChooser callback takes precedence over the legacy one; if neither is
     * pending the result is dropped.
     */
    private void onInputFileResult(Intent data) {

        if (null != mUploadMessageAboveL) {
            onActivityResultAboveL(data);
        } else if (null != mUploadMessage) {
            Log.d(TAG, "mUploadMessage.onReceiveValue");
            if (null != data) {
                mUploadMessage.onReceiveValue(data.getData());
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        }
    }

    @SuppressLint("NewApi")
    private void onActivityResultAboveL(Intent intent) {
        // A null intent yields a null array, which the WebView treats as no file chosen. ClipData
        // supplies all selected URIs, but a non-null data string then replaces them with a single
        // URI.
        Uri[] results = null;
        if (null == intent) {
            mUploadMessageAboveL.onReceiveValue(results);
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (null != clipData) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (null != dataString) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            mUploadMessageAboveL.onReceiveValue(results);
        }
        // Cleared so the next chooser request starts with no pending callback.
        mUploadMessageAboveL = null;
    }

    @Override
    protected void onDestroy() {
        // The receiver is still registered only if the battery broadcast never arrived.
        if (null != mBatteryReceiver) {
            unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }

        // The registered listener is told the page has closed before the activity finishes
        // destroying.
        if (null != GmBridge.sWebCloseListener) {
            GmBridge.sWebCloseListener.onWebClose();
        }

        super.onDestroy();

        sInstance = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The WebView is paused and the page told through gmbridge_enterbackground; mOnPause records
     * this for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            NgLog.d(TAG, "mWebView.onPause()");
            jsCallback("", "gmbridge_enterbackground");
            mOnPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and sends gmbridge_onresume only after a recorded pause, then clears
        // the flag.
        if (mWebView != null && mOnPause) {
            mWebView.onResume();
            NgLog.d(TAG, "mWebView.onResume()");
            jsCallback("", "gmbridge_onresume");
            mOnPause = false;
        }
    }
}
