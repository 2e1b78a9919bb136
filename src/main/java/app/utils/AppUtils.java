/*
 * Static helpers for an Android app. Typed values are kept in one lazily created private
 * SharedPreferences file, and strings can be encrypted with SecurePrefs on API 23 and above or
 * with AesCipher below that. The same encryption can wrap files in private storage, and strings
 * can be deflated and Base64-encoded. Other helpers inspect the network (active network name,
 * proxy system properties, interface names), post strings over HTTP, read manifest metadata,
 * launch other apps and build deep-link intents. A value written with saveEncryptedString or
 * writeFile(..., true) must be read back with loadDecryptedString or readFile(..., true), because
 * both sides use the package name as the identifier.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppLog;

import app.crypto.AesCipher;
import app.crypto.SecurePrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONObject;

/**
 * Suppresses the lint warning about commit(). Every save helper below calls commit(), which writes
 * synchronously on the calling thread and returns only after the write finishes.
 */
@SuppressLint("ApplySharedPref")
public class AppUtils {
	/**
	 * Created on first use by getSharedPreferences and then shared by every save and load helper,
	 * whatever Context is passed later.
	 */
	private static SharedPreferences sharedPrefs;
	
	/**
	 * buildDeepLinkIntent compares resolved activities against this package. It is empty here and
	 * assigned in the static initializer.
	 */
	private static String targetPackage = "";
	/**
	 * Prefix put in front of every deep-link path. It is public and mutable, so callers can
	 * replace the value the static initializer sets.
	 */
	public static String deepLinkBase = "";
	
	/**
	 * Multiplies by screen density and rounds to the nearest pixel. For example, 10 dp at density
	 * 2.75 gives 27.5, which rounds to 28.
	 */
	public static int dpToPx(Context context, int dp){
		float density =context.getResources().getDisplayMetrics().density;
		return Math.round(dp*density);
	}
	
	/**
	 * Synchronized so that two threads racing on first use cannot create two instances. The file
	 * name is the package name followed by the value from ak.a_2.d, opened with MODE_PRIVATE.
	 */
	private synchronized static SharedPreferences getSharedPreferences(Context context){
		if(sharedPrefs == null){
			sharedPrefs = context.getSharedPreferences(
					context.getPackageName() + ak.a_2.d(new byte[]{}, ""),
					Context.MODE_PRIVATE);
			}
		return sharedPrefs;
	}
	
	/**
	 * A null context makes this a silent no-op. The same guard is in every save helper, and the
	 * load helpers return defaultValue in that case instead.
	 */
	public static void saveInt(Context context, String key, int value){
		if(context == null){
			return;
			}
		
		getSharedPreferences(context).edit().putInt(key, value).commit();
		}

	public static void saveFloat(Context context, String key, float value){
		if(context == null){
			return;
			}
		
		getSharedPreferences(context).edit().putFloat(key, value).commit();
		}

	public static void saveLong(Context context, String key, long value){
		if(context == null){
			return;
			}
		
		getSharedPreferences(context).edit().putLong(key, value).commit();
		}
	
	/**
	 * Passes the package name as identifier, so decryptValue with the same identifier removes it
	 * again. If encryption fails on API 23 and above, an empty string is stored.
	 */
	public static void saveEncryptedString(Context context, String key, String value){
		if(context == null){
			return;
			}

		value = AppUtils.encryptValue(context, value, context.getPackageName());
		
		getSharedPreferences(context).edit().putString(key, value).commit();
		}
	
	public static void saveBoolean(Context context, String key, boolean value){
		if(context == null){
			return;
			}
		
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
		}
	
	/**
	 * Returns defaultValue when the key is absent. If the key holds a different type,
	 * SharedPreferences throws ClassCastException, and nothing here catches it.
	 */
	public static int loadInt(Context context, String key, int defaultValue){
		if(context == null){
			return defaultValue;
			}
		
		
		return getSharedPreferences(context).getInt(key, defaultValue);	
		}
	
