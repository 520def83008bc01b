package cn.org.bjca.signet.component.core.bean.params;

public class EnterpriseSeal {

    private String imageId;
    private String sealName;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }
}
