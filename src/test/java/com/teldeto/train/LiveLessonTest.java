/*
 * Takes a trainee, and then an assistant, from the portal activity into the live lesson room and
 * checks what the room loads and exchanges. startLive gets the lesson, class, teacher and
 * assistant ids, and StandIn.next picks up the LiveActivity that it starts. Chat goes through
 * TIMManager: sent messages are read back from its history for the lesson id, and serverPush
 * delivers a message from another user. Server state such as the start mode is shared between
 * tests, so a test that changes it sets it back.
 */
package com.teldeto.train;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.teldeto.train.live.LiveActivity;
import com.teldeto.train.live.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonTest {

	@Test
	public void logsIntoImOpensTheRoomAndChats() throws Exception {
		MainActivity portal = Portal.open("U1");
		portal.startLive("{'liveId':'L1','trainClassId':'C1','teacherId':'T1','assitantId':'A1'}");
		StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Logging in stores the server's signature for U1 in preferences under "sig" plus the user
		// id.
		assertEquals(Portal.server().sigs.get("U1"), Portal.prefs().getString("sigU1", ""));
		LiveActivity live = StandIn.next(LiveActivity.class);

		final TextView teacher = (TextView) live.findViewById(R.id.teacherIntroduce);
		StandIn.until(() -> teacher.getText().length() > 0);
		final ListView questions = (ListView) live.findViewById(R.id.questionLV);
		// As a trainee, U1 sees one question; the assistant test sees two for the same lesson.
		assertEquals(1, questions.getAdapter().getCount());
		assertEquals("lesson1.pdf", ((TextView) ((ViewGroup) live.findViewById(R.id.liveCoursewareLL)).getChildAt(0)).getText().toString());

		final ListView messages = (ListView) live.findViewById(R.id.messageLV);
		// The history size before sending marks where the new message lands: with n earlier
		// messages, it is at index n.
		int history = TIMManager.getInstance().history("L1").size();
		((EditText) live.findViewById(R.id.messageET)).setText("大家好");
		live.findViewById(R.id.sendBtn).performClick();
		StandIn.until(() -> messages.getAdapter().getCount() == 1);
		List<TIMMessage> sent = TIMManager.getInstance().history("L1");
		assertEquals(history + 1, sent.size());
		// The custom element carries the message as UTF-8 JSON naming the sender's id and the
		// text.
		String data = new String(((TIMCustomElem) sent.get(history).getElement(0)).getData(), "UTF-8");
		assertTrue(data, data.contains("\"content\":\"大家好\"") && data.contains("\"userId\":\"U1\""));

		TIMMessage other = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData("{'type':'0','content':'老师好','userName':'李四','userId':'U2'}".getBytes("UTF-8"));
		other.addElement(elem);
		TIMManager.getInstance().serverPush("L1", other);
		StandIn.until(() -> messages.getAdapter().getCount() == 2);
		TextView row = (TextView) messages.getAdapter().getView(1, null, messages).findViewById(R.id.messageContent);
		// Pushed messages are shown as the sender's name, a colon, then the content.
		assertEquals("李四:老师好", row.getText().toString());
	}

	@Test
	public void aTeacherTheServerDoesNotKnowShowsItsMessage() throws Exception {
		MainActivity portal = Portal.open("U1");
		portal.startLive("{'liveId':'L1','trainClassId':'C1','teacherId':'T9','assitantId':'A1'}");
		StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		StandIn.next(LiveActivity.class);
		StandIn.until(() -> "未获取到老师信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startModeTwoGoesStraightIntoTheRoom() throws Exception {
		Portal.server().startMode.put("type", "2");
		try {
			MainActivity portal = Portal.start("U1", "1").get();
			StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			// With start mode 2, the portal finishes itself and opens the room without any
			// startLive call.
			assertTrue(portal.isFinishing());
			LiveActivity live = StandIn.next(LiveActivity.class);
			final TextView teacher = (TextView) live.findViewById(R.id.teacherIntroduce);
			StandIn.until(() -> teacher.getText().length() > 0);
		} finally {
			// Set back in finally so later tests get the default mode even if this one fails.
			Portal.server().startMode.put("type", "1");
		}
	}

	@Test
	public void theAssistantSeesEveryQuestionAndReplies() throws Exception {
		MainActivity portal = Portal.open("A1");
		portal.startLive("{'liveId':'L1','trainClassId':'C1','teacherId':'T1','assitantId':'A1'}");
		StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		LiveActivity live = StandIn.next(LiveActivity.class);
		final ListView questions = (ListView) live.findViewById(R.id.questionLV);
		StandIn.until(() -> questions.getAdapter().getCount() == 2);

		// Row 1 is the question still waiting for a reply.
		View pending = questions.getAdapter().getView(1, null, questions);
		pending.findViewById(R.id.replyTX).performClick();
		PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) reply.getContentView().findViewById(R.id.replyContent)).setText("在柜台提交申请即可");
		reply.getContentView().findViewById(R.id.replyBtn).performClick();
		StandIn.until(() -> !reply.isShowing());
		// getView is called on each check with a null convertView, so it binds a fresh row from
		// the adapter's current data.
		StandIn.until(() -> ((TextView) questions.getAdapter().getView(1, null, questions).findViewById(R.id.replyInfo))
				.getText().toString().equals("老师回复：在柜台提交申请即可"));
	}
}
