/*
 * Wraps the core signing library's callback-based operations (signing, login, registration,
 * finding back a user, setting a signature image, listing and deleting bound devices) and hands
 * their results back in the SDK's own entities and status codes. One static instance is kept and
 * made by either getInstance overload; the app id and server URL sit in static fields and are also
 * written to shared storage. Every method that takes a context first calls checkAppId, so a stored
 * app id exists before the core runs. Each asynchronous handler rewrites the core's error code
 * with revertResult and, in most cases, otherError, builds a ResultEntity or SignImgEntity, and
 * delivers it by casting the context to SignetCallBack or through a supplied ResultCallBack.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DeleteDeviceCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.GetDeviceListCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataBackPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignetSDKInstance {

    /**
     * Set only by the three-argument constructor, always to an application context; it stays null
     * on an instance made by getInstance(String), which is what makes setAppId leave storing to
     * checkAppId.
     */
    private Context mContext;

    /**
     * The single shared instance; the three-argument getInstance replaces it with a new object,
     * rather than updating it, when the app id or URL differs.
     */
    private static SignetSDKInstance appInterface;

    /**
     * Static, so a replaced instance and its successor share the same value; it starts empty and
     * is read by checkAppId and by getInstance's comparison.
     */
    private static String mAppId = "";

    /**
     * The server URL last given to the three-argument constructor, which getInstance compares
     * against the next call's URL.
     */
    private static String mServURL = "";

    /** An id setAppId got before any context was known; the next call's checkAppId stores it. */
    private static boolean mAppIdUnsaved = false;

    /**
     * Touches neither mServURL nor storage, and leaves mContext null.
     */
    private SignetSDKInstance(String modAppId) {
        mAppId = modAppId;
    }

    private SignetSDKInstance(Context context, String appId, String servURL) {
        // An empty appId keeps the previous static mAppId and stored "APP_ID", but the URL is
        // stored unconditionally, even when empty or null.
        if(!TextUtils.isEmpty(appId)) {
            mAppId = appId;
            ShareStoreUtil.setInfo(context, "APP_ID", appId);
        }
        mServURL = servURL;
        mContext = context;
        ShareStoreUtil.setInfo(mContext, "SERV_URL", mServURL);
    }

    /**
     * Example: getInstance(ctx, "a", "u") creates the instance; a second call with "a" and "u"
     * returns the same object; a call with "b" and "u" builds and returns a new one, storing "b"
     * and "u".
     */
    public static SignetSDKInstance getInstance(Context context, String appId, String servURL) {
        if(appInterface == null) {
            // Keeping the application context rather than the caller's means the static singleton
            // holds no reference to an Activity that may later be destroyed.
            appInterface = new SignetSDKInstance(context.getApplicationContext(), appId, servURL);
        } else {
            // TextUtils.equals treats two nulls as equal, so null compared with null counts as a
            // match, while null compared with "" does not.
            if(!TextUtils.equals(mAppId, appId) || !TextUtils.equals(mServURL, servURL)) {
                appInterface = new SignetSDKInstance(context.getApplicationContext(), appId, servURL);
            }
        }
        return appInterface;
    }

    public void setAppId(String appId) {
        // This is a no-op until some getInstance call has created the singleton. Otherwise it
        // updates both the static field and the persisted "APP_ID" (after getInstance(String),
        // which knows no context, at the next call's checkAppId).
        if(appInterface != null) {
            mAppId = appId;
            // True exactly when the instance has no context, so the next checkAppId writes this id
            // even over a value that is already stored.
            mAppIdUnsaved = mContext == null;
            if(mContext != null) {
                ShareStoreUtil.setInfo(mContext, "APP_ID", appId);
            }
        }
    }

    /**
     * This overload only sets mAppId and leaves mContext null, so setAppId on the instance it
     * creates leaves storing the id to checkAppId. An existing instance is returned without
     * applying modAppId.
     */
    public static synchronized SignetSDKInstance getInstance(String modAppId){
        // The synchronized modifier makes two threads that both see null create only one instance
        // between them.
        if(appInterface == null) {
            appInterface = new SignetSDKInstance(modAppId);
        }
        return appInterface;
    }

    /**
     * Copies mAppId into storage when no "APP_ID" is stored yet or setAppId has not stored it.
     * An existing stored value wins over a newer mAppId set by getInstance(String).
     */
    private void checkAppId(Context context) {
        // Trace: after getInstance("m") with nothing stored, the first operation writes "m"; after
        // setAppId("n"), the flag is set, so the next operation writes "n" although "m" is already
        // stored.
        if(mAppIdUnsaved || StringUtil.isEmpty(ShareStoreUtil.getInfo(context, "APP_ID"))) {
            ShareStoreUtil.setInfo(context, "APP_ID", mAppId);
            // Clearing the flag stops later calls from rewriting storage while a value is stored.
            mAppIdUnsaved = false;
        }
    }

    // Maps the core's error codes to the SDK's status codes
    private SignetBaseResult revertResult(SignetBaseResult signetBaseResult) {
        // Any other code passes through unchanged; the callers' otherError check then collapses it
        // to an operation-specific code. Comparison ignores case.
        if(signetBaseResult.getErrCode().equalsIgnoreCase("0x00000000")) {
            signetBaseResult.setErrCode("0000");
        } else if(signetBaseResult.getErrCode().equalsIgnoreCase("0x11000001")) {
            signetBaseResult.setErrCode("E0006");
        }
        return signetBaseResult;
    }

    /**
     * Reads and overwrites "ERR_CODE" in the given map itself, so the caller's map is changed in
     * place.
     */
    private Map<String, String> revertResult(Map<String, String> resultMap) {
        if(resultMap.get("ERR_CODE").equalsIgnoreCase("0x00000000")) {
            resultMap.put("ERR_CODE", "0000");
        } else if(resultMap.get("ERR_CODE").equalsIgnoreCase("0x11000001")) {
            resultMap.put("ERR_CODE", "E0006");
        }
        return resultMap;
    }


    /**
     * Tests codes already mapped by revertResult, so it must run after it; it returns true for
     * everything except "0000" and "E0006".
     */
    private boolean otherError(SignetBaseResult signetBaseResult) {
        if(!signetBaseResult.getErrCode().equalsIgnoreCase("0000") && !signetBaseResult.getErrCode().equalsIgnoreCase("E0006")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other overload, this one tests the raw core codes "0x00000000" and "0x11000001",
     * not the mapped ones.
     */
    private boolean otherError(Map<String, String> resultMap) {
        if(!resultMap.get("ERR_CODE").equalsIgnoreCase("0x00000000") && !resultMap.get("ERR_CODE").equalsIgnoreCase("0x11000001")) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    @Deprecated
    public void signDocu(final Context context, final String msspID,
                         final String docu_id) {
        checkAppId(context);
        // The callback object carries both the request parameters and the result handler;
        // useCoreFunc runs the operation and onSignDataResult receives the outcome later.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, docu_id) {
            @Override
            public void onSignDataResult(SignDataResult signDataResult) {
                signDataResult = (SignDataResult) revertResult(signDataResult);
                // The order matters: revertResult runs first, then "0x14300001" becomes "E0003",
                // and otherError collapses everything left except "0000" and "E0006" to "E0001".
                // For example, "0x00000000" ends as "0000", "0x11000001" as "E0006" and
                // "0x14300001" as "E0003".
                if(signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    signDataResult.setErrCode("E0003");
                } else if(otherError(signDataResult)) {
                    signDataResult.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signDataResult.getErrCode());
                // The message is the core's own text, unchanged even when the code was collapsed
                // to "E0001".
                resultEntity.setMsg(signDataResult.getErrMsg());
                resultEntity.setSignId(docu_id);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(signDataResult.getCert());
                // Stays null when the core returned no infos or an empty list, so the receiver
                // gets null rather than an empty list.
                List<SignDataReturnInfo> signDatas = null;
                if(signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<>();
                    for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = signDataResult.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfo.getBusinessId());
                        // Every entry repeats the result-level certificate; the infos carry only
                        // business id, signature and job id.
                        signDataReturnInfo.setCert(signDataResult.getCert());
                        signDataReturnInfo.setSignature(signDataInfo.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfo.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // The single-signature shortcut is filled only for exactly one item; with two or
                // more, signatures are only in signDatas and signData is left unset.
                if(signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
                }
                // The context passed in must implement SignetCallBack; otherwise this cast throws
                // ClassCastException inside the core callback.
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.signDocuCallBack(resultEntity);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void setHandWriting(final Context context, final String userId) {
        checkAppId(context);
        // Ids starting with "ENA_" get a short toast and no core call, so setSignImageCallBack is
        // never invoked for them.
        if(userId.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
            return;
        }

        SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, userId, SetSignImgType.SET_HANDWRITING) {
            @Override
            public void onSetSignImageResult(SignImageResult signImageResult) {
                signImageResult = (SignImageResult) revertResult(signImageResult);
                // Here every code other than "0000" and "E0006" becomes "E0005"; there is no
                // "E0003" case as in signing.
                if(otherError(signImageResult)) {
                    signImageResult.setErrCode("E0005");
                }
                SignImgEntity signImgEntity = new SignImgEntity();
                signImgEntity.setStatus(signImageResult.getErrCode());
                signImgEntity.setMsg(signImageResult.getErrMsg());
                // imgCode carries the image source string returned by the core.
                signImgEntity.setImgCode(signImageResult.getSignImageSrc());
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.setSignImageCallBack(signImgEntity);
            }
        });
    }

    @Deprecated
    public void signData(final Context context, final String msspID,
                         final String signJobId) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, msspID, signJobId) {
            @Override
            public void onSignDataResult(SignDataResult signDataResult) {
                signDataResult = (SignDataResult) revertResult(signDataResult);
                if(signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    signDataResult.setErrCode("E0003");
                } else if(otherError(signDataResult)) {
                    signDataResult.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signDataResult.getErrCode());
                resultEntity.setMsg(signDataResult.getErrMsg());
                resultEntity.setSignId(signJobId);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(signDataResult.getCert());
                List<SignDataReturnInfo> signDatas = null;
                if(signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<>();
                    for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = signDataResult.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfo.getBusinessId());
                        signDataReturnInfo.setCert(signDataResult.getCert());
                        signDataReturnInfo.setSignature(signDataInfo.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfo.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                if(signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
                }
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.signDataCallBack(resultEntity);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void login(final Context context, final String msspID,
                               final String loginParam) {
        checkAppId(context);
        // Login runs through the same signing-style result, so it gets the same "E0003"/"E0001"
        // mapping and signature list, but no signId is set.
        SignetCoreApi.useCoreFunc(new LoginCallBack(context, msspID, loginParam) {
            @Override
            public void onLoginResult(LoginResult loginResult) {
                loginResult = (LoginResult) revertResult(loginResult);
                if(loginResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    loginResult.setErrCode("E0003");
                } else if(otherError(loginResult)) {
                    loginResult.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(loginResult.getErrCode());
                resultEntity.setMsg(loginResult.getErrMsg());
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(loginResult.getCert());
                List<SignDataReturnInfo> signDatas = null;
                if(loginResult.getSignDataInfos() != null && loginResult.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<>();
                    for (int i = 0; i < loginResult.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = loginResult.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfo.getBusinessId());
                        signDataReturnInfo.setCert(loginResult.getCert());
                        signDataReturnInfo.setSignature(signDataInfo.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfo.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                if(loginResult.getSignDataInfos() != null && loginResult.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(loginResult.getSignDataInfos().get(0).getSignature());
                }
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.loginCallBack(resultEntity);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void regiest(final Context context, final String userId) {
        // Only the user id is sent; the MSSP id is taken from the result rather than from a
        // parameter.
        checkAppId(context);

        SignetCoreApi.useCoreFunc(new RegisterCallBack(context, userId) {
            @Override
            public void onRegisterResult(RegisterResult registerResult) {
                registerResult = (RegisterResult) revertResult(registerResult);
                // Any code except "0000" and "E0006" becomes "E0004".
                if(otherError(registerResult)) {
                    registerResult.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(registerResult.getErrCode());
                resultEntity.setMsg(registerResult.getErrMsg());
                resultEntity.setMsspID(registerResult.getMsspID());
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.registerCallBack(resultEntity);
            }
        });
    }

    @Deprecated
    public void findBackUser(final Context context, final String name, final String idCardNum) {
        // The card type is fixed, unlike findbackUserWithCredential, which picks it from a string.
        checkAppId(context);

        // The card type is fixed to SF here.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, idCardNum, IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult findBackUserResult) {
                findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
                // Failures collapse to "E0004", as in registration.
                if(otherError(findBackUserResult)) {
                    findBackUserResult.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(findBackUserResult.getErrCode());
                resultEntity.setMsg(findBackUserResult.getErrMsg());
                resultEntity.setMsspID(findBackUserResult.getMsspID());
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.findBackUserCallBack(resultEntity);
            }
        });
    }

    @Deprecated
    public void findbackUserWithCredential(final Context context, final String name, final String cardType, final String cardNumberStr) {

        checkAppId(context);

        // Any string not listed keeps the SF default, and matching is case-sensitive, so "GA"
        // selects GA but "ga" falls back to SF; a null cardType makes the String switch throw
        // NullPointerException.
        IdCardType idCardType = IdCardType.SF;
        switch (cardType) {
            case "SF":
                idCardType = IdCardType.SF;
                break;
            case "GA":
                idCardType = IdCardType.GA;
                break;
            case "HK":
                idCardType = IdCardType.HK;
                break;
            case "SG":
                idCardType = IdCardType.SG;
                break;
            case "HZ":
                idCardType = IdCardType.HZ;
                break;
            case "JG":
                idCardType = IdCardType.JG;
                break;
            case "JI":
                idCardType = IdCardType.JI;
                break;
            case "SB":
                idCardType = IdCardType.SB;
                break;
            case "JL":
                idCardType = IdCardType.JL;
                break;
            case "WZ":
                idCardType = IdCardType.WZ;
                break;
            case "XJ":
                idCardType = IdCardType.XJ;
                break;
        }
        final IdCardType type = idCardType;
        // The handler is identical to findBackUser's; only the card type and number differ.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, name, cardNumberStr, type) {
            @Override
            public void onFindBackResult(FindBackUserResult findBackUserResult) {
                findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
                if(otherError(findBackUserResult)) {
                    findBackUserResult.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(findBackUserResult.getErrCode());
                resultEntity.setMsg(findBackUserResult.getErrMsg());
                resultEntity.setMsspID(findBackUserResult.getMsspID());
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.findBackUserCallBack(resultEntity);
            }
        });
    }

    @Deprecated
    public void findbackUserBySignet(final Context context) {
        checkAppId(context);
        // No name or card number is sent; the lookup is driven only by FindBackType.FINDBACK_USER.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {
            @Override
            public void onFindBackResult(FindBackUserResult findBackUserResult) {
                findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
                if(otherError(findBackUserResult)) {
                    findBackUserResult.setErrCode("E0004");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(findBackUserResult.getErrCode());
                resultEntity.setMsg(findBackUserResult.getErrMsg());
                resultEntity.setMsspID(findBackUserResult.getMsspID());
                SignetCallBack signetCallBack = (SignetCallBack) context;
                signetCallBack.findBackUserCallBack(resultEntity);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public void clearCert(final Context context, final String usrID) {
        checkAppId(context);
        // checkAppId has already run, so even a rejected call may write the stored app id.
        if(StringUtil.isEmpty(usrID)) {
            Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears every certificate type for the user, and no result is returned or delivered.
        SignetToolApi.clearCert(context, usrID, CertType.ALL_CERT);
    }

    @Deprecated
    public HashMap<String, String> analyzeCert(String cert){
        // Needs no context and does not call checkAppId; it returns the analyzed certificate's
        // info map directly.
        return SignetToolApi.analyzeCert(cert).getInfoMap();
    }

    @Deprecated
    public HashMap<String, String> getUserList(final Context context) {
        checkAppId(context);
        // Synchronous: the map comes straight from the tool API with no code mapping.
        return SignetToolApi.getUserList(context).getUserListMap();
    }

    @Deprecated
    public HashMap<CertType, String> getUserCert(final Context context, String userId, CertType certType) {
        checkAppId(context);
        // Returns the tool API's map keyed by certificate type, unmapped.
        return SignetToolApi.getUserCert(context, userId, certType).getUserCertMap();
    }

    @Deprecated
    public String getSignImage(final Context context, final String userID) {
        checkAppId(context);
        // Empty ids and ids starting with "ENA_" get a toast and an empty string instead of a tool
        // call.
        if(StringUtil.isEmpty(userID) || userID.startsWith("ENA_")) {
            Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
            return "";
        }
        return SignetToolApi.getSignImage(context, userID).getSignImageSrc();
    }

    @Deprecated
    public void getBindDeviceList(final Context context, String usrId, final ResultCallBack<BindDeviceListResult> callBack) {
        checkAppId(context);
        // The result goes to the supplied ResultCallBack, so the context need not implement
        // SignetCallBack.
        SignetCoreApi.useCoreFunc(new GetDeviceListCallBack(context, usrId) {
            @Override
            public void onGetDeviceList(BindDeviceListResult bindDeviceListResult) {
                // Only revertResult is applied, with no otherError collapse, so codes other than
                // the two mapped ones reach the caller unchanged.
                bindDeviceListResult = (BindDeviceListResult) revertResult(bindDeviceListResult);
                callBack.onResult(bindDeviceListResult);
            }
        });
    }

    @Deprecated
    public void deleteBindDevice(final Context context, String usrId, String deviceId, final ResultCallBack<ResultEntity> callBack) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new DeleteDeviceCallBack(context, usrId, deviceId) {
            @Override
            public void onDeleteDevice(SignetBaseResult signetBaseResult) {
                // As with the device list, only the two known codes are mapped and other codes are
                // passed through as they are.
                signetBaseResult = revertResult(signetBaseResult);
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signetBaseResult.getErrCode());
                resultEntity.setMsg(signetBaseResult.getErrMsg());
                callBack.onResult(resultEntity);
            }
        });
    }

    /**
     * The PIN is handed to the core directly along with the job id; the result handling matches
     * signData's.
     */
    public void signDataWithPin(final Context context, final String msspID, final String signJobId, final String pin) {
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new SignDataWithPinCallBack(context, msspID, signJobId, pin) {
            @Override
            public void onSignDataPinResult(SignDataPinResult signDataPinResult) {
                signDataPinResult = (SignDataPinResult) revertResult(signDataPinResult);
                if(signDataPinResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    signDataPinResult.setErrCode("E0003");
                } else if(otherError(signDataPinResult)) {
                    signDataPinResult.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signDataPinResult.getErrCode());
                resultEntity.setMsg(signDataPinResult.getErrMsg());
                resultEntity.setSignId(signJobId);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(signDataPinResult.getCert());
                List<SignDataReturnInfo> signDatas = null;
                if(signDataPinResult.getSignDataInfos() != null && signDataPinResult.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<>();
                    for (int i = 0; i < signDataPinResult.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = signDataPinResult.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfo.getBusinessId());
                        signDataReturnInfo.setCert(signDataPinResult.getCert());
                        signDataReturnInfo.setSignature(signDataInfo.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfo.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                if(signDataPinResult.getSignDataInfos() != null && signDataPinResult.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(signDataPinResult.getSignDataInfos().get(0).getSignature());
                }
                // Guarded by instanceof, so a context that does not implement SignetCallBack gets
                // no result and no cast exception.
                if(context instanceof SignetCallBack) {
                    SignetCallBack signetCallBack = (SignetCallBack) context;
                    signetCallBack.signDataCallBack(resultEntity);
                }

            }
        });
    }

    public void signDataAndReturnPin(final Context context, final String msspID, final String signJobId) {
        checkAppId(context);
        // Unlike signDataWithPin, no PIN is passed in; the core supplies it with the result.
        SignetCoreApi.useCoreFunc(new SignDataBackPinCallBack(context, msspID, signJobId) {
            @Override
            public void onSignDataPinResult(SignDataPinResult signDataPinResult) {
                signDataPinResult = (SignDataPinResult) revertResult(signDataPinResult);
                if(signDataPinResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    signDataPinResult.setErrCode("E0003");
                } else if(otherError(signDataPinResult)) {
                    signDataPinResult.setErrCode("E0001");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signDataPinResult.getErrCode());
                resultEntity.setMsg(signDataPinResult.getErrMsg());
                resultEntity.setSignId(signJobId);
                resultEntity.setMsspID(msspID);
                resultEntity.setCert(signDataPinResult.getCert());
                // Only this operation copies the PIN from the core's result into the entity.
                resultEntity.setUserPin(signDataPinResult.getPin());
                List<SignDataReturnInfo> signDatas = null;
                if(signDataPinResult.getSignDataInfos() != null && signDataPinResult.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<>();
                    for (int i = 0; i < signDataPinResult.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfo = signDataPinResult.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfo.getBusinessId());
                        signDataReturnInfo.setCert(signDataPinResult.getCert());
                        signDataReturnInfo.setSignature(signDataInfo.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfo.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                if(signDataPinResult.getSignDataInfos() != null && signDataPinResult.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(signDataPinResult.getSignDataInfos().get(0).getSignature());
                }
                // As in signDataWithPin, delivery happens only when the context implements
                // SignetCallBack.
                if(context instanceof SignetCallBack) {
                    SignetCallBack signetCallBack = (SignetCallBack) context;
                    signetCallBack.signDataCallBack(resultEntity);
                }
            }
        });
    }

}
