/*
 * Singleton for the delete-device outcome, which is only the base error code and message, so it
 * returns what fillBase gives back for a new SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public class DeleteDeviceFactory {

    private static DeleteDeviceFactory instance = new DeleteDeviceFactory();

    public static DeleteDeviceFactory getInstance() {
        return instance;
    }

    public SignetBaseResult createDeleteDevice() {
        return SignetResultFactory.fillBase(new SignetBaseResult());
    }
}
