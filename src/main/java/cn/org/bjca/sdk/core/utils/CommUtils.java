/*
 * Static helpers for an Android client: they build a flat JSON object from a string map, convert
 * pixels and size dialogs from the display metrics, test connectivity, and format, parse and
 * compare date strings with SimpleDateFormat. The four pattern constants are shared by the date
 * methods. getDateFormat picks one of them from the text of a date, and getIntervalDay relies on
 * it to parse each argument on its own. The class holds no state, and every date method builds a
 * new SimpleDateFormat per call.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommUtils {

	/**
	 * These are the patterns getDateFormat chooses from: the English forms use hyphens, the
	 * Chinese forms use the 年月日 characters, and the _HOURS variants add a 24-hour time.
	 */
	public static final String DATE_FORMAT_YEAR_ENGLISH = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YEAR_ENGLISH_HOURS = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_YEAR_CHINESE = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_YEAR_CHINESE_HOURS = "yyyy年MM月dd日 HH:mm:ss";

	/**
	 * map 转为json
	 */

	public static String hashMapToJson(HashMap<String, String> map) {
		// Each entry is appended as "key":"value". Backslashes are doubled before quotes are
		// escaped, so the backslash added for a quote is not doubled again; a value a"b becomes
		// a\"b. Null keys or values are written as the text null.
		String string = "{";
		for (Map.Entry<String, String> e : map.entrySet()) {
			string += "\"" + String.valueOf(e.getKey()).replace("\\", "\\\\").replace("\"", "\\\"") + "\":";
			string += "\"" + String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
		}
		// Drops the trailing comma of the last entry. An empty map has no comma, so end is -1 and
		// the result is {}.
		int end = string.lastIndexOf(",");
		if (end >= 0) {
			string = string.substring(0, end);
		}
		string += "}";
		return string;
	}

	/**
	 * px 转为dip
	 */
	public static int px2dip(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for positive input: 45 px at
		// density 2.0 gives 22.5 + 0.5, so 23.
		return (int) (px / scale + 0.5f);
	}


	/*
		根据屏幕宽度设置弹窗宽度
	 */

	public static int setWidth(Context context,double amount){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		int ret = 0;
		// Scales the shorter side of the screen, so the result is the same in portrait and
		// landscape: 1080 x 1920 with amount 0.8 gives 864.
		if(height > width){
			ret = (int) (width * amount);
		}else{
			ret = (int) (height * amount);
		}
		return ret;
	}

	/*
		根据屏幕高度设置弹窗高度
	 */

	public static int setHeight(Context context,double amount){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		int ret = 0;
		// Mirrors setWidth but scales the longer side: 1080 x 1920 with amount 0.5 gives 960. A
		// square screen takes the else branch, which gives the same value.
		if(height > width){
			ret = (int) (height * amount);
		}else{
			ret = (int) (width * amount);
		}
		return ret;
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return false;
		}
		NetworkInfo[] info = connectMgr.getAllNetworkInfo();
		// Returns true as soon as any reported network is CONNECTED; a missing service or an empty
		// array yields false.
		if (info != null && info.length > 0) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 字符串的日期格式的计算
	 */
	public static int daysBetween(String smdate, String bdate) {
		long betweenDays = 0;
		try {
			// Both strings must use the Chinese date-only pattern. A parse failure is logged and 0
			// is returned, which cannot be told apart from two equal dates.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YEAR_CHINESE);
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			// Integer division truncates toward zero, so a gap of 47 hours yields 1, and a bdate
			// earlier than smdate gives a negative count.
			betweenDays = (time2 - time1) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (int) betweenDays;
	}

	/**
	 * 获得系统时间
	 */
	public static String getSysTime(String format) {
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		String s = df.format(new Date(System.currentTimeMillis()));
		return s;
	}

	public static String DateFormat(String format, Date data) {
		SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		String s = df.format(data);
		return s;
	}

	public static String StringFormat(String format, String date) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			// Parsing and reformatting with the same pattern returns the text in the pattern's
			// normalized form. On a parse failure the error is logged and an empty string is
			// returned.
			result = sdf.format(sdf.parse(date));
		} catch (ParseException e) {
			Logs.e("日期格式转换异常->"+date+"->"+format, e);
		}
		return result;
	}

	public static Date getDate(String formatstr, String date) {
		Date ret;
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		try {
			ret = format.parse(date);
		} catch (ParseException e) {
			Logs.e("日期格式转换异常->"+formatstr+"->"+date, e);
			// Callers must handle null, which marks text that does not match formatstr.
			ret = null;
		}
		return ret;
	}

	/**
	 * date must not be null. The character 年 selects a Chinese pattern and a hyphen an English
	 * one, and a colon adds the time part. Text with neither 年 nor a hyphen falls back to the
	 * Chinese date-only pattern.
	 */
	public static String getDateFormat(String date) {
		String dateFormat = DATE_FORMAT_YEAR_CHINESE;
		if (date.contains("年")) {
			if (date.contains(":")) {
				dateFormat = DATE_FORMAT_YEAR_CHINESE_HOURS;
			} else {
				dateFormat = DATE_FORMAT_YEAR_CHINESE;
			}
		} else {
			if (date.contains("-")) {
				if (date.contains(":")) {
					dateFormat = DATE_FORMAT_YEAR_ENGLISH_HOURS;
				} else {
					dateFormat = DATE_FORMAT_YEAR_ENGLISH;
				}
			}
		}
		return dateFormat;
	}

	public static long getIntervalDay(String dateStart, String dateEnd) {
		long betweenDays = 0;
		try {
			// Each argument's pattern is detected on its own, so the start and end may be written
			// in different styles.
			String dateFormat = getDateFormat(dateEnd);
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(dateEnd));
			long time1 = cal.getTimeInMillis();
			dateFormat = getDateFormat(dateStart);
			sdf = new SimpleDateFormat(dateFormat);
			cal.setTime(sdf.parse(dateStart));
			long time2 = cal.getTimeInMillis();
			// Gives end minus start in whole days, truncated as in daysBetween; a parse failure on
			// either argument leaves the result at 0.
			betweenDays = (time1 - time2) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return betweenDays;
	}
}
