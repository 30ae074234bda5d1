/*
 * Converts JSON response strings into lists of DataBean. Each method reads the top-level key
 * "Responce" and copies fixed keys into bean setters. welcomeParser expects an array there and
 * yields one bean per element; the other three expect a single object and yield a list of at most
 * one bean. Any parse problem is caught, printed, and ends in an empty list rather than an
 * exception, whether the response is null, malformed or missing a key.
 */
package com.talbera.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserResponse {
	/**
	 * getString throws when a key is absent, so one bad element aborts the loop. With three
	 * elements and the second missing cat_temp, the first bean is already added and is then
	 * removed by the clear in the catch.
	 */
	public List<DataBean> welcomeParser(String response){
		List<DataBean> dataList = new ArrayList<DataBean>();
		try {
			JSONObject main = new JSONObject(response);

			JSONArray arr = main.getJSONArray("Responce");
				
				for (int i = 0; i < arr.length(); i++) {
					JSONObject data_mains = arr.getJSONObject(i);
					DataBean data_bean = new DataBean();

					data_bean.setwelcomeId(data_mains.getString("category_id"));
					data_bean.setwelcomeCategory(data_mains.getString("category"));
					data_bean.setwelcomeCat_temp(data_mains.getString("cat_temp"));


					dataList.add(data_bean);

				}
			
		} catch (Exception e) {
			e.printStackTrace();
			dataList.clear();
		} 

		return dataList;
	}

	public List<DataBean> dataFetchParser(String response){
		List<DataBean> dataList = new ArrayList<DataBean>();
		try {
			JSONObject main = new JSONObject(response);

			// Responce must be an object here. The bean is added only after every getString
			// succeeds, so a missing key such as invoice_no leaves the returned list empty.
			JSONObject data_mains = main.getJSONObject("Responce");
					DataBean data_bean = new DataBean();
					
					System.out.println("testingg  " + data_mains.getString("insured_person_name"));
					data_bean.setName(data_mains.getString("insured_person_name"));
					data_bean.setContact(data_mains.getString("contact_no"));
					data_bean.setEmail(data_mains.getString("email"));
					data_bean.setAddress(data_mains.getString("address"));
					data_bean.setGender(data_mains.getString("gender"));
					data_bean.setDob(data_mains.getString("dob"));
					data_bean.setuniqueId(data_mains.getString("unique_id"));
					data_bean.setDatePurchase(data_mains.getString("purchase_date_device"));
					data_bean.setDealer(data_mains.getString("dealer_name"));
					data_bean.setInvoice(data_mains.getString("invoice_no"));
					dataList.add(data_bean);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return dataList;
	}

	public List<DataBean> policyParser(String response){
		List<DataBean> dataList = new ArrayList<DataBean>();
		try {
			JSONObject main = new JSONObject(response);

			JSONObject data_mains = main.getJSONObject("Responce");
					DataBean data_bean = new DataBean();
					
					System.out.println("testingg  " + data_mains.getString("cmpny_policy"));
					data_bean.setpolicy(data_mains.getString("cmpny_policy"));
					data_bean.setprocess(data_mains.getString("cmpny_claim_process"));
					data_bean.setAboutUs(data_mains.getString("cmpny_abt_us"));
					
					dataList.add(data_bean);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return dataList;
	}

	/**
	 * Same single-object pattern as dataFetchParser, reading the three email_* settings keys.
	 */
	public List<DataBean> getAdminIdsParser(String response){
		List<DataBean> dataList = new ArrayList<DataBean>();
		try {
			JSONObject main = new JSONObject(response);

			JSONObject data_mains = main.getJSONObject("Responce");
					DataBean data_bean = new DataBean();
					
					System.out.println("testingg  " + data_mains.getString("email_from"));
					data_bean.setAdminFromId(data_mains.getString("email_from"));
					data_bean.setAdminFromPass(data_mains.getString("email_from_pass"));
					data_bean.setAdminToId(data_mains.getString("email_to"));
					
					dataList.add(data_bean);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return dataList;
	}

	
}
