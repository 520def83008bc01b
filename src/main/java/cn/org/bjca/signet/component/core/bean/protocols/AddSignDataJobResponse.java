/*
 * Answer to adding a sign job: BaseResponse's error fields plus the algorithm policy, sign type
 * and memo, all read-only.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class AddSignDataJobResponse extends BaseResponse {

    private String algoPolicy;
    private String signType;
    private String memo;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public String getMemo() {
        return memo;
    }
}
