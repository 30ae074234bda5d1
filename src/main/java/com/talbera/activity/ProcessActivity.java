/*
 * Shows a claim process text fetched from a server and lets the user have it sent to an email
 * address. On create, if a connection exists, a PolicyHelper task starts and reports back through
 * processFetch_listener, which parses the reply and renders the first bean's process field as
 * HTML. The download button checks the typed email against email_pattern, then starts a
 * PolicyDB_Helper task whose result arrives through processDB_interface.
 */
package com.talbera.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbera.bean.DataBean;
import com.talbera.bean.ParserResponse;
import com.talbera.connection.CheckConnection;
import com.talbera.connection.PolicyDB_Helper;
import com.talbera.connection.PolicyHelper;

import java.util.List;

public class ProcessActivity extends Activity implements View.OnClickListener{
	
	private EditText email_id;
	private TextView process;
	private Button download;
	private List<DataBean> data_global;
	private String email_pattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		download = (Button)findViewById(R.id.process_btnDownload);
		process = (TextView)findViewById(R.id.process_tv);
		email_id = (EditText)findViewById(R.id.process_email);
		download.setOnClickListener(this);
		if(CheckConnection.isConnection(this))
		{
			PolicyHelper task = new PolicyHelper(this,processFetch_listener);
			// executeOnExecutor exists only from API 11, so older devices fall back to execute();
			// the thread pool lets this task run alongside other AsyncTasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
			task.execute();
		}
		else
		{
			Toast.makeText(this,"Please Connect to the Internet to view Company Policy",Toast.LENGTH_LONG).show();
		}
		
	}
	
	private PolicyHelper.Policy_interface processFetch_listener = new PolicyHelper.Policy_interface() {
		
		@Override
		public void setNotification(String msg) {
			// Only a message containing "Responce" is parsed; "error" or any other text closes the
			// screen.
			if(msg!= null && msg.contains("Responce"))
			{
				System.out.println("Process Fetch Response==> "+msg);
				List<DataBean> databean =new ParserResponse().policyParser(msg);
				// An empty parse result leaves the text view unchanged and data_global untouched.
				if(databean.size()>0)
				{
					data_global =databean;
					System.out.println("Process Fetch bean size==> "+data_global.size());
					// Only the first bean's process field is displayed, even when the list holds
					// more.
					process.setText(Html.fromHtml(data_global.get(0).getprocess()));
				}
			}
			else if(msg != null && msg.equalsIgnoreCase("error"))
			{
				ProcessActivity.this.finish();
			}
			else
			{
				ProcessActivity.this.finish();
				Toast.makeText(ProcessActivity.this,"You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.process_btnDownload:
			if(CheckConnection.isConnection(this))
			{
				if(email_id.getText().toString().matches(email_pattern))
				{
					// The validated address and the "claim_process" key are handed to the task.
					PolicyDB_Helper task = new PolicyDB_Helper(this,processDB_interface,email_id.getText().toString(),"claim_process");
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						task.execute();
				}
				else
				{
					// Invalid input is cleared so the user retypes it from scratch.
					email_id.setText("");
					Toast.makeText(getApplicationContext(),"Please Enter Valid Email ID",Toast.LENGTH_LONG).show();
				}
				
			}
			else
			{
				Toast.makeText(this,"Please Connect to Internet",Toast.LENGTH_LONG).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	private PolicyDB_Helper.PolicyDB_interface processDB_interface = new PolicyDB_Helper.PolicyDB_interface() {
		
		@Override
		public void setNotification(String msg) {
			// "error" is only logged and the user sees nothing; any other non-null reply counts as
			// success, and null shows the connection message.
			if(msg != null && msg.equalsIgnoreCase("error"))
			{
				System.out.println("Process Download Response==> No Response");
			}
			else if(msg!= null)
			{
				System.out.println("Process Download Response==> "+msg);
				Toast.makeText(ProcessActivity.this,"Claim Process Sent Successfully",Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(ProcessActivity.this,"You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
		}
	};

}
