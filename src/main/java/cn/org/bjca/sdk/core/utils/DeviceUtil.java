/*
 * Produces an identifier for the device, stored in LocalDataManager under the key deviceId and
 * mirrored in a static field. getDeviceId reads the stored value. Only when that value is empty
 * does it derive a new one from build properties, ANDROID_ID, the Wi-Fi MAC address and the
 * process name, hash it with getMd5Value and store the result. getMd5Value is also used by
 * NetHeaderManager to sign request headers.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.manage.LocalDataManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * 获取设备唯一标识 方便达到标识用户的目的
 * 
 */
public class DeviceUtil {

	// 设备id文件名
	private static final String DEVICE_FILE = "ywxDeviceIdFile";
	// 设备id的key
	private static final String DEVICE_KEY = "deviceId";

	// 缓存设备id
	private static String mDeviceId;

	private final static String CPU_ABI_ARMEABI_V7 = "armeabi-v7a";
	private final static String CPU_ABI_ARMEABI = "armeabi";

	/**
	 * Every call reloads the field from storage, so clearDeviceId only empties the field until the
	 * next call. A failed derivation stores and returns an empty string.
	 */
	public static String getDeviceId(Context context) {
		/**读取缓存**/
		mDeviceId = getDeviceIdCache();

		/**为空重新获取**/
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = getDeviceIdRealTime(context) ;
			/**再次存储**/
			saveDeviceId(mDeviceId) ;
		}
		return mDeviceId;
	}

	/**
	 * 获取设备ID缓存
	 */
	private static String getDeviceIdCache(){
		String deviceId = LocalDataManager.getString(DEVICE_KEY);
		Log.w(DEVICE_KEY, "deviceId=" + deviceId);
		return deviceId;
	}

	public static void clearDeviceId() {
		mDeviceId = null;
	}

	public static void saveDeviceId(){
		if(!TextUtils.isEmpty(mDeviceId)) {
			LocalDataManager.save(DEVICE_KEY, mDeviceId);
		}
	}

	private static void saveDeviceId(String deviceId){
		LocalDataManager.save(DEVICE_KEY, deviceId);
	}

	// 获取设备唯一标识
	public static String getDeviceIdRealTime(Context context) {
		String uuid = "";
		int cpuAbiSize = getCpuAbiLength() ;
		try {
			// Because the left operand is a String, each term is appended as one digit rather than
			// summed: a BOARD of length 12 adds the character 2.
			uuid = "35" + Build.BOARD.length() % 10
					+ Build.BRAND.length() % 10 + cpuAbiSize % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10 + Build.ID.length() % 10
					+ Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
			uuid += Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			uuid += ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
			uuid += context.getApplicationInfo().processName ;
			// Hashing turns the variable-length concatenation into 32 hex characters. Any
			// exception along the way, such as a missing Wi-Fi service, makes the method return an
			// empty string.
			uuid = getMd5Value(uuid);
		} catch (Exception e) {
			e.printStackTrace();
			uuid = "";
		}
		return uuid;
	}

	private static int getCpuAbiLength(){
		int size = Build.CPU_ABI.length() ;
		// The two ARM ABI names keep their own length; every other ABI is counted as 11.
		if(TextUtils.equals(Build.CPU_ABI, CPU_ABI_ARMEABI) || TextUtils.equals(Build.CPU_ABI, CPU_ABI_ARMEABI_V7)){
			size = Build.CPU_ABI.length() ;
		}else{
			size = 11 ;
		}
		return size ;
	}

	/**
	 * 结果为32位十六进制md5值
	 */
	public static String getMd5Value(String str) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			md5.update(str.getBytes());
			StringBuffer buf = new StringBuffer();
			byte[] bits = md5.digest();// 16位的数据
			for (int i = 0; i < bits.length; i++) {
				// Java bytes are signed, so negative values are shifted into 0..255, and values
				// below 16 get a leading zero to keep two characters per byte: -1 becomes ff and
				// 10 becomes 0a.
				int a = bits[i];
				if (a < 0)
					a += 256;
				if (a < 16)
					buf.append("0");
				buf.append(Integer.toHexString(a));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
