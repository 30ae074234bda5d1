/*
 * Stand-in for the app's server (http://app-server.example/api/...), which can't be had here.
 * Written from the app's callers (NetworkCall, ParserResponse and the activities' listeners).
 * Its data is stubs/appserver-data.json; registrations and enquiries are kept while it runs.
 * get-pdfdocument builds the document with iText and mails it through the mail server that the
 * data file names.
 */
package appserver;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer
{
	private static final String[] PROFILE = { "insured_person_name", "contact_no", "email", "address", "gender", "dob",
			"unique_id", "purchase_date_device", "dealer_name", "invoice_no" };
	private static final String[] EDITABLE = { "insured_person_name", "contact_no", "email", "address", "gender", "dob" };

	private final JSONObject data;
	private HttpServer server;
	/** Registrations by IMEI, each with its fields and its invoice picture under "picture". */
	public final Map<String, Map<String, Object>> registrations = new LinkedHashMap<String, Map<String, Object>>();
	public final List<Map<String, Object>> enquiries = new ArrayList<Map<String, Object>>();

	public AppServer(File dataFile) throws Exception
	{
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
	}

	public void start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/api/", this::handle);
		server.start();
		System.out.println("App server stand-in on port " + port);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String reply;
		try
		{
			String name = exchange.getRequestURI().getPath().substring("/api/".length());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, Object> params = type != null && type.startsWith("multipart/") ? multipart(body, type) : form(body);
			System.out.println("App server <== " + name + " " + params.keySet());
			reply = answer(name, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply = message(e.toString());
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(out);
		}
	}

	synchronized String answer(String name, Map<String, Object> p) throws Exception
	{
		String imei = (String) p.get("imei_no");
		Map<String, Object> user = imei == null ? null : registrations.get(imei);
		switch (name)
		{
		case "check-imei":
			return message(user != null ? "success" : "unsuccess");
		case "registration-user":
			if (!issued((String) p.get("unique_id"), (String) p.get("secret_key")))
				return message("Invalid UniqueID-SecretKey combination");
			registrations.put(imei, p);
			return message("Registration successfull");
		case "category-details":
			return new JSONObject().put("Responce", data.getJSONArray("categories")).toString();
		case "profile-details":
			if (user == null)
				return message("No registration for this IMEI");
			JSONObject profile = new JSONObject();
			for (String key : PROFILE)
				profile.put(key, user.get(key));
			return new JSONObject().put("Responce", profile).toString();
		case "policy-details":
			return new JSONObject().put("Responce", data.getJSONObject("company")).toString();
		case "settings-details":
			return new JSONObject().put("Responce", data.getJSONObject("settings")).toString();
		case "edit-profile":
			if (user == null)
				return message("No registration for this IMEI");
			for (String key : EDITABLE)
				user.put(key, p.get(key));
			return message("Data updated successfully");
		case "enquiry-insert":
			enquiries.add(p);
			return message("Query Inserted Successfully");
		case "get-pdfdocument":
			return mailDocument((String) p.get("email"), (String) p.get("pdfType"));
		default:
			return message("Unknown request " + name);
		}
	}

	/** An issued cover that no registration has used yet. */
	private boolean issued(String uniqueId, String secretKey) throws Exception
	{
		JSONArray covers = data.getJSONArray("covers");
		for (int i = 0; i < covers.length(); i++)
		{
			JSONObject cover = covers.getJSONObject(i);
			if (cover.getString("unique_id").equals(uniqueId) && cover.getString("secret_key").equals(secretKey))
			{
				for (Map<String, Object> user : registrations.values())
					if (uniqueId.equals(user.get("unique_id")))
						return false;
				return true;
			}
		}
		return false;
	}

	private String mailDocument(String email, String pdfType) throws Exception
	{
		String key = pdfType != null && pdfType.startsWith("cmpny_") ? pdfType : "cmpny_" + pdfType;
		JSONObject company = data.getJSONObject("company");
		if (email == null || !company.has(key))
			return message("Unknown document " + pdfType);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, pdf);
		doc.open();
		doc.add(new Paragraph(company.getString(key).replaceAll("<br>", "\n").replaceAll("<[^>]*>", "")));
		doc.close();

		JSONObject settings = data.getJSONObject("settings");
		String[] mailServer = data.getString("mail_server").split(":");
		Properties props = new Properties();
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(settings.getString("email_from")));
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
		message.setSubject(pdfType.equals("cmpny_policy") ? "MED-PRO Policy" : "MED-PRO Claim Process");
		MimeBodyPart attachment = new MimeBodyPart();
		attachment.setDataHandler(new javax.activation.DataHandler(new ByteArrayDataSource(pdf.toByteArray(), "application/pdf")));
		attachment.setFileName(pdfType + ".pdf");
		message.setContent(new MimeMultipart(attachment));
		Transport transport = session.getTransport("smtp");
		transport.connect(mailServer[0], Integer.parseInt(mailServer[1]), settings.getString("email_from"), settings.getString("email_from_pass"));
		transport.sendMessage(message, message.getAllRecipients());
		transport.close();
		return message("Document sent to " + email);
	}

	private static String message(String text)
	{
		return "{\"message\":" + JSONObject.quote(text) + "}";
	}

	private static Map<String, Object> form(byte[] body) throws IOException
	{
		Map<String, Object> params = new HashMap<String, Object>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/** Text parts as strings, file parts as bytes. */
	private static Map<String, Object> multipart(byte[] body, String type)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?");
		for (String part : all.split(Pattern.quote(boundary)))
		{
			int split = part.indexOf("\r\n\r\n");
			Matcher m = disposition.matcher(split < 0 ? "" : part.substring(0, split));
			if (!m.find())
				continue;
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			params.put(m.group(1), m.group(2) != null ? content : new String(content, StandardCharsets.UTF_8));
		}
		return params;
	}
}
