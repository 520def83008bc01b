/*
 * Builds the sign image result: fillBase copies ERR_CODE and ERR_MSG from the shared resultMap,
 * then the image source is read from its SIGN_IMAGE_SRC entry, and a missing entry yields null
 * from the map.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

public class SetSignImageFactory {

    private static SetSignImageFactory instance = new SetSignImageFactory();

    public static SetSignImageFactory getInstance() {
        return instance;
    }

    public SignImageResult createSetSignImageResult() {
        SignImageResult result = SignetResultFactory.fillBase(new SignImageResult());
        result.setSignImageSrc((String) SignetResultFactory.resultMap.get("SIGN_IMAGE_SRC"));
        return result;
    }
}
