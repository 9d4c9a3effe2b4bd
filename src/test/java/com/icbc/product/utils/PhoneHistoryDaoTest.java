/*
 * Stores six distinct numbers and then adds the first one again with a later time. The stored
 * count stays at six rows, so the number is not stored twice, while the history lists only five
 * numbers with the re-added one at the head.
 */
package com.icbc.product.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneHistoryDaoTest {

	@Test
	public void historyKeepsOneRowPerNumberNewestFirstAndAtMostFive() {
		PhoneHistoryDao dao = new PhoneHistoryDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 6; i++) {
			dao.add("1380000000" + i, "2026121400000" + i);
		}
		dao.add("13800000001", "20261214000009");
		assertEquals(6, dao.queryAll());
		assertEquals(Arrays.asList("13800000001", "13800000006", "13800000005", "13800000004", "13800000003"),
				dao.queryHistory());
	}
}
