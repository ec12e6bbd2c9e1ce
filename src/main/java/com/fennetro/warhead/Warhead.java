/*
 * Runs the game screen. onCreate wires the layout's views and touch listeners, builds the Facebook
 * session and hands the activity, assets and saved state to WarheadView before starting the
 * engine. From then on the engine drives the UI by posting numbered messages to messageHandler and
 * audio work to gameHandler. Both handlers run on the main looper, so every view and SoundManager
 * call happens on the UI thread. Settings and high scores live in the activity's private
 * preferences, and the lifecycle callbacks forward to WarheadView and SoundManager.
 */
package com.fennetro.warhead;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetro.warheads.full.R;

/**
 * The game's activity. It hosts WarheadView and the screens, dialogs and buttons that the engine
 * asks for through messageHandler, and plays music and effects for SoundManager through
 * gameHandler.
 */
public class Warhead extends Activity {
	/**
	 * Created in onCreate on the main looper, so a message posted from any thread is handled on
	 * the UI thread.
	 */
	Handler messageHandler;
	/**
	 * A separate handler on the same looper, so sound codes 0 to 7 can reuse numbers that
	 * messageHandler gives other meanings.
	 */
	Handler gameHandler;
	WarheadView warheadView;
	// Pressed state of the Done, credits and login buttons.
	boolean buttonPressed = false;
	boolean showingDialog = false;
	boolean paused = false;
	// Pressed state of the pause dialog's buttons, indexed by their ids 0 to 3.
	boolean[] buttonStates = new boolean[4];
	FacebookManager facebookSession;
	/**
	 * Stored under FBfriendsScores; when it is true the friends switch sits at page 0.
	 */
	boolean facebookFriendsScores = false;
	/**
	 * Set when the player answers no to the score prompt; while logged out, later score messages
	 * then neither prompt nor post.
	 */
	boolean dontAskFacebookHighScores = false;
	boolean musicOff = false;
	boolean effectsOff = false;
	/**
	 * Ranges from 0 to 1; full volume puts the slider at scroll 0.
	 */
	float volumeLevel = 1.0f;
	/**
	 * Ten high-score slots, saved by message 6 as Scores0 to Scores9 and Waves0 to Waves9.
	 */
	int[] scores = new int[10];
	int[] waves = new int[10];
	// The answer to the OpenFeint prompt: 0 none yet, 1 yes, 2 no.
	int openFeintDialogResponse = 0;

	private long startTime;
	private boolean openFeintButtonWanted = false;
	// The high score that dialog 6 asks to post.
	private int facebookScore;
	private int facebookWave;
	private View splash;
	private View settings;
	private View help;
	private Button openFeintButton;
	private Button loginButton;
	private NoFlingHorizontalScroll musicSwitch;
	private NoFlingHorizontalScroll effectsSwitch;
	private NoFlingHorizontalScroll friendsSwitch;
	private NoFlingHorizontalScroll volumeSlider;
	private int pageWidth;
	private int sliderRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		setContentView(R.layout.main);
		// Both handlers return true, so every message counts as handled, including codes that no
		// case matches.
		messageHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
		gameHandler = new Handler(Looper.getMainLooper(), this::handleSound);

		splash = findViewById(R.id.splash);
		settings = findViewById(R.id.settings);
		help = findViewById(R.id.help);
		openFeintButton = findViewById(R.id.openfeint_button);
		openFeintButton.setOnClickListener(v -> messageHandler.sendEmptyMessage(14));
		loginButton = findViewById(R.id.login_button);
		loginButton.setOnTouchListener(new LoginButtonTouchListener(this));
		// These sizes are passed to the snap and slider listeners and reused by updateSwitches, so
		// both sides measure positions the same way.
		pageWidth = getResources().getDimensionPixelSize(R.dimen.switch_page);
		sliderRange = getResources().getDimensionPixelSize(R.dimen.slider_range);
		musicSwitch = findViewById(R.id.music_switch);
		musicSwitch.setOnTouchListener(new MusicSnapTouchListener(this, pageWidth));
		effectsSwitch = findViewById(R.id.effects_switch);
		effectsSwitch.setOnTouchListener(new EffectsSnapTouchListener(this, pageWidth));
		friendsSwitch = findViewById(R.id.friends_switch);
		friendsSwitch.setOnTouchListener(new FriendsScoresSnapTouchListener(this, pageWidth));
		volumeSlider = findViewById(R.id.volume_slider);
		volumeSlider.setOnTouchListener(new MusicSliderTouchListener(this, sliderRange));
		findViewById(R.id.done_button).setOnTouchListener(new DoneButtonTouchListener(this));
		facebookSession = new FacebookManager(this, getString(R.string.facebook_app_id));

