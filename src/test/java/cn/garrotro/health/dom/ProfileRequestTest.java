/*
 * Tests DomFactory's profile load and save against TestServer. Every request reports to one
 * listener that records the thread id, state and first payload. call clears the records, runs the
 * request and waits for the first reply, so each assertion sees only the reply to its own request.
 */
package cn.garrotro.health.dom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.config.ConfigURLManager;
import testsupport.TestServer;

/** The member's profile through DomFactory, its adapters and the HTTP request, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest {

	private Context cxt;
	private final List<Object[]> replies = new ArrayList<Object[]>();
	private final DomCallBackListener listener = new DomCallBackListener() {
		@Override
		public void onCallBack(int nThreadID, int State, Object... obj) {
			replies.add(new Object[] { nThreadID, State, obj[0] });
		}
	};

	@Before
	public void setUp() {
		TestServer.url();
		cxt = RuntimeEnvironment.getApplication();
	}

	private Object[] call(Runnable request) {
		replies.clear();
		request.run();
		TestServer.await(() -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void newMemberHasNoProfileThenSavedProfileLoadsBack() throws Exception {
		final String session = TestServer.login("13800000001", "123456");
		ConfigDataManager.setUserId(cxt, session);
		ConfigDataManager.setGuide(cxt, 1);
		Object[] reply = call(() -> DomFactory.loadUserInfo(ConfigHttpThreadIdManager.LOAD_MEMBER_INFO, cxt, session, listener));
		assertEquals(BaseDomAdapter.MSG_SUCCESS, reply[1]);
		assertEquals(0, ConfigDataManager.getGuide(cxt));

		ConfigDataManager.setSex(cxt, 2);
		ConfigDataManager.setHeight(cxt, 182);
		ConfigDataManager.setWeight(cxt, 77);
		ConfigDataManager.setBirthday(cxt, "1971-05-06");
		ConfigDataManager.setJudgeDiagnosis(cxt, 1);
		ConfigDataManager.setDiagnosis(cxt, 2009);
		reply = call(() -> DomFactory.saveUserInfo(ConfigHttpThreadIdManager.MODIFY_MEMBER, cxt, listener));
		assertEquals(ConfigHttpThreadIdManager.MODIFY_MEMBER, reply[0]);
		assertEquals(BaseDomAdapter.MSG_SUCCESS, reply[1]);

		// Local values are overwritten with different ones before reloading, so matching the saved
		// values afterwards shows they came from TestServer and not from local storage.
		ConfigDataManager.setSex(cxt, 1);
		ConfigDataManager.setHeight(cxt, 150);
		ConfigDataManager.setWeight(cxt, 50);
		ConfigDataManager.setBirthday(cxt, "2000-01-01");
		ConfigDataManager.setDiagnosis(cxt, 2020);
		reply = call(() -> DomFactory.loadUserInfo(ConfigHttpThreadIdManager.LOAD_MEMBER_INFO, cxt, session, listener));
		assertEquals(BaseDomAdapter.MSG_SUCCESS, reply[1]);
		assertEquals(2, ConfigDataManager.getSex(cxt));
		assertEquals(182, ConfigDataManager.getHeight(cxt));
		assertEquals(77, ConfigDataManager.getWeight(cxt));
		assertEquals("1971-05-06", ConfigDataManager.getBirthday(cxt));
		assertEquals(1, ConfigDataManager.getJudgeDiagnosis(cxt));
		assertEquals(2009, ConfigDataManager.getDiagnosis(cxt));
		// Guide returns to 1 once TestServer holds a profile for the member.
		assertEquals(1, ConfigDataManager.getGuide(cxt));
	}

	@Test
	public void refusedAndUnreachableRequestsReachTheListenerAsErrors() throws Exception {
		Object[] reply = call(() -> DomFactory.loadUserInfo(ConfigHttpThreadIdManager.LOAD_MEMBER_INFO, cxt, "no-such-session", listener));
		assertEquals(BaseDomAdapter.MSG_ERROR_REQUEST, reply[1]);
		assertEquals("请先登录！", reply[2]);

		String url = ConfigURLManager.LOAD_MEMBER_INFO;
		ConfigURLManager.LOAD_MEMBER_INFO = "http://127.0.0.1:1/sugar/member_info.do";
		try {
			reply = call(() -> DomFactory.loadUserInfo(ConfigHttpThreadIdManager.LOAD_MEMBER_INFO, cxt, "no-such-session", listener));
		} finally {
			// The URL field is static and read by later tests, so it is restored even if the
			// request throws.
			ConfigURLManager.LOAD_MEMBER_INFO = url;
		}
		assertEquals(BaseDomAdapter.MSG_ERROR, reply[1]);
		assertEquals(BaseDomAdapter.MSG_ERROR_STRING, reply[2]);
	}
}
