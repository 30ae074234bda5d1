/*
 * Checks the app's input rules and its failure handling under Robolectric: with the server
 * stopped, each screen shows the internet-issue toast and finishes, and with no active network the
 * splash screen does the same. The registration and profile forms refuse their fields one at a
 * time, in a fixed order, before anything is sent. The certificate, policy, process and enquiry
 * screens refuse a malformed email. checksInOrder drives both forms by tapping submit, reading the
 * latest toast and then filling the field that message asked for, so its message list and fill
 * list must line up by index. Tests that stop the server restart it in a finally block, so later
 * tests still find it.
 */
package com.talbera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.RadioGroup;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on: the helpers' error path, the forms' checks, the verification dialog. */
public class RulesTest extends AppTest
{
	/**
	 * Compared as the whole toast text, newline included, so any change to the app's wording must
	 * be copied here.
	 */
	private static final String INTERNET_ISSUE = "You Have Some Internet Issue\nTry Again Later";

	@Test
	public void withoutServerEachScreenTellsAndCloses() throws Exception
	{
		Host.server.stop();
		try
		{
			// Each screen is built fresh through setup(), which runs create, start and resume, so
			// each one meets the stopped server on its own.
			for (Class<? extends Activity> screen : new Class[] { SplashActivity.class, WelcomeActivity.class, EnquiryActivity.class,
					UpdateActivity.class, Certificate_Activity.class, PolicyActivity.class, ProcessActivity.class })
			{
				// Clears the toasts before each screen, so showedToast can't pass on the message
				// the previous screen left.
				ShadowToast.reset();
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
				Host.settle(controller);
				assertTrue(screen.getSimpleName(), ShadowToast.showedToast(INTERNET_ISSUE));
				// isFinishing is true only after the activity has called finish(), so this proves
				// the screen closes after the toast.
				assertTrue(screen.getSimpleName(), controller.get().isFinishing());
			}
		}
		finally
		{
			// Restarted in finally, so a failed assertion still leaves the server running for the
			// tests that follow.
			Host.server.start(80);
		}
	}

	@Test
	public void withoutNetworkSplashTellsAndCloses()
	{
		// A null active network makes the ConnectivityManager report no connection, which sends
		// the splash screen down its offline branch.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Please Connect to the Internet", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// No next started activity shows that the splash screen closed without moving on to
		// another screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void registrationChecksFieldsInOrderAndTheCode() throws Exception
	{
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// fill[i] clears the fault that messages[i] reports, so the two arrays pair by index:
		// contact 912345 draws the valid-contact message and 9123456789 then passes, and amount
		// 999 is refused while 12000 is accepted.
		Runnable[] fill = {
				() -> type(reg, R.id.et_register_uniqueid, "MP1003"),
				() -> type(reg, R.id.et_register_secretKey, "Z5N1C6"),
				() -> type(reg, R.id.et_register_name, "Meena"),
				() -> type(reg, R.id.et_register_contact, "912345"),
				() -> type(reg, R.id.et_register_contact, "9123456789"),
				() -> click(reg, R.id.radio_register_female),
				() -> pickDate(reg, R.id.et_register_datePurchase, 2014, 3, 1),
				() -> type(reg, R.id.et_register_invoiceNo, "INV-9"),
				() -> type(reg, R.id.et_register_amount, "999"),
				() -> type(reg, R.id.et_register_amount, "12000"),
				() -> type(reg, R.id.et_register_dealer, "Star Phones"),
				() -> verifyContact(reg),
				() -> takeInvoicePhoto(reg),
				() -> click(reg, R.id.check_register_note) };
		// Fifteen messages against fourteen fills: the last message, the end user agreement, gets
		// no fill here and is ticked by the step that follows the loop.
		String[] messages = { "Please Enter Unique ID", "Please Enter Secret Key", "Please Enter Name", "Please Enter Contact No.",
				"Please Enter Valid Contact No.", "Please Specify Gender", "Please Enter Date of Purchase of Device", "Please Enter Valid Invoice No.",
				"Please Enter Billed Amount", "Please Enter Valid Billed Amount", "Please Enter Dealer Name", "Please verify Contact No. first",
				"Please upload copy of Invoice", "Please accept the Disclaimer first", "Please Accept The End User Agreement" };
		checksInOrder(reg, R.id.btn_register_submit, messages, fill);

		// The invoice can't be written (its folder's place is taken): nothing is sent.
		click(reg, R.id.check_register_agreement);
		// A plain file at the invoice folder's path means the folder can't be made there, so
		// writing the invoice fails and the toast below is shown instead of a request.
		File invoices = new File(Environment.getExternalStorageDirectory(), "MED-PRO_invoice");
		assertTrue(invoices.createNewFile());
		click(reg, R.id.btn_register_submit);
		assertEquals("Sorry try again later", ShadowToast.getTextOfLatestToast());
		// Removing the file lets the next submit get past the invoice write and reach the server.
		assertTrue(invoices.delete());

		// No server: the internet issue, not a wrong key.
		Host.server.stop();
		try
		{
			click(reg, R.id.btn_register_submit);
			assertTrue(waitToast(INTERNET_ISSUE));
			// A failed connection must not be reported as a wrong key; that message belongs to a
			// server reply, not to no reply at all.
			assertFalse(ShadowToast.showedToast("Please Enter Valid UniqueID-SecretKey Combination"));
		}
		finally
		{
			Host.server.start(80);
		}

		type(reg, R.id.et_register_email, "meena@holder");
		click(reg, R.id.btn_register_emailVerify);
		assertEquals("Please Enter Valid Email ID", ShadowToast.getTextOfLatestToast());
		// The refused address is also wiped from its field, not only reported.
		assertEquals("", text(reg, R.id.et_register_email));
	}

	/** Each tap on the button gives the next message; after each, the next field is filled. */
	private static void checksInOrder(Activity activity, int button, String[] messages, Runnable[] fill)
	{
		// Loops over messages rather than fill, so a final message with no matching fill is still
		// checked.
		for (int i = 0; i < messages.length; i++)
		{
			click(activity, button);
			// Only the latest toast is read and neighbouring messages all differ, so a tap that
			// shows no new toast fails here rather than matching the previous one.
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < fill.length)
				fill[i].run();
		}
	}

