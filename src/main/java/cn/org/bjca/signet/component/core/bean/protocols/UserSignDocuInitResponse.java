/*
 * Answer to a document sign init, adding only the sign algorithm.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignDocuInitResponse extends BaseResponse {

    private String signAlgo;

    public String getSignAlgo() {
        return signAlgo;
    }
}
