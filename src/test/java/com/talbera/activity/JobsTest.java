package com.talbera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talbera.sharedprefs.TalbeRa_SharedPreferences;

import host.Host;

import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One test a job of ../shared/JOBS.md, driven through the app's own screens. */
public class JobsTest extends AppTest
{
	/**
	 * A registered IMEI makes the splash open WelcomeActivity and leaves the logged-in flag set.
	 * The test also checks the application class and its ACRA setup: silent mode, with
	 * R.string.crash as the toast text.
	 */
	@Test
	public void startOpensHomeForRegisteredDevice() throws Exception
	{
		registered("351000000000001");
		Activity next = launch("351000000000001").get();
		assertTrue(next instanceof WelcomeActivity);
		assertTrue(TalbeRa_SharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser_loggedin_status());
		assertTrue(RuntimeEnvironment.getApplication() instanceof MedProApplication);
		assertNotNull(ACRA.getErrorReporter());
		assertEquals(ReportingInteractionMode.SILENT, ACRA.getConfig().mode());
		assertEquals(R.string.crash, ACRA.getConfig().resToastText());
		TalbeRa_SharedPreferences prefs = TalbeRa_SharedPreferences.getInstance(RuntimeEnvironment.getApplication());
		// The test requires that a pending edit made through getPrefsEditor survives
		// setUser_loggedin_status followed by Commit.
		prefs.getPrefsEditor().putString("pending", "kept");
		prefs.setUser_loggedin_status(true);
		prefs.Commit();
		assertEquals("kept", prefs.getAppSharedPrefs().getString("pending", null));
	}

	/**
	 * An IMEI unknown to the server makes the splash open the registration screen, with the IMEI
	 * already filled in.
	 */
	@Test
	public void registration() throws Exception
	{
		String imei = "352000000000002";
		ActivityController<? extends Activity> screen = launch(imei);
		Activity reg = screen.get();
		assertEquals(imei, text(reg, R.id.et_register_imei));
		// The model field must show "robolectric", the model name the host reports.
		assertEquals("robolectric", text(reg, R.id.et_register_model));
		type(reg, R.id.et_register_uniqueid, "MP1001");
		type(reg, R.id.et_register_secretKey, "WRONG1");
		type(reg, R.id.et_register_name, "Ravi Kumar");
		type(reg, R.id.et_register_contact, "9123456780");
		type(reg, R.id.et_register_email, "ravi@mail.holder.example");
		type(reg, R.id.et_register_address, "4 Lake View");
		click(reg, R.id.radio_register_male);
		// DatePicker months count from 0, so 1985, 2, 9 reaches the server as "1985-3-9" (checked
		// below), and 2014, 0, 20 as "2014-1-20".
		pickDate(reg, R.id.et_register_dob, 1985, 2, 9);
		pickDate(reg, R.id.et_register_datePurchase, 2014, 0, 20);
		type(reg, R.id.et_register_invoiceNo, "INV-1");
		type(reg, R.id.et_register_amount, "15999");
		type(reg, R.id.et_register_dealer, "Star Phones");

		// The contact check sends an SMS and opens a code dialog. smsCode takes the SMS's last six
		// characters. A correct code must close the dialog and lock the contact field.
		click(reg, R.id.btn_register_contactVerify);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(enterCode(smsCode()).isShowing());
		assertFalse(reg.findViewById(R.id.et_register_contact).isEnabled());

		click(reg, R.id.btn_register_emailVerify);
		// settle waits for the verification mail's progress dialog to close before the mail is
		// read. The regex keeps the six digits after "code is" and a tab; (?s) lets .* cross line
		// breaks.
		Host.settle(screen);
		String mail = (String) mailsTo("ravi@mail.holder.example").get(0).getContent();
		assertFalse(enterCode(mail.replaceAll("(?s).*code is\t(\\d{6}).*", "$1")).isShowing());
		assertTrue(waitToast("Email ID Verification Successfull"));

		takeInvoicePhoto(reg);
		click(reg, R.id.check_register_note);
		click(reg, R.id.check_register_agreement);

		// With the wrong secret key the server must refuse, and no registration may be stored for
		// the IMEI.
		click(reg, R.id.btn_register_submit);
		Host.settle(screen);
		assertTrue(waitToast("Please Enter Valid UniqueID-SecretKey Combination"));
		assertFalse(Host.server.registrations.containsKey(imei));

		// Only the key changes; the rest of the form, the photo and the checkboxes are reused.
		type(reg, R.id.et_register_secretKey, "K4T9Q2");
		click(reg, R.id.btn_register_submit);
		Host.settle(screen);
		assertTrue(waitToast("Registration Successfull"));
		Map<String, Object> stored = Host.server.registrations.get(imei);
		assertEquals("Ravi Kumar", stored.get("insured_person_name"));
		assertEquals("1985-3-9", stored.get("dob"));
		assertEquals("2014-1-20", stored.get("purchase_date_device"));
		assertEquals("Male", stored.get("gender"));
		// device_id must be the Android id that Host.setImei puts in Settings.Secure, not the
		// IMEI.
		assertEquals(Settings.Secure.getString(reg.getContentResolver(), Settings.Secure.ANDROID_ID), stored.get("device_id"));
		assertNotEquals(imei, stored.get("device_id"));
		assertTrue(((byte[]) stored.get("picture")).length > 0);
		assertTrue(TalbeRa_SharedPreferences.getInstance(reg).getUser_loggedin_status());
		// After registering, the app starts two activities from the registration screen: first the
		// certificate screen, then home.
		assertTrue(Host.next(reg, 500).get() instanceof Certificate_Activity);
		assertTrue(Host.next(reg, 500).get() instanceof WelcomeActivity);
	}

