// Stand-in for the coss API's sign-list query (the API can't be had here; see SignetCossApi): page 1 of 10, all
// tasks, any date unless set. Dates are "yyyy-MM-dd".
package cn.org.bjca.signet.coss.component.core.bean.params;

import cn.org.bjca.signet.coss.component.core.enums.SignListType;

public class SignListInfo {
    private int pageNum = 1;
    private int pageSize = 10;
    private String beginDate;
    private String endDate;
    private SignListType signListType = SignListType.ALL;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public SignListType getSignListType() {
        return signListType;
    }

    public void setSignListType(SignListType signListType) {
        this.signListType = signListType;
    }
}
