/*
 * Singleton building EnterpriseSealBaseInfo: a new result goes through
 * SignetResultFactory.fillBase, then ENTERPRISE_NAME and ENTERPRISE_IMAGE are read from resultMap.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;

public class EnterpriseSealBaseFactory {

    private static EnterpriseSealBaseFactory instance = new EnterpriseSealBaseFactory();

    public static EnterpriseSealBaseFactory getInstance() {
        return instance;
    }

    public EnterpriseSealBaseInfo createEnterpriseSealBaseResult() {
        EnterpriseSealBaseInfo result = SignetResultFactory.fillBase(new EnterpriseSealBaseInfo());
        // Both entries are cast to String, so a stored value of another type throws
        // ClassCastException here.
        result.setEnterpriseName((String) SignetResultFactory.resultMap.get("ENTERPRISE_NAME"));
        result.setEnterpriseImage((String) SignetResultFactory.resultMap.get("ENTERPRISE_IMAGE"));
        return result;
    }
}
