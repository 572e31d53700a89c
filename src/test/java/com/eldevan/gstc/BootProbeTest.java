package com.eldevan.gstc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootProbeTest {
	@Test
	public void boots() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CommonApplication);
		com.eldevan.gstc.common.Const.initDb(RuntimeEnvironment.getApplication());
		assertTrue(new com.eldevan.gstc.util.SysParamValueManager(RuntimeEnvironment.getApplication()).findByType("性别").size() == 2);
	}
}
