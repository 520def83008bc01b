package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the outcome of the running request. resultMap is what the callbacks' factories read
 * (ERR_CODE, ERR_MSG and the request's own entries), tmpResult keeps server answers between the
 * steps of one request, ocrInfoMap what the OCR component read.
 */
public class SignetResultFactory {

    public static Map<String, Object> resultMap = new HashMap<>();

    public static Map<String, String> tmpResult = new HashMap<>();

    public static Map<String, String> ocrInfoMap = new HashMap<>();

    public static SignetBaseResult createBaseResult() {
        return fillBase(new SignetBaseResult());
    }

    static <T extends SignetBaseResult> T fillBase(T result) {
        result.setErrCode((String) resultMap.get("ERR_CODE"));
        result.setErrMsg((String) resultMap.get("ERR_MSG"));
        return result;
    }
}
