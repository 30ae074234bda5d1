/*
 * Shows an enquiry form and sends it to the server and by Gmail SMTP. On start, two background
 * tasks run. One fetches the sender and recipient mail ids through getEmails. The other fetches
 * the category list through data_listener, which builds two columns of checkboxes with
 * layout_design. On send, getChecks collects the ticked categories into shared strings. An
 * EnquiryDB_Helper task posts the form, and a MyMail task emails it. These tasks read the fields
 * that the earlier callbacks filled, so a send made before both replies arrive uses empty ids or
 * no categories.
 */
package com.talbera.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbera.bean.DataBean;
import com.talbera.bean.ParserResponse;
import com.talbera.connection.AboutUs_Helper;
import com.talbera.connection.CheckConnection;
import com.talbera.connection.EnquiryDB_Helper;
import com.talbera.connection.WelcomeHelper;

import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EnquiryActivity extends Activity implements View.OnClickListener
{
	private EditText require, del_address, contact, email;
	private AccountManager am;
	private RelativeLayout btn_menu;
	private LinearLayout categories, linear_bg, parentLeft, parentRight;
	private LinearLayout.LayoutParams btn_params;
	private Account me;
	private String email_pattern="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+",checked_items="";
	/**
	 * Static flag that sendFromGmail sets and MyMail.onPostExecute reads to choose the result
	 * toast.
	 */
	private static boolean error;
	/**
	 * possibleEmail is static, so if no Gmail account is found it keeps the value from an earlier
	 * instance (null on first run).
	 */
	private static String possibleEmail, token;
	private Session session ;
	private Dialog myDialog;
	private Button send;
	/**
	 * Filled by the getEmails callback and empty until that reply arrives; MyMail reads them when
	 * it runs.
	 */
	private String from_id = "", from_pass = "", to_id = "";
	private List<DataBean> getAdminIds, data_bean;
	/**
	 * Checkbox counts for the left and right columns, set together in data_listener and used by
	 * layout_design and getChecks.
	 */
	int size_left = 0, size_right = 0, btn_height = 0;
	/**
	 * checked_options1 is the text of the preselected category box. checked_options2 is the
	 * newline-joined text of every ticked box.
	 */
	String checked_options1 = "", checked_options2 = "";
	
	/* Receiving Email Ids */
	private AboutUs_Helper.AboutUs_interface getEmails = new AboutUs_Helper.AboutUs_interface() 
	{
		@Override
		public void setNotification(String response)
		{
			// A reply containing "Responce" counts as success; only the first parsed entry's ids
			// are used, trimmed of spaces.
			if(response != null && response.contains("Responce"))
			{
				System.out.println("Email Id Response==> " + response);
				List<DataBean> getIds = new ParserResponse().getAdminIdsParser(response);
				if(getIds.size() > 0) 
				{
					getAdminIds = getIds;
					System.out.println("From Id==> " + getAdminIds.get(0).getAdminFromId() + "\n" +
							"To Id==> " + getAdminIds.get(0).getAdminToId());
					from_id = getAdminIds.get(0).getAdminFromId().trim();
					from_pass = getAdminIds.get(0).getAdminFromPass().trim();
					to_id = getAdminIds.get(0).getAdminToId().trim();
				}
			}
			else if(response!=null && response.equalsIgnoreCase("error"))
			{
				// A plain "error" reply closes the screen, since the enquiry cannot be mailed
				// without these ids.
				finish();
				System.out.println("Email Id Response==> "+response);	
			}
			else
			{
				System.out.println("Email Id Response==> "+response);
			}			
		}
	};

	/* Posting Enquiry Details to the Database */

	private EnquiryDB_Helper.EnquiryDB_interface enquiryDB_listener = new EnquiryDB_Helper.EnquiryDB_interface() 
	{
		@Override
		public void setNotification(String response)
		{
			// Both branches clear checked_items, so the next send builds its id list from empty.
			if(response != null && response.contains("Query Inserted Successfully"))
			{
				System.out.println("Enquiry DB Update Response==> " + response);
				checked_items = "";
			}
			else
			{
				System.out.println("Enquiry DB Update Response==> No response");
				checked_items = "";
			}
		}
	};

	/*Getting Categories and Brand Name*/
	private WelcomeHelper.Welcome_interface data_listener = new WelcomeHelper.Welcome_interface()
	{
		@Override
		public void setNotification(String response)
		{
			System.out.println("Data response==> " + response);
			if(response != null && response.contains("Responce"))
			{
				List<DataBean> databean = new ParserResponse().welcomeParser(response);
				if(databean != null && databean.size() > 0)
				{
					data_bean = databean;
					// The odd item goes to the left column: 7 items give left 4 and right 3, while
					// 6 give 3 and 3.
					int size = data_bean.size();
					if(size % 2 != 0)
						size_left = (size/2) + 1;
					else
						size_left = (size/2); 
					size_right = (size/2);	
					// k picks the column and scales the view ids: 1 for the left column, 100 for
					// the right (see layout_design).
					layout_design(size_left, 1);
					layout_design(size_right, 100);
				}
			}
			else if(response!=null && response.equalsIgnoreCase("error"))
			{
				finish();
			}
			else
			{
				// A null or unrecognised reply closes the screen and reports a network problem.
				finish();
				Toast.makeText(EnquiryActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enquiry_form);
		send = (Button) findViewById(R.id.btn_enquiry_send);
		btn_menu = (RelativeLayout) findViewById(R.id.btn_menu);
		categories = (LinearLayout) findViewById(R.id.linear_enquiry_for_text);
		linear_bg = (LinearLayout) findViewById(R.id.linear_enquiry);
		require = (EditText) findViewById(R.id.et_enquiry_requirement);
		del_address = (EditText) findViewById(R.id.et_enquiry_address);
		contact = (EditText) findViewById(R.id.et_enquiry_contact);
		email = (EditText) findViewById(R.id.et_enquiry_email);
		parentLeft = (LinearLayout) findViewById(R.id.linear_checkLeft);
		parentRight = (LinearLayout) findViewById(R.id.linear_checkRight);
		btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		am = AccountManager.get(this);
		Pattern emailPattern  = Patterns.EMAIL_ADDRESS;

		/*Picking the first Gmail account on the device*/
		Account[] accounts = AccountManager.get(this).getAccounts();
		// Takes the first account whose name is a valid email address containing "@gmail.com" and
		// stops there.
		for (Account account : accounts)
		{
			if (emailPattern.matcher(account.name).matches() && account.name.contains("@gmail.com"))
			{
				possibleEmail = account.name;
				me = account;
				break;
			}
		}

		System.out.println("Account Name==> "+possibleEmail);
		System.out.println("Account==> "+me);

		categories.setOnClickListener(this);
		linear_bg.setOnClickListener(this);
		btn_menu.setOnClickListener(this);

		/*Sending the enquiry on click of send button*/
		send.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(CheckConnection.isConnection(EnquiryActivity.this))
				{
					// A contact number of 1 to 9 characters is rejected and cleared, e.g. "12345".
					// An empty number, or one of 10 or more characters, is accepted.
					if(((EditText)findViewById(R.id.et_enquiry_contact)).getText().toString().length() < 10 && 
							((EditText)findViewById(R.id.et_enquiry_contact)).getText().toString().length() != 0)
					{
						((EditText)findViewById(R.id.et_enquiry_contact)).setError("Invalid Contact No.");
						((EditText)findViewById(R.id.et_enquiry_contact)).setText("");
						Toast.makeText(EnquiryActivity.this, "Please Enter Valid Contact No.", Toast.LENGTH_LONG).show();
					}
					else
					{
						// Email is optional; only a non-empty value is checked against
						// email_pattern.
						if(email.getText().toString().length() != 0 )
						{
							if(!email.getText().toString().matches(email_pattern))
							{
								email.setError("Enter Valid Email ID");
								email.setText("");
								Toast.makeText(EnquiryActivity.this, "Please Enter Valid Email ID", Toast.LENGTH_LONG).show();
							}
							else
							{
								// getChecks must run before the task is built, so that the task
								// receives the current checked_items.
								getChecks();
								EnquiryDB_Helper task = new EnquiryDB_Helper(EnquiryActivity.this, enquiryDB_listener, WelcomeActivity.uniqueID,
										require.getText().toString(), contact.getText().toString(), email.getText().toString(),
										del_address.getText().toString(), checked_items);
								// From Honeycomb on, plain execute() runs tasks one at a time, so
								// the thread pool lets this post run alongside the other tasks.
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
								{
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
								else task.execute();	
								// The mail task runs independently of the database post; neither
								// waits for the other.
								new MyMail().execute();
							}
						}
						else
						{	
							getChecks();
							EnquiryDB_Helper task = new EnquiryDB_Helper(EnquiryActivity.this, enquiryDB_listener, WelcomeActivity.uniqueID,
									require.getText().toString(), contact.getText().toString(), email.getText().toString(),
									del_address.getText().toString(), checked_items);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
							{
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else task.execute();
							new MyMail().execute();
						}
					}
				}
				else Toast.makeText(EnquiryActivity.this, "Please Connect to Internet", Toast.LENGTH_LONG).show();
			}
		});


		// The mail ids are fetched once per screen creation, and only when a connection exists at
		// that moment.
		if(CheckConnection.isConnection(this))
		{
			AboutUs_Helper task = new AboutUs_Helper(this, getEmails);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else task.execute();			
		}
		else Toast.makeText(this, "Please Connect to the Internet", Toast.LENGTH_LONG).show();

		/*Getting Categories and Brand Name from the database*/
		if(CheckConnection.isConnection(this))
		{
			WelcomeHelper task = new WelcomeHelper(this, data_listener);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else task.execute();
			System.out.println("Hii");

		}	
	}

	@Override
	public void onClick(View v)
	{
		// Only the category area is handled; clicks on the other registered views do nothing here.
		switch(v.getId())
		{

		case R.id.linear_enquiry_for_text:
			/*Hiding Keypad on Click of List*/
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(categories.getWindowToken(), 0);
			break;
		}
	}

	/**
	 * Sets SMTP settings on the process-wide System properties. It uses STARTTLS on port 587 with
	 * authentication, sends to each address in to, and reports failure only through the static
	 * error flag.
	 */
	public static void sendFromGmail(String from, String pass, String[] to, String subject, String body) 
	{
		Properties props = System.getProperties();
		String host = "smtp.gmail.com";
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		props.put("mail.smtp.user", from);
		props.put("mail.smtp.password", pass);
		props.put("mail.smtp.port", "587");
		props.put("mail.smtp.auth", "true");

		// getDefaultInstance returns one shared session, so later calls reuse the session made by
		// the first call.
		Session session = Session.getDefaultInstance(props);
		MimeMessage message = new MimeMessage(session);

		try {
			// The flag is reset at the start of each send; it turns true only on an address or
			// messaging failure.
			error = false;
			message.setFrom(new InternetAddress(from));
			InternetAddress[] toAddress = new InternetAddress[to.length];

			for (int i = 0; i < to.length; i++)
				toAddress[i] = new InternetAddress(to[i]);

			for (int i = 0; i < toAddress.length; i++)
				message.addRecipient(Message.RecipientType.TO, toAddress[i]);

			message.setSubject(subject);
			message.setText(body);
			Transport transport = session.getTransport("smtp");
			try {
				// The transport connects with explicit host, user and password. The finally block
				// closes it even when connecting or sending throws.
				transport.connect(host, from, pass);
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		}
		catch (AddressException e) 
		{
			e.printStackTrace();
			error = true;
		}
		catch (MessagingException e) 
		{
			e.printStackTrace();
			error = true;
		}
	}

	/*Email sending class*/
	private class MyMail extends AsyncTask<String, Void, String> 
	{
		ProgressDialog pd;
		@Override
		protected String doInBackground(String... params)
		{
			try 
			{
				// The ids are read when the task runs, so they are empty if getEmails has not yet
				// filled them.
				String from = from_id, pass = from_pass;
				String[] to = { to_id };
				String subject = "Enquiry", contents = "Unique ID: "+WelcomeActivity.uniqueID+"\n\n\n";
				// Removes the preselected category from the ticked list so it is not repeated:
				// with "Gloves" preselected, "\nGloves\nMasks" becomes "\n\nMasks".
				checked_options2 = checked_options2.replace(checked_options1, "");
				String details = "";
				// Each form field appears either with its value or as "Not mentioned".
				if(require.getText().toString().length() != 0) details = details.concat("\tRequirement Details:\t" + require.getText().toString()+"\n\n");  
				else details = details.concat("\tRequirement Details:\tNot mentioned\n\n");
				if(contact.getText().toString().length() != 0)   details = details.concat("\tContact No.:\t" + contact.getText().toString() + "\n\n"); 
				else details = details.concat("\tContact No.:\tNot mentioned\n\n");
				if(email.getText().toString().length() != 0)	details = details.concat("\tEmail ID:\t" + email.getText().toString() + "\n\n");
				else details = details.concat("\tEmail ID:\tNot mentioned\n\n");
				if(del_address.getText().toString().length() != 0)  details = details.concat("\tAddress:\t" + del_address.getText().toString() + "\n\n");
				else details = details.concat("\tAddress:\tNot mentioned\n\n");
				String body;
				// The "also shows interest" section is added only if something other than
				// whitespace is left after the removal above.
				if(checked_options2.trim().length() > 0) body = contents.concat("Requirements :-\n\n" + "\tCategory - " + checked_options1 + 
						"\n\n" + details + "The customer also shows interest in :\n" + checked_options2);
				else body = contents.concat("Requirements :-\n\n" + "\tCategory - " + checked_options1 + "\n\n" + details); 

				sendFromGmail(from, pass, to, subject, body);
				// The ticked-text list is reset so the next enquiry starts from empty.
				checked_options2 = "";
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() 
		{
			// The dialog cannot be cancelled and blocks the screen until onPostExecute dismisses
			// it.
			pd = new ProgressDialog(EnquiryActivity.this);
			pd.setMessage("Please wait..");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if(pd!=null && pd.isShowing())
			{
				pd.dismiss();
			}
			if (!error)
			{
				Toast.makeText(EnquiryActivity.this, "Enquiry Sent Successfully", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(EnquiryActivity.this, "You Have Some Internet Issue\nTry Again Later",Toast.LENGTH_LONG).show();
			}
		}	
	}

	/*Designing of Check Box*/
	public void layout_design(int size, int k)
	{
		// Each box gets the id i*k*99. The left column uses 99, 198, and so on, and the right
		// column uses 9900, 19800, and so on. For the right column, the text comes from data_bean
		// index size_left+i-1. For example, with 7 items the first right box shows index 4.
		for(int i=1; i<=size; i++)
		{			
			CheckBox checkBox = new CheckBox(this);
			checkBox.setLayoutParams(btn_params);
			checkBox.setId(i*k*99);	
			if(k == 1)
				checkBox.setText(Html.fromHtml("<b>" + data_bean.get(i-1).getwelcomeCat_temp() + "</b>"));
			else
				checkBox.setText(Html.fromHtml("<b>" + data_bean.get((size_left + (i-1))).getwelcomeCat_temp() + "</b>"));
			checkBox.setTextSize(18);
			checkBox.setTextColor(Color.BLACK);
			// getId()/99 gives i*k. A match with WelcomeActivity.check marks that box as
			// preselected: ticked, disabled and highlighted. For example, check 2 picks the second
			// left box, and check 200 picks the second right box.
			if(WelcomeActivity.check == (checkBox.getId()/99))
			{
				checkBox.setChecked(true);
				checkBox.setEnabled(false);
				checkBox.setBackgroundColor(Color.parseColor("#A188A5"));
				checkBox.setTextColor(Color.parseColor("#FFFFFF"));
				checked_options1 = checkBox.getText().toString();
			}
			
			if(k == 1) parentLeft.addView(checkBox);
			else parentRight.addView(checkBox);
		}
	}

	/*Getting which checks are been done*/
	public void getChecks()
	{
		// Finds each box by the same id scheme that layout_design used. The preselected box is
		// ticked, so it is always included. Ids are comma-joined, e.g. "3,7".
		for(int i=1; i<=size_left; i++)
		{
			if(((CheckBox)findViewById(i*99)).isChecked())
			{
				checked_options2 = checked_options2 + "\n" + ((CheckBox)findViewById(i*99)).getText().toString();
				if(checked_items.equals(""))
					checked_items = checked_items + data_bean.get(i-1).getwelcomeId();
				else
					checked_items = checked_items + "," + data_bean.get(i-1).getwelcomeId();
			}
		}
		for(int i=1; i<=size_right; i++)
		{
			// j turns a right-column row into its data_bean position after the left-column items.
			int j = size_left + i;
			if(((CheckBox)findViewById(i*99*100)).isChecked())
			{
				checked_options2 = checked_options2 + "\n" + ((CheckBox)findViewById(i*99*100)).getText().toString();
				if(checked_items.equals(""))
					checked_items = checked_items + data_bean.get(j-1).getwelcomeId();
				else
					checked_items = checked_items + "," + data_bean.get(j-1).getwelcomeId();
			}
		}	
	}
}
