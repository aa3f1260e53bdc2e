/*
 * Checks that one launch runs the whole start-up chain: the version reaches the game, the country
 * is saved, Firebase and the database handle are set up, and the consent answer leads on to
 * further processing.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppActivityStartTest extends AppTestBase {
    @Test
    public void startUpRunsToTheConsentAnswer() {
        launch();
        assertTrue(calls().toString(), called("GetCurrentVersion(1.0)"));
        assertEquals("United States", activity.getSharedPreferences("UCountry", 0).getString("userCountry", "temp"));
        assertTrue(activity.IsFireBaseInitOnce);
        assertNotNull(activity.db);
        assertTrue(activity.IsFurtherProcessCalled);
    }
}
