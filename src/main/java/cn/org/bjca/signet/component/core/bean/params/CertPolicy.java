/*
 * One entry of AppPolicy's certificate policy list: generation type, algorithm, sign type and
 * PIN-use rule, held as plain strings behind getters.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CertPolicy {

    private String certGenType;
    private String algoPolicy;
    private String signType;
    private String usePINPolicy;

    public String getCertGenType() {
        return certGenType;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public String getUsePINPolicy() {
        return usePINPolicy;
    }
}
