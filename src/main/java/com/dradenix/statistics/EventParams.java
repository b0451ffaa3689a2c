/*
 * Maps each receiver to one parameter string, where a later put for the same receiver replaces the
 * earlier one. The getters return "" instead of null for a receiver with no entry. toString
 * renders each pair as an element of a JSON array, and getProperty builds numbered property
 * objects.
 */
package com.dradenix.statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventParams implements Serializable {

	private static final long serialVersionUID = 0L;
	/**
	 * HashMap gives no fixed iteration order, so the element order in toString output can vary.
	 */
	private Map<EVENT_RECEIVER, String> receiverWithParamPairs = new HashMap<EVENT_RECEIVER, String>();

	protected Map<EVENT_RECEIVER, String> getParaMap(){
		return receiverWithParamPairs;
	}
	public boolean contains(EVENT_RECEIVER receiver) {
		return receiverWithParamPairs.containsKey(receiver);
	}

	/**
	 *
	 * @param receiver  根据receiver指定参数发哪里
	 */
	public EventParams setParams(EVENT_RECEIVER receiver, String param){
		receiverWithParamPairs.put(receiver, param);
		return this;
	}

	/**
	 * Example: setRTParams(2, 55, t, 1) stores
	 * {"ad_index":2,"ad_id":55,"stat_type":t.mValue,"stat_value":1} under RT_SERVER.
	 */
	public EventParams setRTParams(int adIndex, long adId, RT_EVENT_TYPE rtEventType, int direct){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("ad_index", adIndex);
			jobj.put("ad_id", adId);
			jobj.put("stat_type", rtEventType.mValue);
			jobj.put("stat_value", direct);
		} catch (Exception e) {
		}
		receiverWithParamPairs.put(EVENT_RECEIVER.RT_SERVER,jobj.toString());
		return this;
	}

	public EventParams setNewAdParams( String paramsStr){
		receiverWithParamPairs.put(EVENT_RECEIVER.AD_SERVER, paramsStr);
		return this;
	}

	/**
	 *
	 * @param paras 将paras内所有的参数加到自己这里
	 */
	public void setParams(EventParams paras){
		// Copies every entry of paras into this map, overwriting values for receivers that already
		// have one; paras itself must not be null.
		for(EVENT_RECEIVER mRe : paras.getParaMap().keySet()){
			setParams(mRe, paras.receiverWithParamPairs.get(mRe));
		}
	}

	/**
	 * 如果某个receiver没有定义对应的param，返回空字符串而不是null
	 */
	public String getParam(EVENT_RECEIVER receiver){
		String value = receiverWithParamPairs.get(receiver);
		if(value==null){
			value="";
		}
		return value;
	}

	public String getNewAdParams() {
		String value = receiverWithParamPairs.get(EVENT_RECEIVER.AD_SERVER);
		if(value==null){
			value="";
		}
		return value;
	}

	public String getServerParam() {
		String value = receiverWithParamPairs.get(EVENT_RECEIVER.SERVER);
		if(value==null){
			value="";
		}
		return value;
	}
	public String getRTServerParam() {
		String value = receiverWithParamPairs.get(EVENT_RECEIVER.RT_SERVER);
		if(value==null){
			value="";
		}
		return value;
	}
	
	public String getUmengParam() {
		String value = receiverWithParamPairs.get(EVENT_RECEIVER.UMENG);
		if(value==null){
			value="";
		}
		return value;
	}
	
	public String getMiaozhenParam() {
		String value = receiverWithParamPairs.get(EVENT_RECEIVER.MIAOZHEN);
		if(value==null){
			value="";
		}
		return value;
	}

	@Override
	public String toString() {
		String paraStr = "";
		if(!receiverWithParamPairs.isEmpty()){
			JSONArray jsonArry = new JSONArray();
			// Example: {SERVER:"a", UMENG:"b"} becomes [{"SERVER":"a"},{"UMENG":"b"}] in map
			// order, and an empty map gives "".
			for(EVENT_RECEIVER mR : receiverWithParamPairs.keySet()){
				String tmpPara = receiverWithParamPairs.get(mR);
				JSONObject json = new JSONObject();
				try {
					// A null param removes the key in org.json, so that receiver shows up as an
					// empty object {}.
					json.put(mR.name(), tmpPara);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArry.put(json);
			}
			paraStr = jsonArry.toString();
		}
		return paraStr;
	}
	
	/**
	 * 依次以property1、property2……为键，跳过null
	 */
	 public static JSONObject getProperty(Object... properties) {
	        JSONObject jsonObject = null;
	        try {
	        	jsonObject = new JSONObject();
	            for (int i = 0; i < properties.length; i++) {
	                if (properties[i] != null) {
	                    // Keys follow argument positions, so nulls leave gaps, e.g.
	                    // getProperty("a", null, 3) gives {"property1":"a","property3":3}.
	                    jsonObject.put("property" + (i + 1), properties[i]);
	                }
	            }
	            return jsonObject;
	        } catch (JSONException e) {
	            // On failure the object built up to that point is returned.
	            e.printStackTrace();
	        }
	        return jsonObject;
	    }
	 
}
