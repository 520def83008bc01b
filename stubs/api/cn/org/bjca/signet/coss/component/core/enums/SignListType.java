// Stand-in for the coss API's enum (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.component.core.enums;

public enum SignListType {
    ALL, SIGNED, UNSIGNED
}
