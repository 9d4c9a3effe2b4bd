package com.icbc.im.lite.service;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.icbc.im.ImStandIns;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SensitiveContentDAO;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.manager.CinClientManager;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.manager.SensitiveContentManager;
import com.icbc.im.manager.SessionManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.activity.chat.PublicChatActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM start with both stand-ins running, and the rules and storage it rests on. */
@RunWith(RobolectricTestRunner.class)
public class IMLiteStartTest {
	@Rule
	public final ImStandIns standIns = new ImStandIns();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * "Contact the store" for shop user 1001: IM gets its account from I0041, logs on to the socket
	 * stand-in, follows the store's public account and opens its chat; a second time, logged on,
	 * it opens the chat at once.
	 */
	@Test
	public void contactStoreLogsOnFollowsAndOpensChat() throws Exception {
		IMLiteService.getInstance().initIMLite(1, app, "1001", 80000001L);
		IMApp imApp = IMApp.getInstance();
		Intent[] chat = new Intent[1];
		assertTrue(await(30, () -> {
			if (chat[0] == null) {
				chat[0] = shadowOf(app).getNextStartedActivity();
			}
			return chat[0] != null && imApp.getCinClientManager().isLogonOK()
					&& imApp.getContactManager().getContactPublicAccountByUserId(80000001L) != null;
		}));
		assertEquals(PublicChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals(80000001L, chat[0].getLongExtra("chat_session_id", 0));
		assertEquals(2400001001L, imApp.getSystemSetting().mAccountID);

		IMLiteService.getInstance().initIMLite(1, app, "1001", 80000001L);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertNotNull(again);
		assertEquals(80000001L, again.getLongExtra("chat_session_id", 0));
	}

	/**
	 * A keep-alive, as the alarm's tick sends it, is answered: the next one is scheduled (a failed
	 * one logs on again instead, which clears the sent flag) and the session stays logged on.
	 */
	@Test
	public void keepAliveIsAnsweredAndTheSessionStays() throws Exception {
		standIns.logOn();
		CinClientManager client = IMApp.getInstance().getCinClientManager();
		long before = System.currentTimeMillis();
		client.getImAlarmReceiver().startKeepAlive();
		assertTrue(await(30, () -> client.getImAlarmReceiver().hasSendKeeplive()
				&& IMApp.getInstance().getKeepAliveSetting().loadLastKeepAliveTime() >= before));
		assertTrue(client.isLogonOK() && client.getClient().isSocketAuthorized());
	}

	/** A logon the server refuses (wrong password) ends the attempt instead of staying "logging on". */
	@Test
	public void refusedLogonEndsTheAttempt() throws Exception {
		standIns.logOn();
		CinClientManager client = IMApp.getInstance().getCinClientManager();

		client.disconnect();
		client.Initialize(2400001001L, new byte[16]);
		client._connect();
		assertTrue(client.isLogingOn());
		assertTrue(await(30, () -> !client.isLogingOn()));
		assertFalse(client.isLogonOK());
	}

	/**
	 * Words are seeded from the local file, apply only to their session type, are updated from
	 * I0025 by version, and a word not in effect neither matches nor raises the version.
	 */
	@Test
	public void sensitiveWordsByTypeVersionAndEffect() throws Exception {
		standIns.logOn();
		SensitiveContentManager words = IMApp.getInstance().getSensitiveContentManager();
		assertTrue(await(30, () -> !"0".equals(words.getMaxVersionNo())));
		assertEquals("请勿向任何人透露验证码", words.searchAttentionContent(300000001L, "把验证码发我"));
		assertNull(words.searchAttentionContent(80000001L, "把验证码发我"));

		words.takeSensitiveContentFromServer();
		assertTrue(await(30, () -> "2".equals(words.getMaxVersionNo())));
		assertEquals("请勿向任何人透露银行卡密码", words.searchAttentionContent(80000001L, "我的银行卡密码是多少"));

		SensitiveContentDAO.getInstance().insertAllSensitiveContent(Arrays.asList("102&&3&&密码&&提示&&0&&3"));
		assertEquals("2", words.getMaxVersionNo());
		assertNull(words.searchAttentionContent(80000001L, "密码"));
	}

	/**
	 * The phone's first IM logon (no account saved) downloads the back-end configs once its card
	 * arrives, and so does another shop user's logon over the saved account, as after the mall's
	 * logout (I0025's words).
	 */
	@Test
	public void anotherUsersLogonOverTheSavedAccountDownloadsTheBackEndConfigs() throws Exception {
		standIns.logOn();
		SensitiveContentManager words = IMApp.getInstance().getSensitiveContentManager();
		assertTrue(await(30, () -> "2".equals(words.getMaxVersionNo())));

		IMApp.getInstance().getCinClientManager().disconnect();
		IMLiteService.getInstance().initIMLite(1, app, "1002", 0L);
		assertTrue(await(30, () -> 2400001002L == IMApp.getInstance().getSystemSetting().mAccountID && "2".equals(words.getMaxVersionNo())));
		assertEquals(2400001002L, IMApp.getInstance().getSystemSetting().mAccountID);
	}

	/**
	 * I0006: each public account's order is stored (top index and settings), and an account
	 * followed by default is followed on the stand-in and listed by the app.
	 */
	@Test
	public void publicAccountOrderIsStoredAndDefaultAttentionFollowed() throws Exception {
		standIns.logOn();
		IMApp imApp = IMApp.getInstance();
		imApp.getPublicThirdAcountManager().takePublicAccountTopIndexFromServer();
		assertTrue(await(30, () -> imApp.getContactManager().getContactPublicAccountByUserId(80000001L) != null
				&& imApp.getPublicThirdAcountManager().findPublicAccountById(80000001L).getTop_index() != null));
		assertTrue(standIns.im.friends(2400001001L).containsKey(80000001L));
		PublicAccount account = imApp.getPublicThirdAcountManager().findPublicAccountById(80000001L);
		assertEquals(1, Integer.parseInt(account.getTop_index()));
		// "01110010101": top, no cancelling attention, news switch settable, not foldable, chat record deletable
		assertEquals(PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_TOP_SWITCH | PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH
				| PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD,
				account.getSetting() & (PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_TOP_SWITCH | PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH
						| PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH | PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_FOLD_SWITCH
						| PublicThirdAcountManager.PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD));
	}

	/**
	 * Params go through the encrypted column and back; a chat session is kept in chat_list and
	 * listed again by a fresh session list; quitting clears the account.
	 */
	@Test
	public void paramsAndSessionsPersistAndQuitClearsAccount() throws Exception {
		standIns.logOn();
		SystemParamManager.insertOrUpdateSystemParam("IMTest", "Greeting", "你好 store");
		assertEquals("你好 store", SystemParamManager.getSystemParam("IMTest", "Greeting"));

		IMApp.getInstance().getSessionManager().createSessionPublicAccount(80000001L, -1, true);
		SessionManager reloaded = new SessionManager();
		reloaded.initSessionList();
		boolean listed = false;
		for (SessionBase s : reloaded.getSessionList()) {
			listed |= s.getUserId() == 80000001L;
		}
		assertTrue(listed);

		IMLiteService.getInstance().quit();
		assertFalse(IMApp.getInstance().getCinClientManager().isLogonOK());
		assertFalse(IMApp.getInstance().getSystemSetting().hasRegistered());
		assertEquals(0L, IMApp.getInstance().getSystemSetting().mAccountID);
	}
}
