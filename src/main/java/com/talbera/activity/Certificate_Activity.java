/*
 * Shows a device certificate filled from a server response, then on request builds it as a PDF on
 * external storage and emails it over Gmail SMTP. onCreate binds the views, copies model and IMEI
 * from SplashActivity and, when online, starts UpdateFetch_Helper, whose reply arrives in
 * certi_listener and fills the remaining fields. The download button checks connectivity and the
 * typed address, then runs MyMail, which calls createPdf and then sendFromGmail on a background
 * thread. createPdf reads its text back from the views, so it reflects whatever those fields hold
 * when the button is pressed. The static error flag carries the send outcome from the background
 * work to onPostExecute.
 */
package com.talbera.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.talbera.bean.DataBean;
import com.talbera.bean.ParserResponse;
import com.talbera.connection.CheckConnection;
import com.talbera.connection.UpdateFetch_Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Certificate_Activity extends Activity implements View.OnClickListener{
	
	private Button 			download;
	private EditText 		email_id;
	private TextView 		name;
	private TextView 		contact;
	private TextView 		email;
	private TextView 		datePurchase;
	private TextView 		dealer;
	private TextView 		imei;
	private TextView 		model;
	private TextView 		validity;
	private TextView 		invoiceNo;
	
	private String 			email_pattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
	/**
	 * Set only in certi_listener, and only when the parsed list is non-empty, so it stays null
	 * until a usable response arrives.
	 */
	private List<DataBean> 	data_global;
	/**
	 * Static, so it is shared by every instance and task; sendFromGmail resets it to false before
	 * sending, and any failure sets it to true for onPostExecute to read.
	 */
	private static boolean 	error;
	
/********************** Fetch Certificate Details from Server and Fill the Fields ***********************/
	
	private UpdateFetch_Helper.UpdateFetch_interface certi_listener = new UpdateFetch_Helper.UpdateFetch_interface() 
	{
		@Override
		public void setNotification(String msg) 
		{
			// Three outcomes from the raw reply: text containing "Responce" is parsed, the exact
			// word "error" in any case closes the screen silently, and anything else, null
			// included, closes it with a connection toast.
			if(msg!=null && msg.contains("Responce"))
			{
				// An empty parsed list skips the block, leaving the fields blank while the screen
				// stays open.
				List<DataBean> databean=new ParserResponse().dataFetchParser(msg);
				if(databean.size()>0)
				{
					data_global=databean;
					for (int i = 0; i < data_global.size(); i++) {
						System.out.println("ID==> "+data_global.get(i).getId());
						name       .setText(Html.fromHtml( "<b>"+data_global.get(0).getName()+"</b>"));
						contact    .setText(Html.fromHtml( "<b>"+data_global.get(0).getContact()+"</b>"));
						email      .setText(Html.fromHtml( "<b>"+data_global.get(0).getEmail()+"</b>"));
						datePurchase.setText(Html.fromHtml( "<b>"+data_global.get(0).getDatePurchase()+"</b>"));
						dealer     .setText(Html.fromHtml( "<b>"+data_global.get(0).getDealer()+"</b>"));
						invoiceNo  .setText(Html.fromHtml( "<b>"+data_global.get(0).getInvoice()+"</b>"));
					}
				}	

			}
			else if(msg!=null && msg.equalsIgnoreCase("error"))
			{
				finish();
			}
			else
			{
				// finish only schedules the close, so the toast still shows using this activity as
				// its context.
				finish();
				Toast.makeText(Certificate_Activity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			}
			
		}
	};
	
	
/****************************************** On Create *************************************************/	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate);
		
		download 	 =   (Button)  findViewById(R.id.certificate_btnDownload);
		email_id 	 =	 (EditText)findViewById(R.id.certificate_email);
		name       	 =   (TextView)findViewById(R.id.et_certificate_name);
		contact    	 =   (TextView)findViewById(R.id.et_certificate_contact);
		email      	 =   (TextView)findViewById(R.id.et_certificate_email);
		datePurchase =   (TextView)findViewById(R.id.et_certificate_datePurchase);
		dealer     	 =   (TextView)findViewById(R.id.et_certificate_validTill);
		imei       	 =   (TextView)findViewById(R.id.et_certificate_imei);
		model      	 =   (TextView)findViewById(R.id.et_certificate_model);
		validity   	 =   (TextView)findViewById(R.id.et_certificate_validity);
		invoiceNo  	 =   (TextView)findViewById(R.id.et_certificate_invoiceNo);
		
		download.setOnClickListener(this);
		
		// Model and IMEI come from SplashActivity's static fields rather than from the server
		// reply.
		model.setText(SplashActivity.model);
		imei .setText(SplashActivity.imei);
		
		// When offline no fetch starts and no message is shown; only model and IMEI are filled.
		if(CheckConnection.isConnection(this))
		{
			UpdateFetch_Helper task= new UpdateFetch_Helper(Certificate_Activity.this,certi_listener);
			// From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool
			// executor lets this fetch run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        else 
				task.execute();
		}
	}

