/*
 * Server answer wrapping one OcrConfig alongside BaseResponse's error code and message.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.OcrConfig;

public class OcrConfigResponse extends BaseResponse {

    private OcrConfig ocrConfig;

    public OcrConfig getOcrConfig() {
        return ocrConfig;
    }
}
