package cn.org.bjca.signet.component.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Runs a request callback: SignetCoreApiActivity carries it out and calls it back; a
 * SignDataWithPinCallBack runs without UI.
 */
public class SignetCoreApi {

    public static void useCoreFunc(SignetBaseCallBack callBack) {
        // Cleared before getBundle, because the 1036 bundle puts its data list into the map.
        SignetResultFactory.resultMap.clear();
        Bundle bundle = callBack.getBundle();
        SignetCoreApiActivity.baseCallBack = callBack;
        Context context = callBack.getContext();
        Intent intent = new Intent(context, SignetCoreApiActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void useCoreFunc(SignDataWithPinCallBack callBack) {
        callBack.jump();
    }
}
