package cn.org.bjca.sdk.core.utils.network.entity;

/**
 * HTTP status and body; a bare instance (no answer) has status 0.
 */
public class HttpResult {

    private int status;
    private String content;

    public HttpResult() {
    }

    public HttpResult(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
