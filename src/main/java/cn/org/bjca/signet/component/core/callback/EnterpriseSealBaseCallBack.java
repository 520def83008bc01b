/*
 * Abstract callback for an enterprise seal's base information. getBundle carries only the MSSP ID
 * under request code 1061, and onSignetResult gives the EnterpriseSealBaseFactory singleton's
 * EnterpriseSealBaseInfo to onGetEnterpriseSealBase, the one method subclasses implement.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealBaseFactory;

public abstract class EnterpriseSealBaseCallBack extends SignetBaseCallBack {
	private String msspID;

	public EnterpriseSealBaseCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	@Override
	public final Bundle getBundle() {
		Bundle bun = new Bundle();
		bun.putInt("BUNDLE_KEY_REQ_CODE", 1061);
		bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return bun;
	}

	@Override
	public final void onSignetResult() {
		onGetEnterpriseSealBase(EnterpriseSealBaseFactory.getInstance().createEnterpriseSealBaseResult());
	}

	public abstract void onGetEnterpriseSealBase(EnterpriseSealBaseInfo result);

}
