/*
 * Result holding one seal image string, taken by EnterpriseSealImgFactory from the
 * ENTERPRISE_SEAL_IMG entry.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class EnterpriseSealImg extends SignetBaseResult {

    private String sealImage;

    public String getSealImage() {
        return sealImage;
    }

    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }
}
