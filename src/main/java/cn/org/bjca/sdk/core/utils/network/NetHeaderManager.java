/*
 * Keeps the common HTTP header values sent with every request. initHeaderCommon must run first to
 * fill the static map with device, client and phone fields. getNetHeaderMap then adds the current
 * user id, a timestamp and an MD5 signature of that timestamp on each call, and returns the same
 * map.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.content.Context;
import android.os.Build;

import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于网络请求头的管理
 * 
 *
 */
public class NetHeaderManager {

	private static NetHeaderManager instance;

	// 请求头参数集合
	private static Map<String, String> netHeaderCommonMap;

	private NetHeaderManager() {

	}

	/**
	 * Lazily creates the single instance, checking again inside a lock on the class.
	 */
	public static NetHeaderManager getInstance() {
		if (instance == null) {
			synchronized (NetHeaderManager.class) {
				if (instance == null) {
					instance = new NetHeaderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化请求头通用参数
	 */
	public void initHeaderCommon(Context con,String clientId){
		// Each call replaces the whole map, so the values added by getNetHeaderMap are missing
		// until its next call.
		netHeaderCommonMap = new HashMap<>();
		netHeaderCommonMap.put("deviceType", "01");
		netHeaderCommonMap.put("version", "3.4.2");
		netHeaderCommonMap.put("clientId",clientId);
		String deviceId = DeviceUtil.getDeviceId(con);
		netHeaderCommonMap.put("deviceId", deviceId);

		//手机型号
		String phoneModel = Build.MODEL;
		netHeaderCommonMap.put("phoneModel",phoneModel);
		//手机版本号
		String phoneVersion = Build.VERSION.RELEASE;
		netHeaderCommonMap.put("phoneVersion",phoneVersion);
		//手机品牌
		String phoneBrand = Build.BRAND;
		netHeaderCommonMap.put("phoneBrand",phoneBrand);
	}




	/**
	 * 查询请求头参数
	 */
	public Map<String, String> getNetHeaderMap() {
		Date date = new Date();
		long timeStamp = date.getTime();

		// 签名: 时间戳加签名盐后取md5
		String sign = String.format("timeStamp=%sYOUR_SIGN_SALT", "" + timeStamp);
		// The sign is the 32-character hex MD5 of timeStamp= followed by the millisecond time and
		// a fixed suffix, and it is sent together with the timeStamp header it was computed from.
		sign = DeviceUtil.getMd5Value(sign);

		// Throws a NullPointerException if initHeaderCommon has not run. The returned map is the
		// shared instance, so every caller sees these three values overwritten by the latest call.
		netHeaderCommonMap.put("userId",UserModel.getUserId()) ;
		netHeaderCommonMap.put("sign", sign);
		netHeaderCommonMap.put("timeStamp", timeStamp + "");

		return netHeaderCommonMap;
	}
}
