/*
 * Turns server JSON text into app objects. getResult splits the result/message/data envelope, and
 * the other methods map an object or array to Gson-built instances. All failures are caught and
 * returned as null, so callers must null-check.
 */
package com.lanrenia.utils;

import com.google.gson.Gson;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.ResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * data is read with getString, so a nested object comes back as JSON text. A missing key makes
	 * the whole result null.
	 */
	public static ResultBean getResult(String result){
		ResultBean res = new ResultBean();
		try {
			JSONObject obj = new JSONObject(result);
			res.result = obj.getInt("result");
			res.message = obj.getString("message");
			res.data = obj.getString("data");
		} catch (Exception e) {
			MyApp.getLog().e("====================== Paras LYResult ======================");
			MyApp.getLog().e(e.toString());
			res = null;
		}
		return res;
	}	
	
	public static <T> T getObjectByJson(String pData , Class<T> pClass){
		T msg = null;
		try {
			Gson gson = new Gson();  
			msg = gson.fromJson(pData, pClass);
		}catch (Exception e) {
			msg = null;
		}
		return msg;
	}
	
	/**
	 * Any bad element discards the whole list and returns null, while an empty array gives an
	 * empty list.
	 */
	public static <T> ArrayList<T> getListByJson(String pData,Class<T> pClass){
		ArrayList<T> msg = new ArrayList<T>();
		try {
			JSONArray jsonarray =new JSONArray(pData);
			for (int i = 0; i < jsonarray.length(); i++) {
				String data = jsonarray.getString(i);
				Gson gson = new Gson();  
				T object = gson.fromJson(data, pClass);
				msg.add(object);
			}
		} catch (Exception e) {
			msg = null;
		}
		return msg;	
	}
	
	/**
	 * Reads the array at data.arrayKey. A bad element becomes a null entry through
	 * getObjectByJson, and because the cast is unchecked, E must match pClass.
	 */
	public static <T,E> ArrayList<E> getListByJson(String pData,Class<T> pClass ,String arrayKey){
		ArrayList<E> msg = new ArrayList<E>();
		try {
			JSONArray jsonarray = new JSONObject(pData).getJSONObject("data").getJSONArray(arrayKey);
			for (int i = 0; i < jsonarray.length(); i++) {
				String data = jsonarray.getString(i);
				Object temp = getObjectByJson(data , pClass);
				msg.add((E) temp);
			}
		} catch (Exception e) {
			msg = null;
		}
		return msg;	
	}
	
	public static <T,E> ArrayList<E> getListByJson(JSONObject jsonObject,Class<T> pClass ,String arrayKey){
		ArrayList<E> msg = new ArrayList<E>();
		try {
			JSONArray jsonarray = jsonObject.getJSONArray(arrayKey);
			for (int i = 0; i < jsonarray.length(); i++) {
				String data = jsonarray.getString(i);
				Object temp = getObjectByJson(data , pClass);
				msg.add((E) temp);
			}
		} catch (Exception e) {
			msg = null;
		}
		return msg;	
	}
	
}
