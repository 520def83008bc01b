/*
 * Starts HttpAsyncTask requests and turns their results into NetBean callbacks on an INet
 * listener. post serializes the map with Gson and sends it as the single parameter jsonMap with
 * request type 3; get uses type 0 and postForm type 2. HttpListener receives the result after the
 * task finishes and passes the listener either a NetBean parsed from the body or a failure bean.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.bean.NetBeanWithData;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用异步网络请求完成请求调用
 * 
 */
public class NetManage {

	/**发送请求参数以json方式
	 * @param url
	 *            网络请求地址
	 * @param obj
	 *            请求参数
	 * @param net
	 *            请求回调接口
	 */
	public static void post(String url, Map obj, INet net) {
		String json = new Gson().toJson(obj);

		HashMap<String,String> map = new HashMap<>() ;
		map.put("jsonMap",json) ;

		new HttpAsyncTask(3,url,map,new HttpListener(net)).execute();
	}


	/**
	 * GET 发送网络请求
	 */
	public static void get(String url, Map obj, INet net) {
		new HttpAsyncTask(0, url, obj, new HttpListener(net)).execute();
	}

	/**
	 * GET 发送网络请求(无参数)
	 */
	public static void get(String url, INet net) {
		get(url, null, net);
	}

	/**
	 * POST 请求
	 */
	public static void postForm(String url, Map obj, INet net) {
		new HttpAsyncTask(2, url, obj, new HttpListener(net)).execute();
	}

	/**
	 * HTTP 接口回调监听
	 * 
	 *
	 */
	private static class HttpListener implements IHttpResult {
		private INet netListener;

		HttpListener(INet netListener) {
			this.netListener = netListener;
		}

		@Override
		public void onSuccess(HttpResult result) {
			Gson gson = new Gson();
			NetBean netBean;
			try {
				// A body that parses to null, such as an empty one, is replaced by a new empty
				// NetBean further down.
				netBean = gson.fromJson(result.getContent(), NetBean.class);
			} catch (Exception ex) {
				// A body that is not JSON is reported as a failed request.
				onFailure(result);
				return;
			}

			NetBeanWithData netBeanWithData = null;
			if (netBean != null) {
				try {
					// The same body is parsed again as NetBeanWithData to read its data field; a
					// failure here only logs a warning.
					netBeanWithData = gson.fromJson(result.getContent(),
							NetBeanWithData.class);
				} catch (Exception ex) {
					Log.w("onSuccess","onSuccess",ex);
				}
			} else {
				netBean = new NetBean();
			}

			// check() decides whether the data parsed into NetBean is kept.
			if (!netBean.check()) {
				netBean.setData(null);
			}

			// Runs after the clearing step, so non-null data from the second parse is attached
			// whatever check() returned.
			if (netBeanWithData != null && netBeanWithData.getData() != null) {
				netBean.setData(netBeanWithData.getData());
			}
			netListener.callback(netBean);

		}

		@Override
		public void onFailure(HttpResult result) {
			NetBean ret = new NetBean();
			// A failure gets status 2001 and a message made of the body (or a fixed fallback text
			// when the body is empty), a tab and the HTTP status.
			ret.setStatus("2001");
			ret.setMessage((TextUtils.isEmpty(result.getContent())?"网络请求失败":result.getContent()) + "\t" + result.getStatus());
			netListener.callback(ret);
		}

	}
}
