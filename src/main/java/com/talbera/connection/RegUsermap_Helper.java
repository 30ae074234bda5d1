/*
 * Runs the multipart registration off the UI thread and hands the server reply to a callback. The
 * constructor stores every field and onPreExecute shows a non-cancelable progress dialog.
 * doInBackground then calls NetworkCall.checkUniqueId_validity with the stored values, and
 * onPostExecute dismisses the dialog, shows a toast on failure and forwards the result. Arguments
 * passed to execute are ignored, and the same context serves both the dialog and the toast.
 */
package com.talbera.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;

public class RegUsermap_Helper extends AsyncTask<String, Void, String>
{
    private Context context;
    private RegUsermap_interface getNotification;
    private ProgressDialog pd;
    private String unique_id,secret_key,insured_person_name,contact_no,email,address,gender,dob,
	purchase_date_device,valid_till,imei_no,device_id,brand_model_no,invoice_no,billed_amt,dealer_name,picture;
    
    public RegUsermap_Helper(final Context context, final RegUsermap_interface notification, final String unique_id, final String secret_key, final String insured_person_name, final String contact_no, final String email, final String address, final String gender, final String dob, final String purchase_date_device, final String valid_till, final String imei_no, final String device_id, final String brand_model_no, final String invoice_no, final String billed_amt, final String dealer_name, final String picture) {
        this.context = context;
        this.getNotification = notification;
        this.unique_id = unique_id;
        this.secret_key = secret_key;
        this.insured_person_name = insured_person_name;
        this.contact_no = contact_no;
        this.email = email;
        this.address = address;
        this.gender = gender;
        this.dob = dob;
        this.purchase_date_device = purchase_date_device;
        this.valid_till = valid_till;
        this.imei_no = imei_no;
        this.device_id = device_id;
        this.brand_model_no = brand_model_no;
        this.invoice_no = invoice_no;
        this.billed_amt = billed_amt;
        this.dealer_name = dealer_name;
        this.picture = picture;
    }
    
    /**
     * Maps a null reply to "error" by throwing ConnectTimeoutException into its own catch. Any
     * other exception also becomes "error", so the result is never null, though an empty reply
     * stays "".
     */
    @Override
    protected String doInBackground(final String... params) {
        String json_string = null;
        try {
            final NetworkCall networkCall = NetworkCall.getInstance();
            json_string = networkCall.checkUniqueId_validity(unique_id,
					secret_key, insured_person_name, contact_no, email,
					address, gender, dob, purchase_date_device, valid_till,
					imei_no, device_id, brand_model_no, invoice_no,
					billed_amt, dealer_name, picture);
            if (json_string == null) {
                throw new ConnectTimeoutException();
            }
        }
        catch (ConnectTimeoutException e) {
            e.printStackTrace();
            json_string = "error";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            json_string = "error";
        }
        return json_string;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.pd = new ProgressDialog(this.context);
        this.pd.setMessage("Please Wait..");
        this.pd.setCancelable(false);
        this.pd.show();
    }
    
    /**
     * Runs on the UI thread after doInBackground. The callback receives "error" as well as real
     * replies, so the listener must check for that value itself.
     */
    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
        }
        System.out.println("Result==> " + result);
        // result cannot be null here because doInBackground replaces null with "error"; an empty
        // reply skips the toast.
        if (result.equalsIgnoreCase("error")) {
            Toast.makeText(this.context, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
        }
        this.getNotification.setNotification(result);
    }
    
    /**
     * Implemented by the caller to receive either the raw JSON reply or the string "error".
     */
    public interface RegUsermap_interface
    {
        void setNotification(final String result);
    }
}
