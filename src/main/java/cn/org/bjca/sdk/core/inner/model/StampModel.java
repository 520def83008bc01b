/*
 * Uploads a user's personal stamp image and reports the outcome twice: as JSON to an optional
 * listener, then as the raw network bean to the caller's INet. One shared instance holds the
 * listener and a weak activity reference, so setListener must come before uploadStamp for the
 * listener to hear the result. A static busy flag, raised for two seconds by a timer, drops repeat
 * uploads in that window. A successful upload also stores the image locally under stampPic.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.app.Activity;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.openid.OpenIdUtils;
import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.manage.LocalDataManager;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class StampModel {

    private static StampModel instance;
    private static boolean busy;
    /**
     * A weak reference, so the shared instance does not keep an activity alive after it closes.
     */
    private WeakReference<Activity> activityRef;
    private YWXListener listener;

    private StampModel() {
    }

    public static StampModel getInstance() {
        if (instance == null) {
            synchronized (StampModel.class) {
                instance = new StampModel();
            }
        }
        return instance;
    }

    public StampModel setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return instance;
    }


    public void cancel() {
        // Only tells the listener about the cancellation. Nothing is sent to the server and the
        // busy flag is left as it is.
        if (listener != null) {
            ResultBean resultBean = new ResultBean(ErrorCode.CANCEL, "用户取消操作");
            listener.callback(resultBean.toJson());
        }
    }

    public final void uploadStamp(final String stampBase64, String clientId, String userId, final INet netListener) {
        // A second call inside the two-second window returns without ever calling netListener.
        if (busy) {
            return;
        }
        startBusyTimer();
        // The request body holds a one-item client list, the user id, the open id derived from it
        // and the Base64 image.
        Map<String, Object> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add(clientId);
        map.put("clientList", list);
        map.put("userId", userId);
        map.put("openId", OpenIdUtils.getOpenId(userId));
        map.put("stampBase64", stampBase64);
        NetManage.post(UrlModel.getInstance().getStampBindUrl(), map,
                new INet() {

                    @Override
                    public void callback(NetBean netBean) {
                        // The listener gets success and the image only when check() passes, which also
                        // stores the image locally; otherwise it gets the server's status and message.
                        if (listener != null) {
                            ResultBean resultBean;
                            if (netBean.check()) {
                                resultBean = new ResultBean(ErrorCode.SUCCESS, "设置个人签章成功");
                                resultBean.setStampPic(stampBase64);
                            } else {
                                resultBean = new ResultBean(netBean.getStatus(), netBean.getMessage());
                            }
                            listener.callback(resultBean.toJson());
                        }
                        if (netBean.check()) {
                            saveStampPic(stampBase64);
                        }
                        // The caller's INet always gets the bean last, after the listener callback
                        // and the local save.
                        netListener.callback(netBean);
                    }
                });

    }

    // 两秒内屏蔽重复提交
    private void startBusyTimer() {
        busy = true;
        // The task clears the flag after 2000 ms and then cancels its own timer on that first run,
        // so the 1 ms repeat period never fires again.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                busy = false;
                timer.cancel();
            }
        }, 2000, 1);
    }


    public final StampModel setListener(YWXListener listener) {
        this.listener = listener;
        return instance;
    }

    public void saveStampPic(String stampPic) {
        LocalDataManager.save("stampPic", stampPic);
    }

    public String getStampPic() {
        return LocalDataManager.getString("stampPic");
    }

}
