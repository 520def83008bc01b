package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the request callbacks: getBundle() gives the request (code and parameters) that
 * SignetCoreApi hands to the activity, onSignetResult() is called when the request has ended and
 * SignetResultFactory.resultMap holds its outcome.
 */
public abstract class SignetBaseCallBack {

    private Context context;

    public SignetBaseCallBack(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Bundle getBundle();

    public abstract void onSignetResult();
}
