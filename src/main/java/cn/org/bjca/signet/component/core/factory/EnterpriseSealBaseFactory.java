package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;

public class EnterpriseSealBaseFactory {

    private static EnterpriseSealBaseFactory instance = new EnterpriseSealBaseFactory();

    public static EnterpriseSealBaseFactory getInstance() {
        return instance;
    }

    public EnterpriseSealBaseInfo createEnterpriseSealBaseResult() {
        return SignetResultFactory.fillBase(new EnterpriseSealBaseInfo());
    }
}
