package cn.org.bjca.signet.component.core.bean.params;

/**
 * 签名组件配置
 */
public class SignetConfigBean {

}
