/*
 * Checks ParserResponse's four parsers against JSON replies, each of which holds its data under
 * the key Responce. Well-formed replies are read into DataBean objects with each field in its own
 * getter. Malformed, empty or incomplete replies give an empty list, not an exception.
 */
package com.talbera.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ParserResponseTest
{
	private final ParserResponse parser = new ParserResponse();

	@Test
	public void readsEachReplyShape()
	{
		// An array reply gives one bean per element, in the reply's order.
		List<DataBean> categories = parser.welcomeParser("{\"Responce\":[{\"category_id\":\"1\",\"category\":\"Mobiles\",\"cat_temp\":\"Mobile Phones\"},"
				+ "{\"category_id\":\"2\",\"category\":\"Tablets\",\"cat_temp\":\"Tabs\"}]}");
		assertEquals(2, categories.size());
		assertEquals("2", categories.get(1).getwelcomeId());
		assertEquals("Tablets", categories.get(1).getwelcomeCategory());
		assertEquals("Tabs", categories.get(1).getwelcomeCat_temp());

		// A single-object reply is read as a one-element list.
		DataBean profile = parser.dataFetchParser("{\"Responce\":{\"insured_person_name\":\"Asha\",\"contact_no\":\"98\",\"email\":\"a@b.example\","
				+ "\"address\":\"Hill Road\",\"gender\":\"Female\",\"dob\":\"1990-5-17\",\"unique_id\":\"U1\",\"purchase_date_device\":\"2014-1-2\","
				+ "\"dealer_name\":\"City\",\"invoice_no\":\"I7\"}}").get(0);
		// Every value is distinct, so a field read into the wrong getter would change the joined
		// string.
		assertEquals("Asha|98|a@b.example|Hill Road|Female|1990-5-17|U1|2014-1-2|City|I7", String.join("|", profile.getName(), profile.getContact(),
				profile.getEmail(), profile.getAddress(), profile.getGender(), profile.getDob(), profile.getuniqueId(), profile.getDatePurchase(),
				profile.getDealer(), profile.getInvoice()));

		DataBean policy = parser.policyParser("{\"Responce\":{\"cmpny_policy\":\"P\",\"cmpny_claim_process\":\"C\",\"cmpny_abt_us\":\"A\"}}").get(0);
		assertEquals("P C A", policy.getpolicy() + " " + policy.getprocess() + " " + policy.getAboutUs());

		DataBean admin = parser.getAdminIdsParser("{\"Responce\":{\"email_from\":\"f@x.example\",\"email_from_pass\":\"pw\",\"email_to\":\"t@x.example\"}}").get(0);
		assertEquals("f@x.example pw t@x.example", admin.getAdminFromId() + " " + admin.getAdminFromPass() + " " + admin.getAdminToId());
	}

	@Test
	public void malformedOrIncompleteRepliesGiveNoData()
	{
		assertTrue(parser.welcomeParser("<html>502</html>").isEmpty());
		// An object where an array is expected gives an empty list.
		assertTrue(parser.welcomeParser("{\"Responce\":{\"category_id\":\"1\"}}").isEmpty());
		assertTrue(parser.dataFetchParser("{\"message\":\"No registration\"}").isEmpty());
		// A reply missing most fields is dropped whole rather than returned half filled.
		assertTrue(parser.dataFetchParser("{\"Responce\":{\"insured_person_name\":\"Asha\"}}").isEmpty());
		assertTrue(parser.policyParser("{\"Responce\":[]}").isEmpty());
		// An empty body also gives an empty list.
		assertTrue(parser.getAdminIdsParser("").isEmpty());
	}
}
