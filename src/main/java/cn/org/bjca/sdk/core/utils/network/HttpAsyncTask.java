package cn.org.bjca.sdk.core.utils.network;

import android.os.AsyncTask;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.util.Map;

public class HttpAsyncTask extends AsyncTask<Void, Integer, HttpResult> {

	private Map<String, String> header;
	private IHttpResult mListener = null;
	private String url = null;
	private Map<String, String> params = null;
	// 请求方式 0为get请求 2为post表单请求 3为post参数json
	private int type = 0;

	/**
	 * Detailed constructor to execute asynchronous network request.
	 * 
	 * @param type
	 *            request type
	 * @param url
	 *            request url
	 * @param params
	 *            request parameters
	 * @param listener
	 *            {@link IHttpResult} interface.
	 */
	public HttpAsyncTask(int type, String url, Map<String, String> params, IHttpResult listener) {
		super();
		this.mListener = listener;
		this.url = url;
		this.params = params;
		this.type = type;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}

	/**
	 * 异步请求
	 */
	@Override
	protected HttpResult doInBackground(Void... params) {
		HttpResult rs = new HttpResult();
		Map<String, String> headerMap = NetHeaderManager.getInstance().getNetHeaderMap();
		try {
			switch (type) {
			case 0:// 普通GET请求
				rs = NetUtils.get(url, this.params, headerMap);
				break;
			case 2:// 普通post请求
				rs = NetUtils.post(url, this.params, headerMap);
				break;
			case 3://post请求 参数体json
				rs = NetUtils.postJson(url,this.params,headerMap);
				break;
			}
		} catch (Exception ex) {
		}
		return rs;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (mListener != null) {
			if (result.getStatus() == 200) {
				mListener.onSuccess(result);
			} else {
				mListener.onFailure(result);
			}
		}
	}

}
