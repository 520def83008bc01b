/*
 * Result of a document info request: DocuInfoFactory copies DOCU_NAME and DOCU_STATE from
 * SignetResultFactory.resultMap into these two strings over the base error fields.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class DocuInfoResult extends SignetBaseResult {

    private String docuName;
    private String docuState;

    public String getDocuName() {
        return docuName;
    }

    public void setDocuName(String docuName) {
        this.docuName = docuName;
    }

    public String getDocuState() {
        return docuState;
    }

    public void setDocuState(String docuState) {
        this.docuState = docuState;
    }
}
