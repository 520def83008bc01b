package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

/**
 * Signs the document's sign job kept in tmpResult "TEMP_SIGNDOC_INIT_RESULT" (request 1042): 2020.
 */
public class SignDocFinishRunnable extends SignDataFinishRunnable {

    public SignDocFinishRunnable(Context context, String pin, Handler handler) {
        super(context, pin, handler, "TEMP_SIGNDOC_INIT_RESULT");
    }
}
