/*
 * Shows a policy text fetched from the server, and lets the user ask for the policy to be emailed.
 * On creation, a PolicyHelper task loads the text into the TextView through policyFetch_listener.
 * The download button checks the entered address and starts a PolicyDB_Helper task, whose reply
 * policyDB_listener turns into a toast.
 */
package com.talbera.activity;

import android.app.Activity;
import android.os.AsyncTask;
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

public class PolicyActivity extends Activity implements View.OnClickListener
{
	private EditText email_id;
	private Button download;
	private TextView policy;
	private String email_pattern="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	private List<DataBean> data_global;
	
	/*Interface for getting the policy text*/
	private PolicyHelper.Policy_interface policyFetch_listener = new PolicyHelper.Policy_interface() 
	{	
		@Override
		public void setNotification(String response) 
		{
			// Only a reply containing "Responce" is parsed; the first entry's policy is shown as
			// HTML.
			if(response != null && response.contains("Responce"))
			{		
				System.out.println("Policy Fetch Response==>" + response);
				List<DataBean> databean = new ParserResponse().policyParser(response);
				if(databean.size()>0)
				{
					data_global = databean;
					System.out.println("Parser Fetch bean size==> " + data_global.size());
					policy.setText(Html.fromHtml(data_global.get(0).getpolicy()));
				}
			}
			else if(response!=null && response.equalsIgnoreCase("error"))
			{
				// An "error" reply closes the screen; any other reply without "Responce",
				// including null, also closes it with a network message.
				finish();
			}
			else
			{
				finish();
				Toast.makeText(PolicyActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/* Interface for sending the policy by email*/
	private PolicyDB_Helper.PolicyDB_interface policyDB_listener = new PolicyDB_Helper.PolicyDB_interface() 
	{
		
		@Override
		public void setNotification(String response)
		{
			// Only a literal "error" or null counts as failure; any other non-null reply is
			// reported as sent.
			if(response != null && response.equalsIgnoreCase("error"))
			{
				System.out.println("Policy Download Response==> Connect Timeout Exception");
				Toast.makeText(PolicyActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
			else if(response!=null)
			{
				System.out.println("Policy Download Response==> "+response);
				Toast.makeText(PolicyActivity.this, "Policy Sent Successfully", Toast.LENGTH_LONG).show();				
			}
			else
			{
				Toast.makeText(PolicyActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		download = (Button) findViewById(R.id.policy_btnDownload);
		policy = (TextView) findViewById(R.id.policy_tv);
		email_id = (EditText) findViewById(R.id.policy_email);
		download.setOnClickListener(this);
		
		/*Getting policy text*/
		if(CheckConnection.isConnection(this))
		{
			PolicyHelper task = new PolicyHelper(PolicyActivity.this, policyFetch_listener);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else task.execute();			
		}
		else Toast.makeText(PolicyActivity.this, "Please Connect to the Internet", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		case R.id.policy_btnDownload :
			if(CheckConnection.isConnection(this))
			{
				// An invalid or empty address is cleared and no request is made.
				if(!email_id.getText().toString().matches(email_pattern))
				{
					email_id.setText("");
					Toast.makeText(getApplicationContext(), "Please Enter Valid Email ID", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The fixed "cmpny_policy" value goes to the helper together with the entered
					// address.
					PolicyDB_Helper task = new PolicyDB_Helper(PolicyActivity.this, policyDB_listener, 
							email_id.getText().toString(), "cmpny_policy");
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else task.execute();
				}
			}
			else Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
