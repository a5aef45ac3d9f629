/*
 * Wraps a JSONObject and reads fields with fallbacks instead of exceptions. A missing or mistyped
 * key gives "" or "-" for strings, 0 for numbers and null for objects; getArray gives a list that
 * is empty when the key is missing. getArray wraps each array element in a new JContainer, so
 * nested data is read the same way. isSuccess compares result_cd with "100", ignoring case.
 */
package com.welvano.kbo.api;

import com.welvano.kbo.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JContainer {

	protected JSONObject json;
	public ArrayList<JContainer> m_listData;
	
	public JContainer(JSONObject json)
	{
		this.json = json;
	}
	
	public JSONObject toJson()
	{
		return json;
	}
	
	public ArrayList<JContainer> getArray(String name)
	{
		return getList(name);
	}
	
	public String getString(String name)
	{
		return getDataNull(name);
	}
	
	public int getNumber(String name)
	{
		return getValue(name);
	}
	
	public double getDouble(String name)
	{
		return getValueDouble(name);
	}
	
	public JSONObject getObj(String name)
	{
		return getValueJObj(name);
	}
	
	/**
	 * Same lookup as getDataNull, with "-" as the fallback.
	 */
	protected String getData(String name)
	{	
		if (Utils.isNull(json))
			return "-";
		
		StringBuilder sb = null;
		String str = null;
		
		try
		{
			sb = new StringBuilder();
			sb.append(json.getString(name));
			
			if (Utils.isNull(sb))
				return "-";
			
			str = sb.toString();
			
		}
		catch (JSONException e)
		{
			str = "-";
		}
		
		return str;
	}
	
	protected String getDataNull(String name)
	{	
		if (Utils.isNull(json))
			return "";
		
		StringBuilder sb = null;
		String str = null;
		
		try
		{
			sb = new StringBuilder();
			// JSONObject.getString throws for a missing key, and the catch turns that into "".
			sb.append(json.getString(name));
			
			if (Utils.isNull(sb))
				return "";
			
			str = sb.toString();
			
		}
		catch (JSONException e)
		{
			str = "";
		}
		
		return str;
	}
	
	/**
	 * Missing or non-numeric values give 0, so a stored 0 and an absent key look the same.
	 */
	protected int getValue(String name)
	{
		if (Utils.isNull(json))
			return 0;
		
		int value = 0;
		
		try
		{
			value = json.getInt(name);
			
		}
		catch (JSONException e)
		{
			value = 0;
		}
		
		return value;
	}
	protected JSONObject getValueJObj(String name)
	{
		if (Utils.isNull(json))
			return null;
		
		JSONObject value = null;
		try
		{
			value = json.getJSONObject(name);
			
		}
		catch (JSONException e)
		{
			value = null;
		}
		
		return value;
	}
	
	protected double getValueDouble(String name)
	{
		if (Utils.isNull(json))
			return 0;
		
		double value = 0;
		
		try
		{
			value = json.getDouble(name);
			
		}
		catch (JSONException e)
		{
			value = 0;
		}
		
		return value;
	}
	
	/**
	 * The list exists before parsing starts, so a missing key returns it empty. A non-object
	 * element stops the loop and keeps the rows read so far; for example, [{"a":1},5] gives one
	 * row.
	 */
	private ArrayList<JContainer> getList(String name)
	{   
		ArrayList<JContainer> result = null;
		
		try
		{
			result = new ArrayList<JContainer>();
				
			JSONArray arr = json.getJSONArray(name);
			
			int len = arr.length();
			
			for (int i = 0; i < len; i++)
			{
				JSONObject obj = arr.getJSONObject(i);
				
				JContainer o = new JContainer(obj);
				
				result.add(o);
			}
		}
		catch (JSONException e)
		{
			
		}
		
		return result;
	}
	
	
	public boolean isSuccess(){
		return isData("result_cd","100");
	}
	
	public String resultMsg(){
		return getString("result_msg");
	}
	
	/**
	 * A missing key gives false; the comparison ignores case, so "ok" would match "OK".
	 */
	protected boolean isData(String name, String value)
	{
		if (Utils.isNull(json))
			return false;
		
		StringBuilder sb = null;
		String str = null;
		
		try
		{
			sb = new StringBuilder();
			sb.append(json.getString(name));
			
			if (Utils.isNull(sb))
				return false;
			
			str = sb.toString();
			
		}
		catch (JSONException e)
		{
			return false;
		}
		
		return str.equalsIgnoreCase(value);
	}
}
