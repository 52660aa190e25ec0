/*
 * Exercises the screens behind the left menu after a login. Each test starts a user with
 * startLoggedIn and reaches a screen through openFromMenu. The flows cover push settings saved and
 * reloaded, feedback and its contact details, and the about, update and logout path of the more
 * screen. They also cover the VIP status text for a non-member and a member, and Weibo binding.
 * Server-side state such as the published version and membership is changed through
 * TestServer.server(); the published version is put back in a finally block so other tests see the
 * usual reply.
 */
package com.selmefen.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;

import com.selmefen.R;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UserMrg;
import com.selmefen.weibo.ConnectWeiboFragment;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The left menu's screens, after a login. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuScreensTest extends MainAppTest {

	/**
	 * Opens the drawer first, because the entry is clicked on the left view. It then waits for the
	 * expected fragment type and its loading before the caller reads any view.
	 */
	private void openFromMenu(int entry, Class<?> screenType) {
		activity.showLeftView();
		click(entry);
		awaitScreen(screenType);
		awaitLoaded();
	}

	private CheckBox box(int id) {
		return (CheckBox) view(id);
	}

	@Test
	public void pushSettingsLoadChangeSaveAndShowWhatWasSaved() throws Exception {
		startLoggedIn("13800000016");
		openFromMenu(R.id.btn_remind, AlertSettingFragment.class);
		// The boxes are filled from the server's settings after the screen appears, so the test
		// waits for a box the server reports as on instead of reading at once.
		TestServer.await(() -> box(R.id.notificationset_assessment_op).isChecked());
		assertTrue(box(R.id.notificationset_expertanswer_op).isChecked());
		box(R.id.notificationset_expertanswer_op).setChecked(false);
		box(R.id.notificationset_appointment_op).setChecked(false);
		// The top-left button saves. Success shows only as the toast text, which arrives
		// asynchronously.
		click(R.id.btn_top_left);
		TestServer.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reopening fetches the settings again. The two boxes turned off must come back unchecked
		// while assessment stays on, which shows the save reached the server.
		openFromMenu(R.id.btn_remind, AlertSettingFragment.class);
		TestServer.await(() -> box(R.id.notificationset_systemt_op).isChecked());
		assertFalse(box(R.id.notificationset_expertanswer_op).isChecked());
		assertFalse(box(R.id.notificationset_appointment_op).isChecked());
		assertTrue(box(R.id.notificationset_assessment_op).isChecked());
	}

	@Test
	public void feedbackIsSentAndListedAndTheContactIsKept() throws Exception {
		startLoggedIn("13800000016");
		openFromMenu(R.id.btn_suggest, FeedbackFragment.class);
		((EditText) view(R.id.edt_feedback)).setText("希望增加血压记录");
		click(R.id.btn_send);
		ListView sent = (ListView) view(R.id.list_view);
		assertEquals(1, sent.getAdapter().getCount());
		assertEquals("希望增加血压记录", sent.getAdapter().getItem(0));

		click(R.id.btn_top_right);
		assertTrue(screen() instanceof FeedbackContactFragment);
		((EditText) view(R.id.umeng_fb_contact_info)).setText("QQ 12345");
		((Spinner) view(R.id.umeng_fb_age_spinner)).setSelection(3);
		idle();
		view(R.id.umeng_fb_save).performClick();
		idle();
		assertTrue(screen() instanceof FeedbackFragment);
		click(R.id.btn_top_right);
		assertEquals("QQ 12345", ((EditText) view(R.id.umeng_fb_contact_info)).getText().toString());
	}

	@Test
	public void moreShowsTheVersionChecksForUpdatesAndLogsOut() throws Exception {
		startLoggedIn("13800000016");
		// A health activity is built with the session id as its userid extra, so the logout below
		// can also be checked against the id it stored.
		GarrotroHealthActivity health = Robolectric.buildActivity(GarrotroHealthActivity.class,
				new Intent(cxt, GarrotroHealthActivity.class).putExtra("userid", UserMrg.getSessionId(cxt))).setup().get();
		assertEquals(UserMrg.getSessionId(cxt), ConfigDataManager.getUserId(cxt));
		openFromMenu(R.id.btn_more, MoreFragment.class);
		click(R.id.btn_about);
		assertEquals("Selmefen 1.0", text(R.id.tv_version));
		// Publishing version 2 makes the update check find a newer build, shown as a CustomDialog.
		// The finally block restores version 1 even if the wait fails, so other tests get no
		// update prompt.
		try {
			TestServer.server().publish(2, "新版本", false);
			click(R.id.btn_update);
			TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.selmefen.dialog.CustomDialog);
		} finally {
			TestServer.server().publish(1, "已是最新版本", false);
		}
		click(R.id.btn_logout);
		assertTrue(screen() instanceof LoginFragment);
		// Logout empties both the app's session id and the id held by ConfigDataManager for the
		// health module.
		assertEquals("", UserMrg.getSessionId(cxt));
		assertEquals("", ConfigDataManager.getUserId(health));
	}

	@Test
	public void vipCheckOffersMembershipOrShowsTheUsesLeft() throws Exception {
		startLoggedIn("13800000003");
		openFromMenu(R.id.btn_server, VipCheckFragment.class);
		// User 13800000003 is not a member, so the text offers membership.
		TestServer.await(() -> text(R.id.tv_vip_state).startsWith("开通VIP会员"));

		// Giving 13800000016 five uses before its login makes the member text carry the count 5.
		TestServer.server().setMember("13800000016", 5);
		startLoggedIn("13800000016");
		openFromMenu(R.id.btn_server, VipCheckFragment.class);
		TestServer.await(() -> "您是VIP会员，本月还可以向医生提问5次".equals(text(R.id.tv_vip_state)));
	}

	@Test
	public void weiboBindingShowsItsStateReportsAFailedSignInAndUnbinds() throws Exception {
		startLoggedIn("13800000016");
		openFromMenu(R.id.btn_weibo, ConnectWeiboFragment.class);
		assertEquals("未绑定", text(R.id.tv_sina_state));
		// The Sina sign-in cannot complete here, so the failure toast shows and the state stays
		// unbound.
		click(R.id.btn_sina);
		assertEquals("绑定未成功，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", text(R.id.tv_sina_state));

		// A stored Tencent token is enough for the screen to show the account as bound. Pressing
		// the button then unbinds it, and the token becomes the empty string.
		MylySettingInfo.setTxAccessToken(cxt, "tx-token");
		openFromMenu(R.id.btn_weibo, ConnectWeiboFragment.class);
		assertEquals("已绑定", text(R.id.tv_tx_state));
		click(R.id.btn_tx);
		assertEquals("未绑定", text(R.id.tv_tx_state));
		assertEquals("", MylySettingInfo.getTxAccessToken(cxt));
	}
}
