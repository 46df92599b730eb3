/*
 * Checks that the signal collector, given interstitial and rewarded ad unit ids, answers its
 * callback once with a JSON object that maps every unit id to its format query. The answer arrives
 * asynchronously: nothing is reported during the call, so the test advances the main looper before
 * it reads the single report. A failure is recorded with a prefix, so it shows up as a count
 * mismatch or a JSON parse error rather than passing silently.
 */
package app.ads.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.signals.SignalCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalCollectorTest {

    @Test
    public void reportsQueriesAsJsonKeyedByAdUnitOnceAllHaveAnswered() throws JSONException {
        List<String> reports = new ArrayList<>();
        new SignalCollectorImpl(new SignalQueryStore()).collectSignals(RuntimeEnvironment.getApplication(),
                new String[] {"inter-1", "inter-2"}, new String[] {"reward-1"}, new SignalCallback() {
                    @Override
                    public void onSignalsCollected(String signals) {
                        reports.add(signals);
                    }

                    @Override
                    public void onSignalsCollectionFailed(String errorMessage) {
                        reports.add("failed: " + errorMessage);
                    }
                });
        // Still empty right after the call, so the result is delivered later through the main
        // looper, not from inside collectSignals.
        assertTrue(reports.isEmpty());

        // One second of main-looper time is enough for all three queries to answer and the single
        // report to be made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reports.size());
        JSONObject json = new JSONObject(reports.get(0));
        // Three keys, one per unit id across both arrays, each valued by the format of the array
        // it came from.
        assertEquals(3, json.length());
        assertEquals("format=INTERSTITIAL", json.getString("inter-1"));
        assertEquals("format=INTERSTITIAL", json.getString("inter-2"));
        assertEquals("format=REWARDED", json.getString("reward-1"));
    }
}
