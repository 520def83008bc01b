package cn.org.bjca.sdk.hos.sign;

import java.io.Serializable;

/**
 * One entry of the SDK's user list: the user, the prefix of its key ("prefix||userId") and the entry's value.
 */
public class CertUserBean implements Serializable {
    private String userId;
    private String keyPrefix;
    private String value;

    public CertUserBean(String userId, String keyPrefix, String value) {
        this.userId = userId;
        this.keyPrefix = keyPrefix;
        this.value = value;
    }
}
