/*
 * Runs one request per launch, chosen by the integer request code in the launching Intent's
 * extras, and reports the outcome by filling SignetResultFactory.resultMap, calling the static
 * baseCallBack and finishing. onCreate records the code and MSSP id and obtains a runtime
 * permission; resumeActivity then initialises configuration and either starts a network-check
 * runnable or goes straight to noNetFunc. Background runnables and reflectively loaded components
 * (OCR, QR, seal, live check) reply through Handlers, and signetHandler's message codes move the
 * flow from step to step until a terminal code ends the activity. A WebView built from
 * DynamicLayout shows local HTML pages, takes page calls through transmit and receives data
 * through javascript: URLs whose arguments pass through escapeJsString. The steps share appBundle,
 * the static resultMap and tmpResult maps and the static signetReqThread, so later steps read what
 * earlier ones stored.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.component.core.bean.params.OcrConfig;
import cn.org.bjca.signet.component.core.bean.params.PageIdCardType;
import cn.org.bjca.signet.component.core.bean.params.ScanSignCodeBean;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.interfaces.CoreConstsInterface;
import cn.org.bjca.signet.component.core.interfaces.IWebView;
import cn.org.bjca.signet.component.core.keyboard.KeyBoardConsts;
import cn.org.bjca.signet.component.core.runnables.ActiveDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.AddSignJobIdRunnable;
import cn.org.bjca.signet.component.core.runnables.AnonymousRegRunnable;
import cn.org.bjca.signet.component.core.runnables.AutoLoginRunnable;
import cn.org.bjca.signet.component.core.runnables.DeleteDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseSealBaseRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseSealImgRunnable;
import cn.org.bjca.signet.component.core.runnables.EnterpriseTotalRunnable;
import cn.org.bjca.signet.component.core.runnables.GetDeviceListRunnable;
import cn.org.bjca.signet.component.core.runnables.GetDocuInfoRunnable;
import cn.org.bjca.signet.component.core.runnables.GetOcrConfigRunnable;
import cn.org.bjca.signet.component.core.runnables.NetCheckRunnable;
import cn.org.bjca.signet.component.core.runnables.OfflineSignRunnable;
import cn.org.bjca.signet.component.core.runnables.PinVerifyRunnable;
import cn.org.bjca.signet.component.core.runnables.PrecheckRunnable;
import cn.org.bjca.signet.component.core.runnables.ReqChallengeSignIdRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDataFinishRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDataInitRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDocFinishRunnable;
import cn.org.bjca.signet.component.core.runnables.SignDocuInitRunnable;
import cn.org.bjca.signet.component.core.runnables.UpdateUserSealRunnable;
import cn.org.bjca.signet.component.core.runnables.UploadLiveFaceRunnable;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.DialogUtil;
import cn.org.bjca.signet.component.core.utils.FileUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;
import cn.org.bjca.signet.component.core.view.DynamicLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The constant interfaces are implemented only so their constants can be used unqualified;
 * IWebView is what makes this activity the object registered with the page, with transmit as its
 * entry point.
 */