	public static float loadFloat(Context context, String key, float defaultValue){
		if(context == null){
			return defaultValue;
			}
		
		
		return getSharedPreferences(context).getFloat(key, defaultValue);	
		}

	public static long loadLong(Context context, String key, long defaultValue){
		if(context == null){
			return defaultValue;
			}
		
		
		return getSharedPreferences(context).getLong(key, defaultValue);	
		}
	
	/**
	 * The stored text goes through decryptValue with the package name. An empty value, or one that
	 * fails the identifier check, comes back as "".
	 */
	public static String loadDecryptedString(Context context, String key, String defaultValue){
		if(context == null){
			return defaultValue;
			}
		
		String s = getSharedPreferences(context).getString(key, defaultValue);
		return AppUtils.decryptValue(context, s, context.getPackageName());
		}
	
	/**
	 * defaultValue must be non-null whenever context is non-null, because it is unboxed to call
	 * getBoolean.
	 */
	public static Boolean loadBoolean(Context context, String key, Boolean defaultValue){
		if(context == null){
			return defaultValue;
			}
		
		return getSharedPreferences(context).getBoolean(key, defaultValue);	
		}
	
	/**
	 * Null or empty input gives "". Otherwise replaceAll treats the value from ak.a_2.d as a
	 * regular expression, each match becomes one space, and the result is trimmed.
	 */
	public static String normalizeSpaces(String string){
		if(TextUtils.isEmpty(string)){
			return "";
			}
		
		return string.replaceAll(ak.a_2.d(new byte[]{}, ""), " ").trim();
		}
	
	/**
	 * Returns "" when context or the ConnectivityManager is null. When there is no active network,
	 * or the network is Wi-Fi or another non-mobile type, it returns a value from ak.a_2.d
	 * instead.
	 */
	public static String getNetworkName(Context context){
		String name = "";
		
		if(context == null){
			return name;
			}
		
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(ak.a_2.d(new byte[]{}, ""));
		
		if(cm == null){
			return name;
			}
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		if(activeNetwork == null){
			return ak.a_2.d(new byte[]{}, "");
			}
		
		if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
			name = ak.a_2.d(new byte[]{}, "");
			}
		else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
			// On mobile networks the name comes from getExtraInfo with spaces normalized. It falls
			// back to a value from ak.a_2.d when that result is null or empty.
			name = activeNetwork.getExtraInfo();
			
			if(name != null){
				name = normalizeSpaces(name);
				}
			
