/*
 * Collects a user's personal details and the device's purchase details, checks them, and hands
 * them to a background helper that registers the user. Registration needs a verified contact
 * number. The contact and email buttons each send a six-digit code, by SMS or by mail, into the
 * shared `code` field. customDialogEmail then uses `verification_type` to decide which field the
 * typed code unlocks. Submit also needs an invoice photo from the camera, which it saves as a PNG
 * file and passes by path. The helper reports back through regUsermap_listener, which on success
 * opens the next screens and marks the user logged in.
 */
package com.talbera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talbera.connection.CheckConnection;
import com.talbera.connection.RegUsermap_Helper;
import com.talbera.sharedprefs.TalbeRa_SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

@SuppressLint("ShowToast") public class RegisterActivity extends Activity implements OnClickListener
{
	/**************** Variable Declarations *************************/
	private EditText username,et_name,et_contact, et_email, et_address, imei, model,
	et_unique, et_secret, invoiceNo, amount, dealer;
	private TextView et_dob, datePurchase, validTill;
	private RadioButton male, female;
	private RadioGroup rgp_gender;
	private ImageView mphoto;
	private CheckBox note, agreement;
	private Button submit, contactVerify, emailVerify, login;
	private String email_pattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	
	/**
	 * Static because the static sendFromGmail sets it. MyMail.onPostExecute reads it after the
	 * background send to choose between success and failure.
	 */
	private static boolean error;
	/**
	 * Holds only the most recent six-digit code. Each SMS or email request overwrites it, so only
	 * the last code sent is accepted in the dialog.
	 */
	int code;
	private Dialog myEmailDialog;
	private TalbeRa_SharedPreferences talbera_prefs;
	/**
	 * verification_type is 1 for email and 2 for contact and must be set before customDialogEmail
	 * runs. The verified flags become 1 only after a matching code is entered.
	 */
	int email_verified=0,verification_type=0,contact_verified=0;
	/**
	 * Passed with the camera intent and checked again in onActivityResult to recognise the reply.
	 */
	private static final int camera_request = 1;
	/**
	 * Set by onActivityResult from the camera result, then written to a PNG file on submit.
	 */
	Bitmap photo;
	/**
	 * Wraps the written invoice file; the helper itself receives the file path as a string.
	 */
	private ContentBody pic;
	/**************** Variable Declarations end *****************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);


		/**************** Initialisations *****************************/
		submit = (Button) findViewById(R.id.btn_register_submit);
		contactVerify = (Button) findViewById(R.id.btn_register_contactVerify);
		emailVerify = (Button) findViewById(R.id.btn_register_emailVerify);
		login = (Button) findViewById(R.id.btn_register_login);
		username = (EditText) findViewById(R.id.et_register_username);
		et_name = (EditText) findViewById(R.id.et_register_name);
		et_contact = (EditText) findViewById(R.id.et_register_contact);
		et_email = (EditText) findViewById(R.id.et_register_email);
		et_address = (EditText) findViewById(R.id.et_register_address);
		imei = (EditText) findViewById(R.id.et_register_imei);
		model = (EditText) findViewById(R.id.et_register_model);
		et_dob = (TextView) findViewById(R.id.et_register_dob);
		datePurchase = (TextView) findViewById(R.id.et_register_datePurchase);
		validTill = (TextView) findViewById(R.id.et_register_validTill);
		invoiceNo = (EditText) findViewById(R.id.et_register_invoiceNo);
		et_unique = (EditText) findViewById(R.id.et_register_uniqueid);
		et_secret = (EditText) findViewById(R.id.et_register_secretKey);
		amount = (EditText) findViewById(R.id.et_register_amount);
		male = (RadioButton) findViewById(R.id.radio_register_male);
		female = (RadioButton) findViewById(R.id.radio_register_female);
		rgp_gender = (RadioGroup) findViewById(R.id.rgp_register_gender);
		mphoto = (ImageView) findViewById(R.id.img_register_image);
		note = (CheckBox) findViewById(R.id.check_register_note);
		agreement = (CheckBox) findViewById(R.id.check_register_agreement);
		dealer = (EditText) findViewById(R.id.et_register_dealer);
		// Kept so the success callback can store the logged-in status.
		talbera_prefs = TalbeRa_SharedPreferences.getInstance(this);

