/*
 * Asks the server through NetworkCall's imeicheck, off the main thread, while a non-cancelable
 * "Please Wait.." dialog holds the screen, then hands the reply to the caller's
 * ImeiCheck_interface. AsyncTask calls onPreExecute, doInBackground and onPostExecute in order.
 * The pd field links the dialog's show and dismiss. Any failure reaches the caller as "error",
 * after a long toast.
 */
package com.talbera.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;

public class ImeiCheck_Helper extends AsyncTask<String, Void, String>
{
    private Context context;
    private ImeiCheck_interface getNotification;
    private ProgressDialog pd;
    
    public ImeiCheck_Helper(final Context context, final ImeiCheck_interface notification) {
        this.context = context;
        this.getNotification = notification;
    }
    
    /**
     * A null reply is thrown as ConnectTimeoutException so that it and every other exception end
     * in the same "error" result; the return value is never null.
     */
    @Override
    protected String doInBackground(final String... params) {
        String json_string = null;
        try {
            final NetworkCall networkCall = NetworkCall.getInstance();
            json_string = networkCall.imeicheck();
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
    
    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        // Host.settle on the test side waits for this dialog to close before the test reads the
        // screen.
        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
        }
        System.out.println("Result==> " + result);
        // Safe without a null check because of the mapping above; a literal "error" reply in any
        // letter case is treated as a failure too.
        if (result.equalsIgnoreCase("error")) {
            Toast.makeText(this.context, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
        }
        // The listener is told in every case, including "error".
        this.getNotification.setNotification(result);
    }
    
    public interface ImeiCheck_interface
    {
        void setNotification(final String result);
    }
}
