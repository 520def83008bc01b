/*
 * Singleton that builds an EnterpriseSealTotalInfo from fillBase and the ENTERPRISE_SEAL_LIST
 * entry of SignetResultFactory.resultMap.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

import java.util.List;

public class EnterpriseSealTotalFactory {

    private static EnterpriseSealTotalFactory instance = new EnterpriseSealTotalFactory();

    public static EnterpriseSealTotalFactory getInstance() {
        return instance;
    }

    /**
     * Unchecked cast: only the list itself is checked, so an element that is not an EnterpriseSeal
     * fails later, when it is read as one.
     */
    @SuppressWarnings("unchecked")
    public EnterpriseSealTotalInfo createEnterpriseTotalInfo() {
        EnterpriseSealTotalInfo result = SignetResultFactory.fillBase(new EnterpriseSealTotalInfo());
        result.setSealList((List<EnterpriseSeal>) SignetResultFactory.resultMap.get("ENTERPRISE_SEAL_LIST"));
        return result;
    }
}