			if(TextUtils.isEmpty(name)){
				name = ak.a_2.d(new byte[]{}, "");
				}
			}
		else{
			name = ak.a_2.d(new byte[]{}, "");
			}
		
		return name;
		}
	
	/**
	 * True when any of the four named system properties is set at all, whatever its value; an
	 * empty string still counts as set.
	 */
	public static boolean isProxy(){
		Properties prop = System.getProperties();
		
		String firstProperty  = prop.getProperty(ak.a_2.d(new byte[]{}, ""));
		String secondProperty = prop.getProperty(ak.a_2.d(new byte[]{}, ""));
		String thirdProperty  = prop.getProperty(ak.a_2.d(new byte[]{}, ""));
		String fourthProperty = prop.getProperty(ak.a_2.d(new byte[]{}, ""));
		
		return firstProperty != null || secondProperty != null || thirdProperty != null || fourthProperty != null;
		}
	
	/**
	 * Walks every interface and stops at the first name that passes one of three tests: two
	 * substring checks and one exact match. A null name is compared as "".
	 */
	public static boolean hasMatchingNetworkInterface(){
		boolean result = false;
		
		try{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			
			while(interfaces.hasMoreElements()){
				NetworkInterface intface = interfaces.nextElement();
				
				String name = intface.getName();
				String nameOrEmpty = "";
				
				if(name != null){
					nameOrEmpty = name;
					}
				
				if(nameOrEmpty.contains(ak.a_2.d(new byte[]{}, "")) || nameOrEmpty.equals(ak.a_2.d(new byte[]{}, "")) || nameOrEmpty.contains(ak.a_2.d(new byte[]{}, ""))){
					result = true;
					break;
					}
				}

			}
		catch(Exception e){
			// Any exception is logged and gives false. That includes the NullPointerException
			// raised when getNetworkInterfaces returns null because no interfaces exist.
			Log.e(ak.a_2.d(new byte[]{}, ""),ak.a_2.d(new byte[]{}, ""));
			result = false;
			}
		
		return result;
		}
	
	public static void enableFlagByReflection(){
		try{
			Class<?> targetClass = Class.forName(ak.a_2.d(new byte[]{}, ""));
			Constructor<?> constructor = targetClass.getDeclaredConstructor(String.class);
			
			constructor.setAccessible(true);
			}
		catch(Exception e){
			e.printStackTrace();
			}
		
		// Each try block catches its own exceptions, so a missing class or member in the first
		// block does not stop this one.
		try{
			Class<?> targetClass = Class.forName(ak.a_2.d(new byte[]{}, ""));
			Method instanceMethod = targetClass.getDeclaredMethod(ak.a_2.d(new byte[]{}, ""));
			
			instanceMethod.setAccessible(true);
			
			// static accessor returning the instance whose flag is set below
			Object instance = instanceMethod.invoke(null);
			
			// The field is looked up on the class that declares the accessor and written on the
			// instance the accessor returned. If that instance is null and the field is not
			// static, setBoolean throws, and the catch below handles it.
			Field flagField = targetClass.getDeclaredField(ak.a_2.d(new byte[]{}, ""));
			flagField.setAccessible(true);
			
			flagField.setBoolean(instance, true);
			}
		catch(Exception e){
			e.printStackTrace();
			}
		}
	
	public static void launchApp(Context context, String packageName){
		
		try{
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			
			if(intent != null){
				// For one specific package, the launch intent's component is replaced with an
				// explicit package and activity before starting it.
				if(packageName.equals(ak.a_2.d(new byte[]{}, ""))){
					intent.setComponent(new ComponentName(ak.a_2.d(new byte[]{}, ""),ak.a_2.d(new byte[]{}, "")));
					}
				
				context.startActivity(intent);
				}
			else{
				// A missing launch intent and any exception while launching both end in a short
				// toast instead of a crash.
				Toast.makeText(context, ak.a_2.d(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
				}
			}
		catch(Exception e){
			Toast.makeText(context, ak.a_2.d(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
			}
		}
	
	/**
	 * A package counts as installed only if it has a launch intent. An installed app with no
	 * launcher activity therefore reports false.
	 */
	public static boolean isAppInstalled(Context context, String packageName){
		boolean result = false;
		
		try{
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			
			if(intent != null){
				result = true;
				}
			}
		catch(Exception e){
			result = false;
			}
		
		return result;
		}
	
	public static String getMetaDataString(Context context, String name){
		
		try{
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// Any exception returns "", including a NullPointerException when the app has no
			// meta-data bundle. A key missing from an existing bundle returns null, not "".
			return info.metaData.getString(name);
			}
		catch(Exception e){
			e.printStackTrace();
			return "";
			}
		}
	
	public static int currentTimeSeconds(){
		// Unix time in whole seconds; integer division drops the milliseconds before the cast.
		return (int)(System.currentTimeMillis() / 1000);
		}

	/**
	 * Sends body in the platform default charset, with 5000 ms connect and read timeouts. Only
	 * HTTP 200 returns the response, with its lines joined and no separators. Any other status is
	 * logged and gives null. An IOException, including a MalformedURLException from a bad URL,
	 * also gives null.
	 */
	public static String postRequest(String urlString, String body){
		HttpURLConnection urlConnection = null;
		
		try{
			URL url = new URL(urlString);
			
			urlConnection = (HttpURLConnection)url.openConnection();
			
			urlConnection.setRequestMethod(ak.a_2.d(new byte[]{}, ""));
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			
			OutputStream output = urlConnection.getOutputStream();
			
			output.write(body.getBytes());
			output.flush();
			
			int statusCode = urlConnection.getResponseCode();
			
			AppLog.v(ak.a_2.d(new byte[]{}, ""),ak.a_2.d(new byte[]{}, "")+ statusCode);
			
			if(statusCode == HttpURLConnection.HTTP_OK){
				InputStream input = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				
				StringBuilder stringBuilder = new StringBuilder();
				
				String line = null;
				
				while((line = reader.readLine())!= null){
					stringBuilder.append(line);
					}
				
				return stringBuilder.toString();
				}
			else{
				String errorMessage = ak.a_2.d(new byte[]{}, "")+statusCode+ak.a_2.d(new byte[]{}, "")+urlString;
				AppLog.v(ak.a_2.d(new byte[]{}, ""),errorMessage);
				}
			
			}
		catch(IOException e){
			e.printStackTrace();
			}
			
		return null;
		}
	
	/**
	 * On API 23 and above, the identifier is appended after a separator value before SecurePrefs
	 * encrypts the string, so decryptValue can check it later; any failure returns "". Below API
	 * 23, AesCipher receives the package name and the identifier is not used.
	 */
	public static String encryptValue(Context context, String string, String identifier){		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			try{
				SecurePrefs securePrefs = SecurePrefs.getInstance(context);
				
				if(!TextUtils.isEmpty(identifier)){
					string = string + ak.a_2.d(new byte[]{}, "") + identifier;
					}
				
				return securePrefs.encrypt(string, null);
				}
			catch(Exception e){
				e.printStackTrace();
				return "";
				}
			}
		else{
			return AesCipher.encrypt(string, context.getPackageName());
			}
		}
	
	/**
	 * Reverses encryptValue. Empty input gives "" at once. On API 23 and above, when an identifier
	 * is given, the decrypted text must end with the separator plus identifier or "" is returned.
	 * For example, "abc" followed by that check string gives "abc". Below API 23 no identifier
	 * check is made.
	 */
	public static String decryptValue(Context context, String string, String identifier){
		if(TextUtils.isEmpty(string)){
			return "";
			}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			try{
				SecurePrefs securePrefs = SecurePrefs.getInstance(context);
				
				string = securePrefs.decrypt(string, null);
				
				if(!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(string)){
					String check = ak.a_2.d(new byte[]{}, "")+identifier;
					
					if(!string.endsWith(check)){
						return "";
						}
					
					string = string.substring(0, string.lastIndexOf(check));
					}
				
				return string;
				}
			catch(Exception e){
				e.printStackTrace();
				return "";
				}
			}
		else{
			return AesCipher.decrypt(string, context.getPackageName());
			}
		}
	
	/**
	 * MODE_PRIVATE truncates an existing file. Encryption runs after the file is opened, so an
	 * encryption failure on API 23 and above still replaces the old contents with "". Errors are
	 * printed, not rethrown, and close() in finally flushes the buffered text.
	 */
	public static void writeFile(Context context, String fileName, String string, boolean encrypt){
		BufferedWriter bufferedWriter = null;
		
		try{
			FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			
			if(encrypt){
				string = AppUtils.encryptValue(context, string, context.getPackageName());
				}
			
			bufferedWriter.write(string);
			}
		catch(Exception e){
			e.printStackTrace();
			}
		finally{
			if(bufferedWriter != null){
				try{
					bufferedWriter.close();
					}
				catch(Exception e){
					e.printStackTrace();
					}
				}
			}
		}
	
	/**
	 * Lines are joined with no separators, so line breaks in the file are lost. A missing or
	 * unreadable file returns null, while a decryption failure returns "", so callers can tell the
	 * two cases apart.
	 */
	public static String readFile(Context context, String fileName, boolean decrypt){
		String contents = "";
		
		BufferedReader bufferedReader = null;
		
		try{
			FileInputStream fileInputStream = context.openFileInput(fileName);
			
			bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
			
			StringBuilder stringBuilder = new StringBuilder();
			
			String line = null;
			
			while((line = bufferedReader.readLine()) != null){
				stringBuilder.append(line);
				}
			
			contents = stringBuilder.toString();
			}
		catch(Exception e){
			e.printStackTrace();
			return null;
			}
		finally{
			if(bufferedReader != null){
				try{
					bufferedReader.close();
					}
				catch(Exception e){
					e.printStackTrace();
					}
				}
			}
		
		if(decrypt){
			return AppUtils.decryptValue(context, contents, context.getPackageName());
			}
		
		return contents;
		}
	
	/**
	 * percentage uses a 0 to 100 scale. At 100 or more it always returns true, and at 0 or less it
	 * always returns false. Otherwise it compares against a uniform random number in [0, 100), so
	 * 25 returns true on about a quarter of calls. NaN fails every comparison and returns false.
	 */
	public static boolean shouldSample(double percentage){
		if(percentage >= 100){
			Log.v(TAG, ak.a_2.d(new byte[]{}, ""));
			return true;
			}
		
		if(percentage <= 0){
			Log.v(TAG, ak.a_2.d(new byte[]{}, ""));
			return false;
			}
		
		double random = Math.random() * 100;
		
		Log.v(TAG, ak.a_2.d(new byte[]{}, "")+percentage+ak.a_2.d(new byte[]{}, "")+random);
		
		return percentage >= random;
		}
	
	/**
	 * Null, empty or invalid JSON returns null. Entries with empty keys are skipped. Values are
	 * coerced by getString, so numbers and nested objects are stored as their string form.
	 */
	public static Map<String, String> jsonToMap(String string){
		if(TextUtils.isEmpty(string)){
			return null;
			}
		
		try{
			JSONObject object = new JSONObject(string);
			
			Map<String, String> map = new HashMap<>();
			
			Iterator<String> keys = object.keys();
			
			while(keys.hasNext()){
				String key = keys.next();
				
				if(!TextUtils.isEmpty(key)){
					map.put(key, object.has(key)?object.getString(key):"");
					}
				}

			return map;
			}
		catch(Exception e){
			e.printStackTrace();
			return null;
			}
		}
	
	/**
	 * Deflates the UTF-8 bytes (platform default charset before KitKat) and Base64-encodes them.
	 * finish() must run before toByteArray(), or the buffer holds an incomplete deflate stream. On
	 * API 26 and above java.util.Base64 emits no line breaks, whereas android.util.Base64.DEFAULT
	 * wraps lines, so the exact output text depends on API level.
	 */
	public static String compressToBase64(String string){
		ByteArrayOutputStream resultantStream = new ByteArrayOutputStream();
		
		DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(resultantStream);
		
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				deflaterOutputStream.write(string.getBytes(StandardCharsets.UTF_8));
				deflaterOutputStream.finish();
				return new String(Base64.getEncoder().encode(resultantStream.toByteArray()), StandardCharsets.UTF_8);
				}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				deflaterOutputStream.write(string.getBytes(StandardCharsets.UTF_8));
				deflaterOutputStream.finish();
				return new String(android.util.Base64.encode(resultantStream.toByteArray(),android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
				}
			else{
				deflaterOutputStream.write(string.getBytes());
				deflaterOutputStream.finish();
				return new String(android.util.Base64.encode(resultantStream.toByteArray(),android.util.Base64.DEFAULT));
				}
			}
		catch(IOException e){
			e.printStackTrace();
			return null;
			}
		finally{
			try{
				deflaterOutputStream.close();
				}
			catch(IOException e){
				e.printStackTrace();
				}
			}
		}
	
	/**
	 * Picks the same Base64 decoder for each API level as compressToBase64. Invalid Base64 or
	 * invalid deflate data throws, is caught, and returns null.
	 */
	public static String decompressFromBase64(String string){
		ByteArrayOutputStream resultantStream = new ByteArrayOutputStream();
		
		InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(resultantStream);
		
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				inflaterOutputStream.write(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
				return new String(resultantStream.toByteArray(), StandardCharsets.UTF_8);
				}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				inflaterOutputStream.write(android.util.Base64.decode(string.getBytes(StandardCharsets.UTF_8),android.util.Base64.DEFAULT));
				return new String(resultantStream.toByteArray(), StandardCharsets.UTF_8);
				}
			else{
				inflaterOutputStream.write(android.util.Base64.decode(string.getBytes(),android.util.Base64.DEFAULT));
				return new String(resultantStream.toByteArray());
				}
			}
		catch(Exception e){
			e.printStackTrace();
			return null;
			}
		finally{
			try{
				inflaterOutputStream.close();
				}
			catch(IOException e){
				e.printStackTrace();
				}
			}
		}
	
	/**
	 * Nothing starts when buildDeepLinkIntent returns null, which happens when the TV-box check
	 * fails. Exceptions such as ActivityNotFoundException are printed and swallowed.
	 */
	public static void openDeepLink(Activity activity, String suffix, String data){
		try{
			Intent i = buildDeepLinkIntent(activity, suffix, true, data);
			
			if(i != null){
				activity.startActivity(i);
				}
			}
		catch(Exception e){
			e.printStackTrace();
			}
		}
	
	/**
	 * With verify set, only devices that pass DeviceChecks.isTvBox get an intent. Otherwise the
	 * method returns null.
	 */
	private static Intent buildDeepLinkIntent(Context context, String suffix, boolean verify, String data){
		if(verify){
			if(!DeviceChecks.isTvBox(context)){
				return null;
				}
			}
		
		String name = context.getPackageName();
		
		// Drops the first four characters and replaces dots with underscores. For example,
		// "com.example.app" becomes "example_app".
		if(name.length() > 4){
			name = name.substring(4, name.length());
			}
		
		name = name.replace('.', '_');
		
		String path = "";
		
		// An empty suffix, or one equal to the package name, makes the path the package name
		// alone, and data is ignored in that case. Any other suffix builds suffix, separator,
		// name, and then separator and data when data is non-empty.
		if(TextUtils.isEmpty(suffix) || TextUtils.equals(suffix, context.getPackageName())){
			path = context.getPackageName();
			}
		
		else{
			path = suffix + ak.a_2.d(new byte[]{}, "") +name;
			
			if(!TextUtils.isEmpty(data)){
				path = path + ak.a_2.d(new byte[]{}, "") + data;
				}
			}
		
		Intent intent = new Intent(ak.a_2.d(new byte[]{}, ""),
				Uri.parse(deepLinkBase+path));
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		// prefer the target package's activity when it can handle the link
		for(ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)){
			// An activity from targetPackage is pinned as an explicit component. If no resolved
			// activity belongs to that package, the implicit intent is returned unchanged.
			if(TextUtils.equals(info.activityInfo.applicationInfo.packageName, targetPackage)){
				ActivityInfo activityInfo = info.activityInfo;
				intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
				
				return intent;
				}

			}
		
		return intent;
		}
	
	/**
	 * Log tag for shouldSample. The static initializer below sets it when the class initializes,
	 * before any static method can run.
	 */
	private static String TAG = "";
	
	static{
		// The field initializers above run first in textual order, so these three fields start as
		// "" and then receive their values from ak.a_2.d here.
		targetPackage = ak.a_2.d(new byte[]{}, "");
		deepLinkBase = ak.a_2.d(new byte[]{}, "");
		TAG = ak.a_2.d(new byte[]{}, "");
		}
	}
