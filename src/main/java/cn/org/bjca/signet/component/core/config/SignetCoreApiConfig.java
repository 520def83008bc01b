/*
 * Holds static lookup tables for the signing component and the setup step that runs before network
 * calls. Static blocks fill maps from server error codes to client codes, and from permission
 * request codes to Android permission names and prompt texts. They also fill sets of two-letter id
 * card types and of request codes grouped as signing or offline. init(context) resets the keyboard
 * flag, installs the trust certificate for HttpUtil and creates a random seed once, storing it
 * through ShareStoreUtil.
 */
package cn.org.bjca.signet.component.core.config;

import android.content.Context;

import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.interfaces.CoreConstsInterface;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 功     能:签名组件配置类
 * </p>
 */
public class SignetCoreApiConfig implements CoreConstsInterface.ExceptionCodeConsts,
        CoreConstsInterface.PermissionConst,
        CoreConstsInterface.RequestCodeConsts{

    /**
     * Keys are the same four permission codes used in signetPermissionMap, so one code finds both
     * the Android permission name and its prompt text.
     */
    public static HashMap<Integer, String> signetPermissionInfoMap = new HashMap<>();

    public static HashMap<Integer, String> signetPermissionMap = new HashMap<>();

    /**
     * Maps internal error numbers to messages, including -1 for an unknown error.
     */
    public static HashMap<Integer, String> signetExceptionMap = new HashMap<>();

    /**
     * Request codes that need no network. 1051 is also in signReqSet, so a code can belong to both
     * sets.
     */
    public static Set<Integer> noNetReqSet = new HashSet<>();

    public static Set<String> idCardTypeSet = new HashSet<>();

    public static Set<Integer> signReqSet = new HashSet<>();

    //用于指定配置文件名称
    public static String configFileName = "signet_config.json";

    /**
     * Translates server error codes into client error codes. Two server codes, "0x80004004" and
     * "0x8000402C", both map to "0x8120000A"'s sibling "0x8180000A", while "0" and "0x14300001"
     * map to themselves.
     */
    public static HashMap<String, String> servClientErrCodeMap = new HashMap<>();

    static {
        servClientErrCodeMap.put("0", "0");
        servClientErrCodeMap.put("0x14300001", "0x14300001");
        servClientErrCodeMap.put("0x8000100D", "0x8120000A");
        servClientErrCodeMap.put("0x8000100C", "0x81200003");
        servClientErrCodeMap.put("0x8000100E", "0x81200006");
        servClientErrCodeMap.put("0x80001008", "0x8120000B");
        servClientErrCodeMap.put("0x8000300A", "0x81800009");
        servClientErrCodeMap.put("0x80004004", "0x8180000A");
        servClientErrCodeMap.put("0x8000402C", "0x8180000A");
        servClientErrCodeMap.put("0x80001009", "0x81200001");
    }

    static {
        //注册错误码
        signetExceptionMap.put(2001, "网络异常");
        signetExceptionMap.put(-1, "未知异常");
        signetExceptionMap.put(2002, "assets目录下未设置可信证书");
    }

    static {
        //注册权限信息
        signetPermissionMap.put(256, "为正确使用功能，请开启相机权限");
        signetPermissionMap.put(257, "为正确使用功能，请开启指纹权限");
        signetPermissionMap.put(16777474, "为正确使用功能，请开启设备信息权限");
        signetPermissionMap.put(16777475, "为正确使用功能，请开启存储权限");
    }

    static {
        //注册身份证类型
        idCardTypeSet.add("HK");
        idCardTypeSet.add("HZ");
        idCardTypeSet.add("JG");
        idCardTypeSet.add("JI");
        idCardTypeSet.add("JL");
        idCardTypeSet.add("SB");
        idCardTypeSet.add("SF");
        idCardTypeSet.add("SG");
        idCardTypeSet.add("WZ");
    }

    static {
        //注册权限信息
        signetPermissionInfoMap.put(16777474, "android.permission.READ_PHONE_STATE");
        signetPermissionInfoMap.put(256, "android.permission.CAMERA");
        signetPermissionInfoMap.put(257, "android.permission.USE_FINGERPRINT");
        signetPermissionInfoMap.put(16777475, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    static {
        //注册无网络涉及的请求
        noNetReqSet.add(1015);
        noNetReqSet.add(1051);
        noNetReqSet.add(1064);

    }

    static {
        //注册签名相关的请求
        signReqSet.add(1031);
        signReqSet.add(1032);
        signReqSet.add(1036);
        signReqSet.add(1002);
        signReqSet.add(1001);
        signReqSet.add(1009);
        signReqSet.add(1008);
        signReqSet.add(1051);
        signReqSet.add(1052);
        signReqSet.add(1050);
        signReqSet.add(1042);
        signReqSet.add(1079);
        signReqSet.add(1078);
        signReqSet.add(1063);
        signReqSet.add(1065);
        signReqSet.add(1060);
        signReqSet.add(1061);
        signReqSet.add(1062);
        signReqSet.add(1080);
    }

    /**
     * Steps run in order: the keyboard reset flag is set to "false", then the trust certificate is
     * loaded. Any failure while loading is rethrown as a SignetApiException carrying only the
     * original message, and then the seed is created.
     */
    public static void init(Context context) throws SignetApiException{
        //初始化键盘重置标志
        ShareStoreUtil.setInfo(context, "KEYBOARD_RESET_SHOW", "false");

        //设置可信证书
        try {
            HttpUtil.setTrustCert(AndroidUtil.getTrustCert(context));
        } catch (Exception e) {
            throw new SignetApiException(e.getMessage());
        }

        //初始化随机种子
        if(StringUtil.isEmpty(ShareStoreUtil.getInfo(context, "SEED_RANDOM"))) {
            // The seed is generated only when none is stored, so later init calls keep the first
            // value.
            ShareStoreUtil.setInfo(context, "SEED_RANDOM", CalculateUtil.generateRandom(32));
        }
    }

}
