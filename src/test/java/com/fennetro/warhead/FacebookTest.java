/*
 * Robolectric tests of the Facebook login, friend-score and posting flow against a graph read from
 * a JSON file. The file's path goes into a system property before the activity is built and is
 * cleared after each test. Friend scores load on a background thread, so the tests poll
 * friendsLoaded before checking the engine's records.
 */
package com.fennetro.warhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.a.a.Facebook;
import com.fennetro.warheads.full.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The graph key under which the app's scores are read and posted, built from the app id
	 * resource.
	 */
	private final String scores = RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id) + "/scores";
	/**
	 * The player's own entry; without it in the graph, the login fails.
	 */
	private final String me = "\"me\": {\"id\": \"1\", \"name\": \"Ann\"}";
	private Warhead activity;
	private Engine engine;

	/** Starts the game with a graph that holds the given entries. */
	private void start(String graph) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("{" + graph + "}").getBytes("UTF-8"));
		// Set before building the activity, which creates the Facebook client in onCreate.
		System.setProperty(Facebook.GRAPH_PROPERTY, file.getPath());
		activity = Robolectric.buildActivity(Warhead.class).setup().get();
		engine = Engine.attach(activity);
		// Calls the WarheadLib hook for the high-score screen, then idles so any posted messages
		// run.
		engine.enteredHighScoreScreen();
		Engine.idle();
	}

	private String entry(String id, String name, String score) {
		return "{\"user\": {\"id\": \"" + id + "\", \"name\": \"" + name + "\"}, \"score\": " + score + "}";
	}

	private void waitForFriends() throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, for the loader to clear friendsLoaded; it does not
		// fail on a timeout.
		for (int i = 0; i < 100 && activity.facebookSession.friendsLoaded; i++)
			Thread.sleep(20);
	}

	@After
	public void forgetGraph() {
		System.clearProperty(Facebook.GRAPH_PROPERTY);
	}

	@Test
	public void loggingInLoadsTheFriendsScoresWithoutThePlayers() throws Exception {
		start(me + ", \"" + scores + "\": {\"data\": [" + entry("2", "Bo", "12345") + ", " + entry("1", "Ann", "20010") + "]}");
		View login = activity.findViewById(R.id.login_button);
		assertEquals(View.VISIBLE, login.getVisibility());
		Engine.press(login);
		waitForFriends();
		Engine.idle();
		// The player's own entry is left out, and 12345 splits into score 12300 and wave 45 by its
		// last two digits.
		assertTrue(engine.called("loadFBScores", 1, new int[] {12300}, new int[] {45}, new String[] {"Bo"}));
		assertTrue(activity.facebookFriendsScores);
		assertEquals(R.drawable.logout, shadowOf(login.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aGraphWithoutTheUserRefusesTheLogin() throws Exception {
		start("\"" + scores + "\": {\"data\": []}");
		// Set first, so the test can see the failed login turn it off.
		activity.facebookFriendsScores = true;
		Engine.press(activity.findViewById(R.id.login_button));
		assertFalse(activity.facebookSession.loggedIn);
		assertFalse(activity.facebookFriendsScores);
		assertTrue(engine.called("hideFriendsScores"));
	}

	@Test
	public void aScoreThatIsNoNumberEndsTheListButKeepsTheFriendsBeforeIt() throws Exception {
		// The middle entry's score is a string, so loading stops there and the entry after it is
		// never reached.
		start(me + ", \"" + scores + "\": {\"data\": [" + entry("2", "Bo", "12345") + ", "
				+ entry("3", "Cy", "\"many\"") + ", " + entry("4", "Di", "500") + "]}");
		Engine.press(activity.findViewById(R.id.login_button));
		waitForFriends();
		assertTrue(engine.called("loadFBScores", 1, new int[] {12300}, new int[] {45}, new String[] {"Bo"}));
	}

	@Test
	public void postingWhileLoggedOutAsksThenLogsInAndPostsScoreAndWave() throws Exception {
		start(me);
		engine.postToFacebook(12300, 45);
		Engine.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle();
		waitForFriends();
		assertTrue(activity.facebookSession.loggedIn);
		JSONObject posted = new JSONObject(activity.facebookSession.facebook.a(scores)).getJSONArray("data").getJSONObject(0);
		assertEquals("1", posted.getJSONObject("user").getString("id"));
		// Score 12300 plus wave 45 is posted as 12345 and read back as the first scores entry.
		assertEquals("12345", posted.getString("score"));

		// Now that the player is logged in, the post goes out at once without a prompt: 20000 plus
		// 7 gives 20007.
		engine.postToFacebook(20000, 7);
		Engine.idle();
		posted = new JSONObject(activity.facebookSession.facebook.a(scores)).getJSONArray("data").getJSONObject(0);
		assertEquals("20007", posted.getString("score"));
	}
}
