/*
 * Checks the on-demand course page: the portal receives a course payload naming one courseware,
 * StudyAvtivity asks the server for the course's full list, downloads the PDF into the course
 * cache and shows its question set. The test then walks the questions through the Next and Last
 * buttons, using a toast to see the unanswered case, and finally switches to a second courseware
 * that has no questions. Server requests are read relative to the count taken before the call,
 * since the server's received list is shared across tests.
 */
package com.teldeto.train;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldeto.train.comm.util.FileUtils;
import com.teldeto.train.live.MainActivity;
import com.teldeto.train.live.StudyAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineCourseTest {

	@Test
	public void opensTheCourseItsCoursewaresAndQuestions() throws Exception {
		// the course cache holds no courseware yet: the study page fetches it from the server
		final File pdf = new File(FileUtils.getCourseSavePath("M1") + "course1.pdf");
		// If the PDF were already cached, the download path would not be exercised, so the test
		// insists that the file is absent first.
		assertFalse(pdf.exists());
		MainActivity portal = Portal.open("U1");
		int before = Portal.server().received.size();
		portal.startOnlineCourse("{'data':{'trainClassId':'C1','startType':'1','courseType':'1','coursewareMark':'M1',"
				+ "'courseList':{'coursewareName':'course1.pdf','coursewareType':'1'},'testQuestions':[]}}");
		// The main looper is idled so the activity start queued by startOnlineCourse runs before
		// the study page is taken.
		shadowOf(Looper.getMainLooper()).idle();
		StudyAvtivity study = StandIn.next(StudyAvtivity.class);

		final LinearLayout list = (LinearLayout) study.findViewById(R.id.coursewareListLL);
		// The payload lists one courseware but the page shows two, so the second row must come
		// from the server's answer to the request checked next.
		StandIn.until(() -> list.getChildCount() == 2);
		// The first request after the call carries coursewareMark M1 as courseId.
		assertEquals("M1", Portal.server().received.get(before).getJSONObject("data").getString("courseId"));
		assertEquals("2", text(study, R.id.coursewareNum));
		assertEquals("学习中课件：course1.pdf", text(study, R.id.coursewareName));
		StandIn.until(() -> study.findViewById(R.id.pdfPageNum) != null);
		assertTrue(pdf.isFile());
		// The page count appears only after the downloaded file is rendered, hence the wait for
		// pdfPageNum before reading it.
		assertEquals(" / 2", text(study, R.id.pdfPageNum));

		// first question: Next asks for an answer until one is chosen
		assertEquals("1", text(study, R.id.serialNumber));
		study.findViewById(R.id.nextQuestionBtn).performClick();
		assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
		LinearLayout options = (LinearLayout) study.findViewById(R.id.optionLL);
		assertEquals(3, options.getChildCount());
		// Clicking a second option on this single-choice question deselects the first, so its
		// marker becomes invisible; on the multi-choice question below, both stay marked.
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		assertEquals(View.INVISIBLE, ((LinearLayout) options.getChildAt(0)).getChildAt(0).getVisibility());
		study.findViewById(R.id.nextQuestionBtn).performClick();

		// the last question: multi-choice, Last and confirm shown
		assertEquals("2", text(study, R.id.serialNumber));
		// On the last question the confirm button replaces Next.
		assertEquals(View.VISIBLE, study.findViewById(R.id.insureQuestionBtn).getVisibility());
		assertEquals(View.GONE, study.findViewById(R.id.nextQuestionBtn).getVisibility());
		options = (LinearLayout) study.findViewById(R.id.optionLL);
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, ((LinearLayout) options.getChildAt(0)).getChildAt(0).getVisibility());
		study.findViewById(R.id.lastQuestionBtn).performClick();
		assertEquals("1", text(study, R.id.serialNumber));

		// the second courseware has no questions
		list.getChildAt(1).performClick();
		assertEquals("学习中课件：course2.pdf", text(study, R.id.coursewareName));
		// A courseware without questions hides the whole exercise area instead of showing an empty
		// one.
		assertEquals(View.GONE, study.findViewById(R.id.exercisesLL).getVisibility());
		StandIn.until(() -> study.findViewById(R.id.pdfPageNum) != null);
		assertEquals(" / 4", text(study, R.id.pdfPageNum));
	}

	/**
	 * Reads a TextView's text by id; it throws a ClassCastException if the id is not a TextView.
	 */
	private static String text(StudyAvtivity study, int id) {
		return ((TextView) study.findViewById(id)).getText().toString();
	}
}
