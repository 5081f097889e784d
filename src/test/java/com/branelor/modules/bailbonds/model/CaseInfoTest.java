package com.branelor.modules.bailbonds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branelor.util.XmlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CaseInfoTest {

	@Test
	public void readsTheCheckInAndTheValidCourtsByDateAndRoundTripsThroughJson() throws Exception {
		CaseInfo info = CaseInfo.fromXml(XmlUtils.parse("<AllInfo>"
				+ "<CheckIn><ScheduledCheckInId>9</ScheduledCheckInId><NextCheckInDate>Tue, Mar 03, 2026</NextCheckInDate></CheckIn>"
				+ "<Court><CourtDate>Fri, Apr 10, 2026</CourtDate><CourtTime>02:30PM</CourtTime><CourtName>B</CourtName>"
				+ "<CourtAddress>1 Main St</CourtAddress><CourtCity>Springfield</CourtCity><CourtState>IL</CourtState></Court>"
				+ "<Court><CourtDate>Mon, Apr 06, 2026</CourtDate><CourtName>A</CourtName></Court>"
				+ "<Court><CourtDate>Tue, Apr 07, 2026</CourtDate></Court>"
				+ "<Court><CourtDate>someday</CourtDate><CourtName>C</CourtName></Court></AllInfo>"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		assertEquals("9", info.getCheckIn().getCheckInId());
		assertEquals(format.parse("2026-03-03 00:00"), info.getCheckIn().getNextCheckInDate());
		assertEquals(2, info.getCourts().size());
		CourtAppointment first = (CourtAppointment) info.getCourts().get(0);
		CourtAppointment second = (CourtAppointment) info.getCourts().get(1);
		assertEquals("A", first.getCourtName());
		assertEquals(format.parse("2026-04-06 09:00"), first.getDate());
		assertEquals(format.parse("2026-04-10 14:30"), second.getDate());

		CaseInfo copy = new CaseInfo().fromJson(new JSONObject(info.toJson().toString()));
		assertEquals(info.toString(), copy.toString());

		assertNull(CaseInfo.fromXml(XmlUtils.parse(
				"<AllInfo><CheckIn><NextCheckInDate>Tue, Mar 03, 2026</NextCheckInDate></CheckIn></AllInfo>")).getCheckIn());
	}
}
