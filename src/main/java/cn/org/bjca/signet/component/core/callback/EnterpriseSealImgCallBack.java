/*
 * Abstract callback for an enterprise seal image. getBundle sends the MSSP ID and image ID with
 * request code 1060, and onSignetResult hands the EnterpriseSealImgFactory singleton's
 * EnterpriseSealImg to onGetEnterpriseSealImgResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealImgFactory;

public abstract class EnterpriseSealImgCallBack extends SignetBaseCallBack {

	private String msspID;
	private String imageID;
	/**
	 * Set only in this initializer and never reassigned, so every instance sends 1060.
	 */
	private int requestCode = 1060;

	public EnterpriseSealImgCallBack(Context context, String msspID, String imageID) {
		super(context);
		this.msspID = msspID;
		this.imageID = imageID;

	}

	@Override
	public final Bundle getBundle() {

		Bundle bun = new Bundle();
		bun.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
		bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
		bun.putString("BUNDLE_KEY_IMAGEID", imageID);
		return bun;
	}

	@Override
	public final void onSignetResult() {
		onGetEnterpriseSealImgResult(EnterpriseSealImgFactory.getInstance().createEnterpriseSealImgResult());
	}

	/**
	 * 回调返回结果
	 * 
	 * @param result
	 *            企业印章图片获取结果
	 */
	public abstract void onGetEnterpriseSealImgResult(EnterpriseSealImg result);
}
