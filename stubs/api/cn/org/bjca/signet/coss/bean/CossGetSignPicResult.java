// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossGetSignPicResult extends CossResultBase {
    private final String imageType;
    private final String image;

    public CossGetSignPicResult(String[] status, String imageType, String image) {
        super(status);
        this.imageType = imageType;
        this.image = image;
    }
}
