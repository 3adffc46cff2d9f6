/*
 * Checks that alert, given a null first argument, logs exactly one ERROR line whose exact text the
 * test pins, including the quote after the gate name and the double space.
 */
package com.ralnobex.sonar.salesforce;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.sonar.api.utils.log.LogTester;
import org.sonar.api.utils.log.LoggerLevel;

public class CreateEventTest {
    @Rule
    public LogTester logTester = new LogTester();

    @Test
    public void alertLogsItsErrorLine() {
        new CreateEvent().alert(null, "Quality Gate", " failed ");
        assertEquals(Collections.singletonList("Quality Gate':  failed"), logTester.logs(LoggerLevel.ERROR));
    }
}