		warheadView = findViewById(R.id.warhead_view);
		warheadView.setWarheadActivity(this);
		warheadView.setAM(getAssets());
		// The bundle is null on a fresh start and holds saveState's data after a recreation.
		warheadView.setPrevState(savedInstanceState);
		warheadView.setUserStatus(com.openfeint.internal.z.a().q());
		// The delegate is installed before initializeEngine, so it is in place when the engine
		// begins.
		com.openfeint.internal.z.a().setDelegate(new OpenFeintLoginCallback(this));
		warheadView.initializeEngine();
	}

	private boolean handleMessage(Message msg) {
		switch (msg.what) {
		// showDialog builds the pause dialog once through onCreateDialog(0) and reuses it on later
		// pauses.
		case 0:
			paused = true;
			showingDialog = true;
			showDialog(0);
			break;
		case 1:
			showingDialog = true;
			showDialog(1);
			break;
		case 3:
			help.setVisibility(View.VISIBLE);
			break;
		// Switch positions are synced with the current fields each time the settings screen opens.
		case 4:
			settings.setVisibility(View.VISIBLE);
			updateSwitches();
			break;
		// Done hides settings, tells the engine and then stores the preferences; the back key
		// reaches this case too.
		case 5:
			settings.setVisibility(View.GONE);
			warheadView.lib.settingsDoneAction();
			savePreferences();
			break;
		// Scores and waves are written as they stand when the message is handled, all ten slots in
		// one commit.
		case 6:
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			for (int i = 0; i < 10; i++) {
				editor.putInt("Waves" + i, waves[i]);
				editor.putInt("Scores" + i, scores[i]);
			}
			editor.commit();
			break;
		case 7:
			splash.setVisibility(View.GONE);
			break;
		// Code 9 asks for the OpenFeint button and code 8 withdraws it; setButtonState still
		// applies its own check.
		case 8:
		case 9:
			openFeintButtonWanted = msg.what == 9;
			setButtonState();
			break;
		case 14:
			showDialog(14);
			break;
		case 15:
			// arg1 is the score and arg2 the wave.
			if (facebookSession.loggedIn) {
				facebookSession.postScore(msg.arg2, msg.arg1);
			} else if (!dontAskFacebookHighScores) {
				facebookScore = msg.arg1;
				facebookWave = msg.arg2;
				showDialog(6);
			}
			break;
		case 16:
			savePreferences();
			break;
		case 17:
			loginButton.setBackgroundResource(R.drawable.logout);
			break;
		case 18:
			loginButton.setBackgroundResource(R.drawable.login);
			break;
		case 19:
			loginButton.setVisibility(View.GONE);
			break;
		case 20:
			loginButton.setVisibility(View.VISIBLE);
			break;
		case 21:
			updateSwitches();
			break;
		// Logging out also turns off friends' scores and tells the engine to hide them.
		case 23:
			facebookSession.logout();
			disableFriendsScores();
			loginButton.setBackgroundResource(R.drawable.login);
			break;
		}
		return true;
	}

	/**
	 * The codes that SoundManager's send* methods post.
	 */
	private boolean handleSound(Message msg) {
		// Every case works on the view's single SoundManager.
		SoundManager audio = warheadView.audio;
		Bundle data = msg.getData();
		switch (msg.what) {
		case 0:
			audio.switchMusic(data.getInt("songNum"), data.getBoolean("startPaused"), data.getFloat("volume"));
			break;
		case 1:
			audio.setMusicVolume(data.getFloat("newVal"));
			break;
		case 3:
			audio.pauseMusicNow();
			break;
		case 4:
			audio.startMusic();
			break;
		case 5:
			// A looping effect stays active, so SoundMarkerListener plays it again at its marker.
			audio.trackActive[data.getInt("channel")] = data.getBoolean("loop");
			// effectsOff is passed along, so playSound itself decides whether to skip the effect.
			audio.playSound(data.getInt("channel"), data.getInt("effectNum"), effectsOff);
			break;
		case 6:
			audio.stopChannel(data.getInt("channel"));
			break;
		case 7:
			audio.stopFinishedSounds();
			break;
		}
		return true;
	}

	/**
	 * The keys must match whatever reads them at the next start; note that effectsOff is stored
	 * under the key effects. commit writes synchronously before returning.
	 */
	private void savePreferences() {
		getPreferences(MODE_PRIVATE).edit()
				.putBoolean("musicOff", musicOff)
				.putBoolean("effects", effectsOff)
				.putFloat("volLevel", volumeLevel)
				.putBoolean("FBfriendsScores", facebookFriendsScores)
				.putBoolean("dontAskFacebookHS", dontAskFacebookHighScores)
				.commit();
	}

	/**
	 * Called once per id on the first showDialog and then reused, so the lambdas read fields such
	 * as facebookScore at click time instead of capturing them. Any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// The ids equal the positions in pause_buttons; the pressed button's id is the index
			// the engine receives.
			String[] words = getResources().getStringArray(R.array.pause_buttons);
			Button[] buttons = new Button[words.length];
			for (int i = 0; i < words.length; i++) {
				buttons[i] = dialogButton(words[i], new PausedButtonTouchListener(this));
				buttons[i].setId(i);
			}
			Dialog pause = dialogOf(buttons);
			pause.setOnCancelListener(new PauseDialogCancelListener(this));
			pause.setOnKeyListener(new BackKeyDialogListener(this));
			return pause;
		case 1:
			TextView text = new TextView(this);
			text.setText(R.string.credits);
			Dialog credits = dialogOf(text, dialogButton(getString(R.string.close), new CreditsButtonTouchListener(this)));
			// Only its button closes the credits, so the engine hears of it.
			credits.setCancelable(false);
			return credits;
		case 6:
			// Yes posts the values stored when message 15 arrived; No sets
			// dontAskFacebookHighScores, which savePreferences later persists.
			return new AlertDialog.Builder(this)
					.setMessage(R.string.facebook_prompt)
					.setPositiveButton(R.string.yes, (d, which) -> facebookSession.postScore(facebookWave, facebookScore))
					.setNegativeButton(R.string.no, (d, which) -> dontAskFacebookHighScores = true)
					.setOnCancelListener(new DismissOnCancelListener(this))
					.create();
		case 14:
			return new AlertDialog.Builder(this)
					.setMessage(R.string.openfeint_prompt)
					.setPositiveButton(R.string.yes, (d, which) -> {
						openFeintDialogResponse = 1;
						com.openfeint.internal.z.a().login();
					})
					.setNegativeButton(R.string.no, (d, which) -> openFeintDialogResponse = 2)
					.create();
		}
		return null;
	}

	/**
	 * A dialog that shows the views one below the other.
	 */
	private Dialog dialogOf(View... views) {
		// Views are added top to bottom in argument order, so the credits button is the column's
		// second child.
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		for (View view : views)
			column.addView(view);
		Dialog dialog = new Dialog(this);
		dialog.setContentView(column);
		return dialog;
	}

	private Button dialogButton(String word, View.OnTouchListener listener) {
		Button button = new Button(this);
		button.setText(word);
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(R.drawable.whitebutton);
		button.setOnTouchListener(listener);
		return button;
	}

	/**
	 * Puts each settings switch on the page its field says and the volume slider where volumeLevel
	 * puts it (the inverse of MusicSliderTouchListener).
	 */
	void updateSwitches() {
		// The music and effects switches use page 0 for on, while the friends switch is the other
		// way round. Example: volumeLevel 0.25 with sliderRange 400 scrolls the slider to 300.
		musicSwitch.deferScrollTo(musicOff ? pageWidth : 0);
		effectsSwitch.deferScrollTo(effectsOff ? pageWidth : 0);
		friendsSwitch.deferScrollTo(facebookFriendsScores ? 0 : pageWidth);
		volumeSlider.deferScrollTo((int) (sliderRange * (1.0f - volumeLevel)));
	}

	/**
	 * The OpenFeint button shows while the engine wants it and no user is logged in.
	 */
	void setButtonState() {
		boolean show = openFeintButtonWanted && !com.openfeint.internal.z.a().q();
		openFeintButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void disableFriendsScores() {
		// The flag is cleared but not saved; a later savePreferences call persists it.
		facebookFriendsScores = false;
		warheadView.lib.hideFriendsScores();
	}

	long getStartTime() {
		return startTime;
	}

	void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	boolean isOpenFeintPromptEnabled() {
		// True both before any answer (0) and after yes (1); only a no stops the prompt.
		return openFeintDialogResponse != 2;
	}

	int getOpenFeintDialogResponse() {
		return openFeintDialogResponse;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the innermost layer first: help, then settings through message 5. Only after
		// that is the engine asked, and the activity finishes when backPressed returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (help.getVisibility() == View.VISIBLE) {
				help.setVisibility(View.GONE);
				warheadView.lib.closeShowHelp();
			} else if (settings.getVisibility() == View.VISIBLE) {
				messageHandler.sendEmptyMessage(5);
			} else if (warheadView.lib.backPressed()) {
				finish();
			}
			// Back is always consumed, so Android's default finish never runs.
			return true;
		}
		// The menu key is consumed and the result of openMenu is ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			warheadView.lib.openMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving during play opens the game's menu.
		if (!warheadView.lib.onMainMenu() && !warheadView.lib.isPaused())
			warheadView.lib.openMenu();
		warheadView.onPause();
		// Music is suspended whatever state the game is in.
		warheadView.audio.suspendMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		warheadView.onResume();
		warheadView.audio.resumeMusic();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The view writes its state into outState, and on recreation onCreate passes the same
		// bundle back through setPrevState.
		warheadView.saveState(outState);
	}

	@Override
	protected void onDestroy() {
		// The engine is shut down before the activity's own teardown runs.
		warheadView.shutdownEngine();
		super.onDestroy();
	}
}
