// Stand-in for the coss API's enum (the API can't be had here; see SignetCossApi).
// Each user gets a key pair of each type.
package cn.org.bjca.signet.coss.component.core.enums;

public enum CertType {
    RSA, SM2
}
