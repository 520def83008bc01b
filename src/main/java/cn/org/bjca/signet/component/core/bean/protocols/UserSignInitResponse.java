/*
 * Answer to sign init, bundling the SignDataInfos items to sign with the algorithm policy, sign
 * type, data type, group id and memo that go with them.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import java.util.List;

public class UserSignInitResponse extends BaseResponse {

    private List<SignDataInfos> signDataInfos;
    /**
     * algoPolicy, signType and dataType are free strings rather than the AlgoPolicy, SignType and
     * DataType enums, so unknown values pass through unchecked.
     */
    private String algoPolicy;
    private String signType;
    private String dataType;
    private String signDataGroupId;
    private String memo;

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    /**
     * Stores the given list reference; later edits to that list show through getSignDataInfos.
     */
    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
