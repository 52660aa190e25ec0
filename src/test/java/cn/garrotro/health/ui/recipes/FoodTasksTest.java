/*
 * Walks the diet task screens that the health module's home list opens: day-by-day meal plans,
 * introductions, the new diet plan with its summary, the food reminder and a questionnaire that
 * leads to a recommendation, each against the member's plan on TestServer. The meal screens share
 * one list, foodrecommend_list, whose adapter position 0 is a header holding the titles and meal
 * tabs, so the helpers read and tap that header through a freshly built view and count only the
 * rows below it. Each test starts at home, opens a task by its row and waits for loads after any
 * tap that fetches another day.
 */
package cn.garrotro.health.ui.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.garrotro.health.R;
import cn.garrotro.health.ui.index.IndexMainFragment;
import cn.garrotro.health.ui.index.QuestionTaskFragment;
import cn.garrotro.health.ui.index.ReadTaskWebFragment;
import testsupport.HealthModuleTest;

/** The food task screens home's task list opens, against the member's plan on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FoodTasksTest extends HealthModuleTest {

	private ListView list() {
		return (ListView) view(R.id.foodrecommend_list);
	}

	/** A text of the list's header. */
	private String header(int id) {
		// Builds the header view anew on each call, so the text reflects the adapter's current
		// data rather than a view already on screen.
		return ((TextView) list().getAdapter().getView(0, null, list()).findViewById(id)).getText().toString();
	}

	/** The list's rows below its header. */
	private int rows() {
		// Position 0 is the header, so an adapter count of 3 means two food rows.
		return list().getAdapter().getCount() - 1;
	}

	private void clickHeader(int id) {
		// Taps a meal tab in the header; afterwards the list's rows are that meal's foods, which
		// rows() counts.
		list().getAdapter().getView(0, null, list()).findViewById(id).performClick();
	}

	private void clickAndLoad(int id) {
		click(id);
		awaitLoaded();
	}

	private void backHome() {
		awaitScreen(IndexMainFragment.class);
		awaitLoaded();
	}

	@Test
	public void dietPlanShowsEachDaysMealsByTabAndEndsAfterTheLastDay() throws Exception {
		startAtHome("13800000008");
		openTask(3); // type 6, three days
		awaitScreen(RecipesResultFragment.class);
		awaitLoaded();
		assertEquals("1600卡路里食谱", header(R.id.foodrecommend_title));
		assertEquals("第1天", header(R.id.foodrecommend_childtitle));
		// There is no day before the first, so the yesterday button is hidden on day 1.
		assertEquals(View.GONE, view(R.id.btn_yesterday).getVisibility());
		clickHeader(R.id.foodrecommend_list_breakfirst);
		assertEquals(2, rows());
		clickHeader(R.id.foodrecommend_list_dinner);
		// Breakfast lists two foods that day and dinner only one.
		assertEquals(1, rows()); // no dinner snack that day

		clickAndLoad(R.id.btn_tomorrow);
		assertEquals("第2天", header(R.id.foodrecommend_childtitle));
		// Each day loads its own calorie target, so the title changes with the day.
		assertEquals("1550卡路里食谱", header(R.id.foodrecommend_title));
		clickAndLoad(R.id.btn_yesterday);
		assertEquals("第1天", header(R.id.foodrecommend_childtitle));
		clickAndLoad(R.id.btn_tomorrow);
		clickAndLoad(R.id.btn_tomorrow);
		// On the last day the tomorrow button reads as the finish label; one more tap shows the
		// finish panel with the server's closing title instead of a fourth day.
		assertEquals("我看完了", ((TextView) view(R.id.btn_tomorrow)).getText().toString());
		clickAndLoad(R.id.btn_tomorrow);
		assertEquals(View.VISIBLE, view(R.id.foodrecommend_onebtn).getVisibility());
		assertEquals("三天的餐单都看完了", text(R.id.tv_title));
		click(R.id.btn_goon);
		backHome();
		assertTrue(done(3));
	}

	@Test
	public void introductionsShowTheirTextAndGoOnToTheirLinkedTask() throws Exception {
		startAtHome("13800000011");
		openTask(1); // type 5
		awaitScreen(RecipesStartFragment.class);
		awaitLoaded();
		assertEquals("饮食控制", text(R.id.tv_title));
		assertEquals("饮食的原则", header(R.id.foodrecommend_title));
		assertEquals("定时定量，粗细搭配", header(R.id.foodrecommend_childtitle));
		assertEquals(3, rows());
		click(R.id.btn_goon);
		awaitScreen(RecipesResultFragment.class);
		awaitLoaded();
		// Backing out of the linked diet screen returns home, and the introduction is already
		// counted done.
		activity.onBackPressed();
		backHome();
		assertTrue(done(1));

		openTask(4); // type 7
		awaitScreen(RecipesStartFragment.class);
		awaitLoaded();
		assertEquals("运动", text(R.id.tv_title));
		click(R.id.btn_goon);
		// A type-7 introduction's go-on button opens a read task instead of a diet screen.
		awaitScreen(ReadTaskWebFragment.class);
	}

	@Test
	public void newDietPlanLeadsToItsSummaryWhoseChoiceFinishesBoth() throws Exception {
		startAtHome("13800000010");
		openTask(1); // type 10, three days
		awaitScreen(NewRecipesInfoFragment.class);
		awaitLoaded();
		assertEquals("1500卡路里食谱", header(R.id.foodrecommend_title));
		clickAndLoad(R.id.btn_tomorrow);
		clickAndLoad(R.id.btn_tomorrow);
		assertEquals("第3天", header(R.id.foodrecommend_childtitle));
		// From day 3 the tomorrow button leaves for the summary screen, which needs no load wait.
		click(R.id.btn_tomorrow);
		awaitScreen(NewRecipesResultFragment.class);
		assertEquals("新餐单完成", text(R.id.tv_title));
		assertEquals("看看餐单小结，决定以后怎么吃。", text(R.id.tv_summary_die_content));
		// Taking the summary's task finishes both the diet plan and the task linked to it.
		click(R.id.btn_receive_task);
		backHome();
		assertTrue(done(1) && done(2));

		openTask(1); // done: the daily calories and the stage's tasks still to do
		awaitScreen(NewRecipesInfoFragment.class);
		awaitLoaded();
		assertEquals("您每日需要消耗1600卡路里", header(R.id.foodrecommend_title));
		// Two rows below the header, each a task still to do; clicking position 1 opens that
		// task's read screen.
		assertEquals(2, rows());
		list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
		awaitScreen(ReadTaskWebFragment.class);
		awaitLoaded();
		assertEquals("新运动计划", text(R.id.tv_title));
	}

	@Test
	public void foodReminderTakesAChoiceAndGoesHome() throws Exception {
		startAtHome("13800000011");
		openTask(6); // type 14
		awaitScreen(FinishFoodRemindFragment.class);
		assertEquals("今天的晚饭别吃太饱，七分饱最好。", text(R.id.tv_warm_care));
		// The reminder takes one choice and goes home, marking the task done.
		click(R.id.btn_their_own_arrangements);
		backHome();
		assertTrue(done(6));
	}

	@Test
	public void questionnaireLeadsToDailyRecommendationAndItsNextTask() throws Exception {
		startAtHome("13800000011");
		openTask(2); // type 2, results on page type 2
		awaitScreen(QuestionTaskFragment.class);
		awaitLoaded();
		// Choice two answers the single question and, with results on page type 2, opens
		// RecipesStep3Fragment.
		click(R.id.two);
		awaitScreen(RecipesStep3Fragment.class);
		assertEquals("每日推荐食谱", text(R.id.tv_title));
		assertEquals("按您的习惯给出三餐建议", header(R.id.foodrecommend_title));
		assertEquals(1, rows());
		click(R.id.btn_goon);
		awaitScreen(RecipesResultFragment.class);
		awaitLoaded();
		// The calorie figure comes from the server, so only the title's ending is checked.
		assertTrue(header(R.id.foodrecommend_title).endsWith("卡路里食谱"));
	}
}