	/** The SMS code check: a short code and a wrong one are refused, the sent one passes. */
	private static void verifyContact(Activity activity)
	{
		// One helper serves both forms: RegisterActivity gets its own button, and any other
		// activity gets the update form's button.
		click(activity, activity instanceof RegisterActivity ? R.id.btn_register_contactVerify : R.id.btn_update_contactVerify);
		String code = smsCode();
		// Two wrong codes: the sent code without its first character (123456 would give 23456),
		// and a full-length other code, 999999 unless that is the sent one, in which case 100000.
		for (String wrong : new String[] { code.substring(1), code.equals("999999") ? "100000" : "999999" })
		{
			// A refused code keeps the dialog open for another try.
			assertTrue(enterCode(wrong).isShowing());
			assertEquals("Please enter correct code", ShadowToast.getTextOfLatestToast());
		}
		// Only the right code closes the dialog.
		assertFalse(enterCode(code).isShowing());
		assertEquals("Contact No. Verification Successfull", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileChecksFieldsInOrder() throws Exception
	{
		// The same IMEI goes to registered and to SplashActivity.imei, so the screen and the
		// stored record agree; each test uses its own IMEI.
		registered("362000000000002");
		SplashActivity.imei = "362000000000002";
		ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
		Host.settle(screen);
		Activity profile = screen.get();
		// The loaded profile is emptied so that the checks start from the first message.
		type(profile, R.id.et_update_name, "");
		type(profile, R.id.et_update_contact, "");
		((RadioGroup) profile.findViewById(R.id.rgp_update_gender)).clearCheck();
		Runnable[] fill = {
				() -> type(profile, R.id.et_update_name, "Asha"),
				() -> type(profile, R.id.et_update_contact, "98765"),
				() -> type(profile, R.id.et_update_contact, "9876500000"),
				() -> click(profile, R.id.radio_update_male) };
		String[] messages = { "Please Enter Name", "Please Enter Contact No.", "Please Enter Valid Contact No.", "Please Specify Gender",
				"Please verify Contact No. first" };
		checksInOrder(profile, R.id.btn_update_submit, messages, fill);
		verifyContact(profile);
		click(profile, R.id.btn_update_submit);
		Host.settle(screen);
		assertTrue(waitToast("Update Successfull"));
		// The stored record now holds the gender picked by the radio button, sent as the text
		// Male.
		assertEquals("Male", Host.server.registrations.get("362000000000002").get("gender"));
	}

	@Test
	public void invalidEmailIsRefusedOnEachSendingScreen() throws Exception
	{
		// Each row holds one screen's email field and send button, in the same order as classes.
		int[][] screens = { { R.id.certificate_email, R.id.certificate_btnDownload }, { R.id.policy_email, R.id.policy_btnDownload },
				{ R.id.process_email, R.id.process_btnDownload } };
		Class<?>[] classes = { Certificate_Activity.class, PolicyActivity.class, ProcessActivity.class };
		registered("363000000000003");
		SplashActivity.imei = "363000000000003";
		// Counts are taken first and compared at the end, so the test proves that nothing was
		// mailed or stored without depending on what earlier tests left.
		int mails = Host.mail.getReceivedMessages().length, enquiries = Host.server.enquiries.size();
		for (int i = 0; i < screens.length; i++)
		{
			Activity screen = Robolectric.buildActivity(classes[i].asSubclass(Activity.class)).setup().get();
			type(screen, screens[i][0], "asha@holder");
			click(screen, screens[i][1]);
			assertEquals("Please Enter Valid Email ID", ShadowToast.getTextOfLatestToast());
			assertEquals("", text(screen, screens[i][0]));
		}
		ActivityController<EnquiryActivity> controller = Robolectric.buildActivity(EnquiryActivity.class).setup();
		Host.settle(controller);
		Activity enquiry = controller.get();
		// The contact is checked before the email, so the five-digit number is refused first.
		type(enquiry, R.id.et_enquiry_contact, "98765");
		click(enquiry, R.id.btn_enquiry_send);
		assertEquals("Please Enter Valid Contact No.", ShadowToast.getTextOfLatestToast());
		type(enquiry, R.id.et_enquiry_email, "buyer@holder");
		click(enquiry, R.id.btn_enquiry_send);
		assertEquals("Please Enter Valid Email ID", ShadowToast.getTextOfLatestToast());
		Host.settle(controller);
		assertEquals(mails, Host.mail.getReceivedMessages().length);
		assertEquals(enquiries, Host.server.enquiries.size());
	}
}
