/*
 * Covers the person centre reached from the right menu and the screens it opens. These include the
 * profile and avatar, the health figures, the user's assessments, questions and favourites, and
 * asking a doctor. Each test logs a user in through openPersonCentre and works the screen. Where
 * the result is kept remotely, it reads it back with TestServer.post to check the server got it.
 * Different phone numbers select users with different server data; for example, 13800000003 has
 * questions, while 13800000016 gets the no-questions tips.
 */
package com.selmefen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.advisory.AdvisoryDetailFragment;
import com.selmefen.advisory.AskFragment;
import com.selmefen.more.WebFragment;
import com.selmefen.order.YYGH_TaskActivity;
import com.selmefen.assess.AssessListFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;

import testsupport.MainAppTest;
import testsupport.TestServer;

/** The person centre and the screens it opens, after a login. */
@RunWith(RobolectricTestRunner.class)
public class PersonAreaTest extends MainAppTest {

	/**
	 * Logs in first, then opens the right menu, where the person button sits. It then waits for
	 * the centre and its data.
	 */
	private void openPersonCentre(String user) throws Exception {
		startLoggedIn(user);
		activity.showRightView();
		click(R.id.btn_person);
		awaitScreen(PersonFragment.class);
		awaitLoaded();
	}

	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private ListView list(int id) {
		return (ListView) view(id);
	}

	/**
	 * Reads from a freshly built adapter view instead of a laid-out child.
	 */
	private String row(int listId, int position, int textId) {
		return ((TextView) list(listId).getAdapter().getView(position, null, list(listId)).findViewById(textId)).getText().toString();
	}

