package cn.org.bjca.signet.component.core.interfaces;

/**
 * 签名组件常量分组. The groups are implemented by the activity and the config; no member is read
 * through them, so they are empty.
 */
public interface CoreConstsInterface {

    interface BundleConsts {
    }

    interface CertPolicyConst {
    }

    interface ComponentApiPath {
    }

    interface ErrCodeConsts {
    }

    interface ErrMsgConsts {
    }

    interface ExceptionCodeConsts {
    }

    interface MsgWhatConsts {
    }

    interface PagesConsts {
    }

    interface PermissionConst {
    }

    interface PrefixConst {
    }

    interface RequestCodeConsts {
    }

    interface UserStateConst {
    }
}
