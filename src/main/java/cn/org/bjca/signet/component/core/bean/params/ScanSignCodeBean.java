/*
 * Wraps one data string, exposed through a getter only.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ScanSignCodeBean {

    private String data;

    public String getData() {
        return data;
    }
}
