/*
 * Abstract callback for enterprise seal totals. getBundle packs request code 1062 and the MSSP ID,
 * and onSignetResult passes the EnterpriseSealTotalFactory singleton's EnterpriseSealTotalInfo to
 * onEnterpriseSealTotal; both overrides are final.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealTotalFactory;

public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {
	private String msspID;

	public EnterpriseSealTotalCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	@Override
	public final Bundle getBundle() {

		Bundle bun = new Bundle();
		bun.putInt("BUNDLE_KEY_REQ_CODE", 1062);
		bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return bun;
	}

	@Override
	public final void onSignetResult() {
		onEnterpriseSealTotal(EnterpriseSealTotalFactory.getInstance().createEnterpriseTotalInfo());
	}

	public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo result);
}
