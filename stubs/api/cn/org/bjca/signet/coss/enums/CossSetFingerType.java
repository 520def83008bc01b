// Stand-in for the coss API's enum (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.enums;

public enum CossSetFingerType {
    OPEN, CLOSE
}
