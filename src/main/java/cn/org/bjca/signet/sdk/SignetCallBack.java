/*
 * Declares the callbacks through which results of SDK operations are handed back. Each receives a
 * ResultEntity except setSignImageCallBack, which receives a SignImgEntity.
 */
package cn.org.bjca.signet.sdk;

public interface SignetCallBack {
    void loginCallBack(final ResultEntity resultEntity);
    void signDataCallBack(final ResultEntity resultEntity);
    void registerCallBack(final ResultEntity resultEntity);
    void setSignImageCallBack(final SignImgEntity resultEntity);
    void findBackUserCallBack(final ResultEntity resultEntity);
    void qrLoginCallBack(final ResultEntity resultEntity);
    void qrSignDataCallBack(final ResultEntity resultEntity);
    void qrRegisterCallBack(final ResultEntity resultEntity);
    void signDocuCallBack(final ResultEntity resultEntity);
}