/******************************************* OnClick Listeners ************************************************/

	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.certificate_btnDownload:
				if(CheckConnection.isConnection(this))
				{
					// An invalid address is cleared from the field so the user retypes it; nothing
					// is sent.
					if(!email_id.getText().toString().matches(email_pattern))
					{
						email_id.setText("");
						Toast.makeText(getApplicationContext(), "Please Enter Valid Email ID", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// A new task is created per click because an AsyncTask instance can run
						// only once.
						new MyMail().execute();
					}
				}
				else
				{
					Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
				}
			break;
					
		}
	}	
	
/*********************************************** AsyncTask For Network Call *************************************************/		
	
	private class MyMail extends AsyncTask<String, Void, String>
	{
		  ProgressDialog pd;
		  @Override
		  protected void onPreExecute()
		  {
			  // Non-cancelable, so the user cannot dismiss it before onPostExecute closes it.
			  pd = new ProgressDialog(Certificate_Activity.this);
			  pd.setMessage("Please wait..");
			  pd.setCancelable(false);
			  pd.show();
		  }
			 
		  @Override
		  protected String doInBackground(String... params)
		  {
			  try
		      {
				  String from = "YOUR_GMAIL_USER";
				  String pass = "YOUR_GMAIL_PASSWORD";
				  String[] to = { email_id.getText().toString() }; 
				  String subject = "MED-PRO Certificate";
			      String body = "Please find the attachment";
			      // The PDF is written first so the file exists when sendFromGmail looks for it to
			      // attach.
			      createPdf();
			      Certificate_Activity.sendFromGmail(from, pass, to, subject, body);
			  }
		      catch (Exception e) 
		      {
		    	  e.printStackTrace();
		    	  // Covers exceptions escaping createPdf or the send, marking the attempt as
		    	  // failed.
		    	  error=true;
		      }
			  
			  // The result is unused; success or failure is reported through the static error
			  // flag.
			  return null;
		  }
		 
		  @Override
		  protected void onPostExecute(String result)
		  {
			  if (pd!=null && pd.isShowing())
			  {
				   pd.dismiss();
			  }
			  // error is set by sendFromGmail, or by doInBackground when an exception stops it.
			  if(!error)
			  {
				  email_id.setText("");
				  Toast.makeText(Certificate_Activity.this, "Certificate Sent Successfully", Toast.LENGTH_LONG).show();
			  }
			  else
			  {
				  Toast.makeText(Certificate_Activity.this, "You Have Some Internet Issue\nTry Again Later", Toast.LENGTH_LONG).show();
			  }
		  }
	}
	
