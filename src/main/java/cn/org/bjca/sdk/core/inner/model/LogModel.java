/*
 * Sends one error message to the log-upload endpoint as a background HTTP task. A lazily created
 * singleton holds a static application context, and initContext must set it before uploadErrorLog
 * runs, because the upload URL is looked up through it. Each upload wraps the message and its time
 * in a one-entry list inside a bean that also carries the user and open ids. The bean is turned
 * into JSON and sent under the parameter jsonMap. Success is ignored and failure only logs a
 * warning.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.util.Log;

import cn.org.bjca.sdk.core.utils.CommUtils;
import cn.org.bjca.sdk.core.utils.JsonUtils;
import cn.org.bjca.sdk.core.utils.network.HttpAsyncTask;
import cn.org.bjca.sdk.core.utils.network.IHttpResult;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.values.DoctorUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogModel {

    public static boolean debugEnabled = true;

    private static LogModel instance;
    private static Context context;

    private LogModel() {
    }

    /**
     * Sets the shared static context and returns the singleton so calls can be chained. The
     * application context is stored, not the one passed in.
     */
    public LogModel initContext(Context context) {
        this.context = context.getApplicationContext();
        return instance;
    }

    public static LogModel getInstance() {
        // The outer null test skips locking once the instance exists. The inner test stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LogModel.class) {
                if (instance == null) {
                    instance = new LogModel();
                }
            }
        }
        return instance;
    }

    public void uploadErrorLog(String errorMsg) {
        String uploadErrorUrl = DoctorUrl.getInstance(context).getLogUpload();
        Map<String, String> params = new HashMap<String, String>();
        LogsBean logsBean = new LogsBean();
        String openId = UserModel.getOpenId();
        LogBean logBean = new LogBean();
        logBean.setErrorMsg(errorMsg);
        // The time string uses the pattern year-month-day hour:minute:second.
        logBean.setErrorTime(CommUtils.getSysTime("yyyy-MM-dd HH:mm:ss"));
        logsBean.setOpenId(openId);
        logsBean.setUserId(UserModel.getUserId());
        // The payload always carries a list, which here holds exactly one entry.
        List<LogBean> logBeanList = new ArrayList<>();
        logBeanList.add(logBean);
        logsBean.setErrorMsgList(logBeanList);
        String jsonStr = JsonUtils.toJson(logsBean);
        params.put("jsonMap", jsonStr);
        HttpAsyncTask uploadTask =
                new HttpAsyncTask(3, uploadErrorUrl, params, new IHttpResult() {
                    @Override
                    public void onSuccess(HttpResult result) {
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        Log.w("TAG", "postError Failure");
                    }

                });
        uploadTask.execute();
    }

    /**
     * JSON shape of the upload body: user id, open id and the list of error entries.
     */
    private final class LogsBean implements Serializable {
        private String userId;// 用户Id
        private String openId;// 用户OpenId
        private List<LogBean> errorMsgList;// 日志列表

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public List<LogBean> getErrorMsgList() {
            return errorMsgList;
        }

        public void setErrorMsgList(List<LogBean> errorMsgList) {
            this.errorMsgList = errorMsgList;
        }
    }

    /**
     * A single error entry: its formatted time and its message text.
     */
    private final class LogBean implements Serializable {

        private String errorTime;
        private String errorMsg;

        public String getErrorTime() {
            return errorTime;
        }

        public void setErrorTime(String errorTime) {
            this.errorTime = errorTime;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

}
