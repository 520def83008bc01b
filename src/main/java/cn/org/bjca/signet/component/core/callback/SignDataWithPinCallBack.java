/*
 * Runs a sign job end to end on a background thread, using a PIN the caller already has. jump()
 * checks the inputs and loads the config. It then requires a local record for msspID, logs in to
 * get an access token, and fetches the data to sign for signJobId. It signs that data locally with
 * the PIN, uploads the results and stores the outcome in the static SignetResultFactory.resultMap.
 * The finally block always builds a SignDataPinResult and passes it to the subclass's
 * onSignDataPinResult, then clears the map.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignDataPinFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.List;

/**
 * <p>
 * 功     能：直接参数调用时的回调方法
 * </p>
 */
public abstract class SignDataWithPinCallBack {

    private Context context;
    private String signJobId;
    private String msspID;
    private String pin;

    /**
     * Subclasses cannot reach this constructor, so each one must pass all four values through the
     * public constructor.
     */
    private SignDataWithPinCallBack() {

    }

    public SignDataWithPinCallBack(Context context, String msspID, String signJobId, String pin) {
        this.context = context;
        this.msspID = msspID;
        this.signJobId = signJobId;
        this.pin = pin;
    }

    public void jump() {

        // jump() returns at once, and onSignDataPinResult is later called on this new thread, not
        // on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // All three values must be non-empty. The check runs before any config,
                    // database or network work, so bad input fails without side effects.
                    if (StringUtil.isEmpty(msspID) || StringUtil.isEmpty(signJobId) || StringUtil.isEmpty(pin)) {
                        throw new SignetApiException("0x12200001", "参数不能为空");
                    }

                    // Must run before any HttpUtil call, because it installs the trust certificate
                    // used for the requests that follow.
                    SignetCoreApiConfig.init(context);

                    CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
                    // Signing needs a certificate already stored for this msspID, so the flow
                    // stops here if there is no local record.
                    if (!dao.localHasRecord(msspID)) {
                        throw new SignetApiException("0x14300001", "本地无证书");
                    }

                    //调用自动登陆接口操作
                    UserAutoLoginRequest userAutoLoginRequest = new UserAutoLoginRequest();
                    userAutoLoginRequest.setAppId(ShareStoreUtil.getInfo(context, "APP_ID"));
                    userAutoLoginRequest.setDeviceInfo(AndroidUtil.getDeviceInfo(context));
                    userAutoLoginRequest.setMsspID(msspID);
                    UserAutoLoginResponse userAutoLoginResponse = HttpUtil.postRequest(context, "m2/userlogin", JsonUtil.object2Json(userAutoLoginRequest), UserAutoLoginResponse.class);
                    if(userAutoLoginResponse.getErrCode().equalsIgnoreCase("0")) {
                        // Caches the new token and signature image under msspID. This only happens
                        // when errCode is "0"; any other code is thrown with the server's own
                        // message.
                        CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_TOKEN", userAutoLoginResponse.getAccessToken());
                        CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_HANDWRITE_IMG", userAutoLoginResponse.getSignImage());
                    }else {
                        throw new SignetApiException(userAutoLoginResponse.getErrCode(), userAutoLoginResponse.getErrMsg());
                    }

                    //调用待签名数据获取接口
                    UserSignInitRequest userSignInitRequest = new UserSignInitRequest();
                    // The token from login is reused for both the signinit and signdatafinish
                    // requests.
                    userSignInitRequest.setAccessToken(userAutoLoginResponse.getAccessToken());
                    userSignInitRequest.setVersion("2.0");
                    userSignInitRequest.setSignDataGroupId(signJobId);
                    UserSignInitResponse userSignInitResponse = HttpUtil.postRequest(context, "m2/signinit", userSignInitRequest, UserSignInitResponse.class);
                    if(!userSignInitResponse.getErrCode().equalsIgnoreCase("0")) {
                        throw new SignetApiException(userSignInitResponse.getErrCode(), userSignInitResponse.getErrMsg());
                    }

                    List<SignDataInfos> signDataInfosList = userSignInitResponse.getSignDataInfos();
                    String algoPolicy = userSignInitResponse.getAlgoPolicy();
                    String signType = userSignInitResponse.getSignType();
                    String dataType = userSignInitResponse.getDataType();
                    // These response values decide how CalculateUtil.signDataFinish signs each
                    // entry with msspID and pin, and algoPolicy and signType later also choose the
                    // certificate to report.
                    String signDataGroupId = userSignInitResponse.getSignDataGroupId();

                    //多个待签名原文签名结果封装
                    List<SignDataInfos> signDataInfos = CalculateUtil.signDataFinish(context, signDataInfosList, algoPolicy, signType, dataType, msspID, pin);

                    //调用待签名结果上传接口
                    UserSignInitDataFinishRequest userSignInitDataFinishRequest = new UserSignInitDataFinishRequest();
                    userSignInitDataFinishRequest.setVersion("2.0");
                    userSignInitDataFinishRequest.setAccessToken(userAutoLoginResponse.getAccessToken());
                    // The upload uses the group id returned by signinit, while the result map
                    // reports the caller's signJobId.
                    userSignInitDataFinishRequest.setSignDataGroupId(signDataGroupId);
                    userSignInitDataFinishRequest.setSignDataInfos(signDataInfos);
                    UserSignInitDataFinishResponse userSignInitDataFinishResponse = HttpUtil.postRequest(context, "m2/signdatafinish", userSignInitDataFinishRequest, UserSignInitDataFinishResponse.class);
                    if(!userSignInitDataFinishResponse.getErrCode().equalsIgnoreCase("0")) {
                        throw new SignetApiException(userSignInitDataFinishResponse.getErrCode(), userSignInitDataFinishResponse.getErrMsg());
                    }

                    //拼装结果数据
                    String certTag = "";
                    // RSA is tested before SM2, so a policy containing both picks RSA. For
                    // example, a policy containing "SM2" with signType "auth" (case ignored) gives
                    // "_SM2_AUTH_CERT". If neither name appears, certTag keeps its initial value.
                    if(algoPolicy.contains("RSA")) {
                        if(signType.equalsIgnoreCase("AUTH")) {
                            certTag = "_RSA_AUTH_CERT";
                        }else {
                            certTag = "_RSA_SIGN_CERT";
                        }
                    }else if(algoPolicy.contains("SM2")){
                        if(signType.equalsIgnoreCase("AUTH")) {
                            certTag = "_SM2_AUTH_CERT";
                        }else {
                            certTag = "_SM2_SIGN_CERT";
                        }
                    }
                    // These entries must be in the map before the finally block builds the result
                    // from it.
                    SignetResultFactory.resultMap.put("USER_CERT", CoreDataBaseDao.getDaoInstance(context).getInfo(msspID, certTag));
                    SignetResultFactory.resultMap.put("SIGN_DATA_LIST", userSignInitDataFinishResponse.getSignDataInfos());
                    SignetResultFactory.resultMap.put("SIGN_DATA_JOB_ID", signJobId);
                    SignetResultFactory.resultMap.put("USER_PIN", pin);
                    SignetResultFactory.resultMap.put("ERR_CODE", "0x00000000");
                    SignetResultFactory.resultMap.put("ERR_MSG", "成功");

                } catch (SignetApiException e) {
                    AndroidUtil.handleException(e);
                }finally {
                    // This runs for success and for a SignetApiException alike, so the callback
                    // fires once per jump either way. Clearing the map afterwards keeps one run's
                    // values out of the next, since the map is static and shared.
                    onSignDataPinResult(SignDataPinFactory.getInstance().createSignDataPinResult());
                    SignetResultFactory.resultMap.clear();
                }
            }
        }).start();
    }

    /**
     * Subclasses receive the outcome here on the worker thread.
     */
    public abstract void onSignDataPinResult(SignDataPinResult result);
}