	@Test
	public void homeShowsHolderAndCategories() throws Exception
	{
		registered("353000000000003");
		Activity home = launch("353000000000003").get();
		assertEquals("UID-353000000000003", text(home, R.id.btn_welcome_uniqueid));
		assertEquals("Asha Rao", text(home, R.id.tv_welcome_name));
		LinearLayout left = (LinearLayout) home.findViewById(R.id.linear_offers_left);
		LinearLayout right = (LinearLayout) home.findViewById(R.id.linear_offers_right);
		assertEquals(3, left.getChildCount());
		assertEquals(2, right.getChildCount());
		assertEquals("Cameras", ((Button) right.getChildAt(0)).getText().toString());
		right.getChildAt(0).performClick();
		assertTrue(Host.next(home, 500).get() instanceof EnquiryActivity);
		assertNotNull(menu(home, "My Profile").get());

		// The categories arrive after the window has its focus (the server answers once the test lets it go): their buttons still open the enquiry.
		ActivityController<WelcomeActivity> early;
		// Setup and the focus change both finish while the server's monitor is held, so the window
		// has focus before the categories can arrive.
		synchronized (Host.server)
		{
			early = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true);
		}
		LinearLayout earlyRight = (LinearLayout) early.get().findViewById(R.id.linear_offers_right);
		// The result is not checked; if no button arrives within 20 s, getChildAt returns null and
		// the click throws.
		Host.runUntil(() -> earlyRight.getChildCount() > 0, 20000);
		earlyRight.getChildAt(0).performClick();
		assertNotNull(shadowOf(early.get()).getNextStartedActivity());
	}

	/**
	 * About Us opens a dialog, not an activity, so menu's result is ignored. settle waits for the
	 * progress dialog of the fetch.
	 */
	@Test
	public void aboutUs() throws Exception
	{
		registered("354000000000004");
		ActivityController<? extends Activity> screen = launch("354000000000004");
		menu(screen.get(), "About Us");
		Host.settle(screen);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Version :   1.0", ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("care@medpro.example", ((android.widget.TextView) about.findViewById(R.id.tv_cust_email)).getText().toString());
		assertEquals("www.medpro.example", ((android.widget.TextView) about.findViewById(R.id.tv_cust_site)).getText().toString());
		// Tapping the toll-free number must start ACTION_CALL with the number as a tel: URI, space
		// included.
		about.findViewById(R.id.tv_tollfree).performClick();
		Intent call = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1800 200 3000", call.getData().toString());
	}

	@Test
	public void enquiry() throws Exception
	{
		registered("355000000000005");
		Activity home = launch("355000000000005").get();
		((LinearLayout) home.findViewById(R.id.linear_offers_left)).getChildAt(1).performClick();
		ActivityController<? extends Activity> screen = Host.next(home, 500);
		Activity enquiry = screen.get();
		// The enquiry screen's checkboxes are looked up by numeric id. The box for the tapped
		// category (the second on the left) must start ticked and locked.
		CheckBox tapped = (CheckBox) enquiry.findViewById(2 * 99);
		assertTrue(tapped.isChecked());
		assertFalse(tapped.isEnabled());
		((CheckBox) enquiry.findViewById(100 * 99)).setChecked(true);
		type(enquiry, R.id.et_enquiry_requirement, "Screen guard");
		type(enquiry, R.id.et_enquiry_contact, "9000000001");
		type(enquiry, R.id.et_enquiry_email, "buyer@mail.holder.example");
		click(enquiry, R.id.btn_enquiry_send);
		Host.settle(screen);
		assertTrue(waitToast("Enquiry Sent Successfully"));
		// enquiries keeps every enquiry since the server started, so the last one is this test's.
		Map<String, Object> stored = Host.server.enquiries.get(Host.server.enquiries.size() - 1);
		assertEquals("UID-355000000000005", stored.get("uniqueID"));
		assertEquals("2,4", stored.get("query_cat"));
		List<MimeMessage> mails = mailsTo("enquiry@medpro.example");
		MimeMessage mail = mails.get(mails.size() - 1);
		// Mail bodies arrive with CRLF line ends, so \r is stripped before the text is matched.
		String body = ((String) mail.getContent()).replace("\r", "");
		assertTrue(body, body.contains("Unique ID: UID-355000000000005") && body.contains("Category - Tablets")
				&& body.contains("Screen guard") && body.endsWith("interest in :\n\n\nDigital Cameras"));

		// Sent before the admin mail settings have come (the server answers once the test lets it go): nothing is mailed, and the screen says so.
		ActivityController<EnquiryActivity> early;
		// The send is tapped before the server can answer the screen's first request, so the
		// enquiry must fail. The expected toast is the same text the connection helpers show for
		// "error".
		synchronized (Host.server)
		{
			early = Robolectric.buildActivity(EnquiryActivity.class).setup();
			click(early.get(), R.id.btn_enquiry_send);
		}
		Host.settle(early);
		assertTrue(waitToast("You Have Some Internet Issue\nTry Again Later"));
	}

	@Test
	public void profileUpdate() throws Exception
	{
		Map<String, Object> user = registered("356000000000006");
		Activity home = launch("356000000000006").get();
		ActivityController<? extends Activity> screen = menu(home, "My Profile");
		Activity profile = screen.get();
		assertEquals("Asha Rao", text(profile, R.id.et_update_name));
		// The female radio reflects the gender "Female" that registered() stored.
		assertTrue(((CompoundButton) profile.findViewById(R.id.radio_update_female)).isChecked());
		type(profile, R.id.et_update_name, "Asha R. Menon");
		type(profile, R.id.et_update_contact, "9988776655");
		click(profile, R.id.btn_update_contactVerify);
		enterCode(smsCode());
		// Month 6 (zero-based) is July, so the server must store "1991-7-1".
		pickDate(profile, R.id.et_update_dob, 1991, 6, 1);
		click(profile, R.id.btn_update_submit);
		Host.settle(screen);
		assertTrue(waitToast("Update Successfull"));
		// The server must update the very map that registered() put in registrations, since the
		// test reads that map.
		assertEquals("Asha R. Menon", user.get("insured_person_name"));
		assertEquals("9988776655", user.get("contact_no"));
		assertEquals("1991-7-1", user.get("dob"));
	}

	@Test
	public void certificate() throws Exception
	{
		registered("357000000000007");
		ActivityController<? extends Activity> screen = menu(launch("357000000000007").get(), "My Certificate");
		Activity cert = screen.get();
		// This field must show the dealer name stored by registered().
		assertEquals("City Mobiles", text(cert, R.id.et_certificate_validTill));
		type(cert, R.id.certificate_email, "asha.cert@mail.holder.example");
		click(cert, R.id.certificate_btnDownload);
		Host.settle(screen);
		assertTrue(waitToast("Certificate Sent Successfully"));
		// pdfText puts the attachment's file name first, so startsWith checks the file name and
		// contains checks the page text.
		String pdf = pdfText(mailsTo("asha.cert@mail.holder.example").get(0));
		assertTrue(pdf, pdf.startsWith("MyCertificate.pdf") && pdf.contains("NAME OF THE INSURED:    Asha Rao")
				&& pdf.contains("IMEI NO.:    357000000000007") && pdf.contains("DEALER'S NAME:    City Mobiles"));
	}

	@Test
	public void policy() throws Exception
	{
		registered("358000000000008");
		ActivityController<? extends Activity> screen = menu(launch("358000000000008").get(), "My Policy");
		Activity policy = screen.get();
		assertTrue(text(policy, R.id.policy_tv).startsWith("Company Policy"));
		// mailsTo matches the address exactly, so its upper case and hyphen must reach the mail
		// unchanged.
		type(policy, R.id.policy_email, "asha.policy@Mail-2.holder.example");
		click(policy, R.id.policy_btnDownload);
		Host.settle(screen);
		assertTrue(waitToast("Policy Sent Successfully"));
		String pdf = pdfText(mailsTo("asha.policy@Mail-2.holder.example").get(0));
		assertTrue(pdf, pdf.startsWith("cmpny_policy.pdf") && pdf.contains("covered for one year"));
	}

	@Test
	public void claimProcess() throws Exception
	{
		registered("359000000000009");
		// Same flow as the policy test: read the screen's text, type an address, ask for the PDF,
		// then read it from the mail.
		ActivityController<? extends Activity> screen = menu(launch("359000000000009").get(), "Claim Process");
		Activity process = screen.get();
		assertTrue(text(process, R.id.process_tv).startsWith("Claim Process"));
		type(process, R.id.process_email, "asha.claim@mail.holder.example");
		click(process, R.id.process_btnDownload);
		Host.settle(screen);
		assertTrue(waitToast("Claim Process Sent Successfully"));
		String pdf = pdfText(mailsTo("asha.claim@mail.holder.example").get(0));
		assertTrue(pdf, pdf.startsWith("claim_process.pdf") && pdf.contains("with the invoice to the dealer"));
	}
}
