/*
 * Exposes the signing SDK to React Native JavaScript as promise-based methods. initHosSignet
 * builds the SignetCossApi instance from appId and signetUrl. Every other bridge method calls that
 * instance with the current activity, so initHosSignet must run first or the call throws
 * NullPointerException. Asynchronous calls store their promise in PromiseHelper under a key such
 * as "certDown", "certDownQr", "signData", "signQr", "signList" or "certTool", and the SDK
 * callback later wraps its result in a ReactBean and resolves that key through resolveResult.
 * Synchronous SDK calls such as getCert, getFingerOpenStatus, clearCert and getUserList resolve
 * their promise directly, and apart from initHosSignet each resolved value is a ReactBean JSON
 * string with status "0".
 */
package cn.org.bjca.sdk.hos.sign;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.signet.coss.api.SignetCossApi;
import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossClearCertResult;
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossGetUserListResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.enums.BioType;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.coss.component.core.enums.SignListType;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.coss.interfaces.CossBatchSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignPicCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignatureTaskListCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetUserStateCallBack;
import cn.org.bjca.signet.coss.interfaces.CossReqCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetFingerCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignPinCallBack;
import cn.org.bjca.signet.coss.interfaces.CossUploadSignatureImageCallBack;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RNYwxHosSignModule extends ReactContextBaseJavaModule {

    private final String TAG = getClass().getSimpleName();
    /**
     * Null until initHosSignet succeeds, and replaced on each successful call by the instance
     * SignetCossApi.getCossApiInstance returns for the new appId and signetUrl.
     */
    private SignetCossApi mSignetCossApi;
    /**
     * Captured once, when the module is built; the bridge methods pass getCurrentActivity() at
     * call time instead, so they use whichever activity is current then.
     */
    private Activity mActivity;
    /**
     * Holds the last appId accepted by initHosSignet, kept beside the API instance that was built
     * from it.
     */
    private String appId;
    private String signetUrl;

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through React Native's NativeModules.
        return "YWXHosSignModule";
    }

    public RNYwxHosSignModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // No activity need be attached while the module is constructed, so this value can be null;
        // the methods below look the activity up again on each call.
        this.mActivity = getCurrentActivity();
    }


    @ReactMethod
    public void initHosSignet(String appId, String signetUrl, Promise promise) {
        // Rejects with code "-1" when either appId or signetUrl is null or empty, keeping the
        // earlier API instance.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signetUrl)) {
            promise.reject("-1", "参数不能为空");
            return;
        }
        this.appId = appId;
        this.signetUrl = signetUrl;
        this.mSignetCossApi = SignetCossApi.getCossApiInstance(appId, signetUrl);
        // The promise resolves to signetUrl itself, not to a ReactBean JSON string like the other
        // methods.
        promise.resolve(signetUrl);
    }

    /**
     * 证书下载
     *
     * @param userId
     * @param promise
     */
    @ReactMethod
    public void certDown(String userId, Promise promise) {
        // The callback resolves by key rather than holding this promise. certDownWithPin and
        // certDownWithPinCheckUserInfo use the same "certDown" key, so PromiseHelper's handling of
        // that key decides which promise gets a result.
        PromiseHelper.putPromise("certDown", promise);
        mSignetCossApi.cossReqCert(getCurrentActivity(), userId, new CossReqCertCallBack() {
            @Override
            public void onCossReqCert(CossReqCertResult result) {
                ReactBean bean = new ReactBean();
                // Status is "0" whatever the SDK result holds, so callers must read the serialized
                // CossReqCertResult in data to learn how the request ended.
                bean.setStatus("0");
                bean.setMessage("成功，邀请码下证");
                bean.setData(result);
                // resolveResult looks the promise up again by key, so this callback must use the
                // same key the method registered at its start.
                resolveResult("certDown", bean.toJson());
            }
        });
    }

    /**
     * 证书下载
     * 传pin邀请码下证
     *
     * @param userId
     * @param pin
     * @param promise
     */
    @ReactMethod
    public void certDownWithPin(String userId, String pin, Promise promise) {
        // Shares the "certDown" key with certDown, so this callback resolves through the same
        // PromiseHelper entry.
        PromiseHelper.putPromise("certDown", promise);
        mSignetCossApi.cossReqCertWithPin(getCurrentActivity(), userId, pin, new CossReqCertCallBack() {
            @Override
            public void onCossReqCert(CossReqCertResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，邀请码和pin码下证");
                bean.setData(result);
                resolveResult("certDown", bean.toJson());
            }
        });
    }
    /**
     * 证书下载
     * 传pin邀请码下证 && 证书下载前校验用户数据
     *
     * @param userId
     * @param promise
     */
    @ReactMethod
    public void certDownWithPinCheckUserInfo(String userId, String pin, Promise promise) {
        // Registers under the same "certDown" key as the two methods above.
        PromiseHelper.putPromise("certDown", promise);
        mSignetCossApi.cossReqCertWithPinCheckUserInfo(getCurrentActivity(), userId, pin,new CossReqCertCallBack() {
            @Override
            public void onCossReqCert(CossReqCertResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传 pin 与激活码申请证书并校验用户信息");
                bean.setData(result);
                resolveResult("certDown", bean.toJson());
            }
        });
    }

    /**
     * 证书下载
     * 二维码码下载证书
     *
     * @param promise
     */
    @ReactMethod
    public void certDownQr(Promise promise) {
        // certDownQrWithPin registers under this same "certDownQr" key, which is kept apart from
        // the invitation-code downloads.
        PromiseHelper.putPromise("certDownQr", promise);
        mSignetCossApi.cossQrReqCert(getCurrentActivity(), new CossReqCertCallBack() {
            @Override
            public void onCossReqCert(CossReqCertResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，扫激活码申请证书");
                bean.setData(result);
                resolveResult("certDownQr", bean.toJson());
            }
        });
    }

    /**
     * 证书下载
     * 二维码码下载证书
     *
     * @param pin
     * @param promise
     */
    @ReactMethod
    public void certDownQrWithPin(String pin, Promise promise) {
        // Shares "certDownQr" with certDownQr; the PIN goes to the SDK together with the scan
        // request.
        PromiseHelper.putPromise("certDownQr", promise);
        mSignetCossApi.cossQrReqCertWithPin(getCurrentActivity(), pin, new CossReqCertCallBack() {
            @Override
            public void onCossReqCert(CossReqCertResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传 pin 并扫激活码申请证书");
                bean.setData(result);
                resolveResult("certDownQr", bean.toJson());
            }
        });
    }

    /**
     * 执行签名
     *
     * @param userId
     * @param taskId
     * @param promise
     */

    @ReactMethod
    public void sign(String userId, String taskId, Promise promise) {
        // "signData" is shared by sign, signWithPin, signBackPin and batchSign.
        PromiseHelper.putPromise("signData", promise);
        mSignetCossApi.cossSign(getCurrentActivity(), userId, taskId, new CossSignCallBack() {
            @Override
            public void onCossSign(CossSignResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传任务ID签名");
                bean.setData(result);
                resolveResult("signData", bean.toJson());
            }
        });
    }


    /**
     * 执行签名
     *
     * @param userId
     * @param taskId
     * @param promise
     */
    @ReactMethod
    public void signWithPin(String userId, String taskId, String pin, Promise promise) {
        PromiseHelper.putPromise("signData", promise);
        // The PIN is passed to the SDK along with the task, and the callback delivers a
        // CossSignPinResult rather than a CossSignResult.
        mSignetCossApi.cossSignWithPin(getCurrentActivity(), userId, taskId, pin, new CossSignPinCallBack() {
            @Override
            public void onCossSignPin(CossSignPinResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传pin与任务ID签名");
                bean.setData(result);
                resolveResult("signData", bean.toJson());
            }
        });
    }


    /**
     * 扫码签名
     *
     * @param userId
     * @param promise
     */
    @ReactMethod
    public void signQr(String userId, Promise promise) {
        // "signQr" is shared with signQrWithPin and kept apart from the "signData" key used by
        // task-ID signing.
        PromiseHelper.putPromise("signQr", promise);
        mSignetCossApi.cossQrSign(getCurrentActivity(), userId, new CossSignCallBack() {
            @Override
            public void onCossSign(CossSignResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，扫任务ID签名");
                bean.setData(result);
                resolveResult("signQr", bean.toJson());
            }
        });
    }

    /**
     * 扫码签名
     * 带 pin
     *
     * @param userId
     * @param pin
     * @param promise
     */
    @ReactMethod
    public void signQrWithPin(String userId, String pin, Promise promise) {
        PromiseHelper.putPromise("signQr", promise);
        // The callback type is CossSignCallBack, the same as signQr, so the result shape matches
        // the PIN-less scan.
        mSignetCossApi.cossQrSignWithPin(getCurrentActivity(), userId, pin, new CossSignCallBack() {
            @Override
            public void onCossSign(CossSignResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传pin并扫任务ID签名");
                bean.setData(result);
                resolveResult("signQr", bean.toJson());
            }
        });
    }

    /**
     * 签名并返回pin
     *
     * @param userId
     * @param taskId
     * @param promise
     */
    @ReactMethod
    public void signBackPin(String userId, String taskId, Promise promise) {
        PromiseHelper.putPromise("signData", promise);
        // Like signWithPin, this call gets a CossSignPinResult, but no PIN is supplied by the
        // caller.
        mSignetCossApi.cossSignBackPin(getCurrentActivity(), userId, taskId, new CossSignPinCallBack() {
            @Override
            public void onCossSignPin(CossSignPinResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传任务ID签名并返回PIN码");
                bean.setData(result);
                resolveResult("signData", bean.toJson());
            }
        });
    }


    /**
     * 获取签名任务列表信息
     *
     * @param userId
     * @param params
     * @param promise
     */
    @ReactMethod
    public void getSignDataList(String userId, ReadableMap params, Promise promise) {
        PromiseHelper.putPromise("signList", promise);
        // The cast requires params to be a ReadableNativeMap. toHashMap turns JavaScript numbers
        // into Double, which is why the page fields below are cast to Double and truncated with
        // intValue.
        HashMap<String, Object> data = ((ReadableNativeMap) params).toHashMap();
        SignListInfo signListInfo = new SignListInfo();

        // Only the five recognised keys are copied. Any other key is ignored, and an absent key
        // leaves that SignListInfo field unset.
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (key.equals("pageNum")) {
                // For example, pageNum 2 from JavaScript arrives as 2.0 and is stored as 2, and a
                // fractional 2.7 would also become 2.
                signListInfo.setPageNum(((Double) data.get(key)).intValue());
            } else if (key.equals("pageSize")) {
                signListInfo.setPageSize(((Double) data.get(key)).intValue());
            } else if (key.equals("beginData")) {
                // The key names "beginData" and "endData" fill the begin and end dates; toString
                // passes the value on as given, without parsing a date.
                signListInfo.setBeginDate(data.get(key).toString());
            } else if (key.equals("endData")) {
                signListInfo.setEndDate(data.get(key).toString());
            } else if (key.equals("status")) {
                // The value must spell a SignListType constant exactly, or valueOf throws
                // IllegalArgumentException.
                signListInfo.setSignListType(SignListType.valueOf(data.get(key).toString()));
            }
        }

        Log.e("test", signListInfo.toString());
        mSignetCossApi.cossGetSignList(getCurrentActivity(), userId, signListInfo, new CossGetSignatureTaskListCallBack() {
            @Override
            public void onGetSignatureTaskList(CossGetSignListResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，获取签名列表");
                bean.setData(result);
                resolveResult("signList", bean.toJson());
            }
        });
    }

    /**
     * 批量签名接口
     *
     * @param userId
     * @param pin
     * @param businessIdList
     * @param promise
     */
    @ReactMethod
    public void batchSign(String userId, String pin, ReadableArray businessIdList, Promise promise) {
        PromiseHelper.putPromise("signData", promise);
        // toArrayList converts the JavaScript array into Java values, which go to the SDK as a raw
        // ArrayList.
        final ArrayList businessIds = businessIdList.toArrayList();
        mSignetCossApi.cossBatchSign(getCurrentActivity(), userId, pin, businessIds, new CossBatchSignCallBack() {
            @Override
            public void onCossBatchSignResult(CossBatchSignResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，批量签名接口");
                bean.setData(result);
                resolveResult("signData", bean.toJson());
            }
        });
    }

    /**
     * 校验pin口令
     *
     * @param userId
     * @param pin
     * @param promise
     */
    @ReactMethod
    public void signChallengePin(String userId, String pin, Promise promise) {
        // "certTool" is also the key for setFinger, setFingerWithPin, getUserState, getCertBack,
        // clearCert, setSignatureImage and getSignatureImage.
        PromiseHelper.putPromise("certTool", promise);
        mSignetCossApi.cossSignChallengePin(getCurrentActivity(), userId, pin, new CossSignCallBack() {
            @Override
            public void onCossSign(CossSignResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，校验pin口令");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * 开/关 指纹
     *
     * @param userId
     * @param fingerType
     * @param promise
     */
    @ReactMethod
    public void setFinger(String userId, String fingerType, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // fingerType must name a CossSetFingerType constant, or valueOf throws
        // IllegalArgumentException.
        mSignetCossApi.cossSetFinger(getCurrentActivity(), userId, CossSetFingerType.valueOf(fingerType), new CossSetFingerCallBack() {
            @Override
            public void onSetFinger(CossResultBase result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，开/关指纹接口");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * 传pin开/关指纹
     *
     * @param userId
     * @param pin
     * @param promise
     */
    @ReactMethod
    public void setFingerWithPin(String userId, String pin, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // Unlike setFinger, this call passes no finger type, only the PIN.
        mSignetCossApi.cossSetFingerWithPin(getCurrentActivity(), userId, pin, new CossSetFingerCallBack() {
            @Override
            public void onSetFinger(CossResultBase result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，传 pin 开指纹接口");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * 获取指纹开关状态
     *
     * @param userId
     * @param promise
     */
    @ReactMethod
    public void getFingerOpenStatus(String userId, String fingerType, Promise promise) {
        // The status is returned synchronously and resolved without PromiseHelper. BioType.FINGER
        // is always queried, and the fingerType argument is not read.
        CossGetBioStatusResult result = mSignetCossApi.cossGetBioIDStatus(getCurrentActivity(), userId, BioType.FINGER);
        ReactBean bean = new ReactBean();
        bean.setStatus("0");
        bean.setMessage("成功，获取指纹开启状态接口");
        bean.setData(result);
        promise.resolve(bean.toJson());
    }

    /**
     * 检测用户状态
     *
     * @param userId
     * @param promise
     */
    @ReactMethod
    public void getUserState(String userId, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        mSignetCossApi.cossGetUserState(getCurrentActivity(), userId, new CossGetUserStateCallBack() {
            @Override
            public void onGetUserState(CossGetUserStateResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，获取用户状态");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }


    /**
     * 同步获取证书数据
     *
     * @param userId
     * @param fingerType
     * @param certType
     * @param promise
     */
    @ReactMethod
    public void getCert(String userId, String fingerType, String certType, Promise promise) {
        // Synchronous overload, resolved directly without PromiseHelper; certType must name a
        // CertType constant. The fingerType argument is ignored.
        CossGetCertResult result = mSignetCossApi.cossGetCert(getCurrentActivity(), userId, CertType.valueOf(certType));
        ReactBean bean = new ReactBean();
        bean.setStatus("0");
        bean.setMessage("成功，获取证书");
        bean.setData(result);
        promise.resolve(bean.toJson());
    }

    /**
     * 异步获取证书数据
     *
     * @param userId
     * @param certType
     * @param promise
     */
    @ReactMethod
    public void getCertBack(String userId, String certType, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // Uses the same certType rule as getCert, but the result arrives through the callback and
        // the "certTool" key.
        mSignetCossApi.cossGetCert(getCurrentActivity(), userId, CertType.valueOf(certType), new CossGetCertCallBack() {
            @Override
            public void onGetCert(CossGetCertResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，获取证书");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * 清除证书
     *
     * @param userId
     * @param fingerType
     * @param certType
     * @param promise
     */
    @ReactMethod
    public void clearCert(String userId, String fingerType, String certType, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // certType must name a CertType constant. The SDK returns the clear result synchronously,
        // and it is resolved directly on this promise.
        CossClearCertResult result = mSignetCossApi.cossClearCert(getCurrentActivity(), userId, CertType.valueOf(certType));
        ReactBean bean = new ReactBean();
        bean.setStatus("0");
        bean.setMessage("成功，删除证书");
        bean.setData(result);
        promise.resolve(bean.toJson());
    }


    @ReactMethod
    public void getUserList(String userId, Promise promise) {
        // The SDK call takes only the activity; userId is applied afterwards, as a filter on the
        // returned keys.
        CossGetUserListResult result = mSignetCossApi.cossGetUserList(getCurrentActivity());
        ReactBean bean = new ReactBean();
        bean.setStatus("0");
        bean.setMessage("成功，获取用户列表");
        HashMap<String, String> userListMap = result.getUserListMap();
        List<CertUserBean> mList = new ArrayList<>();
        // 键的格式为 "前缀||用户ID"，只保留当前用户的条目
        for (String key : userListMap.keySet()) {
            if (key.contains("||")) {
                // The pattern escapes the pipes because split takes a regular expression. For
                // example, "p1||u1" splits into ["p1", "u1"], and with userId "u1" the entry
                // becomes a CertUserBean built from "u1", "p1" and the map value.
                String[] keyParts = key.split("\\|\\|");
                // equals is called on userId, so it must be non-null here. A key such as
                // "p1||u1||x" is matched on its second part only.
                if (userId.equals(keyParts[1])) {
                    CertUserBean certUserBean = new CertUserBean(keyParts[1], keyParts[0], userListMap.get(key));
                    mList.add(certUserBean);
                }
            }
        }
        // errCode and errMsg are copied from the SDK result unchanged, so they carry the SDK's own
        // outcome beside the outer status "0".
        UserCallBackBean userCallBackBean = new UserCallBackBean(result.getErrCode(), result.getErrMsg(), mList);
        Log.d("test", userCallBackBean.toString() + "userCallBackBean" + userCallBackBean.getUserListMap().toString());
        bean.setData(userCallBackBean);
        promise.resolve(bean.toJson());
    }


    /**
     * 设置是否显示隐私政策提示
     *
     * @param value
     * @param promise
     */
    @ReactMethod
    public void setShowPrivacyMode(int value, Promise promise) {
        // The int is passed to the SDK without a range check, and the promise resolves with status
        // and message only, with no data.
        mSignetCossApi.setShowPrivacyMode(getCurrentActivity(), value);
        ReactBean bean = new ReactBean();
        bean.setStatus("0");
        bean.setMessage("成功，设置隐私提示");
        promise.resolve(bean.toJson());
    }

    /**
     * 上传签名图片
     *
     * @param userId
     * @param imageBase64
     * @param type
     * @param promise
     */
    @ReactMethod
    public void setSignatureImage(String userId, String imageBase64, String type, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // type must name a SetSignImgType constant. userId is not forwarded to the SDK, and
        // imageBase64 is passed as given.
        SetSignImgType setSignImgType = SetSignImgType.valueOf(type);
        mSignetCossApi.cossSetSignatureImage(getCurrentActivity(), imageBase64, setSignImgType, new CossUploadSignatureImageCallBack() {
            @Override
            public void onUploadSignatureImage(CossUploadSignatureResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，上传签章接口");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * 获取签名图片
     *
     * @param userId
     * @param signData
     * @param promise
     */
    @ReactMethod
    public void getSignatureImage(String userId, String signData, Promise promise) {
        PromiseHelper.putPromise("certTool", promise);
        // signData is forwarded to the SDK together with userId to fetch the picture, and the
        // result comes back through the "certTool" key.
        mSignetCossApi.cossGetSignPic(getCurrentActivity(), userId, signData, new CossGetSignPicCallBack() {
            @Override
            public void onCossGetSignPicResult(CossGetSignPicResult result) {
                ReactBean bean = new ReactBean();
                bean.setStatus("0");
                bean.setMessage("成功，获取签章接口");
                bean.setData(result);
                resolveResult("certTool", bean.toJson());
            }
        });
    }

    /**
     * Each callback passes the key its method registered with, so the JSON reaches the promise
     * that PromiseHelper holds for that key.
     */
    private void resolveResult(String promiseKey, String data) {
        PromiseHelper.resolve(promiseKey, data);
    }
}
