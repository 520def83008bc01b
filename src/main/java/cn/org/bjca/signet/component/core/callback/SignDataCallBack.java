/*
 * Abstract callback for signing data, with five constructors that each fix a request code: 1002
 * with a sign ID, 1008 with only the MSSP ID, 1042 with a document ID and image, 1036 with
 * algorithm, data type, sign type, memo and a list of data items, and 1051 with the same settings
 * plus offline sign text. getBundle always writes the code and the MSSP ID, then the fields for
 * that code. onSignetResult forwards the SignDataResultFactory singleton's SignDataResult to
 * onSignDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.factory.SignDataResultFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.util.List;

/**
 * 签名结果通知
 *
 */
public abstract class SignDataCallBack extends SignetBaseCallBack {

    private String  signId;
    private int requestCode;
    private String  msspID;
/** 签名算法 */
    private AlgoPolicy algoPolicy;
/** 原文数据格式 */
    private DataType dataType;
/** 签名类型 */
    private SignType signType;
/** 签名备注字符串 */
    private String memo;
/** 签名原文数据,格式见结构体说明 */
    private List<SignDataInfos> dataInfoList;
 /** 文档图片 */
    private String  image;
    /**
     * Set only by the 1051 constructor and sent only for that code.
     */
    private String	offlineSignText;
    public SignDataCallBack(Context context, String msspID, String signId) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.requestCode = 1002;
    }

    public SignDataCallBack(Context context, String msspID) {
        super(context);
        this.requestCode = 1008;
        this.msspID = msspID;
    }

    /**
     * Here signId holds a document ID: getBundle sends it under BUNDLE_KEY_DOCU_ID rather than the
     * sign ID key.
     */
    @Deprecated
    public SignDataCallBack(Context context, String msspID, String signId, String image) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.image = image;
        this.requestCode = 1042;
    }

    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy,DataType dataType,
						    SignType signType, String memo, List<SignDataInfos> dataInfoList) {
        super(context);
        this.requestCode = 1036;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.signType = signType;
        this.memo = memo;
        this.dataInfoList = dataInfoList;
    }

    public SignDataCallBack(Context context, String msspID, AlgoPolicy algoPolicy,DataType dataType,
                            SignType signType, String offlineSignText) {
        super(context);
        this.requestCode = 1051;
        this.msspID = msspID;
        this.algoPolicy = algoPolicy;
        this.dataType = dataType;
        this.offlineSignText = offlineSignText;
        this.signType = signType;
    }
    
    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // The checks are separate ifs, but each constructor sets exactly one code, so at most one
        // block runs. Code 1008 adds nothing beyond the MSSP ID.
        if (requestCode == 1002) {
            bundle.putString("BUNDLE_KEY_SIGN_ID", signId);
        }
        if (requestCode == 1036) {
            // For 1036, algoPolicy, dataType, signType and memo must be non-null, because each is
            // turned into a string with toString.
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
            bundle.putString("BUNDLE_KEY_ADD_MEMO", memo.toString());
            // The data list does not go into the bundle. It is stored in the shared static
            // SignetResultFactory.resultMap under SIGN_DATA_LIST, so building the bundle also
            // changes that map.
            SignetResultFactory.resultMap.put("SIGN_DATA_LIST", dataInfoList);
        }
        if (requestCode == 1051) {
            // For 1051 the three enums must be non-null; the offline text may be null because it
            // is stored as is.
            bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO", algoPolicy.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE", dataType.toString());
            bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE", signType.toString());
            bundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT", offlineSignText);
        }
        if (requestCode == 1042) {
            bundle.putString("BUNDLE_KEY_DOCU_ID", signId);
            bundle.putString("BUNDLE_KEY_DOCU_IMAGE", image);
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onSignDataResult(SignDataResultFactory.getInstance().createSigndataResult());
    }

    public abstract void onSignDataResult(SignDataResult result);
}
