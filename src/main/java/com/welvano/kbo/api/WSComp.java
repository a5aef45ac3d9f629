/*
 * Holds a web service name, a method name and an ordered list of name/value pairs that
 * APICall.GetWebServiceData joins into a request path. Pairs keep insertion order and duplicates
 * are kept.
 */
package com.welvano.kbo.api;

import java.util.ArrayList;
import java.util.List;

public class WSComp {

	private String WSname;
	private String WMname;
	private List<Param> params;
	
	public WSComp(String wsName, String WmName){
		WSname = wsName;
		WMname = WmName;
		params = new ArrayList<WSComp.Param>();
	}
	
	
	public void addParam(String name, Object value){
		// The value's toString() is stored when it is added, so value must be non-null and later
		// changes to it are not seen.
		params.add(new Param(name, value.toString()));
	}
	
	
	public String getWebServiceName(){
		return WSname;
	}
	
	public String getWebMethodName(){
		return WMname;
	}
	
	public List<Param> getParams(){
		return params;
	}
	
	public class Param {
		public Param(String paramName, String paramValue){
			this.paramName = paramName;
			this.paramValue = paramValue;
		}
		public String paramName;
		public String paramValue;
	}
}
