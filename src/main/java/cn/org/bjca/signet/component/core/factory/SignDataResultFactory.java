/*
 * Builds the sign data result from the shared resultMap: fillBase sets the error fields, then the
 * USER_CERT and SIGN_DATA_LIST entries are cast and copied in as stored.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

import java.util.List;

public class SignDataResultFactory {

    private static SignDataResultFactory instance = new SignDataResultFactory();

    public static SignDataResultFactory getInstance() {
        return instance;
    }

    /**
     * SIGN_DATA_LIST is held as Object, so the cast to List<SignDataInfos> is unchecked and a
     * wrong element type shows up only on use.
     */
    @SuppressWarnings("unchecked")
    public SignDataResult createSigndataResult() {
        SignDataResult result = SignetResultFactory.fillBase(new SignDataResult());
        result.setCert((String) SignetResultFactory.resultMap.get("USER_CERT"));
        result.setSignDataInfos((List<SignDataInfos>) SignetResultFactory.resultMap.get("SIGN_DATA_LIST"));
        return result;
    }
}
