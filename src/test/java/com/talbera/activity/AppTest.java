package com.talbera.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import host.Host;
import host.HostRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stand-ins, a registered holder, and the user's taps and typing. */
@RunWith(HostRunner.class)
public abstract class AppTest
{
	@Before
	public void startServers() throws Exception
	{
		Host.startServers();
	}

	/** A holder as the server keeps a registration, under this IMEI. */
	static Map<String, Object> registered(String imei)
	{
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("imei_no", imei);
		user.put("unique_id", "UID-" + imei);
		user.put("insured_person_name", "Asha Rao");
		user.put("contact_no", "9876543210");
		user.put("email", "asha@holder.example");
		user.put("address", "12 Hill Road");
		user.put("gender", "Female");
		user.put("dob", "1990-5-17");
		user.put("purchase_date_device", "2014-1-2");
		user.put("dealer_name", "City Mobiles");
		user.put("invoice_no", "INV-77");
		Host.server.registrations.put(imei, user);
		return user;
	}

	/** Starts the app from its launcher on a device with this IMEI: the screen that the splash opens. */
	static ActivityController<? extends Activity> launch(String imei) throws Exception
	{
		Host.setImei(imei);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Host.settle(splash);
		return Host.next(splash.get(), 8000);
	}

	/** The home screen's popup menu: taps the item with this title, returns the screen it opens. */
	static ActivityController<? extends Activity> menu(Activity home, String title) throws Exception
	{
		click(home, R.id.btn_menu_welcome);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++)
		{
			MenuItem item = popup.getMenu().getItem(i);
			if (item.getTitle().toString().equals(title))
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		}
		return Host.next(home, 500);
	}

	static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	/** Taps the date field and sets the date in its picker. */
	static void pickDate(Activity activity, int id, int year, int month, int day)
	{
		click(activity, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the invoice image; the camera answers with a photo. */
	static void takeInvoicePhoto(Activity activity)
	{
		click(activity, R.id.img_register_image);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	/** The 6-digit code of the last SMS the app sent. */
	static String smsCode()
	{
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		return sms.substring(sms.length() - 6);
	}

	/** Types the code into the verification dialog and taps OK. */
	static Dialog enterCode(String code)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_EmailCode)).setText(code);
		dialog.findViewById(R.id.btnOk_EmailCode).performClick();
		return dialog;
	}

	static boolean waitToast(String text)
	{
		return Host.runUntil(() -> ShadowToast.showedToast(text), 20000);
	}

	/** The mails delivered to this address. */
	static List<MimeMessage> mailsTo(String address) throws Exception
	{
		List<MimeMessage> mails = new ArrayList<MimeMessage>();
		for (MimeMessage mail : Host.mail.getReceivedMessages())
			if (mail.getRecipients(Message.RecipientType.TO)[0].toString().equals(address))
				mails.add(mail);
		return mails;
	}

	/** The text of the PDF attached to a mail, with the attachment's file name first. */
	static String pdfText(MimeMessage mail) throws Exception
	{
		javax.mail.BodyPart part = ((Multipart) mail.getContent()).getBodyPart(0);
		PdfReader pdf = new PdfReader(part.getInputStream());
		StringBuilder text = new StringBuilder(part.getFileName()).append('\n');
		for (int page = 1; page <= pdf.getNumberOfPages(); page++)
			text.append(PdfTextExtractor.getTextFromPage(pdf, page));
		return text.toString();
	}
}