	@Test
	public void personCentreShowsTheUserAndTheServersRedDotsAndTellsWhenOffline() throws Exception {
		// Nickname and intro are stored locally before login, and the centre shows them as set.
		MylySettingInfo.setUserNichen(cxt, "王五");
		MylySettingInfo.setUserSimpleIntro(cxt, "喜欢散步");
		openPersonCentre("13800000003");
		assertEquals("王五", text(R.id.username));
		assertEquals("喜欢散步", text(R.id.person_desc));
		assertNotNull(((ImageView) view(R.id.head)).getDrawable()); // no photo: the placeholder stays
		// Red dots depend on a server reply, so the first is awaited. For this user, the ask and
		// favourite dots show and the assessment dot stays hidden.
		TestServer.await(() -> view(R.id.red_ask).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(R.id.red_fav).getVisibility());
		assertEquals(View.GONE, view(R.id.red_assess).getVisibility());

		activity.onBackPressed();
		// With no active network, opening the centre again shows the network_unable dialog.
		shadowOf((ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.showRightView();
		click(R.id.btn_person);
		assertEquals(cxt.getString(R.string.network_unable), ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		openPersonCentre("13800000016");
		click(R.id.head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The album result carries a content URI, which leads to a crop request. The cropped
		// bitmap is uploaded, and the returned URL containing /uploads/ is saved locally and
		// matches the server's login reply.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(72, 80, Bitmap.Config.ARGB_8888)));
		TestServer.await(() -> MylySettingInfo.getUserPhotoUrl(cxt).contains("/uploads/"));
		assertEquals(MylySettingInfo.getUserPhotoUrl(cxt), TestServer.post("user/login.do", "user_name", "13800000016", "password", "123456")
				.getJSONObject("body").getString("photo"));

		// An upload that reaches no server says so and takes its progress dialog away.
		String upload = UrlMrg.UPLOAD_FILE;
		// UPLOAD_FILE is static, so it points at an unreachable port only inside try and is
		// restored in finally, keeping other tests on the test server.
		UrlMrg.UPLOAD_FILE = "http://127.0.0.1:1/fileuploader/uploader.do";
		try {
			shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(72, 80, Bitmap.Config.ARGB_8888)));
			TestServer.await(() -> "网络不给力，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			UrlMrg.UPLOAD_FILE = upload;
		}
		// Waits for loading to end, so the failed upload's progress dialog is gone before the test
		// finishes.
		awaitLoaded();
	}

	@Test
	public void editedProfileShowsInTheCentreAndTheRightMenu() throws Exception {
		openPersonCentre("13800000016");
		click(R.id.btn_edit);
		awaitScreen(PersonEditFragment.class);
		((EditText) view(R.id.edt_nickname)).setText("韩八八");
		click(R.id.rb_woman);
		((EditText) view(R.id.edt_birthday)).setText("1960-05-06");
		((EditText) view(R.id.edt_intro)).setText("每天走一万步");
		click(R.id.btn_top_right);
		awaitScreen(PersonFragment.class);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("韩八八", text(R.id.username));
		assertEquals("每天走一万步", text(R.id.person_desc));
		// The right menu is refreshed explicitly and then shows the new nickname. The server's
		// record holds sex 2 and the birthday entered.
		activity.updateMemberList();
		assertEquals("韩八八", ((TextView) activity.findViewById(R.id.frame_right).findViewById(R.id.username)).getText().toString());
		JSONObject stored = TestServer.post("user/login.do", "user_name", "13800000016", "password", "123456").getJSONObject("body");
		assertEquals("2/1960-05-06", stored.getString("sex") + "/" + stored.getString("birthday"));
	}

	@Test
	public void healthFiguresComeFromTheProfileAndTheLatestReading() throws Exception {
		openPersonCentre("13800000003");
		click(R.id.layout_health);
		awaitScreen(HealthFragment.class);
		awaitLoaded();
		// The BMI text fills in after a server reply, so the test waits for it before checking the
		// height, the BMI and the latest sugar reading.
		TestServer.await(() -> text(R.id.tv_bmi).length() > 0);
		assertEquals("172 cm", text(R.id.tv_height));
		assertEquals("23.0", text(R.id.tv_bmi));
		assertTrue(text(R.id.tv_sugar).startsWith("空腹血糖 8.6 mmol/L"));
	}

	@Test
	public void myAssessmentsListAndOpenTheirReport() throws Exception {
		// An assessment is submitted straight to the server beforehand, so the list has one entry
		// whose instance id the opened report must carry.
		String session = TestServer.login("13800000016", "123456");
		String instance = TestServer.post("assess/submit.do", "sessionID", session, "answers",
				"[{\"id\":\"Q1\",\"value\":\"1\"},{\"id\":\"Q2\",\"value\":\"22\"},{\"id\":\"Q3\",\"value\":\"2026-06-01\"}]")
				.getJSONObject("body").getString("instanceId");
		openPersonCentre("13800000016");
		click(R.id.layout_assess);
		awaitScreen(AssessListFragment.class);
		awaitLoaded();
		TestServer.await(() -> list(R.id.list_view).getAdapter() != null);
		// The three answers submitted rate as health level 5.
		assertEquals("健康等级：5", row(R.id.list_view, 0, android.R.id.text2));
		list(R.id.list_view).performItemClick(null, 0, 0);
		idle();
		assertTrue(screen() instanceof WebFragment);
		// WebFragment takes its page from the url argument, which holds the submitted instance id.
		assertTrue(screen().getArguments().getString("url").contains("instanceId=" + instance));
	}

	@Test
	public void myQuestionsListOpenAQuestionWithItsRepliesOrShowTipsWhenNone() throws Exception {
		openPersonCentre("13800000003");
		click(R.id.layout_ask);
		awaitScreen(MyAskFragment.class);
		awaitLoaded();
		ListView questions = list(R.id.listview);
		// At least three adapter rows are needed; position 2 is the older, answered question.
		TestServer.await(() -> questions.getAdapter().getCount() >= 2 + 1);
		questions.performItemClick(null, 2, 2); // the older question, answered
		idle();
		assertTrue(screen() instanceof AdvisoryDetailFragment);
		awaitLoaded();
		TestServer.await(() -> list(R.id.list_view).getAdapter() != null);
		// The detail list's second row is the doctor's reply.
		assertEquals("建议先复查并控制饮食，必要时再用药。", row(R.id.list_view, 1, android.R.id.text1));
		activity.onBackPressed();
		awaitScreen(MyAskFragment.class);
		click(R.id.btn_to_ask);
		assertTrue(screen() instanceof AskFragment);

		// User 13800000016 has no questions, so the tips view shows instead.
		openPersonCentre("13800000016");
		click(R.id.layout_ask);
		awaitScreen(MyAskFragment.class);
		TestServer.await(() -> view(R.id.showanstips).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouriteDoctorsAreListedRemovedAndBookedAndFavouriteNewsListed() throws Exception {
		openPersonCentre("13800000017");
		click(R.id.layout_fav);
		awaitScreen(MyFavFragment.class);
		ListView doctors = list(R.id.lv_doctor);
		TestServer.await(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() >= 2 + 1);
		assertEquals("陈医生", row(R.id.lv_doctor, 1, R.id.name));
		doctors.performItemClick(null, 1, 1);
		Intent booking = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(YYGH_TaskActivity.class.getName(), booking.getComponent().getClassName());
		// The booking intent is flagged isfromstore.
		assertTrue(booking.getBooleanExtra("isfromstore", false));

		// Long-pressing position 2 and confirming removes that doctor, after which the server's
		// favourite list holds one.
		doctors.getOnItemLongClickListener().onItemLongClick(doctors, null, 2, 2);
		idle();
		dialog().findViewById(R.id.btn_ok).performClick();
		TestServer.await(() -> "删除医生成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, TestServer.post("fav/doctor_list.do", "sessionID", UserMrg.getSessionId(cxt)).getJSONObject("body")
				.getJSONArray("list").length());

		// The news tab lists favourite news. The title view in the fragment tagged news is not
		// shown.
		click(R.id.news);
		TestServer.await(() -> view(R.id.list_view) != null && list(R.id.list_view).getAdapter() != null);
		assertEquals("冬季运动注意保暖", row(R.id.list_view, 0, android.R.id.text1));
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag("news").getView().findViewById(R.id.title).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded as on a device
	public void askADoctorWithAPictureAsAFreeQuestionThenTheOffersAndTheChecks() throws Exception {
		// External storage is marked mounted so the photo file can be written under the app's
		// image path.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		openPersonCentre("13800000018");
		click(R.id.layout_ask);
		awaitScreen(MyAskFragment.class);
		click(R.id.btn_to_ask);
		awaitScreen(AskFragment.class);
		awaitLoaded();
		// This user has one free question left, shown on the doctor option.
		TestServer.await(() -> text(R.id.radio_doc).contains("剩余1个免费询问号"));
		// Submitting an empty question is refused with a toast.
		click(R.id.btn_submit);
		assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());

		EditText question = (EditText) view(R.id.askQuestionContentEdit);
		question.setText("餐后血糖总是偏高怎么办？");
		// The counter shows 12/500 because the question has 12 characters.
		assertTrue(text(R.id.askQuestionContentButton1).startsWith("12/500"));
		click(R.id.btn_add_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 手机拍照
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The camera result carries no data and the app reads the picture from its own path, so
		// head.png is written there before the result is delivered.
		java.io.File photo = new java.io.File(com.selmefen.util.ParamsConfig.strImgPath1, "head.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		android.widget.LinearLayout pictures = (android.widget.LinearLayout) view(R.id.layout_img_content);
		// One thumbnail appears once the picture is decoded.
		TestServer.await(() -> pictures.getChildCount() == 1);
		// Choosing radio_has_limit and the doctor option sends the question as private. The server
		// record then shows isPrivate 1 and one image.
		click(R.id.radio_has_limit);
		click(R.id.radio_doc);
		click(R.id.btn_submit);
		awaitScreen(MyAskFragment.class);
		TestServer.await(() -> list(R.id.listview).getAdapter().getCount() == 1 + 2); // the question between the list's header and footer
		JSONObject asked = TestServer.post("advisory/my_ask.do", "sessionID", UserMrg.getSessionId(cxt)).getJSONObject("body")
				.getJSONArray("rows").getJSONObject(0);
		assertEquals("餐后血糖总是偏高怎么办？", asked.getString("questionInfo"));
		assertEquals(1, asked.getInt("isPrivate"));
		assertEquals(1, asked.getJSONArray("images").length());

		// With the free question used, the doctor option offers membership. Choosing the paid
		// option and confirming starts an smsto: intent.
		click(R.id.btn_to_ask); // no free question left today: the member offer
		awaitScreen(AskFragment.class);
		awaitLoaded();
		TestServer.await(() -> "向医生提问".equals(text(R.id.radio_doc)));
		click(R.id.radio_doc_mean);
		dialog().findViewById(R.id.btn_ok).performClick(); // 开通
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:106500000", sms.getDataString());
		((EditText) view(R.id.askQuestionContentEdit)).setText("还有一个问题");
		// Unsubmitted text makes back ask for confirmation, and the ask screen stays.
		activity.onBackPressed();
		assertEquals("你咨询的内容还未提交，确认要退出吗？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
		assertTrue(screen() instanceof AskFragment);
	}
}
