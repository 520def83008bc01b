/*
 * Singleton that builds a LoginResult from fillBase plus two entries of
 * SignetResultFactory.resultMap: USER_CERT as the certificate and SIGN_DATA_LIST as the
 * SignDataInfos list.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;

import java.util.List;

public class LoginResultFactory {

    private static LoginResultFactory instance = new LoginResultFactory();

    public static LoginResultFactory getInstance() {
        return instance;
    }

    /**
     * The list cast is unchecked, so wrong element types surface only when items are used as
     * SignDataInfos.
     */
    @SuppressWarnings("unchecked")
    public LoginResult createLoginResult() {
        LoginResult result = SignetResultFactory.fillBase(new LoginResult());
        result.setCert((String) SignetResultFactory.resultMap.get("USER_CERT"));
        result.setSignDataInfos((List<SignDataInfos>) SignetResultFactory.resultMap.get("SIGN_DATA_LIST"));
        return result;
    }
}
