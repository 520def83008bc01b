/*
 * Answer to the sign-init finish request, returning a SignDataInfos list next to the inherited
 * error fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import java.util.List;

public class UserSignInitDataFinishResponse extends BaseResponse {

    private List<SignDataInfos> signDataInfos;

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
