/*
 * Sends GET requests to web services and turns their JSON replies into JContainer objects; it also
 * offers AES/CBC helpers that encode and decode Base64 strings. GetWebServiceData stores the base
 * URL in the shared SERVER_URL field and builds "service/method?name=value&..." from a WSComp. It
 * hands that path to getDataJSON: call fetches the body and parse wraps it. Callers share one
 * instance from getInstance, so call always uses whatever base URL the latest GetWebServiceData
 * stored.
 */
package com.welvano.kbo.api;

import android.util.Base64;

import com.welvano.kbo.util.Say;
import com.welvano.kbo.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class APICall {
	
	protected String SERVER_URL = "";
	
	private final String tag = this.getClass().getSimpleName();
	
	protected JSONObject json;
	
	protected static APICall THIS;
	
	/**
	 * Creates the shared instance on first use and returns the same one afterwards.
	 */
	public static APICall getInstance(){
		if (THIS == null){
			THIS = new APICall();
		}
		
		return THIS;
	}
	
	
	/**
	 * Example: WSComp("Push.asmx","GetUserPush") with uSe=12 gives "Push.asmx/GetUserPush?uSe=12",
	 * which call appends to url. Values are URL-encoded but names are not, and no '?' is added
	 * when there are no params.
	 */
	public JContainer GetWebServiceData(String url, WSComp comp){
		
		SERVER_URL = url;
		
		StringBuilder sb = new StringBuilder();
		sb.append(comp.getWebServiceName());
		sb.append("/");
		sb.append(comp.getWebMethodName());
		
		List<WSComp.Param> p = comp.getParams();
		
		if(p.size()>0){
			sb.append("?");
			
			for(int i=0; i<p.size(); i++){
				sb.append(p.get(i).paramName).append("=").append(URLEncoder.encode(p.get(i).paramValue));
				
				// The '&' goes only between pairs, so the query has no trailing separator.
				if(i<(p.size()-1)){
					sb.append("&");
				}
			}
		}
		
		return getDataJSON(sb.toString());
		
	}
	
	public final byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private final String UTF8 = "UTF-8";
	
	private final String AES256 = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
	
	
	/**
	 * Any exception, including a key of unusable length, yields "" instead of being thrown.
	 * Base64.DEFAULT output contains line breaks, which the DEFAULT decoding in AES_Decode
	 * accepts.
	 */
	public String AES_Encode(String str) {
		try {
			byte[] textBytes = str.getBytes(UTF8);
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			SecretKeySpec newKey = new SecretKeySpec(AES256.getBytes(UTF8), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Reverses AES_Encode with the same key and IV, but throws its failures to the caller, for
	 * example BadPaddingException for text not encrypted with this key.
	 */
	public String AES_Decode(String str)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(AES256.getBytes(UTF8), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	
	/**
	 * A failed request gives "" from call, which ends as null from parse through either the isNull
	 * check or the JSONException. Callers therefore see null for both network and JSON errors.
	 */
	public JContainer getDataJSON(String addr)
	{
		String s = call(addr);
		
		return parse(s);
	}	
	
	
	public JContainer parse(String rawJson)
	{	
		if (Utils.isNull(rawJson))
			return null;
		
		JContainer jsonContainer = null;
		
		Say.d(tag, "parse", rawJson);
		
		try
		{
			// Only a top-level JSON object is accepted; an array or malformed text is logged and
			// gives null.
			JSONObject jsonObj = new JSONObject(rawJson);
			jsonContainer = new JContainer(jsonObj);
		}
		catch (JSONException e)
		{
			Say.e(tag, "parse", e.getMessage());
		} 
		
		return jsonContainer;
	}
	
	/**
	 * Returns the body lines joined without line breaks for HTTP 200, and "" for any other status;
	 * URL and I/O errors are logged, not thrown.
	 */
	public String call(String param) 
	{
		Say.w(tag, "call", param);
		
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		
		StringBuilder out = new StringBuilder();
		
		try 
		{
			URL url = new URL(SERVER_URL + param);
			
			// HTTPS connections get the strict hostname verifier; other schemes use a plain
			// HttpURLConnection.
			if (url.getProtocol().toLowerCase().equals("https"))
			{
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
	            conn = httpsConn;
	            httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);	        	
			}
			else
			{
				conn = (HttpURLConnection) url.openConnection();
			}
			
			if (conn == null) 
			{
				// 값이 null이면 중단
				Say.e(tag, "http connection fail.");
				return "";
			}
			
			conn.setUseCaches(false);
	    	
	    	// Both timeouts are 15 seconds; when one expires, the IOException branch keeps
	    	// whatever was read so far.
	    	conn.setConnectTimeout(15000);
	    	conn.setReadTimeout(15000);
	    	
	    	if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
	    	{
	    		reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
	    		
	    		String line;
	    		
	    		// readLine returns null at the end of the stream, which ends the loop.
	    		while (Utils.isNull(line = reader.readLine()) == false)
	    		{
	    			out.append(line);
	    		}
	    	}
		}
		catch (MalformedURLException e) 
		{
			Say.e(tag, "http is failed with MalformedURLException", e.getMessage(), e.toString());
		}
		catch (IOException e) 
		{
			Say.e(tag, "http is failed with IOException", e.getMessage(), e.toString());
		}
		finally 
		{
			// Errors while closing are swallowed so they can't replace the result already built.
			if (reader != null) 
			{
				try 
				{
					reader.close();
				} 
				catch (Exception e) 
				{
				}
			}
			
			if (conn != null)
			{
				try 
				{
					conn.disconnect();
				} 
				catch (Exception e) 
				{
				}
			}
		}
		
		return out.toString();
	}
}
