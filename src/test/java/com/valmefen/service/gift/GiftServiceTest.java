/*
 * Checks GiftService's gift-certificate balance and order queries against the data of a host
 * started once for the class. The expected figures follow from that data, as the comments inside
 * each test describe.
 */
package com.valmefen.service.gift;

import static org.junit.Assert.assertEquals;

import com.valmefen.dto.order.OrderDetailListDto;
import com.valmefen.fw.example.ServerExample;

import enet.cnt.jdbc.dto.BeanSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class GiftServiceTest {

	private final GiftService gift = new GiftService();

	@BeforeClass
	public static void host() throws Exception {
		ServerExample.startHost();
	}

	@Test
	public void balances() throws Exception {
		// 1001: paper 10000 affiliated, paper 5000 and mobile 3000 of partners
		assertEquals(18000d, gift.getGiftcertUseableAmt(1001d), 0);
		// Worked from the data: with both flags false, only the affiliated 10000 counts. Including
		// GPGC adds the partner paper 5000, giving 15000. getGiftcertUseableAmt's 18000 adds the
		// mobile 3000 as well.
		assertEquals(10000d, gift.procGiftcertGetBalMember(1001d, GiftService.GPGC_CONTAIN_FALSE, GiftService.HMGC_CONTAIN_FALSE), 0);
		assertEquals(15000d, gift.procGiftcertGetBalMember(1001d, GiftService.GPGC_CONTAIN_TRUE, GiftService.HMGC_CONTAIN_FALSE), 0);
		// A non-member is looked up by session key, and the balance comes back as a long rather
		// than a double.
		assertEquals(2000L, gift.procGiftcertGetBalNonMember("guest-session", GiftService.GPGC_CONTAIN_TRUE, GiftService.HMGC_CONTAIN_TRUE));
		// An unknown member gives a balance of 0.
		assertEquals(0d, gift.procGiftcertGetBalMember(9999d, GiftService.GPGC_CONTAIN_TRUE, GiftService.HMGC_CONTAIN_TRUE), 0);
	}

	@Test
	public void certificatesUsedOnAnOrder() throws Exception {
		// order 5001: G1 twice and G2 at the shop, G3 cancelled, G4 at the book shop
		BeanSet used = gift.listOrderGiftlist(5001, GiftService.www);
		assertEquals(2, used.size());
		assertEquals("G1", ((OrderDetailListDto) used.get(0)).getGiftcertNo());
		assertEquals("G2", ((OrderDetailListDto) used.get(1)).getGiftcertNo());
		// The refund count is kept per site: 2 for www and 1 for book.
		assertEquals(Long.valueOf(2), ((OrderDetailListDto) gift.listOrderRefundGiftInfo(5001, GiftService.www).get(0)).getCnt());
		assertEquals(Long.valueOf(1), ((OrderDetailListDto) gift.listOrderRefundGiftInfo(5001, GiftService.book).get(0)).getCnt());
	}
}
