/*
 * OCR settings carried by OcrConfigResponse: which ID card types are offered and how many OCR
 * retries are allowed.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

/**
 * ocrRetryTime -1 means unlimited.
 */
public class OcrConfig {

    private List<IdCardTypeInfo> idcardType;
    private int ocrRetryTime;

    public List<IdCardTypeInfo> getIdcardType() {
        return idcardType;
    }

    public int getOcrRetryTime() {
        return ocrRetryTime;
    }
}
