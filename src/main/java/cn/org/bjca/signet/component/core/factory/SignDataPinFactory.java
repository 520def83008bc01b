/*
 * Builds the sign-with-PIN result from the shared resultMap: fillBase sets the error fields, then
 * the certificate, the signed data list and the PIN are read. Each value is cast as it is read, so
 * whatever stored it must have used exactly these types.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

import java.util.List;

public class SignDataPinFactory {

    private static SignDataPinFactory instance = new SignDataPinFactory();

    public static SignDataPinFactory getInstance() {
        return instance;
    }

    /**
     * The list sits in the map as a plain Object, so this cast is unchecked; a wrong element type
     * fails only when the elements are read.
     */
    @SuppressWarnings("unchecked")
    public SignDataPinResult createSignDataPinResult() {
        SignDataPinResult result = SignetResultFactory.fillBase(new SignDataPinResult());
        result.setCert((String) SignetResultFactory.resultMap.get("USER_CERT"));
        result.setSignDataInfos((List<SignDataInfos>) SignetResultFactory.resultMap.get("SIGN_DATA_LIST"));
        result.setPin((String) SignetResultFactory.resultMap.get("USER_PIN"));
        return result;
    }
}
