/*
 * Lets the user edit a profile fetched from the server and save it back. onCreate starts
 * UpdateFetch_Helper, whose listener fills the fields from the first parsed DataBean. Save
 * validates the fields and sends them through UpdateDB_Helper, but only after the contact number
 * has been confirmed with a six-digit code sent by SMS. Email confirmation works the same way,
 * except that the code goes out over SMTP inside the MyMail background task. Both kinds of
 * confirmation share the field code, which holds the last code sent, and verification_type, which
 * tells the shared dialog which field it is confirming. The static error flag carries the mail
 * result from sendFromGmail to onPostExecute.
 */
package com.talbera.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talbera.bean.DataBean;
import com.talbera.bean.ParserResponse;
import com.talbera.connection.CheckConnection;
import com.talbera.connection.UpdateDB_Helper;
import com.talbera.connection.UpdateFetch_Helper;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class UpdateActivity extends Activity implements View.OnClickListener {

	private Button contact_verify;
	private Button email_verify;
	private RadioButton male;
	private RadioButton female;
	private TextView et_dob;
	private RadioGroup rgp_gender;
	private Button save;

	private EditText et_name;
	private EditText et_contact;
	private EditText et_email;
	private EditText et_address;

	private String email_pattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	/**
	 * Each of these flags is 0 until the matching code is confirmed in the dialog, then 1; Save
	 * checks only contact_verified.
	 */
	int email_verified = 0;
	/**
	 * 1 means the dialog is confirming the email, 2 the contact number; set just before the dialog
	 * is built.
	 */
	int verification_type = 0;
	int contact_verified = 0;
	private Dialog myEmailDialog;
	/**
	 * Every SMS or email send overwrites this, so the dialog always compares against the most
	 * recent code.
	 */
	int code;
	/**
	 * Static and written by the static sendFromGmail, which MyMail reads after the background send
	 * ends.
	 */
	private static boolean error;
	private List<DataBean> data_global;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		et_name = (EditText) findViewById(R.id.et_update_name);
		et_contact = (EditText) findViewById(R.id.et_update_contact);
		et_email = (EditText) findViewById(R.id.et_update_email);
		et_address = (EditText) findViewById(R.id.et_update_address);
		contact_verify = (Button) findViewById(R.id.btn_update_contactVerify);
		email_verify = (Button) findViewById(R.id.btn_update_emailVerify);
		et_dob = (TextView) findViewById(R.id.et_update_dob);
		male = (RadioButton) findViewById(R.id.radio_update_male);
		female = (RadioButton) findViewById(R.id.radio_update_female);
		rgp_gender = (RadioGroup) findViewById(R.id.rgp_update_gender);

		male.setOnClickListener(this);
		female.setOnClickListener(this);
		et_dob.setOnClickListener(this);
		contact_verify.setOnClickListener(this);
		email_verify.setOnClickListener(this);

		// With no connection the screen only toasts and stays open with empty fields.
		if (CheckConnection.isConnection(UpdateActivity.this)) {
			UpdateFetch_Helper task = new UpdateFetch_Helper(this,
					updatefetch_listener);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		} else {
			Toast.makeText(UpdateActivity.this,
					"Please Connect to the Internet", Toast.LENGTH_LONG).show();
		}

		save = (Button) findViewById(R.id.btn_update_submit);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckConnection.isConnection(UpdateActivity.this)) {
					// Checks run in order: name, empty contact, contact under 10 characters,
					// gender, then contact confirmation, and only the first failure is shown.
					if (et_name.getText().toString().length() == 0) {
						et_name.setError("Name Required");
						et_name.setText("");
						Toast.makeText(getApplicationContext(),
								"Please Enter Name", Toast.LENGTH_LONG).show();
					} else if (et_contact.getText().toString().length() == 0) {
						et_contact.setError("Contact No. Required");
						et_contact.setText("");
						Toast.makeText(getApplicationContext(),
								"Please Enter Contact No.", Toast.LENGTH_LONG)
								.show();
					} else if (et_contact.getText().toString().length() < 10) {
						et_contact.setError("Invalid Contact No.");
						et_contact.setText("");
						Toast.makeText(getApplicationContext(),
								"Please Enter Valid Contact No.",
								Toast.LENGTH_LONG).show();
					} else if (male.isChecked() || female.isChecked()) {
						if (contact_verified == 0) {
							Toast.makeText(UpdateActivity.this,
									"Please verify Contact No. first",
									Toast.LENGTH_SHORT).show();
						} else {
							String gender = "";
							if (male.isChecked()) {
								gender = "Male";
							} else if (female.isChecked()) {
								gender = "Female";
							}

							// The date of birth is sent as the text shown, whether it came from
							// the fetch or from the picker.
							UpdateDB_Helper task = new UpdateDB_Helper(
									UpdateActivity.this, updateDB_listener,
									et_name.getText().toString(), et_contact
											.getText().toString(), et_email
											.getText().toString(), et_address
											.getText().toString(), gender,
									et_dob.getText().toString());
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								task.execute();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Please Specify Gender", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(UpdateActivity.this,
							"Please Connect to the Internet First",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_update_male:
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(male.getWindowToken(), 0);
			break;
		case R.id.radio_update_female:
			InputMethodManager inputManager2 = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager2.hideSoftInputFromWindow(female.getWindowToken(), 0);
			break;
		case R.id.btn_update_contactVerify:
			if (et_contact.getText().toString().length() == 0) {
				Toast.makeText(UpdateActivity.this,
						"Please Enter Valid Contact No.", Toast.LENGTH_LONG)
						.show();
			} else if (et_contact.getText().toString().length() < 10) {
				Toast.makeText(UpdateActivity.this,
						"Please Enter Valid Contact No.", Toast.LENGTH_LONG)
						.show();
			} else {
				// Uses the SIM state captured when the splash screen started, not a fresh reading.
				if (SplashActivity.sim_status == TelephonyManager.SIM_STATE_ABSENT) {
					Toast.makeText(UpdateActivity.this,
							"Please Insert SIM First", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						Random r = new SecureRandom();
						// nextInt(899999) gives 0 to 899998, so adding 100000 gives 100000 to
						// 999998, always six digits, which matches the dialog's six-character
						// minimum.
						int n = r.nextInt(899999) + 100000;
						code = n;
						SmsManager sms = SmsManager.getDefault();
						// No sent or delivery intents are passed, so only exceptions thrown by
						// this call reach the catch below.
						sms.sendTextMessage(et_contact.getText().toString(),
								null, "Your Verification code is:\n" + n, null,
								null);
						// Must be set before customDialogEmail, which picks the dialog's title and
						// prompt from it.
						verification_type = 2;
						customDialogEmail();

					} catch (Exception e) {
						Toast.makeText(UpdateActivity.this,
								"Sorry try again later", Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}

				}

			}
			break;
		case R.id.btn_update_emailVerify:
			if (CheckConnection.isConnection(UpdateActivity.this)) {
				if (!et_email.getText().toString().matches(email_pattern)) {
					et_email.setText("");
					Toast.makeText(getApplicationContext(),
							"Please Enter Valid Email ID", Toast.LENGTH_LONG)
							.show();
				} else {
					verification_type = 1;
					// The dialog is opened later in onPostExecute, which reads verification_type =
					// 1 set above.
					new MyMail().execute();
				}
			} else {
				Toast.makeText(UpdateActivity.this,
						"Please Connect to Internet", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.et_update_dob:
			Calendar cal = Calendar.getInstance();
			// The picker opens on today's date.
			Dialog mDialog = new DatePickerDialog(UpdateActivity.this,
					mdateListener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			mDialog.show();
			break;
		}
	}

	// Listener
	// //////////////////////////////////////////////////////////////////////////////////////////

	private UpdateFetch_Helper.UpdateFetch_interface updatefetch_listener = new UpdateFetch_Helper.UpdateFetch_interface() {
		@Override
		public void setNotification(String response) {
			// Only a reply containing the "Responce" marker is parsed; a reply of "error" closes
			// the screen, and anything else, including null, closes it with a toast.
			if ((response != null) && (response.contains("Responce"))) {
				System.out.println("Update Fetch Response==> " + response);
				List<DataBean> databean = new ParserResponse()
						.dataFetchParser(response);

				// Only the first bean fills the form, and a gender other than male or female
				// leaves both radio buttons unchanged.
				if (databean.size() > 0) {
					data_global = databean;
					System.out.println("Update Fetch bean size==> "
							+ data_global.size());

					et_name.setText(data_global.get(0).getName());
					et_contact.setText(data_global.get(0).getContact());
					et_email.setText(data_global.get(0).getEmail());
					et_address.setText(data_global.get(0).getAddress());
					et_dob.setText(data_global.get(0).getDob());
					String gender = data_global.get(0).getGender();

					if (gender.equalsIgnoreCase("male")) {
						male.setChecked(true);
					} else if (gender.equalsIgnoreCase("female")) {
						female.setChecked(true);
					}
				}
			} else if ((response != null)
					&& (response.equalsIgnoreCase("error"))) {
				finish();
			} else {
				finish();
				Toast.makeText(UpdateActivity.this,
						"You Have Some Internet Issue\nTry Again Later",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private UpdateDB_Helper.UpdateDB_interface updateDB_listener = new UpdateDB_Helper.UpdateDB_interface() {
		@Override
		public void setNotification(String response) {
			// Success depends only on the reply containing this exact phrase; any other reply,
			// including null, is treated as a network problem.
			if ((response != null)
					&& (response.contains("Data updated successfully"))) {
				System.out.println("Update DB Response==> " + response);
				Toast.makeText(getApplicationContext(), "Update Successfull",
						Toast.LENGTH_LONG).show();
			} else {
				System.out.println("Update DB Response==> No Response");
				Toast.makeText(UpdateActivity.this,
						"You Have Some Internet Issue\nTry Again Later",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	// /////////////////////// Date Picker Listener
	// ///////////////////////////////////////////////////////////
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear starts at 0, hence the +1; the parts are not zero-padded, so a
			// single-digit month or day gives a one-digit field.
			String myDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

			et_dob.setText(myDate);
		}
	};

	// /////////////////////////// Email
	// //////////////////////////////////////////////

	public void customDialogEmail() {
		// A new dialog is built on each call and stored in myEmailDialog, which the button
		// handlers dismiss.
		myEmailDialog = new Dialog(UpdateActivity.this);
		myEmailDialog.setContentView(R.layout.dialog_email);
		myEmailDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		myEmailDialog.setCanceledOnTouchOutside(true);

		if (verification_type == 1) {
			myEmailDialog.setTitle("Email ID Verification");
		} else if (verification_type == 2) {
			myEmailDialog.setTitle("Contact No. Verification");
			TextView head = (TextView) myEmailDialog
					.findViewById(R.id.tv_EmailCode);
			// Only contact confirmation changes the prompt; email confirmation keeps the layout's
			// own text.
			head.setText("Please enter below the code sent on your mobile number");
		}
		myEmailDialog.show();
		Window window = myEmailDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		Button ok = (Button) myEmailDialog.findViewById(R.id.btnOk_EmailCode);
		Button cancel = (Button) myEmailDialog
				.findViewById(R.id.btnCancel_EmailCode);
		final EditText code_email = (EditText) myEmailDialog
				.findViewById(R.id.et_EmailCode);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myEmailDialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than 1 is handled as contact confirmation.
				if (verification_type == 1) {
					// Under six characters is rejected at once; longer text reaches the comparison
					// and fails there, since a code always has six digits.
					if (code_email.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(),
								"Please enter correct code", Toast.LENGTH_LONG)
								.show();
					} else if (code_email.getText()
							.toString()
							.equalsIgnoreCase(
									String.valueOf(UpdateActivity.this.code))) {
						myEmailDialog.dismiss();
						// Locks the field and hides its verify button so the confirmed address
						// cannot be edited afterwards.
						et_email.setEnabled(false);
						email_verify.setVisibility(View.GONE);
						email_verified = 1;
						Toast.makeText(getApplicationContext(),
								"Email ID Verification Successfull",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter correct code", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					if (code_email.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(),
								"Please enter correct code", Toast.LENGTH_LONG)
								.show();
					} else if (code_email.getText()
							.toString()
							.equalsIgnoreCase(
									String.valueOf(UpdateActivity.this.code))) {
						myEmailDialog.dismiss();
						// Locking the confirmed number keeps the saved contact equal to the one
						// that received the code.
						et_contact.setEnabled(false);
						contact_verify.setVisibility(View.GONE);
						contact_verified = 1;
						Toast.makeText(getApplicationContext(),
								"Contact No. Verification Successfull",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter correct code", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
	}

	public static void sendFromGmail(String from, String pass, String[] to,
			String subject, String body) {
		// These settings are written into the JVM-wide system properties rather than a private
		// copy.
		Properties props = System.getProperties();
		String host = "smtp.gmail.com";
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		props.put("mail.smtp.user", from);
		props.put("mail.smtp.password", pass);
		props.put("mail.smtp.port", "587");
		props.put("mail.smtp.auth", "true");

		// getDefaultInstance returns a process-wide session that is created from the properties
		// given on the first call, and later calls reuse it.
		Session session = Session.getDefaultInstance(props);
		MimeMessage message = new MimeMessage(session);

		try {
			// Reset at the start, so a failed earlier send does not leak into this result; it is
			// set to true only by the two JavaMail exceptions below.
			error = false;
			message.setFrom(new InternetAddress(from));

			InternetAddress[] toAddress = new InternetAddress[to.length];

			// To get the array of addresses
			for (int i = 0; i < to.length; i++) {
				toAddress[i] = new InternetAddress(to[i]);
			}

			for (int i = 0; i < toAddress.length; i++) {
				message.addRecipient(Message.RecipientType.TO, toAddress[i]);
			}
			message.setSubject(subject);
			message.setText(body);
			Transport transport = session.getTransport("smtp");
			try {
				// Credentials are passed to connect directly, and the finally block closes the
				// transport even when the connect or send throws.
				transport.connect(host, from, pass);
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (AddressException ae) {
			ae.printStackTrace();
			error = true;
		} catch (MessagingException me) {
			me.printStackTrace();
			error = true;
		}
	}

	private class MyMail extends AsyncTask<String, Void, String> {
		/**
		 * The progress dialog is shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... params) {
			try {
				Random r = new SecureRandom();
				// Same six-digit range as the SMS code, stored in code for the dialog to check.
				int n = r.nextInt(899999) + 100000;
				code = n;
				String from = "SENDER_ACCOUNT";
				String pass = "SENDER_PASSWORD";
				String[] to = { et_email.getText().toString() };

				String subject = "Verification";
				String body = "Your Email ID verification code is\t" + n
						+ "\n\nPlease Enter the above code in the appropriate"
						+ " field of your MED-PRO app to complete verification";
				UpdateActivity.sendFromGmail(from, pass, to, subject, body);
			} catch (Exception er) {
				er.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UpdateActivity.this);
			pd.setMessage("Please wait..");
			// Not cancelable, so the user cannot interact with the screen until the send finishes.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			// On success the shared dialog opens with verification_type 1, which was set before
			// the task started.
			if (error == false) {
				customDialogEmail();
				Toast.makeText(UpdateActivity.this,
						"Verification Code sent on your Email ID",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(UpdateActivity.this,
						"You Have Some Internet Issue\nTry Again Later",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
