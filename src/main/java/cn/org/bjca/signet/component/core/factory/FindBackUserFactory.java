/*
 * Singleton that builds a FindBackUserResult: after fillBase, the USER_MSSPID entry of
 * SignetResultFactory.resultMap is cast to String and stored as the msspID.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;

public class FindBackUserFactory {

    private static FindBackUserFactory instance = new FindBackUserFactory();

    public static FindBackUserFactory getInstance() {
        return instance;
    }

    public FindBackUserResult createFindBackUserResult() {
        FindBackUserResult result = SignetResultFactory.fillBase(new FindBackUserResult());
        result.setMsspID((String) SignetResultFactory.resultMap.get("USER_MSSPID"));
        return result;
    }
}
