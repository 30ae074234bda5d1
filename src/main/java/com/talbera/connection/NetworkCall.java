/*
 * Builds the app's POST requests to the server's API endpoints and returns each raw response body
 * as a string, or null when the request fails. One shared instance reuses a single params list:
 * every synchronized method clears it, adds its fields and hands it to
 * NetworkConnection.hitforpost, so calls on that list cannot interleave. Most requests send
 * SplashActivity.imei as imei_no, read at call time, so that static must hold the device value
 * before they run. Registration is the exception: it builds its own multipart request and client
 * without the shared list.
 */
package com.talbera.connection;

import com.talbera.activity.SplashActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkCall
{
    /**
     * Reused across requests; the clear() at the top of each method drops the previous call's
     * pairs, which would otherwise be sent again.
     */
    private List<NameValuePair> params;
    private static NetworkCall networkCall;
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NetworkCall getInstance() {
        if (NetworkCall.networkCall == null) {
            NetworkCall.networkCall = new NetworkCall();
        }
        return NetworkCall.networkCall;
    }
    
    private NetworkCall() {
        this.params = new ArrayList<NameValuePair>();
    }
    
    /**
     * Sends only imei_no, printing it first so the value in use appears in the log.
     */
    public synchronized String imeicheck() {
        this.params.clear();
        System.out.println("IMEI==> " + SplashActivity.imei);
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/check-imei");
    }
    
    /**
     * Sends every value as a text part plus the picture file in one multipart POST. Returns the
     * body, an empty string when the response has no entity, or null on failure. It is not
     * synchronized and does not touch params, so it can run alongside the other requests.
     * Exceptions other than UnsupportedEncodingException raised while building parts reach the
     * caller.
     */
    public String checkUniqueId_validity(final String unique_id, final String secret_key, final String insured_person_name, final String contact_no, final String email, final String address, final String gender, final String dob, final String purchase_date_device, final String valid_till, final String imei_no, final String device_id, final String brand_model_no, final String invoice_no, final String billed_amt, final String dealer_name, final String picture) {
        String response = "";
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost("http://app-server.example/api/registration-user");
        final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            reqEntity.addPart("unique_id", new StringBody(unique_id));
            System.out.println("Hiiiiiii");
            reqEntity.addPart("secret_key", new StringBody(secret_key));
            reqEntity.addPart("insured_person_name", new StringBody(insured_person_name));
            reqEntity.addPart("contact_no", new StringBody(contact_no));
            System.out.println("Hiiiiiii buddy");
            reqEntity.addPart("email", new StringBody(email));
            reqEntity.addPart("address", new StringBody(address));
            reqEntity.addPart("gender", new StringBody(gender));
            reqEntity.addPart("dob", new StringBody(dob));
            System.out.println("Hiiiiiii alex");
            reqEntity.addPart("purchase_date_device", new StringBody(purchase_date_device));
            System.out.println("Hiiiiiii sir");
            reqEntity.addPart("valid_till", new StringBody(valid_till));
            reqEntity.addPart("imei_no", new StringBody(imei_no));
            reqEntity.addPart("device_id", new StringBody(device_id));
            reqEntity.addPart("brand_model_no", new StringBody(brand_model_no));
            reqEntity.addPart("invoice_no", new StringBody(invoice_no));
            reqEntity.addPart("billed_amt", new StringBody(billed_amt));
            reqEntity.addPart("dealer_name", new StringBody(dealer_name));
            System.out.println("Hi");
            System.out.println("Picture==> " + picture);
            // picture is a local file path sent with the image/jpg type. The file is read when the
            // request is written, so an unreadable path fails inside execute and yields null.
            final ContentBody cbFile = new FileBody(new File(picture), "image/jpg");
            reqEntity.addPart("picture", cbFile);
            try {
                httpPost.setEntity(reqEntity);
                final HttpResponse httpResponse = httpClient.execute(httpPost);
                final HttpEntity resEntity = httpResponse.getEntity();
                if (resEntity != null) {
                    response = EntityUtils.toString(resEntity);
                }
                return response;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            finally {
                // Runs on both the success and failure paths; the body has already been read into
                // a string before the connection manager is shut down.
                httpClient.getConnectionManager().shutdown();
            }
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Sends only imei_no; fetchProfile, fetchPolicy and fetchAdminId follow the same single-field
     * pattern with different endpoints.
     */
    public synchronized String fetchCategories() {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/category-details");
    }
    
    public synchronized String fetchProfile() {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/profile-details");
    }
    
    public synchronized String fetchPolicy() {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/policy-details");
    }
    
    /**
     * Sends imei_no plus the six profile fields; called from UpdateDB_Helper on a background
     * thread.
     */
    public synchronized String profileUpdate(final String insured_person_name, final String contact_no, final String email, final String address, final String gender, final String dob) {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        this.params.add(new BasicNameValuePair("insured_person_name", insured_person_name));
        this.params.add(new BasicNameValuePair("contact_no", contact_no));
        this.params.add(new BasicNameValuePair("email", email));
        this.params.add(new BasicNameValuePair("address", address));
        this.params.add(new BasicNameValuePair("gender", gender));
        this.params.add(new BasicNameValuePair("dob", dob));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/edit-profile");
    }
    
    /**
     * Identifies the sender by uniqueID rather than imei_no; the address goes out under the key
     * addess exactly as spelled here.
     */
    public synchronized String enquiryInsert(final String uniqueID, final String requirement, final String contact_no, final String email, final String addess, final String query_cat) {
        this.params.clear();
        this.params.add(new BasicNameValuePair("uniqueID", uniqueID));
        this.params.add(new BasicNameValuePair("requirement", requirement));
        this.params.add(new BasicNameValuePair("contact_no", contact_no));
        this.params.add(new BasicNameValuePair("email", email));
        this.params.add(new BasicNameValuePair("addess", addess));
        this.params.add(new BasicNameValuePair("query_cat", query_cat));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/enquiry-insert");
    }
    
    /**
     * pdfType and email are passed through unchanged, and the server reply is returned raw.
     */
    public synchronized String downloadPolicy(final String email, final String pdfType) {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        this.params.add(new BasicNameValuePair("email", email));
        this.params.add(new BasicNameValuePair("pdfType", pdfType));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/get-pdfdocument");
    }

    public synchronized String fetchAdminId() {
        this.params.clear();
        this.params.add(new BasicNameValuePair("imei_no", SplashActivity.imei));
        return NetworkConnection.hitforpost(this.params, "http://app-server.example/api/settings-details");
    }
    
}
