// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

import java.util.List;

public class CossGetSignListResult extends CossResultBase {
    private final List<String> taskIds;
    private final int total;

    public CossGetSignListResult(String[] status, List<String> taskIds, int total) {
        super(status);
        this.taskIds = taskIds;
        this.total = total;
    }
}
