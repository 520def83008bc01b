package cn.org.bjca.signet.component.core.bean.params;

/**
 * The enterprise part of a ResultEntity; nothing in the SDK reads or fills a member of it.
 */
public class EnterpriseResultInfo {
}
