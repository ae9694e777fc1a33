/*
 * Static helpers that read device, SIM, network, screen and package facts from a Context, and keep
 * a few values in SharedPreferences or in shared static config fields. Most methods catch their
 * exceptions and return a fallback ("", "unknow", "unknown", 0 or null) rather than throwing.
 * getChannelId, getAppId and getPayUrl read asset files through readAssetText on first use and
 * cache the text in GlobalConfig or PayConfig, so later calls skip the asset read.
 * getDeviceUniqueId builds on getDeviceId and getMacAddress, and getNetworkAccessType builds on
 * getNetworkType.
 */
package com.meltavex.games.sms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class DeviceInfo {
	
	public static Proxy proxy=null;
	public static int retryCount=0;
	
	/**
	 * 下载图片
	 * @param urlString
	 * @return
	 */
	public static Bitmap downloadBitmap(String urlString) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so callers get null both
			// for that case and for a bad URL or I/O error.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * 获得支付sdk版本号
	 * 
	 * @return
	 */
	public static String getPayVersion(Context mContext) {
		// The literal string "false" is returned when the pay package is not installed, so callers
		// must compare text, not a boolean.
		String versionName = "false";
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo("com.meltavex.games.pay", 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}


	/**
	 * 获取操作系统的版本 eg. 2.2 ,2.3.3 等其他
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isActivated(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"activation_info", 0);
		// Reads false when the key was never written.
		return settings.getBoolean("isActivation", false);
	}
	
	// 将本机号码中的数字0-9分别替换为字母j、a-i
	public static String getEncodedPhoneNumber(Context context)
	{
		// The result is "" when the number is null or the lookup throws. Characters that are not
		// digits pass through unchanged, so "+8610" becomes "+hfaj".
		StringBuilder s = new StringBuilder();
		TelephonyManager tm;
		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			String phoneNumber = tm.getLine1Number();
			if(phoneNumber != null){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("0", "j");
				map.put("1", "a");
				map.put("2", "b");
				map.put("3", "c");
				map.put("4", "d");
				map.put("5", "e");
				map.put("6", "f");
				map.put("7", "g");
				map.put("8", "h");
				map.put("9", "i");
				for(int i=0; i<phoneNumber.length(); i++){
					String t = String.valueOf(phoneNumber.charAt(i));
					if(map.containsKey(t)){
						s.append(map.get(t));
					}else{
						s.append(t);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s.toString();
	}

	/**
	 * get operator name 移动的MNC值为0或2；联通的MNC值为1；电信的MNC值为3
	 * 
	 * @return
	 */
	public static String getOperatorName(Context context) {
		String ret = "unknow";
		try {
			if (context != null) {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String mNetworkOperator = manager.getNetworkOperator();
				if (!"".equals(mNetworkOperator)) {
					// The operator string is the country code (three digits) followed by the
					// network code, so "46000" becomes "460-00". A null value or one shorter than
					// three characters throws before ret is assigned, and that is caught, so
					// "unknow" is returned.
					ret = mNetworkOperator.substring(0, 3);
					ret += "-"
							+ mNetworkOperator.substring(3,
									mNetworkOperator.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isRooted() {
		// Only these two fixed paths are checked for an su binary.
		return new File("/system/bin/su").exists()
				|| new File("/system/xbin/su").exists();
	}

	/**
	 * get carrier type return mobile=1,Unicom=2,telecom=3,unknow=0
	 * 
	 * @return
	 */
	public static int getCarrierType(Context context) {
		String imsi = "";
		TelephonyManager telephonyManager = null;
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imsi = telephonyManager.getSubscriberId();

			if (imsi != null && imsi.length() > 0) {
				// The first five digits (country and network code) name the carrier. Returns 0 for
				// a null or empty IMSI, an unknown prefix, or any exception.
				if (imsi.startsWith("46003")) {
					// ChinaTelecom
					return 3;
				} else if (imsi.startsWith("46001")) {
					// ChinaUnicom
					return 2;
				} else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
					// ChinaMobile
					return 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getCurrentTime() {
		// The date and time are joined by a comma and formatted in the device's default time zone.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		Date date = Calendar.getInstance().getTime();
		return dataFormat.format(date);
	}

	/**
	 * 返回SIM卡的IMSI
	 * 
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// A null IMSI passes through as null. Only an exception is turned into "".
			if ("".equals(imsi))
				return "";
			else
				return imsi;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 得到设备的无线网卡Mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		String ret = "";
		if (context != null) {
			try {
				WifiManager mWifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo retinfo = mWifiManager.getConnectionInfo();

				// This can be null, and getDeviceUniqueId allows for that.
				ret = retinfo.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 返回网络状态
	 * 
	 * @return WIFI/CMWAP/CUWAP/3GWAP/CTWAP/unknown
	 */
	public static String getNetworkType(Context context) {
		String info = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				int nType = networkInfo.getType();

				// On mobile, the label comes from the APN name in the extra info. cmwap, uniwap
				// and 3gwap must match exactly after lowercasing, while ctwap only needs to appear
				// in it. Any other APN leaves "unknown".
				if (nType == ConnectivityManager.TYPE_MOBILE) {
					if (networkInfo.getExtraInfo() != null
							&& networkInfo.getExtraInfo().toLowerCase()
									.equals("cmwap"))
						info = "CMWAP";
					else if (networkInfo.getExtraInfo() != null
							&& networkInfo.getExtraInfo().toLowerCase()
									.equals("uniwap"))
						info = "CUWAP";
					else if (networkInfo.getExtraInfo() != null
							&& networkInfo.getExtraInfo().toLowerCase()
									.equals("3gwap"))
						info = "3GWAP";
					else if (networkInfo.getExtraInfo() != null
							&& networkInfo.getExtraInfo().toLowerCase()
									.contains("ctwap"))
						info = "CTWAP";
				} else if (nType == ConnectivityManager.TYPE_WIFI) {
					info = "WIFI";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Uppercase nibble table used by getDeviceUniqueId to hex-encode the digest.
	 */
	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * 得到设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String ret = "";
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// This may return null, which getDeviceUniqueId would concatenate as "null".
				ret = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	// 无论网络状态如何，均返回true
	public static boolean checkNetworkState(Context context) {
		boolean flag = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					networkInfo.getState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	public static boolean isLandscape(Context con) {
		boolean flag = false;
		try {
			// Portrait and undefined orientations both give false.
			int ori = con.getResources().getConfiguration().orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE)// 横屏
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取应用程序Name
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {

		PackageManager packageManager = context.getPackageManager();
		// The label is a CharSequence, and the cast assumes it is a String.
		String appName = (String) packageManager.getApplicationLabel(context
				.getApplicationInfo());

		return appName;
	}

	/**
	 * 屏幕宽度
	 * 
	 * @param context
	 * @return int
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Metrics of the default display follow the current rotation, so width and height swap
		// when the screen turns.
		display.getMetrics(dm);

		return dm.widthPixels;

	}

	/**
	 * 屏幕高度
	 * 
	 * @param context
	 * @return int
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);

		return dm.heightPixels;

	}

	/**
	 * 判斷第一次启动应用程序
	 * 
	 * @param context
	 * @return 1代表第一次，0代表非第一次
	 */
	public static int getFirstRunFlag(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"RenRenGameSdkfirstApp", Context.MODE_PRIVATE);
		// The default 1 applies while the key is absent. The first call writes 0, so only one call
		// per app data lifetime returns 1.
		int flag = preference.getInt("RenRenGameSdkfirstApp", 1);

		if (flag == 1) {
			preference.edit().putInt("RenRenGameSdkfirstApp", 0).commit();
		}

		return flag;
	}

	/**
	 * 获得设备唯一id
	 *
	 * @return
	 */
	public static String getDeviceUniqueId(Context ctx) {
		String ret = "";
		try {
			String androidID = Settings.System.getString(
					ctx.getContentResolver(), Settings.System.ANDROID_ID);

			// A null Android ID still adds "null_". The string becomes androidId_deviceId_MAC
			// before hashing.
			ret = androidID + "_";

			// IMEI
			ret += getDeviceId(ctx) + "_";

			// mac
			String macstr = getMacAddress(ctx);
			// MAC colons are removed and letters uppercased, so "aa:bb:cc" adds "AABBCC".
			macstr = macstr != null ? macstr.replaceAll(":", "").toUpperCase()
					: "";

			ret += macstr;

			/* MD5摘要 */
			byte[] btInput = ret.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();

			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is promoted to a sign-extended int, and the mask keeps only its high
				// nibble. For example 0xA3 gives 'A' then '3'. The 16-byte MD5 digest yields 32
				// characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			ret = new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 返回当前应用程序的包名
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getPackageName(Context ctx) {
		String packageName = "";
		try {
			// If the lookup fails, "" is returned.
			PackageInfo packgeinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			packageName = packgeinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageName;
	}

	// 返回接入方式
	public static String getNetworkAccessType(Context ctx) {

		String nettype = getNetworkType(ctx);

		String networkAccessType = "";

		// Every other label, including "unknown", plain mobile and "WIFI", is reported as "WIFI".
		if ("3GWAP".equals(nettype)) {
			networkAccessType = "3G";
		} else if ("CMWAP".equals(nettype) || "CUWAP".equals(nettype)
				|| "CTWAP".equals(nettype)) {
			networkAccessType = "2G";
		} else {
			networkAccessType = "WIFI";
		}

		return networkAccessType;
	}

	/**
	 * 取得当前游戏的版本号
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;// 版本名
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 获取渠道ID， 默认从ChannelId.rrgames文件获取
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		try {
			// "0" marks the channel as not yet loaded. After a read, including a failed read that
			// returns "", it is no longer "0", so the asset is not read again.
			if ("0".equals(GlobalConfig.channelId)) {
					GlobalConfig.channelId = readAssetText(context,
							"ChannelId.rrgames");
				if("0".equals(GlobalConfig.channelId)){
					GlobalConfig.channelId ="";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GlobalConfig.channelId;
	}

	/**
	 * 获取应用ID 
	 * 本地assets目录下的`AppId.rrgames`文件记录的是应用的编号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppId(Context context) {
		try {
			// An empty appId counts as not loaded. A missing asset or one holding "0" leaves it
			// empty, so the read is retried on every call.
			if ("".equals(GlobalConfig.appId)) {
				GlobalConfig.appId = readAssetText(context, "AppId.rrgames");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GlobalConfig.appId;
	}

	/**
	 * 获取计费服务器地址，默认从PayUrl.rrgames文件获取
	 * 
	 * @param context
	 * @return
	 */
	public static String getPayUrl(Context context) {
		if (PayConfig.payUrl == null) {
			// null means not loaded. A missing asset caches "" rather than null, so it is never
			// reread.
			PayConfig.payUrl = readAssetText(context, "PayUrl.rrgames").trim();
		}
		return PayConfig.payUrl;
	}

	/**
	 * 等待上报的订单号，没有时为""
	 * 
	 * @param context
	 * @return
	 */
	public static String getPendingOrderId(Context context) {
		// Returns "" when nothing is stored.
		return context.getSharedPreferences("order_info", 0).getString("orderId", "");
	}

	/**
	 * 记下或清除（null）等待上报的订单号
	 */
	public static void setPendingOrderId(Context context, String orderId) {
		// In SharedPreferences, putting a null string removes the key, after which
		// getPendingOrderId returns "".
		context.getSharedPreferences("order_info", 0).edit().putString("orderId", orderId).commit();
	}

	/**
	 * 外部存储上的下载目录RenRenGamesPay，没有时创建
	 * 
	 * @return
	 */
	public static File prepareDownloadDir(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "RenRenGamesPay");
		// The result of mkdirs is not checked, so the returned directory may not exist.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 读取assets目录下的txt文件,默认的是`utf-8`格式编码。
	 * 内容为"0"时返回空字符串
	 * 
	 * @param txt
	 * @return
	 */
	private static String readAssetText(Context context,String txt) {
		InputStream fis = null;
		String textStr = "";
		byte b[] = null;
		try {
			fis = context.getAssets().open(txt);
			// The buffer is sized from available() and filled with a single read.
			b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			textStr = new String(b, "utf-8");
			// Only an exact "0" is blanked; "0" followed by a newline or spaces is returned as is.
			// A missing asset raises IOException and gives "".
			if ("0".equals(textStr))
				textStr = "";

		} catch (IOException e) {
			e.printStackTrace();
		}
		return textStr;
	}
	
	/**
	 * 外部存储已挂载时，将图片以PNG格式保存到文件
	 * @param bmp
	 * @param file
	 */
	public static void saveBitmap(Bitmap bmp,File file) {
		// When external storage is not mounted, nothing is written and no error is reported.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed on both success and failure paths.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
