package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;

public class EnterpriseSealImgFactory {

    private static EnterpriseSealImgFactory instance = new EnterpriseSealImgFactory();

    public static EnterpriseSealImgFactory getInstance() {
        return instance;
    }

    public EnterpriseSealImg createEnterpriseSealImgResult() {
        return SignetResultFactory.fillBase(new EnterpriseSealImg());
    }
}
