/*
 * Feeds PhoneHistoryDao three DES-encoded numbers, one of them twice, and checks that the
 * duplicate collapses, the newest entry comes first and the stored values decode back to the plain
 * numbers.
 */
package com.icbc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.icbc.product.utils.PhoneHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recharge screen keeps its number history DES-coded, as RechargeActivity stores and reads it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {

	@Test
	public void numbersAreStoredCodedOncePerNumberAndReadBack() throws Exception {
		PhoneHistoryDao dao = new PhoneHistoryDao(RuntimeEnvironment.getApplication());
		dao.add(DESUtils.encode("13800000001"), "1");
		dao.add(DESUtils.encode("13900000002"), "2");
		// Re-adding the first number leaves two rows and makes that number the newest, ahead of
		// 13900000002 at index 1.
		dao.add(DESUtils.encode("13800000001"), "3");

		assertEquals(2, dao.queryAll());
		String newest = dao.queryHistoryOne();
		// The stored form is the coded one, so the plain digits must not appear in it.
		assertFalse(newest.contains("13800000001"));
		assertEquals("13800000001", DESUtils.decode(newest));
		assertEquals("13900000002", DESUtils.decode(dao.queryHistory().get(1)));
	}
}
