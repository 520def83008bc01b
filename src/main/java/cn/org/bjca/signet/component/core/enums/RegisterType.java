/*
 * Two registration modes, coordinate and offline, with no attached data.
 */
package cn.org.bjca.signet.component.core.enums;

public enum RegisterType {
    COORDINATE, OFFLINE
}