public final class SignetCoreApiActivity extends Activity implements CoreConstsInterface.BundleConsts,
        CoreConstsInterface.CertPolicyConst, CoreConstsInterface.ComponentApiPath, CoreConstsInterface.ErrCodeConsts,
        CoreConstsInterface.ErrMsgConsts, CoreConstsInterface.MsgWhatConsts, CoreConstsInterface.PagesConsts,
        CoreConstsInterface.PermissionConst, CoreConstsInterface.PrefixConst, CoreConstsInterface.RequestCodeConsts,
        CoreConstsInterface.UserStateConst, IWebView
{
    /**
     * Extras of the launching Intent, read for the request code, MSSP id and per-request
     * parameters and passed whole to several runnables; the QR path also writes BUNDLE_KEY_SIGN_ID
     * into it for later use by afterAutoLogin.
     */
    private Bundle appBundle;

    /**
     * Stays -1 until onCreate reads it; every branch in the flow below is chosen by this value.
     * Bundle.getInt returns 0 when the key is missing, and 0 matches none of the cases.
     */
    private int intentRequestCode = -1;

    /**
     * Name under which this activity is exposed to page JavaScript, so a page calls transmit
     * through an object with this name.
     */
    private String jsNamespace = "signet";

    /**
     * Static, so it must be assigned before the activity starts; the result itself is not passed
     * to onSignetResult but read from SignetResultFactory.resultMap.
     */
    public static SignetBaseCallBack baseCallBack;

    /**
     * MSSP id from the extras; it keys the local database lookups (record checks, finger IV,
     * handwrite image) and is mirrored into the shared store when non-empty.
     */
    private String msspID;

    /**
     * Taken by initView from the DynamicLayout children; it stays null until afterNetCheck or
     * loadFindBackPageWithConfig has set the content view, so page-loading steps depend on one of
     * those running first.
     */
    private WebView contentWebView;

    /**
     * Built with the same WebView, callback and handler as this activity; transmit hands page
     * requests to it.
     */
    private SignetWebReqAdapter signetWebReqAdapter;

    /**
     * Static and reassigned for each background step, so it only ever refers to the most recently
     * started runnable thread.
     */
    public static Thread signetReqThread;

    /**
     * Number of live-check actions handed to the live-check plugin; code 1064 takes it from the
     * extras, other codes from the app policy in liveCheckandActive.
     */
    private int actionNumbers=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView call; the content view is only set later in
        // afterNetCheck or loadFindBackPageWithConfig.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Seeds the config version only when nothing is stored, so an existing value is never
        // overwritten.
        if (StringUtil.isEmpty(ShareStoreUtil.getInfo(this, "CONFIG_FILE_VERSION")))
        {
            ShareStoreUtil.setInfo(this, "CONFIG_FILE_VERSION", "2.2.0");
        }

        // A non-empty user list in the old store triggers ShareStoreUtil.updateData; blanking the
        // old entry afterwards keeps this branch from running again on the next launch.
        if (!StringUtil.isEmpty(ShareStoreUtil.getOldInfo(this, "KEY_USER_LIST"))) {
            ShareStoreUtil.updateData(this);
            ShareStoreUtil.setOldInfo(this, "KEY_USER_LIST", "");
        }

        appBundle = getIntent().getExtras();
        intentRequestCode = appBundle.getInt("BUNDLE_KEY_REQ_CODE");

        // Stored as text so the result map carries the request code back to the caller alongside
        // ERR_CODE and ERR_MSG.
        SignetResultFactory.resultMap.put("REQ_CODE",String.valueOf(intentRequestCode));

        msspID = appBundle.getString("BUNDLE_KEY_MSSP_ID");

        Log.e("signet_core","intentRequestCode:"+intentRequestCode+"---msspid:"+msspID);

        // An empty id leaves the previously stored CURRENT_MSSP_ID in place; loadActivePage reads
        // the id from the store, not from this field.
        if (!StringUtil.isEmpty(msspID))
        {
            ShareStoreUtil.setInfo(SignetCoreApiActivity.this, "CURRENT_MSSP_ID", msspID);
        }

        // On Android 6.0 and later the permission name is looked up in signetPermissionInfoMap
        // under the same number that is used as the request code, so handlePermission can route
        // the answer back to resumeActivity; if the permission is already granted the flow
        // continues at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(ContextCompat.checkSelfPermission(this,SignetCoreApiConfig.signetPermissionInfoMap.get(16777474))!= PackageManager.PERMISSION_GRANTED)
                //请求权限
                ActivityCompat.requestPermissions(this,new String[]{SignetCoreApiConfig.signetPermissionInfoMap.get(16777474)},16777474);
            else
                resumeActivity();
        }
        else
        {
            // Before Android 6.0 permissions are granted at install time, so the flow continues
            // without asking.
            resumeActivity();
        }
    }

    /**
     * Continues the launch once the first permission is settled; it is reached from onCreate or
     * handlePermission. Codes outside SignetCoreApiConfig.noNetReqSet start NetCheckRunnable,
     * whose answer reaches signetHandler, where case 2112 leads to afterNetCheck; codes in the set
     * go straight to noNetFunc.
     */
    private void resumeActivity()
    {
        //初始化一些关键参数 以便于调用sdk
        try
        {
            // A failed init is reported through the handler and ends the request.
            SignetCoreApiConfig.init(SignetCoreApiActivity.this);
        } catch (SignetApiException e)
        {
            AndroidUtil.handleException(e,signetHandler);
            return;
        }

        // Codes 1031 and 1032 use the FingerprintManager API, which only exists from Android 6.0,
        // so older devices get error 0x14200004 and the activity ends before any network work.
        if (intentRequestCode == 1031 || intentRequestCode == 1032)
        {
            if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M)
            {
                SignetResultFactory.resultMap.put("ERR_CODE","0x14200004");
                SignetResultFactory.resultMap.put("ERR_MSG","\u8bbe\u5907\u4e0d\u652f\u6301\u6307\u7eb9");

                baseCallBack.onSignetResult();
                finish();
                return;
            }

            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            //判断设备有没有设置指纹
            if(!fingerprintManager.hasEnrolledFingerprints())
            {
                // A device with fingerprint hardware but no enrolled finger is reported as
                // 0x14200007, again before any network request is made.
                SignetResultFactory.resultMap.put("ERR_CODE","0x14200007");
                SignetResultFactory.resultMap.put("ERR_MSG","\u8bbe\u5907\u5185\u65e0\u6307\u7eb9");

                baseCallBack.onSignetResult();
                finish();
                return;
            }
        }

        //判断当前需要发请求的功能 是否需要将网络检测提前
        if(!SignetCoreApiConfig.noNetReqSet.contains(intentRequestCode))
        {
            //开始调用signetReqThread线程发送网络检测消息
            signetReqThread = new Thread(new NetCheckRunnable(SignetCoreApiActivity.this,signetHandler));
            signetReqThread.start();
        }
        else
        {
            //无需直接发请求的直接调用noNetFunc函数
            noNetFunc();
        }
    }

    //将contentwebview和外面容器绑定
    private void initView(ViewGroup containerView)
    {
        // Scans direct children only; when several are WebViews the last one wins, and when none
        // is found the field keeps its previous value.
        if(containerView!=null)
        {
            for (int i = 0; i <containerView.getChildCount() ; i++)
            {
                if(containerView.getChildAt(i) instanceof WebView)
                {
                    contentWebView = (WebView) containerView.getChildAt(i);
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * runnables post to it from their threads, and their results are handled on the UI thread.
     */
    private Handler signetHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.e("SIGNET_CORE", "handleMessage");
            // Cases 2110, 2111, 2020, 2022 and 2115 end the request: they call the callback if set
            // and finish. All other listed cases move the flow to its next step, and unknown codes
            // are ignored.
            switch (msg.what)
            {
                //网络检查 成功之后的 功能跳转
                case 2112:
                    afterNetCheck();
                    break;
                // Neither 2111 nor 2110 writes ERR_CODE or ERR_MSG; they report whatever the
                // sender put into resultMap before posting.
                case 2111:
                    if(baseCallBack!=null)
                    {
                        baseCallBack.onSignetResult();
                    }
                    else
                    {
                        Log.e("signet_core", "MSG_THREAD_REQ_FAIL---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2110:
                    if(baseCallBack!=null)
                    {
                        baseCallBack.onSignetResult();
                    }
                    else
                    {
                        Log.e("signet_core", "MSG_ACTIVITY_FINISH---baseCallBack is null");
                    }
                    finish();
                    break;
                // 2021 leads to loadFindBackPage, which fetches the OCR config; the handler then
                // continues through case 2024 to afterGetOcrConfig.
                case 2023:
                    loadActivePage();
                    break;
                case 2021:
                    loadFindBackPage();
                    break;

                case 2024:
                    afterGetOcrConfig();
                    break;

                // Needs contentWebView already built by afterNetCheck; posting defers loadUrl to
                // the view's message queue.
                case 2025:
                    contentWebView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            contentWebView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                        }
                    });
                    break;
                case 2114:
                    liveCheckandActive();
                    break;
                // Cases 2116, 2117, 2118 and 2119 chain the sign flow: afterCertFinish starts auto
                // login, afterAutoLogin starts the init runnable for the code, afterGetSignData
                // prompts the user and afterConfirmSignData sends the final request.
                case 2117:
                    afterAutoLogin();
                    break;
                case 2118:
                    afterGetSignData();
                    break;
                case 2116:
                    afterCertFinish();
                    break;
                // Both success cases overwrite any earlier result with code 0x00000000 before
                // reporting.
                case 2020:
                    SignetResultFactory.resultMap.put("ERR_CODE","0x00000000");
                    SignetResultFactory.resultMap.put("ERR_MSG","\u6210\u529f");
                    if(baseCallBack!=null)
                    {
                        baseCallBack.onSignetResult();
                    }
                    else
                    {
                        Log.e("signet_core", "MSG_SIGNDATA_FINISH_SUCCESS---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2022:
                    SignetResultFactory.resultMap.put("ERR_CODE","0x00000000");
                    SignetResultFactory.resultMap.put("ERR_MSG","\u6210\u529f");
                    if(baseCallBack!=null)
                    {
                        baseCallBack.onSignetResult();
                    }
                    else
                    {
                        Log.e("signet_core", "MSG_SET_FINGER_SUCCESS---baseCallBack is null");
                    }
                    finish();
                    break;
                // msg.obj becomes the PIN text through String.valueOf, so a null obj arrives as
                // the four-letter string null.
                case 2119:
                    afterConfirmSignData(String.valueOf(msg.obj));
                    break;
                // 0x11000001 is also the code the QR, seal and live-check handlers use for their
                // cancel replies.
                case 2115:
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x11000001");
                    SignetResultFactory.resultMap.put("ERR_MSG", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    if(baseCallBack!=null)
                    {
                        baseCallBack.onSignetResult();
                    }
                    else
                    {
                        Log.e("signet_core", "MSG_USER_CANCEL---baseCallBack is null");
                    }
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 无需网络检测的业务
     */
    private void noNetFunc()
    {
        // Handles the codes in noNetReqSet: 1015 opens OCR at once, 1051 goes through the
        // storage-permission check to offlineSign, and 1064 starts live check; other codes in the
        // set do nothing here.
        if (intentRequestCode == 1015)
        {
            invokeOcrComponent();
        }
        else if (intentRequestCode == 1051)
        {
            checkStoragePermission();
        }
        else if (intentRequestCode == 1064)
        {
            // A missing extra yields 0, which is passed unchanged to the live-check plugin.
            actionNumbers = appBundle.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
            resumeLiveCheck();
        }
    }

    /**
     * Entry point called by page JavaScript; Android runs such methods on a WebView thread, not
     * the UI thread. callName is not used: only the cipher and callback handler name reach the
     * adapter.
     */
    @Override
    @JavascriptInterface
    public void transmit(String callName, String cipher, String callbackHandler)
    {
        AndroidUtil.reqWebRequest(signetWebReqAdapter,cipher, callbackHandler);
    }

    /**
     * Reached through handler case 2024 after the OCR config is fetched: code 1012 goes on to OCR
     * capture, while any other code (such as 1011) loads the find-back page.
     */
    private void afterGetOcrConfig()
    {
        if(intentRequestCode == 1012)
        {
            invokeOcrComponent();
        }
        else
        {
            loadFindBackPageWithConfig();
        }
    }

    private void afterCertFinish()
    {
        // These codes start auto login again once a certificate step has finished. The set adds
        // 1003, 1005, 1007, 1011, 1012 and 1020 to afterNetCheck's auto-login group and leaves out
        // 1078, 1079, 1008, 1009 and 1080, so for those six codes afterAutoLogin's success report
        // is only reached through here.
        if(intentRequestCode == 1001
        || intentRequestCode == 1002
        || intentRequestCode == 1003
        || intentRequestCode == 1005
        || intentRequestCode == 1007
        || intentRequestCode == 1010
        || intentRequestCode == 1011
        || intentRequestCode == 1012
        || intentRequestCode == 1013
        || intentRequestCode == 1020
        || intentRequestCode == 1031
        || intentRequestCode == 1032
        || intentRequestCode == 1036
        || intentRequestCode == 1042
        || intentRequestCode == 1050
        || intentRequestCode == 1060
        || intentRequestCode == 1061
        || intentRequestCode == 1062
        || intentRequestCode == 1063
        || intentRequestCode == 1065
        || intentRequestCode == 1066)
        {
            signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
            signetReqThread.start();
        }
    }

    //需要读取配置的 进入 找回页面
    private void loadFindBackPageWithConfig()
    {
        // The stored OCR_CONFIG JSON supplies the id card types; they are copied into an array
        // inside PageIdCardType and serialised once, so the page callback below can reuse the
        // text.
        String findBackType = appBundle.getString("BUNDLE_KEY_FINDBACK_BY_SIGNET");
        OcrConfig ocrConfig = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "OCR_CONFIG"), OcrConfig.class);

        // The array length equals the list size, so an empty type list is sent to the page as an
        // empty array.
        IdCardTypeInfo[] idCardTypeInfos = new IdCardTypeInfo[ocrConfig.getIdcardType().size()];

        for (int i = 0; i < ocrConfig.getIdcardType().size(); i++)
        {
            idCardTypeInfos[i] = ocrConfig.getIdcardType().get(i);
        }

        PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(idCardTypeInfos);

        final String typeJson = JsonUtil.object2Json(pageIdCardType);

        // The enterprise page is the default. With no find-back type: an empty msspID gives an
        // empty URL, an id starting with ENA_ keeps the enterprise page, and any other id, such as
        // abc, gives olduser.html. With a type, case is ignored: FINDBACK_USER gives olduser.html,
        // FINDBACK_ENTERPRISE keeps the default, and any other value gives an empty URL.
        String findbackPath = "file:///android_asset/MsspClient/olduseren.html";

        if (StringUtil.isEmpty(findBackType))
        {
            if (StringUtil.isEmpty(msspID))
            {
                findbackPath = "";
            }
            else if (!msspID.startsWith("ENA_"))
            {
                findbackPath = "file:///android_asset/MsspClient/olduser.html";
            }
        }
        else if (findBackType.equalsIgnoreCase(FindBackType.FINDBACK_USER.toString()))
        {
            findbackPath = "file:///android_asset/MsspClient/olduser.html";
        }
        else if (!findBackType.equalsIgnoreCase(FindBackType.FINDBACK_ENTERPRISE.toString()))
        {
            findbackPath = "";
        }

        // The view is built here only when no earlier step created it; the code-1011 path normally
        // arrives with it already built by afterNetCheck.
        if (contentWebView == null)
        {
            Window window = SignetCoreApiActivity.this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Assigning flags replaces every existing window flag with keep-screen-on alone.
            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            params.alpha = 1f;
            window.setAttributes(params);

            DynamicLayout dynamicLayout = new DynamicLayout(this, intentRequestCode);
            setContentView(dynamicLayout);
            initView(dynamicLayout);
            AndroidUtil.initWebView(contentWebView, SignetCoreApiActivity.this);
            signetWebReqAdapter = new SignetWebReqAdapter(SignetCoreApiActivity.this,contentWebView,baseCallBack,signetHandler);
            contentWebView.addJavascriptInterface(this, jsNamespace);
        }

        // Replaces any earlier client. Only olduser.html receives the id card types, through
        // getIDType with the escaped JSON inside single quotes; the enterprise page gets nothing.
        contentWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(url.equalsIgnoreCase("file:///android_asset/MsspClient/olduser.html"))
                {
                    contentWebView.loadUrl("javascript:getIDType(" + "'" + escapeJsString(typeJson) + "'" + ")");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                AndroidUtil.handleWebViewSSL(SignetCoreApiActivity.this, contentWebView, handler, error);
            }
        });

        contentWebView.loadUrl(findbackPath);
    }

    /**
     * Loads the OCR config on a background thread; the page itself is only chosen once handler
     * case 2024 runs afterGetOcrConfig.
     */
    private void loadFindBackPage()
    {
        //开线程 读取配置
        signetReqThread = new Thread(new GetOcrConfigRunnable(SignetCoreApiActivity.this, signetHandler));
        signetReqThread.start();
    }

    /**
     * Ends the request with 0x14300001 when the local database has no record for the MSSP id; the
     * result goes to the callback without a null check.
     */
    private void noCertBack()
    {
        SignetResultFactory.resultMap.put(
                "ERR_CODE","0x14300001");
        SignetResultFactory.resultMap.put(
                "ERR_MSG","\u672c\u5730\u65e0\u8bc1\u4e66");
        baseCallBack.onSignetResult();
        finish();
    }

    /**
     * 网络检查成功之后的业务
     */
    private void afterNetCheck()
    {
        // The layout is rebuilt each time this runs, and the request code is passed to
        // DynamicLayout. The adapter and JavaScript interface are set up before any page loads,
        // because an interface added to a WebView only appears to pages loaded afterwards.
        DynamicLayout dynamicLayout = new DynamicLayout(this, intentRequestCode);
        setContentView(dynamicLayout);
        initView(dynamicLayout);
        AndroidUtil.initWebView(contentWebView, SignetCoreApiActivity.this);
        signetWebReqAdapter = new SignetWebReqAdapter(SignetCoreApiActivity.this, contentWebView, baseCallBack, signetHandler);
        contentWebView.addJavascriptInterface(this, jsNamespace);


        switch (intentRequestCode)
        {
            case 1005:
                signetReqThread = new Thread(new PrecheckRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;

            case 1020:
                signetReqThread = new Thread(new AnonymousRegRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;

            case 1003:
                invokeQrComponent();
                break;

            case 1007:
                signetReqThread = new Thread(new ActiveDeviceRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;

            case 1008:
            case 1009:
                // Codes 1008 and 1009 open the QR scanner only for a user already stored locally;
                // the scanned sign id then drives auto login.
                if (CoreDataBaseDao.getDaoInstance(this).localHasRecord(msspID))
                {
                    invokeQrComponent();
                }
                else
                {
                    noCertBack();
                }
                break;

            case 1011:
                loadFindBackPage();
                break;

            case 1012:
                //开线程 读取配置
                signetReqThread = new Thread(new GetOcrConfigRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;

            // Code 1080 treats a missing local record as a successful answer: ERR_CODE is
            // 0x00000000 and the state goes into USER_STATE_CODE as 0x14300001. Otherwise auto
            // login runs, and afterAutoLogin reports success.
            case 1080:
                if (!CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).localHasRecord(msspID))
                {
                    SignetResultFactory.resultMap.put(
                            "ERR_CODE","0x00000000");
                    SignetResultFactory.resultMap.put(
                            "ERR_MSG","\u6210\u529f");
                    SignetResultFactory.resultMap.put(
                            "USER_STATE_CODE", "0x14300001");
                    baseCallBack.onSignetResult();
                    finish();
                    return;
                }

                signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                signetReqThread.start();
                break;

            case 1001:
            case 1002:
            case 1010:
            case 1013:
            case 1031:
            case 1032:
            case 1036:
            case 1042:
            case 1050:
            case 1060:
            case 1061:
            case 1062:
            case 1063:
            case 1065:
            case 1066:
            case 1078:
            case 1079:
                // Reads the same extra that msspID was set from; without a local record these
                // codes end through noCertBack, otherwise auto login leads on to afterAutoLogin.
                if (CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).localHasRecord(appBundle.getString("BUNDLE_KEY_MSSP_ID")))
                {
                    signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                    signetReqThread.start();
                }
                else
                {
                    noCertBack();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 调用离线签名组件
     */
    private void offlineSign()
    {
        // A one-off Handler on the main looper shows the prompt 500 ms later. A stored _FINGER_IV
        // value for msspID selects the fingerprint board, and an empty value selects the PIN
        // keyboard with reset shown.
        new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                int what = msg.what;
                if(what == 0)
                {

                    String fingerInfo = "";
                    try
                    {
                        // A database failure is reported through signetHandler, but fingerInfo
                        // stays empty, so the code below still runs.
                        fingerInfo = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(msspID, "_FINGER_IV");
                    } catch (SignetApiException e)
                    {
                        AndroidUtil.handleException(e, signetHandler);
                    }

                    if(!StringUtil.isEmpty(fingerInfo))
                    {
                        DialogUtil.showFingerBoard(SignetCoreApiActivity.this, signetHandler, msspID);
                    }
                    else
                    {
                        DialogUtil.showKeyBoard(SignetCoreApiActivity.this, true, signetHandler);
                    }
                }
            }
        }.sendEmptyMessageDelayed(0,500);
    }



    //检查存储权限
    public void checkStoragePermission()
    {
        // Only codes 1050 and 1051 go on from here, to reqOfflineCert and offlineSign. If the
        // permission is missing it is requested under 16777475, and handlePermission then picks
        // the same two continuations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            //判断权限是否开启
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The same request number is used by liveCheckandActive, so handlePermission
                // routes any other code that receives it to resumeLiveCheck.
                ActivityCompat.requestPermissions(
                        SignetCoreApiActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        16777475);
            }
            else
            {
                if(intentRequestCode == 1050)
                {
                    reqOfflineCert();
                }
                else if(intentRequestCode == 1051)
                {
                    offlineSign();
                }
            }
        }
        else
        {
            if(intentRequestCode == 1050)
            {
                reqOfflineCert();
            }
            else if(intentRequestCode == 1051)
            {
                offlineSign();
            }
        }
    }

    //离线申请--------------------------------------------------------
    private void reqOfflineCert()
    {
        // First step of the offline certificate request for code 1050; the runnable reports
        // through signetHandler.
        signetReqThread = new Thread(new ReqChallengeSignIdRunnable(SignetCoreApiActivity.this, signetHandler));
        signetReqThread.start();
    }

    /**
     * 用户确认签名数据后 根据业务类型发起相应请求
     */
    private void afterConfirmSignData(String pin)
    {
        // The pin comes from handler case 2119, from a stored USER_PIN or, for 1079, from the
        // extras. Code 1031 verifies the PIN, 1042 finishes a document signature, 1051 signs
        // offline, and every other code finishes a data signature.
        if (intentRequestCode == 1031)
        {
            signetReqThread = new Thread(new PinVerifyRunnable(SignetCoreApiActivity.this, signetHandler, msspID, pin));
            signetReqThread.start();
        }
        else if (intentRequestCode == 1042)
        {
            signetReqThread = new Thread(new SignDocFinishRunnable(SignetCoreApiActivity.this, pin, signetHandler));
            signetReqThread.start();
        }
        else if (intentRequestCode == 1051)
        {
            signetReqThread = new Thread(new OfflineSignRunnable(SignetCoreApiActivity.this, signetHandler, appBundle, pin));
            signetReqThread.start();
        }
        else
        {
            // For 1078 and 1079 the PIN is also put into resultMap, the map the callback reads.
            if (intentRequestCode == 1078 || intentRequestCode == 1079)
            {
                SignetResultFactory.resultMap.put("USER_PIN", pin);
            }

            // REQ_CODE is only read here for the log line.
            Object reqCode = SignetResultFactory.resultMap.get("REQ_CODE");
            Log.e("signet_core", "afterConfirmSignData:" + reqCode + "---" + String.valueOf(reqCode));

            signetReqThread = new Thread(new SignDataFinishRunnable(SignetCoreApiActivity.this, pin, signetHandler));
            signetReqThread.start();
        }
    }

    /**
     * 根据标准签名时  得到的标准签名接口参数 再次判断操作流程
     */
    private void afterGetSignData()
    {
        // Code 1079 skips every prompt and uses the PIN from BUNDLE_KEY_PIN.
        if(intentRequestCode == 1079)
        {
            afterConfirmSignData(appBundle.getString("BUNDLE_KEY_PIN"));
            return;
        }

        String algoPolicy = "";
        String signType = "";
        String memo = "";

        // A USER_PIN already in resultMap skips the prompt, so the user is not asked twice in one
        // request.
        Object originPinObj = SignetResultFactory.resultMap.get("USER_PIN");
        if(originPinObj!=null)
        {
            afterConfirmSignData(String.valueOf(SignetResultFactory.resultMap.get("USER_PIN")));
        }
        else
        {
            // The algorithm, sign type and memo come from the init response stored in tmpResult:
            // 1042 parses the document init result with type fixed to SIGN and an empty memo, 1036
            // and 1050 parse the add-sign-job result, and all other codes parse the sign init
            // result.
            switch (intentRequestCode)
            {
                case 1042:
                    UserSignDocuInitResponse docuInitResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);

                    algoPolicy = docuInitResponse.getSignAlgo();
                    signType = "SIGN";
                    break;

                case 1036:
                case 1050:
                    AddSignDataJobResponse addJobResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
                    algoPolicy = addJobResponse.getAlgoPolicy();
                    signType = addJobResponse.getSignType();
                    memo = addJobResponse.getMemo();
                    break;

                default:
                    UserSignInitResponse signInitResponse = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
                    algoPolicy = signInitResponse.getAlgoPolicy();
                    signType = signInitResponse.getSignType();
                    memo = signInitResponse.getMemo();
                    break;
            }
        }

        //从appPolicy对象中找到算法、签名类型一致的协同证书策略
        AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(
                SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);

        // Only COORDINATION policies count. A policy matches when its algorithm is a substring of
        // the response's algorithm and its sign type is equal ignoring case; for example, a
        // response algorithm X;Y matches policy algorithm X. The first match decides how the user
        // confirms.
        for (CertPolicy policy : appPolicy.getCertPolicys())
        {
            if (!policy.getCertGenType().equalsIgnoreCase("COORDINATION"))
            {
                continue;
            }

            //如果算法不包含 或者签名类型不相等
            if (!algoPolicy.contains(policy.getAlgoPolicy()) || !signType.equalsIgnoreCase(policy.getSignType()))
            {
                continue;
            }

            //这里要么调弹框 要么调组件
            if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN"))
            {

                // A USE_PIN policy prompts with the fingerprint board when a finger IV is stored
                // for msspID, otherwise with the PIN keyboard; both answer through signetHandler.
                String userFingerInfo = "";
                try
                {
                    userFingerInfo = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(msspID, "_FINGER_IV");
                } catch (SignetApiException e)
                {
                    AndroidUtil.handleException(e, signetHandler);
                }

                if (!StringUtil.isEmpty(userFingerInfo))
                {
                    DialogUtil.showFingerBoard(SignetCoreApiActivity.this, signetHandler, msspID);
                }
                else
                {
                    // Reset is hidden for 1051 and 1052. For other codes it is shown unless
                    // KEYBOARD_RESET_SHOW equals KEYBOARD_SHOW_FALSE ignoring case; for example,
                    // code 1001 with any other stored value shows it.
                    boolean showReset = (intentRequestCode != 1051 && intentRequestCode != 1052)
                            && !ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(KeyBoardConsts.KEYBOARD_SHOW_FALSE);
                    DialogUtil.showKeyBoard(SignetCoreApiActivity.this, showReset, signetHandler);
                }

            }
            //若是不用PIN 直接显示提示信息 不用再调组件 若有弹框则弹框
            else
            {
                // A policy without PIN shows the memo in a confirm dialog instead of a keyboard.
                DialogUtil.showTipMsg(SignetCoreApiActivity.this, memo, signetHandler, DialogUtil.TipDialogType.TYPE_CONFIRM);

            }

            // Returning here keeps later matching policies from opening a second prompt.
            return;
        }
    }

    /**
     * 自动登录后的业务
     */
    private void afterAutoLogin()
    {
        // Continues after handler case 2117 according to the request code, either reporting at
        // once or starting the runnable or component that code needs.
        switch (intentRequestCode)
        {
            case 1003:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 1080:
                SignetResultFactory.resultMap.put(
                        "ERR_CODE","0x00000000");
                SignetResultFactory.resultMap.put(
                        "ERR_MSG","\u6210\u529f");
                baseCallBack.onSignetResult();
                finish();
                break;

            case 1001:
            case 1002:
            case 1008:
            case 1009:
            case 1078:
            case 1079:
                // For 1008 and 1009 the sign id is the value the QR handler wrote into appBundle;
                // the other codes take it from the caller's extras.
                signetReqThread = new Thread(new SignDataInitRunnable(SignetCoreApiActivity.this, signetHandler, appBundle.getString("BUNDLE_KEY_SIGN_ID")));
                signetReqThread.start();
                break;

            case 1036:
                signetReqThread = new Thread(new AddSignJobIdRunnable(SignetCoreApiActivity.this,signetHandler,appBundle));
                signetReqThread.start();
                break;

            case 1042:
                signetReqThread = new Thread(new SignDocuInitRunnable(SignetCoreApiActivity.this,signetHandler,appBundle));
                signetReqThread.start();
                break;

            // Code 1050 goes through the storage check before the offline certificate challenge.
            case 1050:
                //权限检查过后的业务
                checkStoragePermission();
                break;

            // A PIN stored earlier skips the keyboard. Here reset shows only when
            // KEYBOARD_RESET_SHOW equals KEYBOARD_SHOW_TRUE, so a missing or other value hides it,
            // unlike afterGetSignData, where such a value shows it.
            case 1031:
                if (SignetResultFactory.resultMap.get("USER_PIN") != null)
                {
                    afterConfirmSignData(String.valueOf(SignetResultFactory.resultMap.get("USER_PIN")));
                    return;
                }
                DialogUtil.showKeyBoard(SignetCoreApiActivity.this,
                        ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(KeyBoardConsts.KEYBOARD_SHOW_TRUE), signetHandler);
                break;

            // Code 1032 goes straight to the fingerprint board; its answer comes back through
            // signetHandler.
            case 1032:
                DialogUtil.showFingerBoard(SignetCoreApiActivity.this, signetHandler, msspID);
                break;

            case 1065:
                signetReqThread = new Thread(new GetDeviceListRunnable(SignetCoreApiActivity.this,signetHandler));
                signetReqThread.start();
                break;

            case 1066:
                signetReqThread = new Thread(new DeleteDeviceRunnable(SignetCoreApiActivity.this, signetHandler, appBundle));
                signetReqThread.start();
                break;

            // Code 1010 passes the stored handwrite image for msspID to the seal component and
            // waits for the reply below.
            case 1010:
                try
                {
                    String sealImg = CoreDataBaseDao.getDaoInstance(
                            SignetCoreApiActivity.this).getInfo(msspID,"_HANDWRITE_IMG");

                    // Reply what 1 carries the new seal image, which UpdateUserSealRunnable
                    // uploads; -2 is reported as 0x11000001 and any other value as 0x12200000,
                    // both with msg.obj as the message and both ended through handler case 2110.
                    Handler handler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            int what = msg.what;

                            if(what == 1)
                            {
                                String sealImage = String.valueOf(msg.obj);


                                signetReqThread = new Thread(new UpdateUserSealRunnable(SignetCoreApiActivity.this, signetHandler,sealImage));
                                signetReqThread.start();
                            }
                            else if(what == -2)
                            {
                                SignetResultFactory.resultMap.put(
                                        "ERR_CODE","0x11000001");
                                SignetResultFactory.resultMap.put(
                                        "ERR_MSG",String.valueOf(msg.obj));

                                AndroidUtil.sendMessage(2110, null, signetHandler);
                            }
                            else
                            {
                                SignetResultFactory.resultMap.put(
                                        "ERR_CODE","0x12200000");
                                SignetResultFactory.resultMap.put(
                                        "ERR_MSG",String.valueOf(msg.obj));

                                AndroidUtil.sendMessage(2110, null, signetHandler);
                            }
                        }
                    };

                    // Loading by class name means the seal module only needs to be present for
                    // seal requests; if it is absent, the exception is wrapped and reported
                    // through signetHandler.
                    Class<?> componentClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object component = componentClass.newInstance();
                    Method invokeFunc = componentClass.getDeclaredMethod(
                            "useSealFuncInvoke", Context.class,String.class,Handler.class);
                    invokeFunc.setAccessible(true);
                    invokeFunc.invoke(component,SignetCoreApiActivity.this,sealImg,handler);

                } catch (Exception e)
                {
                    AndroidUtil.handleException(new SignetApiException(e.toString()),signetHandler);
                }
                break;

            // Same reply handling as 1010, but the component is started through
            // useSealPictureFuncInvoke with no stored image.
            case 1013:
                try
                {
                    Handler handler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            int what = msg.what;

                            if(what == 1)
                            {
                                String sealImage = String.valueOf(msg.obj);


                                signetReqThread = new Thread(new UpdateUserSealRunnable(SignetCoreApiActivity.this, signetHandler,sealImage));
                                signetReqThread.start();
                            }
                            else if(what == -2)
                            {
                                SignetResultFactory.resultMap.put(
                                        "ERR_CODE","0x11000001");
                                SignetResultFactory.resultMap.put(
                                        "ERR_MSG",String.valueOf(msg.obj));

                                AndroidUtil.sendMessage(2110, null, signetHandler);
                            }
                            else
                            {
                                SignetResultFactory.resultMap.put(
                                        "ERR_CODE","0x12200000");
                                SignetResultFactory.resultMap.put(
                                        "ERR_MSG",String.valueOf(msg.obj));

                                AndroidUtil.sendMessage(2110, null, signetHandler);
                            }
                        }
                    };

                    Class<?> componentClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object component = componentClass.newInstance();
                    Method invokeFunc = componentClass.getDeclaredMethod(
                            "useSealPictureFuncInvoke", Context.class,Handler.class);
                    invokeFunc.setAccessible(true);
                    invokeFunc.invoke(component,SignetCoreApiActivity.this,handler);

                } catch (Exception e)
                {
                    AndroidUtil.handleException(new SignetApiException(e.toString()),signetHandler);
                }
                break;

            // Each remaining enterprise and document case starts one runnable that reports through
            // signetHandler.
            case 1060:
                signetReqThread = new Thread(new EnterpriseSealImgRunnable(SignetCoreApiActivity.this,signetHandler,appBundle));
                signetReqThread.start();
                break;

            case 1061:
                signetReqThread = new Thread(new EnterpriseSealBaseRunnable(SignetCoreApiActivity.this,signetHandler));
                signetReqThread.start();
                break;

            case 1062:
                signetReqThread = new Thread(new EnterpriseTotalRunnable(SignetCoreApiActivity.this,signetHandler,appBundle));
                signetReqThread.start();
                break;

            case 1063:
                signetReqThread = new Thread(new GetDocuInfoRunnable(SignetCoreApiActivity.this,signetHandler,appBundle));
                signetReqThread.start();
                break;

            default:
                break;
        }
    }

    /**
     * Reached for 1015 from noNetFunc and for 1012 after the OCR config loads. The component
     * answers with a Map on the handler below, and that map is kept in ocrInfoMap before anything
     * else is done with it.
     */
    private void invokeOcrComponent()
    {
        try
        {
            Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    Map resultMap = (Map) msg.obj;
                    SignetResultFactory.ocrInfoMap = resultMap;

                    // Code 1015 passes on the component's ERR_CODE and ERR_MSG, whatever msg.what
                    // is, and ends.
                    if(intentRequestCode == 1015)
                    {
                        SignetResultFactory.resultMap.put("ERR_CODE", resultMap.get("ERR_CODE"));
                        SignetResultFactory.resultMap.put("ERR_MSG", resultMap.get("ERR_MSG"));
                        baseCallBack.onSignetResult();
                        finish();
                    }
                    else
                    {
                        int what = msg.what;

                        if (what == 1)
                        {
                            // The retry limit and the current attempt count are read from
                            // tmpResult entries stored earlier in the flow.
                            final int ocrRetryTime = JsonUtil.json2Object(SignetResultFactory.tmpResult.get("TEMP_OCR_CONFIG"), OcrConfig.class).getOcrRetryTime();

                            final int currentTime = Integer.parseInt(SignetResultFactory.tmpResult.get("TEMP_OCR_CURRENT_TIME"));

                            // Replaces the page client for the confirm page: when it finishes
                            // loading, the cache is cleared and the OCR name, card number and
                            // period are sent with the retry flag.
                            contentWebView.setWebViewClient(new WebViewClient()
                            {
                                @Override
                                public void onPageFinished(WebView view, String url)
                                {
                                    // A limit of -1 gives false whatever the count is; with a
                                    // limit of 3, a count of 5 gives true.
                                    if(url.equalsIgnoreCase("file:///android_asset/MsspClient/confirmID.html"))
                                    {
                                        contentWebView.clearCache(true);

                                        boolean retryLimit = false;

                                        // -1 表示不限制重试次数
                                        if(ocrRetryTime!=-1)
                                        {
                                            // With -1 already excluded, retryLimit is set once
                                            // the count reaches the limit. For example, with a
                                            // limit of 3, counts of 3 and 4 set it, while 2 does not.
                                            if(currentTime>=ocrRetryTime)
                                                retryLimit = true;
                                        }

                                        ConfirmIdPageInfoBean confirmIdPageInfoBean = new ConfirmIdPageInfoBean();
                                        confirmIdPageInfoBean.setName(SignetResultFactory.ocrInfoMap.get("USER_NAME"));
                                        confirmIdPageInfoBean.setCardNum(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_NUMBER"));
                                        confirmIdPageInfoBean.setPeriod(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_PERIOD"));
                                        // The boolean is joined in as text inside quotes, so the
                                        // page receives the string true or false, not a boolean.
                                        contentWebView.loadUrl("javascript:captureIdCardCallBack(" + "'" + escapeJsString(JsonUtil.object2Json(confirmIdPageInfoBean)) + "'" + "," + "'" + retryLimit + "'" + ")");
                                    }

                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                                {
                                    // SSL错误既不继续也不取消
                                }
                            });

                            //载入identitycomfirm确认页面
                            contentWebView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Posted so the load runs after the client above is in place,
                                    // on the view's queue.
                                    contentWebView.loadUrl("file:///android_asset/MsspClient/confirmID.html");
                                }
                            });
                        }
                        else
                        {
                            //替换SDK结果
                            SignetResultFactory.resultMap.put("ERR_CODE", resultMap.get("ERR_CODE"));
                            // A failed capture replaces the SDK result with the component's own
                            // codes before ending.
                            SignetResultFactory.resultMap.put("ERR_MSG", resultMap.get("ERR_MSG"));

                            baseCallBack.onSignetResult();
                            finish();
                        }
                    }
                }
            };

            // Loaded by name; if the OCR module is absent, the failure is wrapped and reported
            // through signetHandler.
            Class<?> componentClass = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object component = componentClass.newInstance();
            Method invokeFunc = componentClass.getDeclaredMethod(
                    "useOcrFuncInvoke", Context.class, Handler.class);
            invokeFunc.setAccessible(true);
            invokeFunc.invoke(component, this, handler);
        } catch (Exception e)
        {
            AndroidUtil.handleException(new SignetApiException(e.toString()), signetHandler);
        }
    }

    /**
     * Opens the QR component; reply what 1 carries the scanned text and -1 an error code, and
     * other values are ignored.
     */
    private void invokeQrComponent()
    {
        try
        {
            Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    int what = msg.what;

                    if (what == 1)
                    {
                        String qrText = String.valueOf(msg.obj);

                        // For 1003 the scanned text is an activation code, passed to
                        // PrecheckRunnable in a new Bundle holding only that key.
                        if(intentRequestCode == 1003)
                        {
                            Bundle tmpBundle = new Bundle();
                            tmpBundle.putString("BUNDLE_KEY_ACTIVE_CODE",qrText);

                            signetReqThread = new Thread(new PrecheckRunnable(SignetCoreApiActivity.this, signetHandler,tmpBundle));
                            signetReqThread.start();
                        }
                        else if(intentRequestCode == 1009

                        || intentRequestCode == 1008
                        )
                        {
                            try
                            {
                               // For 1008 and 1009 the text must be ScanSignCodeBean JSON; its
                               // data becomes BUNDLE_KEY_SIGN_ID in appBundle, which
                               // afterAutoLogin reads, so it has to be stored before auto login
                               // starts.
                               String signId = JsonUtil.json2Object(qrText, ScanSignCodeBean.class).getData();
                               appBundle.putString("BUNDLE_KEY_SIGN_ID", signId);

                               signetReqThread = new Thread(new AutoLoginRunnable(SignetCoreApiActivity.this, signetHandler));
                               signetReqThread.start();

                            }catch (Exception e)
                            {
                                // Any parse failure, including text that is not JSON, ends the
                                // request with 0x12100000.
                                SignetResultFactory.resultMap.put(
                                        "ERR_CODE","0x12100000");
                                SignetResultFactory.resultMap.put(
                                        "ERR_MSG","\u53c2\u6570\u4e0d\u660e\u539f\u56e0\u5f02\u5e38");
                                baseCallBack.onSignetResult();
                                finish();
                            }
                        }
                    }
                    else if (what == -1)
                    {
                        // The error code from the component is passed through; the message is one
                        // fixed text, switched to a second fixed text when the code is 0x11000001.
                        SignetResultFactory.resultMap.put(
                                "ERR_CODE", msg.obj);
                        String errCode = String.valueOf(msg.obj);
                        String errMsg = "\u5f02\u5e38:";
                        if(errCode.equalsIgnoreCase("0x11000001"))
                        {
                            errMsg ="\u7528\u6237\u53d6\u6d88\u64cd\u4f5c";
                        }

                        SignetResultFactory.resultMap.put("ERR_MSG", errMsg);

                        baseCallBack.onSignetResult();
                        finish();
                    }
                }
            };
            // Loaded by name, with the same failure reporting as the other components.
            Class<?> componentClass = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object component = componentClass.newInstance();
            Method invokeFunc = componentClass.getDeclaredMethod(
                    "useQrFuncInvoke", Context.class, Handler.class);
            invokeFunc.setAccessible(true);
            invokeFunc.invoke(component, this, handler);
        } catch (Exception e)
        {
            AndroidUtil.handleException(new SignetApiException(e.toString()), signetHandler);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result counts because each request here asks for a single permission; an
        // empty array is treated as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 请求被中断时grantResults可能为空, 按拒绝处理
        handlePermission(requestCode, grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
    }


    /**
     * Shared by permission answers and onActivityResult. On denial a tip dialog is shown and the
     * activity stays open. A grant of 16777474 resumes the launch, while a grant of 16777475
     * continues offline certificate (1050), offline signing (1051) or, for any other code, live
     * check.
     */
    private void handlePermission(int requestCode,int grantResultCode)
    {
        if(requestCode == 16777474)
        {
            if(grantResultCode == PackageManager.PERMISSION_GRANTED)
            {
                resumeActivity();
            }
            else
            {
                AndroidUtil.showPermissionTipDialog(SignetCoreApiActivity.this, requestCode);
            }
        }

        //存储权限返回**************************************************************
        else if (requestCode == 16777475)
        {
            if(grantResultCode == PackageManager.PERMISSION_GRANTED)
            {
                if(intentRequestCode == 1050)
                {
                    reqOfflineCert();
                }
                else if(intentRequestCode == 1051)
                {
                    offlineSign();
                }
                else
                {
                    resumeLiveCheck();
                }
            }
            else
            {
                AndroidUtil.showPermissionTipDialog(SignetCoreApiActivity.this, requestCode);
            }
            //*************************************************************************
        }

    }

    /**
     * Runs the live-check plugin with actionNumbers. Reply what 1 carries the best face image as
     * Base64; -1, -2 and -3 are errors. Every outcome except an upload ends through handler case
     * 2110.
     */
    private void resumeLiveCheck()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                int what = msg.what;
                if(what == 1)
                {
                    String bestface = String.valueOf(msg.obj);

                    // Code 1064 only returns the image in resultMap as LIVECHECK_BEST_FACE_IMAGE
                    // with a success code; nothing is uploaded.
                    if(intentRequestCode == 1064)
                    {
                        SignetResultFactory.resultMap.put(
                                "ERR_CODE","0x00000000");
                        SignetResultFactory.resultMap.put(
                                "ERR_MSG","\u6210\u529f");
                        SignetResultFactory.resultMap.put(
                                "LIVECHECK_BEST_FACE_IMAGE",bestface);

                        AndroidUtil.sendMessage(2110, null, signetHandler);
                    }
                    else
                    {
                        // Other codes save the decoded image as bestface.jpg in a folder under
                        // external storage named by ten digits: two each for year, month, day,
                        // hour and minute. Runs in the same minute share one path.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
                        File currentCloudwalkFile = new File(
                                Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + File.separator + "cloudwalk"+File.separator+dateFormat.format(new Date()));
                        FileUtil.mkDir(currentCloudwalkFile.toString());
                        File bestfaceFile = new File(currentCloudwalkFile, "bestface.jpg");
                        try
                        {

                            // If the write fails, the error is reported and the upload is never
                            // started.
                            FileUtil.writeByteArrayToFile(StringUtil.base64Decode(bestface), bestfaceFile.toString());
                        } catch (Exception e)
                        {
                            AndroidUtil.handleException(
                                    new SignetApiException(e.getMessage()),signetHandler);
                            return;
                        }

                        // UploadLiveFaceRunnable gets the saved file's path from tmpResult, so the
                        // path is stored before the thread starts.
                        SignetResultFactory.tmpResult.put("TEMP_BESTFACE_PATH",bestfaceFile.toString());

                        signetReqThread = new Thread(new UploadLiveFaceRunnable(SignetCoreApiActivity.this, signetHandler));
                        signetReqThread.start();
                    }

                }
                else if(what == -1)
                {
                    // Error mapping: -1 becomes 0x11000001, -2 becomes 0x12200000 and -3 becomes
                    // 0x14100001, each with msg.obj as the message. The seal handlers map -2 to
                    // 0x11000001 instead.
                    SignetResultFactory.resultMap.put(
                            "ERR_CODE","0x11000001");
                    SignetResultFactory.resultMap.put(
                            "ERR_MSG",String.valueOf(msg.obj));

                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
                else if(what == -2)
                {
                    SignetResultFactory.resultMap.put(
                            "ERR_CODE","0x12200000");
                    SignetResultFactory.resultMap.put(
                            "ERR_MSG",String.valueOf(msg.obj));

                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
                else if(what == -3)
                {
                    SignetResultFactory.resultMap.put(
                            "ERR_CODE","0x14100001");
                    SignetResultFactory.resultMap.put(
                            "ERR_MSG",String.valueOf(msg.obj));

                    AndroidUtil.sendMessage(2110, null, signetHandler);
                }
            }
        };

        try
        {
            // Loaded by name; the plugin receives this activity, the action count and the reply
            // handler.
            Class<?> componentClass = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object component = componentClass.newInstance();
            Method invokeFunc = componentClass.getDeclaredMethod(
                    "startLiveCheckInvoke", Context.class,int.class,Handler.class);
            invokeFunc.setAccessible(true);
            invokeFunc.invoke(component,SignetCoreApiActivity.this,actionNumbers,handler);
        } catch (Exception e)
        {
            AndroidUtil.handleException(new SignetApiException(e.toString()),signetHandler);
        }
    }

    /**
     * Reached through handler case 2114. The action count comes from the policy's liveCheckAction
     * list, split on semicolons.
     */
    private void liveCheckandActive()
    {
        AppPolicy policy = JsonUtil.json2Object(ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
        // a;b;c;d gives 4 and a;b; gives 2, because split drops trailing empty parts; a value with
        // no semicolon, even a single action, gives 3.
        if(!StringUtil.isEmpty(policy.getLiveCheckAction())
                && policy.getLiveCheckAction().contains(";"))
        {
            String[] actionArray = policy.getLiveCheckAction().split(";");
            actionNumbers = actionArray.length;
        }
        else
            actionNumbers = 3;

        // With mobile live check on, the storage permission under 16777475 is needed first;
        // without it, the flow goes straight to the activation page.
        if (policy.isMobileLiveCheck())
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            {
                if(ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,SignetCoreApiConfig.signetPermissionInfoMap.get(16777475))!= PackageManager.PERMISSION_GRANTED)
                    //请求权限
                    ActivityCompat.requestPermissions(this,new String[]{SignetCoreApiConfig.signetPermissionInfoMap.get(16777475)},16777475);
                else
                    resumeLiveCheck();
            }
            else
            {
                resumeLiveCheck();
            }
        }
        else
        {
            loadActivePage();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request codes that are keys of signetPermissionInfoMap are handled; the permission
        // is checked again now, and resultCode is not used.
        if (SignetCoreApiConfig.signetPermissionInfoMap.keySet().contains(requestCode))
        {
            String perName = SignetCoreApiConfig.signetPermissionInfoMap.get(requestCode);
            int requestResult = ContextCompat.checkSelfPermission(SignetCoreApiActivity.this, perName);
            handlePermission(requestCode, requestResult);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Needs contentWebView already built. The activation page is chosen from the app policy, and
     * the user's phone number is filled in once the page finishes loading.
     */
    private void loadActivePage()
    {
        final AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(this, "APP_POLICY"), AppPolicy.class);

        contentWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html") || url.equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html"))
                {
                    String userPhoneNum = "";

                    try
                    {
                        // The phone number is looked up under CURRENT_MSSP_ID from the shared
                        // store; on failure the error is reported and the page gets an empty
                        // number.
                        userPhoneNum = CoreDataBaseDao.getDaoInstance(SignetCoreApiActivity.this).getInfo(ShareStoreUtil.getInfo(SignetCoreApiActivity.this, "CURRENT_MSSP_ID"), "_USER_PHONE");
                    } catch (Exception e)
                    {
                        AndroidUtil.handleException(new SignetApiException(e.getMessage()),signetHandler);
                    }

                    contentWebView.loadUrl("javascript:setUserMobile(" + "'" + escapeJsString(userPhoneNum) + "'" + ")");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                AndroidUtil.handleWebViewSSL(SignetCoreApiActivity.this, contentWebView, handler, error);
            }
        });


        contentWebView.post(new Runnable()
        {
            @Override
            public void run()
            {
                boolean needPin = false;
                // Any cert policy with USE_PIN selects the PIN page; an empty policy list selects
                // the page without PIN.
                for (CertPolicy policy : appPolicy.getCertPolicys())
                {
                    if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN"))
                    {
                        needPin = true;
                        break;
                    }
                }

                if (needPin)
                {
                    contentWebView.loadUrl("file:///android_asset/MsspClient/active_pin.html");
                }
                else
                {
                    contentWebView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                }
            }
        });
    }

    //转义为JavaScript单引号字符串字面量的内容
    private static String escapeJsString(String value)
    {
        if (value == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Percent is encoded as well, so the URL text contains no percent sequence that could
            // be read as URL escaping.
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void finish()
    {
        // Every route out of the request ends through this override, which only adds a log line.
        Log.e("SIGNET_CORE","finish");
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // Drops queued messages so a late result, such as a 2110 posted by a runnable, is not
        // handled after the activity is gone.
        signetHandler.removeCallbacksAndMessages(null);
        Log.e("SIGNET_CORE","onDestroy");
        // The keyboard and tip dialogs are held by DialogUtil, so they are closed here along with
        // the activity.
        DialogUtil.closeKeyBoard();
        DialogUtil.closeTipWindow();
        super.onDestroy();
    }


}
