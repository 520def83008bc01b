/*
 * Singleton that builds an EnterpriseSealImg from fillBase and the ENTERPRISE_SEAL_IMG entry of
 * SignetResultFactory.resultMap.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;

public class EnterpriseSealImgFactory {

    private static EnterpriseSealImgFactory instance = new EnterpriseSealImgFactory();

    public static EnterpriseSealImgFactory getInstance() {
        return instance;
    }

    public EnterpriseSealImg createEnterpriseSealImgResult() {
        EnterpriseSealImg result = SignetResultFactory.fillBase(new EnterpriseSealImg());
        // The cast throws ClassCastException if the entry holds a non-String value.
        result.setSealImage((String) SignetResultFactory.resultMap.get("ENTERPRISE_SEAL_IMG"));
        return result;
    }
}
