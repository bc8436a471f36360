/*
 * Runs a two-deck DJ mixer screen. It holds two looping deck players that start on bundled beats,
 * six loop players toggled by buttons, and three SoundPools for scratch and effect sounds. Touches
 * and seek bar moves are routed through onTouch and onProgressChanged to small helpers. Each
 * deck's gain is worked out from its level bar and the crossfader. Loading a track opens a list
 * screen for a result, and onActivityResult swaps that deck's player for one on the returned path.
 * The player arrays are static: initialize frees what is left in them before building new ones,
 * and onPause and onResume pause and restart players through per-index resume flags unless a child
 * screen is open.
 */
package talratec.app.djmusicmixer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Arrays;

public class talraTec_Main_dj_studio extends Activity
		implements
			SoundPool.OnLoadCompleteListener, View.OnTouchListener,
			SeekBar.OnSeekBarChangeListener {

	/**
	 * Static, so the players outlive any one activity instance. Index 0 is deck A and 1 is deck B
	 * throughout.
	 */
	static MediaPlayer[] deckPlayers = new MediaPlayer[2];
	/**
	 * Index i pairs with loopViewIds[i] and loopRawIds[i], so all three arrays must keep the same
	 * length of six.
	 */
	static MediaPlayer[] loopPlayers = new MediaPlayer[6];

	int doubleMaxVolume;
	/**
	 * Maximum volume of STREAM_MUSIC. It is the max of both level bars and the divisor that turns
	 * a level into a 0..1 gain.
	 */
	int maxVolume;

	ImageView ivLoadA;
	ImageView ivLoadB;
	ImageView ivPlayA;
	ImageView ivPlayB;
	ImageView ivStopA;
	ImageView ivStopB;
	ImageView ivRecord1;
	ImageView ivRecord2;
	SeekBar abVolumeBar;
	SeekBar levelABar;
	SeekBar levelBBar;
	Animation rotateA;
	Animation rotateB;
	ImageView syncButton;
	Button fxButton;
	ImageView ivFxLeft;
	ImageView ivFxRight;

	int scratch3SoundId;
	int scratch4SoundId;
	int fxSoundId;
	/**
	 * Stream id returned by the last btn_fx play. The pitch bar and the effect arrows change the
	 * rate of this stream only.
	 */
	int fxStreamId;
	SoundPool scratch3Pool;
	SoundPool scratch4Pool;
	SoundPool fxPool;

	int[] deckLevels = new int[2];

	AudioManager audioManager;

	private final String logTag = "myLogs";
	String[] fxNames;
	String[] musicNames;
	MediaPlayer previewPlayer;

	SeekBar pitchFxBar;
	ImageView recordViews[] = new ImageView[2];

	/**
	 * Sized from loopPlayers, so index i flags loop i to be restarted by onResume after onPause
	 * paused it.
	 */
	static boolean[] loopResume = new boolean[loopPlayers.length];

	static boolean[] deckResume = new boolean[deckPlayers.length];

	private String loadedUrl;
	public static String extraPrefix;
	/**
	 * True while a child activity started for a result is open. onPause then leaves the audio
	 * playing, and onActivityResult sets it back to false.
	 */
	boolean awaitingResult;
	/**
	 * Deck that onActivityResult loads the picked track into; startListPick sets it.
	 */
	int pendingDeck;

	private InterstitialAd interstitial;

	boolean flagS = true;

	boolean flagT = true;
	LinearLayout backLayout;
	final int[] backgroundImages = new int[]
	{
		R.drawable.record1, R.drawable.record2,
		R.drawable.bg2
	};
	final int[] recordViewIds = new int[]
	{
		R.id.iv_record1, R.id.iv_record2
	};
	final int loopViewIds[] = new int[]
	{
			R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4,
			R.id.iv_loop5, R.id.iv_loop6
	};
	/**
	 * fxIndex indexes both this array and fxNames, so fx_array must have no more entries than this
	 * array.
	 */
	final int[] fxRawIds = new int[]
	{
			R.raw.fx1, R.raw.fx2, R.raw.fx3, R.raw.fx4,
			R.raw.fx5, R.raw.fx6, R.raw.fx7, R.raw.fx8, R.raw.fx9, R.raw.fx10,
			R.raw.fx11, R.raw.fx12, R.raw.fx13, R.raw.fx14
	};
	/**
	 * Current effect. The left and right arrows move it and wrap around at both ends.
	 */
	int fxIndex = 0;

	ImageView loopViews[] = new ImageView[6];
	ImageView deckViews[] = new ImageView[2];
	DialogInterface.OnClickListener exitListener = new ExitDialogListener();
	/**
	 * Bundled beat each deck starts with. A deck also falls back to it when a picked track can't
	 * be prepared.
	 */
	int[] recordBeatRaw = new int[]
	{
		R.raw.record1_beat, R.raw.record2_beat
	};
	final int[] loopRawIds = new int[]
	{
			R.raw.loop10, R.raw.loop11, R.raw.loop12, R.raw.loop7,
			R.raw.loop8, R.raw.loop9
	};
	private Equalizer equalizer;
	int bandCount;

	/**
	 * Builds a dot paint and a thin line paint and passes both to a new Lines object.
	 */
	private void setupPaints(int num) {
		Paint dots = new Paint();
		dots.setStrokeWidth(5);
		dots.setAntiAlias(true);
		dots.setColor(Color.argb(88, 0, 128, 255));

		Paint cline = new Paint();
		cline.setStrokeWidth(0.1f);
		cline.setAntiAlias(true);
		cline.setColor(Color.argb(188, 255, 255, 255));

		new Lines(dots, cline, true);
	}

	/**
	 * Sets one deck's gain from the new progress of its level bar and from the crossfader.
	 * onProgressChanged calls it with the moved bar's value. A playing deck is paused around
	 * setVolume and then restarted; a stopped deck only gets the volume.
	 */
	private void adjustDeckVolume(int level, int deckIndex) {
		// Crossfader position from 0 to 1. Deck A gets (0.75 - pos) and deck B gets pos. For
		// example, with level = 12, maxVolume = 15 and the fader at 50, deck A is set to
		// 12 * 0.25 / 15 = 0.2.
		float cPos = abVolumeBar.getProgress() / 100.f;

		if (deckPlayers[deckIndex].isPlaying()) {
			deckPlayers[deckIndex].pause();

			switch (deckIndex) {
				case 0 :
					deckPlayers[deckIndex].setVolume(level * (0.75f - cPos)
							/ maxVolume, level * (0.75f - cPos) / maxVolume);
					break;
				case 1 :
					deckPlayers[deckIndex].setVolume(level * cPos / maxVolume, level
							* cPos / maxVolume);
					break;

			}

			deckPlayers[deckIndex].start();
		} else {
			switch (deckIndex) {
				case 0 :
					deckPlayers[deckIndex].setVolume(level * (0.75f - cPos)
							/ maxVolume, level * (0.75f - cPos) / maxVolume);
					break;
				case 1 :
					deckPlayers[deckIndex].setVolume(level * cPos / maxVolume, level
							* cPos / maxVolume);
					break;

			}

		}
	}

	/**
	 * Stops and releases one player and ignores null. Exceptions from stop or release, such as
	 * those thrown for a call in a wrong state, are printed rather than thrown, so the caller
	 * always goes on to replace the player.
	 */
	private void releasePlayer(MediaPlayer player) {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.setLooping(false);
				}

				player.stop();
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * progress is the crossfader position from 0 to 100. Both levels are divided by maxVolume, as
	 * in adjustDeckVolume and applyDeckVolume.
	 */
	private void applyCrossfade(int progress) {
		float volA = (float) levelABar.getProgress() / maxVolume;
		float volB = (float) levelBBar.getProgress() / maxVolume;

		// For example, progress 25 gives cPos 0.25, so deck A gets volA * 0.5 and deck B gets volB
		// * 0.25.
		float cPos = progress / 100.f;

		// A playing deck is paused, given its new volume, then started again. A stopped deck only
		// gets the volume, so moving the crossfader never starts playback.
		for (int i = 0; i < deckPlayers.length; i++) {
			if (!deckPlayers[i].isPlaying()) {
				switch (i) {
					case 0 :
						deckPlayers[i].setVolume(volA * (0.75f - cPos), volA
								* (0.75f - cPos));
						break;
					case 1 :
						deckPlayers[i].setVolume(volB * cPos, volB * cPos);
						break;

				}
				continue;
			}

			deckPlayers[i].pause();
			switch (i) {
				case 0 :
					deckPlayers[i].setVolume(volA * (0.75f - cPos), volA
							* (0.75f - cPos));
					break;
				case 1 :
					deckPlayers[i].setVolume(volB * cPos, volB * cPos);
					break;

			}

			deckPlayers[i].start();
		}

	}

	/**
	 * Toggles a deck between play and pause, keeping its position on pause. id is the play button,
	 * whose icon shows the next action. The matching record view spins while the deck plays.
	 */
	private void toggleDeckPlay(int id, int deckIndex) {
		ImageView iv = (ImageView) findViewById(id);
		if (deckPlayers[deckIndex].isPlaying()) {
			deckPlayers[deckIndex].pause();
			iv.setImageResource(R.drawable.s_play);
			switch (deckIndex) {
				case 0 :
					rotateA.cancel();
					break;
				case 1 :
					rotateB.cancel();
					break;

			}
		} else {
			deckPlayers[deckIndex].start();
			iv.setImageResource(R.drawable.s_pause);

			switch (deckIndex) {
				case 0 :
					ivRecord1.startAnimation(rotateA);
					break;
				case 1 :
					ivRecord2.startAnimation(rotateB);
					break;

			}

		}
	}

	// pick a file to load
	private void startListPick(int deckSel) {
		// Set before the picker starts, so that onPause, which runs as the picker comes up, leaves
		// the decks and loops playing.
		awaitingResult = true;
		Intent intent = new Intent(this, talraTec_ListViewActivity.class);
		startActivityForResult(intent, 1);

		// onActivityResult runs only after this method returns, so setting the deck after the
		// launch still reaches it.
		pendingDeck = deckSel;
	}

	/**
	 * Pauses and rewinds a deck to zero, and resets its play button, given by id, to the play
	 * icon. It acts only on a playing deck, so a deck that is already paused keeps its position.
	 */
	private void stopDeck(int id, int deckIndex) {
		ImageView playBtn = (ImageView) findViewById(id);
		if (deckPlayers[deckIndex].isPlaying()) {
			deckPlayers[deckIndex].pause();
			deckPlayers[deckIndex].seekTo(0);
			playBtn.setImageResource(R.drawable.s_play);
			switch (deckIndex) {
				case 0 :
					rotateA.cancel();
					break;
				case 1 :
					rotateB.cancel();
					break;

			}
		}
	}

	/**
	 * Recomputes one deck's gain from both level bars and the crossfader for times when no bar has
	 * moved: at start-up and after a new track is loaded.
	 */
	private void applyDeckVolume(int deckToSet) {
		float crossPos = abVolumeBar.getProgress() / 100.f;
		// As in applyCrossfade, both levels here are divided by maxVolume.
		float crossVolA = (float) levelABar.getProgress() / maxVolume;
		float crossVolB = (float) levelBBar.getProgress() / maxVolume;

		if (deckPlayers[deckToSet].isPlaying()) {
			deckPlayers[deckToSet].pause();

			switch (deckToSet) {
				case 0 :
					deckPlayers[deckToSet].setVolume(crossVolA
							* (0.75f - crossPos), crossVolA * (0.75f - crossPos));
					break;
				case 1 :
					deckPlayers[deckToSet].setVolume(crossVolB * crossPos,
							crossVolB * crossPos);
					break;

			}
			deckPlayers[deckToSet].start();
		} else {

			switch (deckToSet) {
				case 0 :
					deckPlayers[deckToSet].setVolume(crossVolA
							* (0.75f - crossPos), crossVolA * (0.75f - crossPos));
					break;
				case 1 :
					deckPlayers[deckToSet].setVolume(crossVolB * crossPos,
							crossVolB * crossPos);
					break;
			}
		}
	}

	/**
	 * Releases the decks, the preview player and the loops. Each slot is set to null, so a later
	 * pass or a repeat call skips it.
	 */
	private void releaseAllPlayers() {

		for (int i = 0; i < deckPlayers.length; i++) {
			if (deckPlayers[i] != null) {
				try {
					deckPlayers[i].release();
					deckPlayers[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (previewPlayer != null) {
			try {
				previewPlayer.release();
				previewPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < loopPlayers.length; i++) {
			if (loopPlayers[i] != null) {
				try {
					loopPlayers[i].release();
					loopPlayers[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rewinds every playing deck and loop to zero and restarts them together so their beats line
	 * up; stopped players stay stopped. All of them are paused before any restarts, so none runs
	 * on while the others rewind.
	 */
	private void syncPlayers() {
		boolean[] recordState = new boolean[deckPlayers.length];
		boolean[] loopState = new boolean[loopPlayers.length];

		Arrays.fill(loopState, false);

		for (int i = 0; i < deckPlayers.length; i++) {
			if (deckPlayers[i].isPlaying()) {
				deckPlayers[i].pause();
				deckPlayers[i].seekTo(0);
				recordState[i] = true;
			}
		}
		for (int i = 0; i < loopPlayers.length; i++) {
			if (loopPlayers[i].isPlaying()) {
				loopPlayers[i].pause();
				loopPlayers[i].seekTo(0);
				loopState[i] = true;
			}
		}
		for (int i = 0; i < loopPlayers.length; i++) {
			if (loopState[i]) {
				loopPlayers[i].start();
			}
		}
		for (int i = 0; i < deckPlayers.length; i++) {
			if (recordState[i]) {
				deckPlayers[i].start();
			}
		}

	}

	public void clearPressed(View v) {

	}

	/**
	 * Opens the equalizer screen for deck A, passing its audio session id under extraPrefix +
	 * "audioSessionId". awaitingResult keeps the music playing while that screen is shown, and an
	 * interstitial is shown if one has loaded.
	 */
	public void eqA(View v) {

		Intent intent = new Intent(this, talraTec_EqualizerView.class);
		intent.putExtra(extraPrefix + "audioSessionId",
				deckPlayers[0].getAudioSessionId());
		awaitingResult = true;
		Log.d(logTag, "id = " + deckPlayers[0].getAudioSessionId());
		startActivityForResult(intent, 1);
		showAd();
	}

	/**
	 * Same as eqA, for deck B's session.
	 */
	public void eqB(View v) {

		Intent intent = new Intent(this, talraTec_EqualizerView.class);
		intent.putExtra(extraPrefix + "audioSessionId",
				deckPlayers[1].getAudioSessionId());
		awaitingResult = true;
		Log.d(logTag, "id = " + deckPlayers[1].getAudioSessionId());
		startActivityForResult(intent, 1);
		showAd();
	}

	/**
	 * Builds all players, sound pools and view links. It must run after setContentView, because it
	 * looks up the layout's views.
	 */
	public void initialize() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Frees any players that an earlier instance left in the static arrays before they are
		// replaced.
		releaseAllPlayers();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Each pool allows one stream at a time.
		scratch3Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		scratch3Pool.setOnLoadCompleteListener(this);
		scratch4Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		scratch4Pool.setOnLoadCompleteListener(this);
		fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		fxPool.setOnLoadCompleteListener(this);

		fxSoundId = fxPool.load(this, R.raw.fx1, 1);

		scratch3SoundId = scratch3Pool.load(this, R.raw.scratch3, 1);
		scratch4SoundId = scratch4Pool.load(this, R.raw.scratch4, 1);

		rotateA = AnimationUtils.loadAnimation(this, R.anim.rotate);
		rotateB = AnimationUtils.loadAnimation(this, R.anim.rotate);
		previewPlayer = MediaPlayer.create(this, fxRawIds[0]);

		fxNames = getResources().getStringArray(R.array.fx_array);
		musicNames = getResources().getStringArray(R.array.music_array);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// For example, maxVolume = 15 gives 31.
		doubleMaxVolume = (maxVolume * 2) + 1;
		Arrays.fill(loopResume, false);

		for (int i = 0; i < deckPlayers.length; i++) {
			deckPlayers[i] = MediaPlayer.create(this, recordBeatRaw[i]);
			deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			deckPlayers[i].setLooping(true);
		}

		for (int i = 0; i < loopPlayers.length; i++) {
			loopPlayers[i] = MediaPlayer.create(this, loopRawIds[i]);
			loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
			loopPlayers[i].setLooping(true);
		}

		// Attached at priority 0 to deck A's session; here it is used to read the band count.
		equalizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
		bandCount = equalizer.getNumberOfBands();
		Log.d(logTag, "mn " + bandCount);
		// the equalizer screens need exactly five bands
		if (bandCount != 5) {
			ImageView ivEqB = (ImageView) findViewById(R.id.btn_eqB);
			ImageView ivEqA = (ImageView) findViewById(R.id.btn_eqA);
			ivEqA.setVisibility(View.INVISIBLE);
			ivEqB.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < loopViews.length; i++) {
			loopViews[i] = (ImageView) findViewById(loopViewIds[i]);
			loopViews[i].setOnTouchListener(this);
		}

		ivFxLeft = (ImageView) findViewById(R.id.iv_fx_left);
		ivFxRight = (ImageView) findViewById(R.id.iv_fx_right);
		ivLoadA = (ImageView) findViewById(R.id.iv_loadA);
		ivLoadB = (ImageView) findViewById(R.id.iv_loadB);
		ivPlayA = (ImageView) findViewById(R.id.iv_playA);
		ivPlayB = (ImageView) findViewById(R.id.iv_playB);
		ivStopA = (ImageView) findViewById(R.id.iv_stopA);
		ivStopB = (ImageView) findViewById(R.id.iv_stopB);
		ivRecord1 = (ImageView) findViewById(R.id.iv_record1);
		ivRecord2 = (ImageView) findViewById(R.id.iv_record2);
		fxButton = (Button) findViewById(R.id.btn_fx);
		syncButton = (ImageView) findViewById(R.id.btn_sync);

		ivFxLeft.setOnTouchListener(this);
		ivFxRight.setOnTouchListener(this);
		ivLoadA.setOnTouchListener(this);
		ivLoadB.setOnTouchListener(this);
		ivPlayA.setOnTouchListener(this);
		ivPlayB.setOnTouchListener(this);
		ivStopA.setOnTouchListener(this);
		ivStopB.setOnTouchListener(this);
		ivRecord1.setOnTouchListener(this);
		ivRecord2.setOnTouchListener(this);
		fxButton.setOnTouchListener(this);
		syncButton.setOnTouchListener(this);

		abVolumeBar = (SeekBar) findViewById(R.id.sb_AB_volume);
		levelABar = (SeekBar) findViewById(R.id.sb_levelA_volume);
		levelBBar = (SeekBar) findViewById(R.id.sb_levelB_volume);
		pitchFxBar = (SeekBar) findViewById(R.id.sb_pitch_fx);
		// The level bars run from 0 to maxVolume, so progress / maxVolume is a gain in 0..1. For
		// example, with maxVolume 15, A starts at 12 and B at 2, both truncated.
		levelABar.setMax(maxVolume);
		levelBBar.setMax(maxVolume);
		abVolumeBar.setMax(100);
		abVolumeBar.setProgress(50);
		levelABar.setProgress((int) (maxVolume * .85f));
		levelBBar.setProgress((int) (maxVolume * .15f));
		// The listeners are attached after the starting progress is set, so those values never
		// reach onProgressChanged. applyDeckVolume below applies them instead.
		abVolumeBar.setOnSeekBarChangeListener(this);
		levelABar.setOnSeekBarChangeListener(this);
		levelBBar.setOnSeekBarChangeListener(this);
		pitchFxBar.setOnSeekBarChangeListener(this);

		applyDeckVolume(0);
		applyDeckVolume(1);

		Arrays.fill(deckResume, false);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		for (int i = 0; i < recordViews.length; i++) {
			recordViews[i] = (ImageView) findViewById(recordViewIds[i]);
		}

	}

	/**
	 * Creates a fresh interstitial and starts loading it on each onResume. showAd shows it only
	 * once it has loaded.
	 */
	public void loadAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AdConfig.interstitialUnitId);

		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new InterstitialCallback(this));

	}

	public void showAd() {
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		} else {
			Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
		}
	}

	public void linePressed(View view) {

		setupPaints(1);
		setupPaints(2);

	}

	/**
	 * A null Intent only clears awaitingResult. Otherwise, whatever the request or result code,
	 * the Intent's "url" extra is loaded into pendingDeck. The new player keeps the old one's play
	 * state and gets looping and the current volume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			awaitingResult = false;
			return;
		}
		awaitingResult = false;
		loadedUrl = data.getStringExtra("url");
		// Read before releasePlayer stops the old player. The new player is started at the end
		// only if the old one was playing.
		boolean playing = deckPlayers[pendingDeck].isPlaying();
		releasePlayer(deckPlayers[pendingDeck]);

		// Failures from setDataSource and prepare are logged. A player that could not be prepared
		// is released, and the deck gets its own beat back, so the steps after them run on that.
		deckPlayers[pendingDeck] = new MediaPlayer();
		try {
			deckPlayers[pendingDeck].setDataSource(loadedUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		deckPlayers[pendingDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
		boolean prepared = false;
		try {
			deckPlayers[pendingDeck].prepare();
			prepared = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!prepared) {
			deckPlayers[pendingDeck].release();
			deckPlayers[pendingDeck] = MediaPlayer.create(this, recordBeatRaw[pendingDeck]);
		}
		deckPlayers[pendingDeck].setLooping(true);

		// The bar and crossfader gains are applied to the new player before it can start.
		applyDeckVolume(pendingDeck);
		if (playing)
			deckPlayers[pendingDeck].start();
	}

	/**
	 * Returns to the start screen in a new, cleared task and finishes this activity, in place of
	 * the default back behaviour.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(talraTec_Main_dj_studio.this,
				Start_Activity_talraTec.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);

		finish();

	}

	/**
	 * requestWindowFeature must come before setContentView, and initialize must come after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full-screen
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.talratec_new_dj_studio);

		initialize();

	}

	/**
	 * Releases the players through releaseAllPlayers, then the equalizer and the three pools,
	 * before calling the superclass.
	 */
	@Override
	protected void onDestroy() {
		releaseAllPlayers();
		equalizer.release();
		scratch3Pool.release();
		scratch4Pool.release();
		fxPool.release();

		super.onDestroy();
	}

	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

	}

	/**
	 * When awaitingResult is false, each playing deck and loop is paused and flagged in deckResume
	 * or loopResume. While a child screen opened for a result is up, nothing is paused.
	 */
	@Override
	protected void onPause() {

		for (int i = 0; i < deckPlayers.length; i++) {
			if (!awaitingResult && deckPlayers[i].isPlaying()) {
				deckPlayers[i].pause();
				deckResume[i] = true;
			}
		}

		for (int i = 0; i < loopPlayers.length; i++) {
			if (!awaitingResult && loopPlayers[i].isPlaying()) {
				loopPlayers[i].pause();
				loopResume[i] = true;
			}
		}

		super.onPause();
	}

	/**
	 * Handles programmatic and user changes alike, since fromUser is not checked.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		switch (seekBar.getId()) {
			case R.id.sb_levelA_volume :
				adjustDeckVolume(progress, 0);

				break;
			case R.id.sb_levelB_volume :
				adjustDeckVolume(progress, 1);

				break;

			case R.id.sb_AB_volume :
				applyCrossfade(progress);
				break;

			case R.id.sb_pitch_fx :

				// The rate is 2 * progress / 100, so progress 50 plays at 1.0 and progress 25 at
				// 0.5.
				float pitch = 2 * progress;
				fxPool.setRate(fxStreamId, pitch / 100);
				break;

		}

	}

	/**
	 * Loads a fresh ad, then restarts only the players that onPause flagged. Each flag is cleared,
	 * so a later resume doesn't restart that player again.
	 */
	@Override
	protected void onResume() {

		loadAd();

		super.onResume();

		for (int i = 0; i < deckPlayers.length; i++) {
			if (deckResume[i]) {
				deckPlayers[i].start();
				deckResume[i] = false;
			}
		}

		for (int i = 0; i < loopPlayers.length; i++) {
			if (loopResume[i]) {
				loopPlayers[i].start();
				loopResume[i] = false;
			}
		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts on ACTION_DOWN only and returns false, so the touch isn't consumed.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

			// A loop button toggles its loop. A playing loop is paused and rewound so that it next
			// starts from the top; a stopped loop starts.
			for (int i = 0; i < loopViews.length; i++) {
				if (view.getId() == loopViewIds[i]) {
					if (loopPlayers[i].isPlaying()) {
						loopViews[i].setImageResource(R.drawable.btn_loop_off);
						if (loopPlayers[i].isPlaying()) {
							loopPlayers[i].pause();
							loopPlayers[i].seekTo(0);
						}

					} else {
						loopViews[i].setImageResource(R.drawable.btn_loop_on);

						if (!loopPlayers[i].isPlaying())
							loopPlayers[i].start();
					}
				}
			}

			switch (view.getId()) {

				case R.id.iv_loadA :
					startListPick(0);
					break;
				case R.id.iv_loadB :
					startListPick(1);
					break;
				case R.id.iv_playA :
					toggleDeckPlay(R.id.iv_playA, 0);
					break;
				case R.id.iv_playB :
					toggleDeckPlay(R.id.iv_playB, 1);
					break;
				case R.id.iv_stopA :
					stopDeck(R.id.iv_playA, 0);
					break;
				case R.id.iv_stopB :
					stopDeck(R.id.iv_playB, 1);
					break;

				// A scratch plays at 0.75 volume and 0.75 rate, and only while that deck is
				// playing; touching a stopped record does nothing.
				case R.id.iv_record1 :
					if (deckPlayers[0].isPlaying())
						scratch3Pool
								.play(scratch3SoundId, 0.75f, 0.75f, 0, 0, .75f);
					break;
				case R.id.iv_record2 :
					if (deckPlayers[1].isPlaying())
						scratch4Pool
								.play(scratch4SoundId, 0.75f, 0.75f, 0, 0, .75f);

					break;

				case R.id.btn_fx :
					// The rate is 0.01 plus twice the bar progress over 100, so progress 50 gives
					// 1.01. The returned stream id is kept for later setRate calls.
					fxStreamId = fxPool.play(fxSoundId, 0.75f, 0.75f, 0, 0,
							.01f + pitchFxBar.getProgress() * 2 / 100.0f);

					break;
				case R.id.btn_sync :
					syncPlayers();
					break;
				case R.id.iv_fx_left :
					// Steps back with wraparound: from 0 it moves to the last fx name.
					fxIndex = fxIndex <= 0 ? fxNames.length - 1 : fxIndex - 1;
					fxButton.setText(fxNames[fxIndex]);
					// Unloads the previous effect, then loads the chosen one into fxPool and
					// replaces fxSoundId. The effect is played through btn_fx.
					fxPool.unload(fxSoundId);
					fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
					fxPool.setRate(fxStreamId, pitchFxBar.getProgress() * 2
							/ 100f);
					break;
				case R.id.iv_fx_right :
					// Steps forward, wrapping from the last entry back to 0.
					if (fxIndex < fxNames.length - 1) {
						fxIndex = fxIndex + 1;
					} else {
						fxIndex = 0;
					}
					fxButton.setText(fxNames[fxIndex]);
					fxPool.unload(fxSoundId);
					fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
					fxPool.setRate(fxStreamId, pitchFxBar.getProgress() * 2
							/ 100f);
					break;

			}

		}

		return false;
	}

	/**
	 * Sends a plain-text share Intent holding a store link built from this app's package name; the
	 * user picks the target app.
	 */
	public void share(View view) {
		String shareString = "https://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, shareString);
		share.setType("text/plain");
		startActivity(share);
	}

	/**
	 * The positive button finishes the activity, the negative button cancels the dialog, and any
	 * other button is ignored.
	 */
	class ExitDialogListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE :
					finish();
					break;
				case DialogInterface.BUTTON_NEGATIVE :
					dialog.cancel();
					break;
				default :
					break;
			}

		}
	}

}