/***************************************** Method To Send Email From Gmail *****************************************/
	
	public static void sendFromGmail(String from, String pass, String[] to, String subject, String body) 
	 {
	        // These keys are written into the process-wide system properties, so they persist
	        // after this call.
	        Properties props = System.getProperties();
	        String host = "smtp.gmail.com";
	        props.put("mail.smtp.starttls.enable", "true");
	        // With STARTTLS on port 587, the server certificate's host name is checked against
	        // smtp.gmail.com during the upgrade.
	        props.put("mail.smtp.ssl.checkserveridentity", "true");
	        props.put("mail.smtp.user", from);
	        props.put("mail.smtp.password", pass);
	        props.put("mail.smtp.port", "587");
	        props.put("mail.smtp.auth", "true");
	 
	        // getDefaultInstance returns the shared default session; once it exists, later calls
	        // get that same session back.
	        Session session = Session.getDefaultInstance(props);
	        MimeMessage message = new MimeMessage(session);
	 
	        try {
	        	// Reset here so an earlier failure does not mark this attempt as failed.
	        	error=false;
	            message.setFrom(new InternetAddress(from));
	 
	            // Each address string is parsed separately; a malformed one throws
	            // AddressException, which sets error.
	            InternetAddress[] toAddress = new InternetAddress[to.length];
	 
	            // To get the array of addresses
	            for( int i = 0; i < to.length; i++ ) 
	            {
	                toAddress[i] = new InternetAddress(to[i]);
	            }
	 
	            for( int i = 0; i < toAddress.length; i++) 
	            {
	            	message.addRecipient(Message.RecipientType.TO, toAddress[i]);
	            }
	            message.setSubject(subject);
	            message.setText(body);
	             
	            // Expected to be the same file createPdf writes under the certificate folder on
	            // external storage.
	            String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/MED-PRO_docs/MyCertificate.pdf";
	   	
		        File file = new File(path);
		        // A missing file blanks the path, which makes the check below skip the attachment.
		        if (!file.exists()){
		            path="";
		        }
		        
	            // Attach the certificate only when it exists
	            if(!"".equals(path)){
	            	// The multipart holds a single part, the PDF, sent under the fixed name
	            	// MyCertificate.pdf.
	            	Multipart mp = new MimeMultipart();
	 
	            	BodyPart messageBodyPart = new MimeBodyPart();
		      		DataSource source = new FileDataSource(path);
		      		messageBodyPart.setDataHandler(new DataHandler(source));
		      		messageBodyPart.setFileName("MyCertificate.pdf");
		      		mp.addBodyPart(messageBodyPart);
		      		
		      		message.setContent(mp);
	            }
	            
	            // Connects with explicit host and credentials; the port and STARTTLS come from the
	            // properties set above.
	            Transport transport = session.getTransport("smtp");
	            try {
	            	transport.connect(host, from, pass);
	            	transport.sendMessage(message, message.getAllRecipients());
	            } finally {
	            	// The transport is closed even when connect or sendMessage throws, before the
	            	// catch blocks below run.
	            	transport.close();
	            }
	        }
	        catch (AddressException ae) 
	        {
	            ae.printStackTrace();
	            // Address and messaging failures are caught here, so sendFromGmail itself does not
	            // throw them to the caller.
	            error=true;
	        }
	        catch (MessagingException me) 
	        {
	            me.printStackTrace();
	            error=true;
	        }
	 }
	
	
