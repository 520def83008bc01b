/*
 * Eagerly created singleton that builds a UserStateResult: a new result goes through fillBase,
 * then the USER_STATE_CODE entry of SignetResultFactory.resultMap is cast to String and copied in.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public class CheckStateFactory {

    private static CheckStateFactory instance = new CheckStateFactory();

    public static CheckStateFactory getInstance() {
        return instance;
    }

    public UserStateResult createStateResult() {
        UserStateResult result = SignetResultFactory.fillBase(new UserStateResult());
        result.setUserStateCode((String) SignetResultFactory.resultMap.get("USER_STATE_CODE"));
        return result;
    }
}
