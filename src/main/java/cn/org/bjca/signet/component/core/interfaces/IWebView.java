package cn.org.bjca.signet.component.core.interfaces;

/**
 * The bridge the pages call: transmit(callName, cipher, callbackHandler).
 */
public interface IWebView {

    void transmit(String callName, String cipher, String callbackHandler);
}
