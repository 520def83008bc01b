/*
 * Checks through ConnectivityManager that the device has a connected network and reports 2112;
 * otherwise it hands error 2001 to handleException. No request is sent.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;

/**
 * Checks that the device is online: 2112, else error 2001 (2111).
 */
public class NetCheckRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public NetCheckRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null test before
        // isConnected.
        if (info != null && info.isConnected()) {
            AndroidUtil.sendMessage(2112, null, handler);
        } else {
            // The code goes as the string "2001"; its text comes from the config's exception map
            // under the integer key 2001.
            AndroidUtil.handleException(new SignetApiException("2001", SignetCoreApiConfig.signetExceptionMap.get(2001)), handler);
        }
    }
}
