/*
 * Result listing an enterprise's seals, set by EnterpriseSealTotalFactory from the
 * ENTERPRISE_SEAL_LIST entry of SignetResultFactory.resultMap; each EnterpriseSeal exposes its
 * name.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import java.util.List;

public class EnterpriseSealTotalInfo extends SignetBaseResult {

    private List<EnterpriseSeal> sealList;

    public List<EnterpriseSeal> getSealList() {
        return sealList;
    }

    public void setSealList(List<EnterpriseSeal> sealList) {
        this.sealList = sealList;
    }
}
