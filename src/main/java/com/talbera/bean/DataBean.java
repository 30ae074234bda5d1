/*
 * Plain holder of string values that ParserResponse fills from server JSON. Each parser sets only
 * its own group of fields: category, profile, policy texts or admin email settings. Any other
 * field of a given instance stays null. Accessors store and return values as given, with no checks
 * or conversion, and several accessor names differ from the field they touch.
 */
package com.talbera.bean;

public class DataBean {

	/**
	 * Not set by any parser shown here, so it keeps the int default of 0 unless a caller sets it.
	 */
	private int id;
	/**
	 * Set by welcomeParser from the keys category_id, category and cat_temp of each array element.
	 */
	private String welcomeId,welcomeCategory,welcomeCat_temp;
	/**
	 * Set by dataFetchParser from JSON keys of the same names; brand_model_no is not among the
	 * keys it reads, so getModel returns null on beans it builds.
	 */
	private String unique_id, insured_person_name, contact_no, email, address, gender, dob,
	purchase_date_device, brand_model_no, invoice_no, dealer_name;
	/**
	 * These three hold the cmpny_policy, cmpny_claim_process and cmpny_abt_us texts read by
	 * policyParser.
	 */
	private String policy;
	private String process;
	private String about_us;
	/**
	 * Filled by getAdminIdsParser from email_from, email_from_pass and email_to.
	 */
	private String admin_from_id,admin_from_pass,admin_to_id;




	public void setId(int i) {
		this.id=i;
	}
	public int getId() {
		return id;
	}
	public void setwelcomeId(String i) {
		this.welcomeId=i;
	}
	public String getwelcomeId() {
		return welcomeId;
	}
	public void setwelcomeCategory(String i) {
		this.welcomeCategory=i;
	}
	public String getwelcomeCategory() {
		return welcomeCategory;
	}
	public void setwelcomeCat_temp(String i) {
		this.welcomeCat_temp=i;
	}
	public String getwelcomeCat_temp() {
		return welcomeCat_temp;
	}

	public void setuniqueId(String i) {
		this.unique_id=i;
	}
	public String getuniqueId() {
		return unique_id;
	}

	public void setName(String i) {
		this.insured_person_name=i;
	}
	public String getName() {
		return insured_person_name;
	}

	public void setContact(String i) {
		this.contact_no=i;
	}
	public String getContact() {
		return contact_no;
	}

	public void setEmail(String i) {
		this.email=i;
	}
	public String getEmail() {
		return email;
	}

	public void setAddress(String i) {
		this.address=i;
	}
	public String getAddress() {
		return address;
	}

	public void setGender(String i) {
		this.gender=i;
	}
	public String getGender() {
		return gender;
	}

	public void setDob(String i) {
		this.dob=i;
	}
	public String getDob() {
		return dob;
	}

	public void setDatePurchase(String i) {
		this.purchase_date_device=i;
	}
	public String getDatePurchase() {
		return purchase_date_device;
	}

	public void setModel(String i) {
		this.brand_model_no=i;
	}
	public String getModel() {
		return brand_model_no;
	}

	public void setInvoice(String i) {
		this.invoice_no=i;
	}
	public String getInvoice() {
		return invoice_no;
	}

	public void setDealer(String i) {
		this.dealer_name=i;
	}
	public String getDealer() {
		return dealer_name;
	}
	
	public void setpolicy(String i) {
		this.policy=i;
	}
	public String getpolicy() {
		return policy;
	}

	public void setprocess(String i) {
		this.process=i;
	}
	public String getprocess() {
		return process;
	}

	public void setAboutUs(String i) {
		this.about_us=i;
	}
	public String getAboutUs() {
		return about_us;
	}

	public void setAdminFromId(String i) {
		this.admin_from_id=i;
	}
	public String getAdminFromId() {
		return admin_from_id;
	}

	public void setAdminFromPass(String i) {
		this.admin_from_pass=i;
	}
	public String getAdminFromPass() {
		return admin_from_pass;
	}

	public void setAdminToId(String i) {
		this.admin_to_id=i;
	}
	public String getAdminToId() {
		return admin_to_id;
	}


}
