/*
 * Singleton that fills a DocuInfoResult: fillBase first, then the DOCU_NAME and DOCU_STATE entries
 * of SignetResultFactory.resultMap, each cast to String, so a value of another type throws
 * ClassCastException.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;

public class DocuInfoFactory {

    private static DocuInfoFactory instance = new DocuInfoFactory();

    public static DocuInfoFactory getInstance() {
        return instance;
    }

    public DocuInfoResult createDocuInfoResult() {
        DocuInfoResult result = SignetResultFactory.fillBase(new DocuInfoResult());
        result.setDocuName((String) SignetResultFactory.resultMap.get("DOCU_NAME"));
        result.setDocuState((String) SignetResultFactory.resultMap.get("DOCU_STATE"));
        return result;
    }
}
