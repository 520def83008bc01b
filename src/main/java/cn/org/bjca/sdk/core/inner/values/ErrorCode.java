/*
 * Holds the SDK's result codes as public String constants, some for local checks and some returned
 * by the backend. getErrorCode maps a few other codes onto these constants. getErrorCodeList
 * gathers every public String constant by reflection into a list that is built once and then
 * cached.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ErrorCode implements Serializable {

    public static final String SUCCESS = "0"; // 正常

    public static final String ERROR_NET = "2001";//网络错误

    public static final String ERROR_INNER = "007x001";//SDK内部错误

    public static final String PHONE_ERROR = "1009";//手机号错误

    public static final String QR_VERIFY_ERROR = "2002";//二维码校验失败


    public static final String CERT_NOT_EXISTS_LOCAL = "1001";//本地无证书

    public static final String SIGN_NOT_STAMP = "1002";//用户未配置个人签章

    public static final String PARAMS_NULL = "1003"; //ywxSign参数解析失败

    public static final String PERMISSION_REFUSE = "1004";//权限验证失败

    public static final String BATCH_COUNT_ERROR = "1006";//批量数目错误

    public static final String CERT_UPDATE_TIME_NOT_ALLOW = "1007";//证书更新间隔时间未到

    public static final String PIN_KEEP_DAY_ERROR = "1008";//免密保存天数错误


    public static final String FINGER_SIGN_STATE_ON = "1011"; // 已开启指纹签

    public static final String FINGER_SIGN_STATE_OFF = "1012"; // 已关闭指纹签


    public static final String CANCEL = "3000";//用户主动取消

    /*-------------------------------------后台错误code--------------------------*/
    public static final String CERT_BE_CANCEL = "002x033"; // 当前证书已被吊销

    public static final String CERT_NOT_EXISTS = "004x007"; // 证书不存在

    public static final String CERT_ERROR = "004x001"; // 证书解析错误

    public static final String CERT_BE_STOP = "004x009"; // 当前证书已被停用

    public static final String SERVER_OUT_NUMBER = "005x017"; // 已超过此功能次数

    public static final String CERT_INVALID = "004x030";// 证书无效，请更新再签

    public static final String CERT_ERROR_BAC = "004x021"; // 证书库加载失败，数字证书根不匹配

    // 该用户对应的签名ID在服务器已不存在，请重新鉴权
    public static final String DATA_NOT_EXISTS = "003x081";

    public static final String DATA_NOT_SELF = "003x072"; // 数据不是本人

    public static final String DATA_STATE_ERROR = "003x070"; // 数据状态错误

    public static final String USER_NOT_IN_CLIENT = "002x065";//用户不属于该客户端

    public static final String CERT_BE_OTHER = "002x039";  //已在其他一体机上自助申请证书

    public static final String CLIENT_CERT_SERVER_NOT_ENOUGH = "002x064"; // 客户端证书服务不足


    /**
     * Null until getErrorCodeList first runs; after that it holds the cached list.
     */
    protected static List<String> mErrorCodeList = null;


    /**
     * 不同业务下错误码的兼容
     */
    public static String getErrorCode(String errorCode) {
        // A code that matches nothing, null included, comes back unchanged. For example, 004x021
        // becomes 004x001 (CERT_ERROR), while 1001 is returned as it is.
        if (TextUtils.equals(errorCode, CERT_ERROR_BAC)) {
            errorCode = CERT_ERROR;
        } else if (TextUtils.equals(errorCode, "0x11000001")) {
            errorCode = CANCEL;
        } else if (TextUtils.equals(errorCode, "0x00000000")) {
            errorCode = SUCCESS;
        }
        return errorCode;
    }

    /**
     * 获取当前的错误码集合
     */
    protected synchronized static List getErrorCodeList() {
        if (mErrorCodeList == null) {
            mErrorCodeList = new ArrayList<>();
            // getFields returns public fields only, so the protected list field is skipped. The
            // instanceof check drops any value that is not a String.
            Field[] fields = ErrorCode.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    // These are static fields, so the object passed to get is ignored and the
                    // class object works.
                    Object obj = field.get(ErrorCode.class);
                    if (obj instanceof String) {
                        String errorCode = (String) obj;
                        mErrorCodeList.add(errorCode);
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped, and the rest are still collected.
                    e.printStackTrace();
                }
            }
        }
        return mErrorCodeList;
    }

}
