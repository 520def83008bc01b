package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

public class EnterpriseSealTotalFactory {

    private static EnterpriseSealTotalFactory instance = new EnterpriseSealTotalFactory();

    public static EnterpriseSealTotalFactory getInstance() {
        return instance;
    }

    public EnterpriseSealTotalInfo createEnterpriseTotalInfo() {
        return SignetResultFactory.fillBase(new EnterpriseSealTotalInfo());
    }
}