		/**************** Initialisations end *****************************/

		/* Clicks Listeners Initialisations */
		male.setOnClickListener(this);             
		female.setOnClickListener(this);
		contactVerify.setOnClickListener(this);
		emailVerify.setOnClickListener(this);
		login.setOnClickListener(this);
		datePurchase.setOnClickListener(this);
		validTill.setOnClickListener(this);
		/* Clicks Listeners Initialisations end */

		imei.setText(SplashActivity.imei);
		model.setText(SplashActivity.model);

		// finish() does not return, so the rest of onCreate still runs before the activity closes.
		if(!CheckConnection.isConnection(RegisterActivity.this))
			finish();

		/*** Button Submit Clicked ***/
		submit.setOnClickListener(new OnClickListener() 
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) 
			{
				// Connectivity is checked again at tap time, because it may have changed since
				// onCreate.
				if(CheckConnection.isConnection(RegisterActivity.this))
				{
					// Checks run in a fixed order; the first one that fails shows its message and
					// ends the tap, so only one problem is reported per press.
					if(et_unique.getText().toString().length()==0)
					{
						et_unique.setError("Unique ID Required");
						et_unique.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Unique ID", Toast.LENGTH_LONG).show();
					}
					else if(et_secret.getText().toString().length()==0)
					{
						et_secret.setError("Secret Key Required");
						et_secret.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Secret Key", Toast.LENGTH_LONG).show();
					}
					else if(et_name.getText().toString().length()==0)
					{
						et_name.setError("Name Required");
						et_name.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_LONG).show();
					}
					else if(et_contact.getText().toString().length()==0)
					{
						et_contact.setError("Contact No. Required");
						et_contact.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Contact No.", Toast.LENGTH_LONG).show();
					}
					else if(et_contact.getText().toString().length()<10)
					{
						et_contact.setError("Invalid Contact No.");
						et_contact.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Valid Contact No.", Toast.LENGTH_LONG).show();
					}

					else if(!male.isChecked() && !female.isChecked())
					{
						Toast.makeText(getApplicationContext(), "Please Specify Gender", Toast.LENGTH_LONG).show();
					}
					else if(datePurchase.getText().toString().length()==0)
					{
						Toast.makeText(getApplicationContext(), "Please Enter Date of Purchase of Device", Toast.LENGTH_LONG).show();
					}
					else if(invoiceNo.getText().toString().length()==0)
					{
						invoiceNo.setText("");
						Toast.makeText(RegisterActivity.this, "Please Enter Valid Invoice No.", Toast.LENGTH_LONG).show();                                     
					}
					else if(amount.getText().toString().length()==0)
					{
						amount.setError("Enter Billed Amount");
						amount.setText("");
						Toast.makeText(RegisterActivity.this, "Please Enter Billed Amount", Toast.LENGTH_LONG).show();                                     
					}
					else if(amount.getText().toString().length()<4)
					{
						amount.setText("");
						Toast.makeText(RegisterActivity.this, "Please Enter Valid Billed Amount", Toast.LENGTH_LONG).show();                                     
					}
					else if(dealer.getText().toString().length()==0)
					{
						dealer.setError("Enter Dealer Name");
						dealer.setText("");
						Toast.makeText(RegisterActivity.this, "Please Enter Dealer Name", Toast.LENGTH_LONG).show(); 
					}
					else if(contact_verified==0)
					{
						Toast.makeText(RegisterActivity.this, "Please verify Contact No. first", Toast.LENGTH_LONG).show();
					}
					else if(mphoto.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.upload2).getConstantState()))
					{
						Toast.makeText(RegisterActivity.this, "Please upload copy of Invoice", Toast.LENGTH_LONG).show();
					}
					else if(!note.isChecked())
					{
						Toast.makeText(RegisterActivity.this, "Please accept the Disclaimer first", Toast.LENGTH_LONG).show();
					}
					else if(!agreement.isChecked())
					{
						Toast.makeText(RegisterActivity.this, "Please Accept The End User Agreement", Toast.LENGTH_LONG).show();
					}
					else
					{
						String gender = "";
						if(male.isChecked())
							gender = "Male";
						else if(female.isChecked())
							gender = "Female";

						// The invoice image goes to a fixed folder in public external storage,
						// created on first use.
						File dir = Environment.getExternalStoragePublicDirectory("/MED-PRO_invoice");
						if (!dir.exists())
						{
							dir.mkdirs();
						}

						// The file name is always the same, so each submit replaces the previous
						// invoice image.
						File myPath = new File(dir, "medpro_invoice2.png");

						// An existing file is deleted and recreated before it is rewritten.
						if(myPath.isFile())
						{
							System.out.println("My Path==> "+myPath.delete());
							try
							{
								myPath.createNewFile();

								System.out.println("My File==> "+myPath.createNewFile());

							} catch (IOException e) 
							{
								e.printStackTrace();
							}


						}

						try 
						{

							OutputStream fos = new FileOutputStream(myPath);
							// PNG is lossless, so Bitmap.compress ignores the quality value 60
							// here.
							photo.compress(Bitmap.CompressFormat.PNG, 60, fos);
							fos.close();
							pic = new FileBody(myPath);

						}

						catch (Exception e)
						{
							// Any failure while writing the image stops the submit here, so the
							// helper task is never started.
							e.printStackTrace();
							Toast.makeText(RegisterActivity.this, "Sorry try again later", Toast.LENGTH_LONG).show();
							return;
						}

						// The field values go in positionally, with the literal string "Null" in
						// the slot after the purchase date and the device id taken from
						// SplashActivity.
						RegUsermap_Helper task=new RegUsermap_Helper(RegisterActivity.this, regUsermap_listener, et_unique.getText().toString(),et_secret.getText().toString(), et_name.getText().toString(), 
								et_contact.getText().toString(), et_email.getText().toString(), et_address.getText().toString(), gender, 
								et_dob.getText().toString(), datePurchase.getText().toString(), "Null", imei.getText().toString(),
								SplashActivity.device_id, model.getText().toString(), invoiceNo.getText().toString(),
								amount.getText().toString(), dealer.getText().toString(),myPath.toString());

						// From Honeycomb on, the thread-pool executor runs this task alongside
						// other AsyncTasks instead of queuing it on the serial default executor.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							task.execute();
					}
				}
				else
				{
					Toast.makeText(RegisterActivity.this, "Please Connect to the Internet First", Toast.LENGTH_LONG).show();
				}                   
			}
		});
		/********** Button Submit Clicked end ***********/

		et_dob.setOnClickListener(new OnClickListener() 
		{                                                     
			@SuppressWarnings({ "deprecation", "static-access" })
			@Override
			public void onClick(View arg0) 
			{
				// The picker opens at today's date.
				Calendar calendar = Calendar.getInstance();
				@SuppressWarnings("deprecation")
				Dialog mDialog = new DatePickerDialog(                                                                    
						RegisterActivity.this, 
						dateListener,
						calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DAY_OF_MONTH));
				mDialog.show();
			}
		});

		// This replaces the listener set on datePurchase earlier, since a view keeps one click
		// listener.
		datePurchase.setOnClickListener(new OnClickListener() 
		{ 
			@Override                                                    
			public void onClick(View arg0) 
			{
				Calendar calendar = Calendar.getInstance();
				@SuppressWarnings("deprecation")
				Dialog mDialog = new DatePickerDialog(                                                                    
						RegisterActivity.this, 
						datePurchaseListener,
						calendar.get(calendar.YEAR),
						calendar.get(calendar.MONTH),
						calendar.get(calendar.DAY_OF_MONTH));
				mDialog.show();
			}
		});

		mphoto.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camera_intent, camera_request);

			}
		});
	}

	/**************** Date Picker Dialog Picker *****************************/
	private DatePickerDialog.OnDateSetListener dateListener =new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear, 
				int dayOfMonth) 
		{
			// The picker's month is zero-based, so month index 2 is written as 3. Months and days
			// are not zero-padded, so day 7 stays "7".
			String myDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			et_dob.setText(myDate);
		}    
	};
	private DatePickerDialog.OnDateSetListener datePurchaseListener =new DatePickerDialog.OnDateSetListener() 
	{                                                            
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear, 
				int dayOfMonth) 
		{
			// Uses the same unpadded year-month-day format; submit only checks that this text is
			// non-empty.
			String myDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			datePurchase.setText(myDate);
		}    
	};
	/**************** Date Picker Dialog Picker end *****************************/


	/**************** On Clicks *****************************/
	public void onClick(View v) 
	{
		// Handles the views that share the activity as their listener; submit, the date fields and
		// the photo have their own.
		switch(v.getId())
		{
		case R.id.btn_register_contactVerify:
			// Any number shorter than 10 characters is refused before an SMS is sent.
			if(et_contact.getText().toString().length()==0 || et_contact.getText().toString().length()<10)
			{
				Toast.makeText(this, "Please Enter Valid Contact No.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// SIM state comes from a static value captured by SplashActivity.
				if(SplashActivity.sim_status == TelephonyManager.SIM_STATE_ABSENT)
					Toast.makeText(this, "Please Insert SIM First", Toast.LENGTH_LONG).show();
				else
				{
					/* If SIM Available then do below tasks */
					try{
						Random rnd = new SecureRandom();
						// nextInt(899999) returns 0 to 899998, so n lies between 100000 and
						// 999998. It always has six digits, which the dialog's length check
						// expects.
						int n = 100000 + rnd.nextInt(899999);
						code = n;
						
						SmsManager smsManager = SmsManager.getDefault();
						// The SMS goes to the typed number. If sending throws, the catch shows a
						// toast and no dialog opens, because the type and dialog steps come after
						// the send.
						smsManager.sendTextMessage(et_contact.getText().toString(), null, "Your Verification code is:\n"+code, null, null);
						verification_type = 2;
						customDialogEmail();
					}
					catch( Exception e) 
					{
						Toast.makeText(this, "Sorry try again later", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
			break;

		case R.id.btn_register_emailVerify:
			if(CheckConnection.isConnection(this))
			{
				// matches() needs the whole string to fit the pattern; an invalid address is
				// cleared.
				if(!et_email.getText().toString().matches(email_pattern))
				{
					et_email.setText("");
					Toast.makeText(getApplicationContext(), "Please Enter Valid Email ID", Toast.LENGTH_LONG).show();
				}
				else
				{
					verification_type = 1;
					// MyMail makes the code and sends the mail off the UI thread; the dialog opens
					// only if sending succeeded.
					new MyMail().execute();
				}
				
			}
			else
			{
				Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.radio_register_male:
			// The gender buttons only hide the soft keyboard; the submit check reads their checked
			// state.
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(male.getWindowToken(), 0);
			break;

		case R.id.radio_register_female:
			InputMethodManager im2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im2.hideSoftInputFromWindow(female.getWindowToken(), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns a small bitmap under the "data"
		// extra.
		if (requestCode == camera_request && resultCode == RESULT_OK)
		{
			photo = (Bitmap) data.getExtras().get("data");

			// The transparent background is what submit's placeholder comparison detects.
			mphoto.setBackgroundResource(android.R.color.transparent);
			mphoto.setImageBitmap(photo);
			mphoto.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	/**************** Email Integration *********************************/

	public static void sendFromGmail(String from, String pass, String[] to, String subject, String body) 
	{
		// These settings are put into the process-wide system properties.
		// Session.getDefaultInstance returns a session shared across calls, created on the first
		// one.
		Properties props = System.getProperties();
		String host = "smtp.gmail.com";
		// Uses STARTTLS on port 587 with SMTP authentication.
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.user", from);
		props.put("mail.smtp.password", pass);
		props.put("mail.smtp.port", "587");
		props.put("mail.smtp.auth", "true");

		Session session = Session.getDefaultInstance(props);
		MimeMessage message = new MimeMessage(session);

		try 
		{
			// Reset first so the flag reflects only this send; either catch below sets it.
			error=false;
			message.setFrom(new InternetAddress(from));
			InternetAddress[] toAddress = new InternetAddress[to.length];

			// To get the array of addresses
			for( int i=0; i < to.length; i++ ) 
			{ 
				toAddress[i] = new InternetAddress(to[i]);
			}

			// Every address is added as a TO recipient.
			for( int i=0; i < toAddress.length; i++)
			{ 
				message.addRecipient(Message.RecipientType.TO, toAddress[i]);
			}

			message.setSubject(subject);
			message.setText(body);
			Transport transport = session.getTransport("smtp");
			try
			{
				// Connects with explicit host and credentials; the finally closes the transport
				// even when sending throws.
				transport.connect(host, from, pass);
				transport.sendMessage(message, message.getAllRecipients());
			}
			finally
			{
				transport.close();
			}
		}
		catch (AddressException ae) 
		{
			ae.printStackTrace();
			error=true;
		}
		catch (MessagingException me)
		{
			me.printStackTrace();
			error=true;
		}
	}
	/**
	 * onPreExecute shows a blocking progress dialog and doInBackground sends the mail.
	 * onPostExecute reads the static error flag, since the returned result is always null.
	 */
	private class MyMail extends AsyncTask<String, Void, String>
	{
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... str) 
		{
			try
			{
				Random rnd = new SecureRandom();
				int n = 100000 + rnd.nextInt(899999);
				// Overwrites the shared code from the background thread before the mail is sent.
				code = n;
				String from="appmailer";
				String pass="YOUR_SMTP_PASSWORD";
				String[] to= { et_email.getText().toString() }; // list of recipient email addresses
				String subject="Verification";
				String body="Your Email ID verification code is\t"+n+"\n\nPlease Enter the above code in the appropriate field of your MED-PRO app to complete verification";
				sendFromGmail(from, pass, to, subject, body);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			pd=new ProgressDialog(RegisterActivity.this);
			pd.setMessage("Please wait..");
			// Not cancelable, so the user cannot act until the send finishes.
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected void onPostExecute(String result)
		{
			if (pd!=null && pd.isShowing())
			{
				pd.dismiss();
			}

			// Runs on the UI thread after doInBackground, so the error flag has its final value.
			if(!error)
			{
				Toast.makeText(RegisterActivity.this, "Verification Code sent on your Email ID", Toast.LENGTH_LONG).show();
				customDialogEmail();                      
			}
			else
			{
				Toast.makeText(RegisterActivity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**************** Email Integration end *********************************/

	private RegUsermap_Helper.RegUsermap_interface regUsermap_listener=new RegUsermap_Helper.RegUsermap_interface()
	{

		// Matches the server reply by substring. A reply containing "Registration successfull"
		// counts as success, "error" only logs, and any other text, or null, shows the
		// invalid-combination toast.
		@Override
		public void setNotification(String noti_value)
		{
			if(noti_value!=null)
			{
				if(noti_value.contains("Registration successfull"))
				{
					System.out.println("Registration Successfull Response==> "+noti_value);
					// Certificate_Activity starts last, so it sits above WelcomeActivity, and
					// finish removes this screen from the back stack.
					startActivity(new Intent(RegisterActivity.this, WelcomeActivity.class));
					startActivity(new Intent(RegisterActivity.this, Certificate_Activity.class));
					finish();
					talbera_prefs.setUser_loggedin_status(true);
					Toast.makeText(RegisterActivity.this, "Registration Successfull", Toast.LENGTH_LONG).show();
				}
				else if(noti_value.equalsIgnoreCase("error"))
				{
					System.out.println("Connect Timeout Exception occured");
				}
				else
				{
					Toast.makeText(RegisterActivity.this, "Please Enter Valid UniqueID-SecretKey Combination", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(RegisterActivity.this, "Please Enter Valid UniqueID-SecretKey Combination", Toast.LENGTH_LONG).show();
			}

		}

	};

	/**************** Email Integration *********************************/
	public void customDialogEmail() 
	{
		// A new dialog is built on each call; verification_type chooses its title and which flag
		// the OK button sets.
		myEmailDialog  = new Dialog(this);
		myEmailDialog.setContentView(R.layout.dialog_email);
		myEmailDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Tapping outside closes the dialog, but the code stays valid for the next attempt.
		myEmailDialog.setCanceledOnTouchOutside(true);
		if(verification_type == 1)
		{
			myEmailDialog.setTitle("Email ID Verification");
		}
		else if(verification_type == 2)
		{
			myEmailDialog.setTitle("Contact No. Verification");
			TextView tv_EmailCode = (TextView) myEmailDialog.findViewById(R.id.tv_EmailCode);
			// The email case keeps the layout's default text; the contact case replaces it.
			tv_EmailCode.setText("Please enter below the code sent on your mobile number");
		}
		myEmailDialog.show();
		Window window = myEmailDialog.getWindow();
		// The size is set after show() so the window wraps its content.
		window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		Button btnOk = (Button) myEmailDialog.findViewById(R.id.btnOk_EmailCode);
		Button cancel= (Button) myEmailDialog.findViewById(R.id.btnCancel_EmailCode);
		final EditText code_email = (EditText) myEmailDialog.findViewById(R.id.et_EmailCode);

		cancel.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				myEmailDialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Type 1 updates the email fields; any other value updates the contact fields.
				if(verification_type == 1)
				{
					// Entries shorter than six characters are refused without comparing.
					// equalsIgnoreCase acts like equals on the all-digit code.
					if(code_email.getText().toString().length() < 6)
					{
						Toast.makeText(getApplicationContext(), "Please enter correct code", Toast.LENGTH_LONG).show();
					}
					else
					{
						// On a match the email field is locked and its button hidden, so the
						// verified address cannot change.
						if(code_email.getText().toString().equalsIgnoreCase(String.valueOf(code)))
						{
							Toast.makeText(getApplicationContext(), "Email ID Verification Successfull", Toast.LENGTH_LONG).show();
							myEmailDialog.dismiss();
							et_email.setEnabled(false);
							emailVerify.setVisibility(View.GONE);
							email_verified = 1;
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please enter correct code", Toast.LENGTH_LONG).show();
						}           
					}
				}
				else
				{
					if(code_email.getText().toString().length() < 6)
					{
						Toast.makeText(getApplicationContext(), "Please enter correct code", Toast.LENGTH_LONG).show();
					}
					else
					{
						if(code_email.getText().toString().equalsIgnoreCase(String.valueOf(code)))
						{
							Toast.makeText(getApplicationContext(), "Contact No. Verification Successfull", Toast.LENGTH_LONG).show();
							myEmailDialog.dismiss();
							// Locking the contact field keeps the verified number as the one
							// submitted.
							et_contact.setEnabled(false);
							contactVerify.setVisibility(View.GONE);
							contact_verified = 1;
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please enter correct code", Toast.LENGTH_LONG).show();
						}           
					}
				}
			}       
		});

	}
	/**************** Email Integration end *********************************/


}