/********************************** Create PDF Dynamic ************************************************/

    public void createPdf() 
    {
        // create a new document
        Document doc = new Document();
        try 
        {
   	
	        // Created on first use; mkdirs also makes any missing parent folders.
	        File dir = Environment.getExternalStoragePublicDirectory("/MED-PRO_docs"); 
	        if(!dir.exists())
	          dir.mkdirs();

	        Log.d("PDF Creator", "PDF path: " + dir.toString());

	        File file = new File(dir, "MyCertificate.pdf");
	        // An existing certificate is deleted and recreated, so each run starts from an empty
	        // file.
	        if(file.isFile())
	        {
	        	file.delete();
	        	file.createNewFile();
	        }

	        Log.d("PDF Creator", "File path: " + file.toString());

	        // The stream is bound to doc by PdfWriter; doc.close in the finally block finishes the
	        // PDF written to it.
	        OutputStream fOut = new FileOutputStream(file);

            // create an instance of itext document
             
            PdfWriter.getInstance(doc, fOut);

            // open the document for writing
            doc.open();

            // Each drawable is decoded to a Bitmap, re-encoded as JPEG at full quality into
            // memory, and those bytes become an iText Image.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap =BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.newindia3);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            
            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            Bitmap bitmap2 =BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.white_talbera2);
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
            Image myImg2 = Image.getInstance(stream2.toByteArray());

            // A two-column table places the first logo on the left and the second on the right in
            // one row.
            PdfPTable table = new PdfPTable(2);
            PdfPCell c1 = new PdfPCell(myImg);
            // White borders keep the table lines from showing on the white page.
            c1.setBorderColor(BaseColor.WHITE);
            c1.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(c1);
            PdfPCell c11 = new PdfPCell(myImg2);
            c11.setBorderColor(BaseColor.WHITE);
            c11.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(c11);
            doc.add(table);
            
    		Paragraph newIndiaTxt = new Paragraph();
    		Font newIndiaFont=new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    		// The heading is nested inside an outer paragraph; the alignment set next applies to
    		// the outer one.
    		newIndiaTxt.add(new Paragraph("THE NEW INDIA \nASSURANCE COMPANY LIMITED\n",newIndiaFont));
    		newIndiaTxt.setAlignment(Element.ALIGN_LEFT);
    		doc.add(newIndiaTxt);
    		
            
            Paragraph certifyTxt = new Paragraph();
			Font certifyFont=new Font(FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
			certifyTxt.add(new Paragraph("This is to certify that the product as described in the schedule below is covered under the SPECIAL CONTINGENCY POLICY issued by THE NEW INDIA ASSURANCE COMPANY LIMITED(hereincalled the Insurer), subject to the terms conditions and exclusions as briefly contained overleaf.",certifyFont));
			certifyTxt.setAlignment(Element.ALIGN_LEFT);
			doc.add(certifyTxt);
			
			Paragraph authSignTxt = new Paragraph();
			Font authSignFont=new Font(FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
			// Runs of spaces and blank lines push the signatory text across and down, since
			// alignment alone does not position these lines.
			authSignTxt.add(new Paragraph("                                                                                                             For THE NEW INDIA ASSURANCE COMPANY LIMITED\n\n\n\n\n                                                                                                                                                                 Authorized Signatory        ",authSignFont));
			authSignTxt.setAlignment(Element.ALIGN_RIGHT);
			doc.add(authSignTxt);
			
			Paragraph detailsTxt = new Paragraph();
			Font detailsFont=new Font(FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
			// Each value is read back from the on-screen TextViews, so the PDF shows what
			// certi_listener and onCreate placed there at the moment of the click.
			detailsTxt.add(new Paragraph("NAME OF THE INSURED:    "+Html.fromHtml( "<b>"+name.getText().toString()+"</b>")+"\nCONTACT NO.:    "+Html.fromHtml( "<b>"+contact.getText().toString()+"</b>")+"\nDATE OF PURCHASE OF DEVICE:    "+ Html.fromHtml( "<b>"+datePurchase.getText().toString()+"</b>")+"\nDEALER'S NAME:    "+Html.fromHtml( "<b>"+dealer.getText().toString()+"</b>")+"\nIMEI NO.:    "+Html.fromHtml( "<b>"+imei.getText().toString()+"</b>")+"\nBRAND & MODEL NO.:    "+Html.fromHtml( "<b>"+model.getText().toString()+"</b>")+"\nVALIDITY OF INSURANCE:    "+Html.fromHtml( "<b>"+validity.getText().toString()+"</b>")+"\nINVOICE NO.:    "+Html.fromHtml( "<b>"+invoiceNo.getText().toString()+"</b>"),detailsFont));
			detailsTxt.setAlignment(Element.ALIGN_LEFT);
			doc.add(detailsTxt);
			
			
			ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
            Bitmap bitmap3 =BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.stampimage);
            bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, stream3);
            Image myImg3 = Image.getInstance(stream3.toByteArray());
            // The stamp image is added straight to the document, right-aligned below the details
            // block.
            myImg3.setAlignment(Element.ALIGN_RIGHT);
            doc.add(myImg3);
            
            
            Paragraph stampEtcTxt = new Paragraph();
			Font stampEtcFont=new Font(FontFamily.TIMES_ROMAN, 9,Font.BOLD);
			stampEtcTxt.add(new Paragraph("SIGNATURE OF THE INSURED (SAME AS PHOTO ID)\nDATE OF ISSUE -\nPLACE-\n\n",stampEtcFont));
			stampEtcTxt.setAlignment(Element.ALIGN_LEFT);
			doc.add(stampEtcTxt);
			
			
			Paragraph disclaimerTxt = new Paragraph();
			Font disclaimerFont=new Font(FontFamily.TIMES_ROMAN, 9, Font.NORMAL);
			disclaimerTxt.add(new Paragraph("(Certificate valid only if duly filled in and signed by the insured and signed and stamped by the distributor/Dealer/Seller)",disclaimerFont));
			disclaimerTxt.setAlignment(Element.ALIGN_CENTER);
			doc.add(disclaimerTxt);
			
            
        } 
        catch (DocumentException dex)
        {
            // Document and I/O errors are only logged, so createPdf returns normally and the mail
            // step still runs.
            dex.printStackTrace();
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        } 
        finally 
        {
            // close the document
            doc.close();
        }
    }
}
