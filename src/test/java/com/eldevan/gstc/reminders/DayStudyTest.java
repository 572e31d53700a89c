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

	private static DayStudyDialogActivity start() {
		JSONObject study = Agent.post(Const.SERVICE_REQUEST_DAYSTUDYSYN, Agent.agentInfo());
		assertEquals("1", study.getString("isStudy"));
		List<DayStudyBean> questions = JSONArray.parseArray(study.getString("questionList"), DayStudyBean.class);
		Intent intent = new Intent().putExtra("list", (Serializable) questions);
		return Robolectric.buildActivity(DayStudyDialogActivity.class, intent).setup().get();
	}

	private static String text(Activity quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private static List<String> answered(String userId) {
		List<String> list = new ArrayList<>();
		for (JSONObject a : new ArrayList<>(Agent.server().answers)) {
			if (userId.equals(a.getString("userId"))) {
				list.add(a.getString("questionId") + a.getString("ansAnswer") + a.getString("ansFlag"));
			}
		}
		return list;
	}

	@Test
	public void answersEachQuestionAndPostsTheAnswersOnClose() {
		Agent.signIn("A10001", "1");
		DayStudyDialogActivity quiz = start();
		assertEquals("还有1题", text(quiz, R.id.id_daystudy_tv_havewhat));
		assertEquals("B. 一年", text(quiz, R.id.id_daystudy_rb_choice_b));
		((RadioButton) quiz.findViewById(R.id.id_daystudy_rb_choice_b)).setChecked(true);
		quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
		assertEquals("恭喜您，回答正确", text(quiz, R.id.id_daystudy_tv_result));

		quiz.findViewById(R.id.id_daystudy_bt_next).performClick();
		assertEquals("投保人对保险标的应当具有什么？", text(quiz, R.id.id_daystudy_tv_content));
		((RadioButton) quiz.findViewById(R.id.id_daystudy_rb_choice_a)).setChecked(true);
		quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
		assertEquals("很遗憾，您的答案有误", text(quiz, R.id.id_daystudy_tv_result));
		assertEquals("C", text(quiz, R.id.id_daystudy_tv_finalanswer));

		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(quiz).getResultCode());
		StandIn.until(() -> answered("A10001").size() == 2);
		assertEquals("[Q1B1, Q2A0]", answered("A10001").toString());
		assertEquals("0", Agent.post(Const.SERVICE_REQUEST_DAYSTUDYSYN, Agent.agentInfo()).getString("isStudy"));
	}

	@Test
	public void closingUnansweredPostsNothingAndAnUnchosenAnswerIsWrong() {
		Agent.signIn("A30003", "1");
		DayStudyDialogActivity quiz = start();
		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(quiz).getResultCode());

		quiz = start();
		quiz.findViewById(R.id.id_daystudy_bt_sure).performClick();
		assertEquals("很遗憾，您的答案有误", text(quiz, R.id.id_daystudy_tv_result));
		quiz.findViewById(R.id.id_daystudy_iv_close).performClick();
		StandIn.until(() -> answered("A30003").size() == 1);
		assertEquals("[Q1null0]", answered("A30003").toString());
	}
}
