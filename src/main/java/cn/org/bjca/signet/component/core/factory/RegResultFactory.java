/*
 * Builds the register result for the callback: fillBase copies ERR_CODE and ERR_MSG from the
 * shared resultMap, then the user's msspID is read from its USER_MSSPID entry.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;

public class RegResultFactory {

    private static RegResultFactory instance = new RegResultFactory();

    public static RegResultFactory getInstance() {
        return instance;
    }

    public RegisterResult createRegResult() {
        RegisterResult result = SignetResultFactory.fillBase(new RegisterResult());
        result.setMsspID((String) SignetResultFactory.resultMap.get("USER_MSSPID"));
        return result;
    }
}
