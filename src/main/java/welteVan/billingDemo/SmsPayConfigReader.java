/*
 * Loads the asset SMSPayConfig.json once as text and answers typed lookups against it: item code
 * arrays, SDK on/off flags, exit-interface flags, more-games URLs, app credentials and root-level
 * identifiers. The first getInstance(Activity) call reads the file, and the no-argument
 * getInstance only returns that shared instance. If no instance exists yet, the no-argument
 * getInstance logs an error and returns null. Every getter re-parses the whole stored text, walks
 * one or two named objects and reads one key, so nothing parsed is cached. A JSONException is
 * printed and replaced by a fixed fallback: null for code arrays, false for flags, an empty string
 * for text and -1 for numbers.
 */
package welteVan.billingDemo;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * this class is a singleton, read configuration from assets directory which named as "SMSPayConfig.json"
 * 
 * classes that using it must first call it's getInstance(Activity context) method.
 *
 */
public class SmsPayConfigReader {

	private static SmsPayConfigReader _singleton = null;

	/**
	 * Holds the whole file as raw text, which every getter parses again. It stays null if reading
	 * the asset failed.
	 */
	private String _payCodesJson;
	private SmsPayConfigReader() {

	}


	private SmsPayConfigReader(Activity context) {
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open("SMSPayConfig.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are appended with no newline between them, so a file holding the two lines {
			// and "GameID":7} becomes the single string {"GameID":7}.
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			_payCodesJson = result;
		} catch (Exception e) {
			// Any failure, such as a missing asset, is only printed; the instance is still built,
			// just with no text.
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static SmsPayConfigReader getInstance(Activity context) {
		// need synchronized
		if (_singleton == null) {
			_singleton = new SmsPayConfigReader(context);
		}

		return _singleton;
	}

	public static SmsPayConfigReader getInstance() {
		// need synchronized
		if (_singleton == null) {
			Log.e("***** Error *****", "You must call SmsPayConfigReader::getInstance(Activity context) first!");
		}
		return _singleton;
	}

	/**
	 * Reads PurchaseCodes.<key> as an array of strings: with key UNICOM,
	 * {"PurchaseCodes":{"UNICOM":["a","b"]}} gives ["a","b"]. A missing section, a missing key or
	 * a non-array value yields null, so callers must check the result before indexing.
	 */
	private String[] getCodeStringsWithKey(String key){
		String[] payCodes = null;
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        // The cast requires the top-level JSON value to be an object. That object is expected
	        // to hold the named sections plus root entries such as GameID.
	        JSONObject purchaseCodes = (JSONObject)jsonParser.nextValue();
	        purchaseCodes = purchaseCodes.getJSONObject("PurchaseCodes");
        
        	JSONArray codeArray = purchaseCodes.getJSONArray(key);
        	payCodes = new String[codeArray.length()];
        	
        	for (int i = 0; i < payCodes.length; ++i){
        		payCodes[i] = codeArray.getString(i);
        	}
	    } catch (JSONException e) {
	        e.printStackTrace();
	        payCodes = null;
	    }
	    
		return payCodes;
	}
	public String[] getCMCC_GC_PayCodes(){
		return getCodeStringsWithKey("CMCC_GC");
	}
	public String[] getCMCC_MM_PayCodes(){
		return getCodeStringsWithKey("CMCC_MM");
	}
	public String[] getUNICOM_PayCodes(){
		return getCodeStringsWithKey("UNICOM");
	}
	public String[] getTELECOM_EGame_PayCodes(){
		return getCodeStringsWithKey("TELECOM_EGame");
	}
	
	/**
	 * Reads EnableSDK.<key> as a boolean; a missing section or key keeps the false default, so an
	 * absent entry counts as disabled.
	 */
	private boolean getEnabledSDKValueWithKey(String key){
		boolean bEnabled = false;
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject enableSDKs = (JSONObject)jsonParser.nextValue();
	        enableSDKs = enableSDKs.getJSONObject("EnableSDK");
	        
	        bEnabled = enableSDKs.getBoolean(key);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return bEnabled;
	}
	public boolean isEnabledSDK_CMCC_GC(){
		return getEnabledSDKValueWithKey("CMCC_GC");
	}
	public boolean isEnabledSDK_CMCC_MM(){
		return getEnabledSDKValueWithKey("CMCC_MM");
	}
	public boolean isEnabledSDK_UNICOM(){
		return getEnabledSDKValueWithKey("UNICOM");
	}
	public boolean isEnabledSDK_TELECOM_EGame(){
		return getEnabledSDKValueWithKey("TELECOM_EGame");
	}

	/**
	 * Does the same lookup under UsingSDKExitGameInterface. Its public getters use the keys
	 * CMCC_GC and EGAME, and EGAME differs from the TELECOM_EGame key used in the other sections.
	 */
	private boolean getEnabledSDKExitGameInterfaceWithKey(String key){
		boolean bEnabled = false;
		try {
			JSONTokener jsonParser = new JSONTokener(_payCodesJson);
			JSONObject enableSDKs = (JSONObject)jsonParser.nextValue();
			enableSDKs = enableSDKs.getJSONObject("UsingSDKExitGameInterface");

			bEnabled = enableSDKs.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bEnabled;
	}
	public boolean isEnabledSDKExitGameInterface_CMCC_GC(){
		return getEnabledSDKExitGameInterfaceWithKey("CMCC_GC");
	}
	public boolean isEnabledSDKExitGameInterface_EGAME(){
		return getEnabledSDKExitGameInterfaceWithKey("EGAME");
	}

	/**
	 * Returns MoreGamesURL.<key>, or an empty string when the section or key is missing.
	 */
	private String getMoreGamesURLWithKey(String key){
		String moreGamesURL = "";
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject enableSDKs = (JSONObject)jsonParser.nextValue();
	        enableSDKs = enableSDKs.getJSONObject("MoreGamesURL");
	        
	        moreGamesURL = enableSDKs.getString(key);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return moreGamesURL;
	}
	public String getMoreGamesURL_CMCC_GC(){
		return getMoreGamesURLWithKey("CMCC_GC");
	}
	public String getMoreGamesURL_CMCC_MM(){
		return getMoreGamesURLWithKey("CMCC_MM");
	}
	public String getMoreGamesURL_UNICOM(){
		return getMoreGamesURLWithKey("UNICOM");
	}
	public String getMoreGamesURL_TELECOM_EGame(){
		return getMoreGamesURLWithKey("TELECOM_EGame");
	}
	
	/**
	 * Walks AppInformations, then CMCC_MM, to read AppID; a missing level at any step gives an
	 * empty string.
	 */
	public String getAppInformation_CMCC_MM_AppID(){
		String appID = "";
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        appInformation = appInformation.getJSONObject("AppInformations");
	        appInformation = appInformation.getJSONObject("CMCC_MM");
	        
	        appID = appInformation.getString("AppID");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return appID;
	}
	public String getAppInformation_CMCC_MM_AppKey(){
		String appKey = "";
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        appInformation = appInformation.getJSONObject("AppInformations");
	        appInformation = appInformation.getJSONObject("CMCC_MM");
	        
	        appKey = appInformation.getString("AppKey");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return appKey;
	}
	/**
	 * GameID is read from the root object, not from a nested section; -1 marks a missing or
	 * unreadable value.
	 */
	public int getCurrentGameID(){
		int gameID = -1;
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        gameID = appInformation.getInt("GameID");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return gameID;
	}
	/**
	 * CooperatorID also sits at the root, with the same -1 fallback.
	 */
	public int getCurrentCooperatorID(){
		int cooperatorID = -1;
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        cooperatorID = appInformation.getInt("CooperatorID");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return cooperatorID;
	}
	/**
	 * Sign sits at the root as well and falls back to an empty string.
	 */
	public String getCurrentSign(){
		String sign = "";
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        sign = appInformation.getString("Sign");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return sign;
	}
	/**
	 * RecommendServerURL is a root-level string; an empty result means the key was absent or
	 * unreadable.
	 */
	public String getRecommendServerURL(){
		String serverURL = "";
		try {
	        JSONTokener jsonParser = new JSONTokener(_payCodesJson); 
	        JSONObject appInformation = (JSONObject)jsonParser.nextValue();
	        serverURL = appInformation.getString("RecommendServerURL");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		return serverURL;
	}
}
