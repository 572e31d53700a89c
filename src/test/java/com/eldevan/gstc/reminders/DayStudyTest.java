/*
 * Drives DayStudyDialogActivity with the questions that Agent's server returns for the daily quiz
 * request, passed in as the serializable extra list. Tests check the shown question and the
 * remaining count, tick radio choices, confirm, move to the next question and close. Closing sets
 * RESULT_OK and posts the given answers in the background. The helper answered reads those answers
 * back from the server as compact strings.
 */
package com.eldevan.gstc.reminders;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.R;
import com.eldevan.gstc.activity.DayStudyDialogActivity;
import com.eldevan.gstc.bean.DayStudyBean;
import com.eldevan.gstc.common.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

/** Daily quiz: home asks 200000024 and starts the quiz with extra "list" (the questions) for a result. */
@RunWith(RobolectricTestRunner.class)
public class DayStudyTest {

	@After
	public void signOut() {
		Agent.signOut();
	}

	private static DayStudyDialogActivity start() {
		// The assert fails fast unless the server reports isStudy as 1 for this user.
		JSONObject study = Agent.post(Const.SERVICE_REQUEST_DAYSTUDYSYN, Agent.agentInfo());
		assertEquals("1", study.getString("isStudy"));
		List<DayStudyBean> questions = JSONArray.parseArray(study.getString("questionList"), DayStudyBean.class);
		// The cast selects the Serializable overload of putExtra; it only works if the parsed list
		// is serializable at runtime.
		Intent intent = new Intent().putExtra("list", (Serializable) questions);
		return Robolectric.buildActivity(DayStudyDialogActivity.class, intent).setup().get();
	}

	private static String text(Activity quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private static List<String> answered(String userId) {
		List<String> list = new ArrayList<>();
		// Iterates over a copy, so answers added while the loop runs cannot break the iteration.
		for (JSONObject a : new ArrayList<>(Agent.server().answers)) {
			if (userId.equals(a.getString("userId"))) {
				// Each answer becomes question id, answer and flag joined together: question Q1
				// answered B correctly gives Q1B1, and an unanswered one reads null in the
				// answer's place.
				list.add(a.getString("questionId") + a.getString("ansAnswer") + a.getString("ansFlag"));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<DayStudyBean> questions(Activity quiz) {
		return (List<DayStudyBean>) quiz.getIntent().getSerializableExtra("list");
	}

	/** The choice of the given letter. */
	private static RadioButton choice(Activity quiz, String letter) {
		int[] ids = {R.id.id_daystudy_rb_choice_a, R.id.id_daystudy_rb_choice_b, R.id.id_daystudy_rb_choice_c, R.id.id_daystudy_rb_choice_d};
		// indexOf maps A to D onto 0 to 3; any other letter gives -1 and an
		// ArrayIndexOutOfBoundsException.
		return (RadioButton) quiz.findViewById(ids["ABCD".indexOf(letter)]);
	}

	@Test
	public void answersTheQuestionsAndPostsTheAnswersOnClose() {
		Agent.signIn("A10001", "1");
		DayStudyDialogActivity quiz = start();
		List<DayStudyBean> questions = questions(quiz);
		DayStudyBean first = questions.get(0);
		assertEquals(first.getQueTitle(), text(quiz, R.id.id_daystudy_tv_content));
		// The counter leaves out the current question: with 3 questions it reads 还有2题.
		assertEquals("还有" + (questions.size() - 1) + "题", text(quiz, R.id.id_daystudy_tv_havewhat));
		DayStudyBean.QueOptionBean option = first.getOptionList().get(0);
		assertEquals(option.getSubOrderId() + ". " + option.getQueOption(), choice(quiz, option.getSubOrderId()).getText().toString());
		choice(quiz, first.getQueAnswer()).setChecked(true);
		quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
		assertEquals("恭喜您，回答正确", text(quiz, R.id.id_daystudy_tv_result));
		assertEquals(first.getQueAnswer(), text(quiz, R.id.id_daystudy_tv_finalanswer));
		// Picks a letter other than the correct one: B when the answer is A, otherwise A.
		String wrong = first.getQueAnswer().equals("A") ? "B" : "A";
		String expected = "[" + first.getQuestionId() + first.getQueAnswer() + "1";
		// The second question is only tried when there is one, which is why the wait below expects
		// min(size, 2) answers.
		if (questions.size() > 1) {
			quiz.findViewById(R.id.id_daystudy_bt_next).performClick();
			assertEquals(questions.get(1).getQueTitle(), text(quiz, R.id.id_daystudy_tv_content));
			wrong = questions.get(1).getQueAnswer().equals("A") ? "B" : "A";
			choice(quiz, wrong).setChecked(true);
			quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
			assertEquals("很遗憾，您的答案有误", text(quiz, R.id.id_daystudy_tv_result));
			expected += ", " + questions.get(1).getQuestionId() + wrong + "0";
		}

		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(quiz).getResultCode());
		// Answers reach the server in the background, so the test polls until their count is right
		// before comparing the list.
		StandIn.until(() -> answered("A10001").size() == Math.min(questions.size(), 2));
		assertEquals(expected + "]", answered("A10001").toString());
	}

	@Test
	public void closingUnansweredPostsNothingAndAnUnchosenAnswerIsWrong() {
		// A separate user keeps these answers apart from A10001's in the answered filter.
		Agent.signIn("A30003", "1");
		DayStudyDialogActivity quiz = start();
		// The first pass closes without answering, so only the second pass's answer should reach
		// the server, as the size 1 wait below checks.
		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(quiz).getResultCode());

		quiz = start();
		String questionId = questions(quiz).get(0).getQuestionId();
		// Confirming with nothing ticked is graded wrong and later posts a null answer with flag
		// 0.
		quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
		assertEquals("很遗憾，您的答案有误", text(quiz, R.id.id_daystudy_tv_result));
		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		StandIn.until(() -> answered("A30003").size() == 1);
		assertEquals("[" + questionId + "null0]", answered("A30003").toString());
	}
}
