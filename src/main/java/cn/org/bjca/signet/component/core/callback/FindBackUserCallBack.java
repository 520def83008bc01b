/*
 * Abstract callback for recovering a user, in one of two request shapes chosen by the constructor.
 * Code 1007 carries the name, ID card number, card type and an optional enterprise, while code
 * 1011 carries a recovery type. getBundle writes only the fields matching the chosen code, and
 * onSignetResult forwards the FindBackUserFactory singleton's result to onFindBackResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.factory.FindBackUserFactory;

public abstract class FindBackUserCallBack extends SignetBaseCallBack {

    private String      name;
    private String      idCardNumber;
    /**
     * Starts as SF, and the second constructor replaces it with its argument. getBundle calls
     * toString on it for code 1007, so it must not be null there.
     */
    private IdCardType  idCardType   = IdCardType.SF;
    private FindBackType  findBackType;
    /**
     * One Bundle per instance, so repeated getBundle calls write into the same object.
     */
    private Bundle      bundle       = new Bundle();
    /**
     * Starts at 1007, which both identity constructors keep; only the FindBackType constructor
     * switches it to 1011.
     */
    private int         requestCode = 1007;
    private String      enterOrg;

    public FindBackUserCallBack(Context context,FindBackType findBackType) {
        super(context);
        this.findBackType = findBackType;
        requestCode = 1011;
    }

    public FindBackUserCallBack(Context context, String userName, String userIDCard, IdCardType idCardType) {
        super(context);
        this.name = userName;
        this.idCardNumber = userIDCard;
        this.idCardType = idCardType;
    }

    public FindBackUserCallBack(Context context, String userName, String userIDCard, String enterprise) {
        super(context);
        this.name = userName;
        this.idCardNumber = userIDCard;
        this.idCardType = IdCardType.SF;
        this.enterOrg = enterprise;
    }


    @Override
    public final Bundle getBundle() {

        bundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        if (requestCode == 1007) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
            bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
        } else if (requestCode == 1011) {
            bundle.putString("BUNDLE_KEY_FINDBACK_BY_SIGNET", findBackType.toString());
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onFindBackResult(FindBackUserFactory.getInstance().createFindBackUserResult());
    }

    public abstract void onFindBackResult(FindBackUserResult result);

}
