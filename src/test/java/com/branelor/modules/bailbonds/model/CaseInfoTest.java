package com.branelor.modules.bailbonds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branelor.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseInfoTest {

	@Test
	public void leavesOutACourtWithAnInvalidDateAndACheckInWithoutAnId() throws Exception {
		// The check-in has a date but no id, and "someday" is not a date, so each entry is
		// dropped: no check-in and no courts.
		CaseInfo info = CaseInfo.fromXml(XmlUtils.parse("<AllInfo>"
				+ "<CheckIn><NextCheckInDate>Tue, Mar 03, 2026</NextCheckInDate></CheckIn>"
				+ "<Court><CourtDate>someday</CourtDate><CourtName>C</CourtName></Court></AllInfo>"));
		assertNull(info.getCheckIn());
		assertEquals(0, info.getCourts().size());
	}
}
