/*
 * Robolectric tests that walk from the launcher's start button into the studio and work it through
 * touches and bar changes: deck play, pause and stop, levels and crossfader, loop pads, scratch
 * and effect sounds, sync, share, back, pausing the activity, the track picker and the equalizer
 * screen. openStudio runs before each test and holds the controller and activity that the helpers
 * read. Players are read from the studio's static arrays and checked through their shadows. The
 * Music provider and the RangedEqualizer shadow supply data that the picker and the equalizer
 * screen need under Robolectric.
 */
package talratec.app.djmusicmixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Drives the app from its launcher into the studio, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {

	/**
	 * The intent the launcher actually started, which is reused to build the studio, so the studio
	 * gets exactly what the start button sent.
	 */
	Intent opened;
	ActivityController<talraTec_Main_dj_studio> controller;
	talraTec_Main_dj_studio studio;

	@Before
	public void openStudio() {
		// Every data source is answered as a 1000 ms track with no preparation delay, so each
		// player the studio sets up has media info to prepare and play from.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		Start_Activity_talraTec start = Robolectric.setupActivity(Start_Activity_talraTec.class);
		start.findViewById(R.id.btn_start).performClick();
		opened = shadowOf(start).getNextStartedActivity();
		// setup() runs create, start and resume, leaving the studio in the foreground as it is
		// after a real launch.
		controller = Robolectric.buildActivity(talraTec_Main_dj_studio.class, opened).setup();
		studio = controller.get();
	}

	void touch(int id) {
		// Only an ACTION_DOWN at 0,0 is sent, with no ACTION_UP, so these tests rely on views that
		// act on the down event; idling the main looper then runs any work posted by the handler.
		studio.findViewById(id).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	int image(int id) {
		// The drawable's shadow tells which resource it was built from, so assertions can compare
		// against R.drawable ids.
		return shadowOf(((ImageView) studio.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void pressBack(Activity activity) {
		// Back is sent as a down and up pair, the same way a key press arrives.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The player arrays are static, so these helpers read whatever the most recent studio stored
	 * there.
	 */
	static MediaPlayer deck(int i) {
		return talraTec_Main_dj_studio.deckPlayers[i];
	}

	static MediaPlayer loop(int i) {
		return talraTec_Main_dj_studio.loopPlayers[i];
	}

	static float volume(MediaPlayer player) {
		// Only the left channel is read.
		return shadowOf(player).getLeftVolume();
	}

	@Test
	public void startOpensStudioWithBeatsLoadedAndNothingPlaying() {
		assertEquals(talraTec_Main_dj_studio.class.getName(), opened.getComponent().getClassName());
		int[] beats = {R.raw.record1_beat, R.raw.record2_beat};
		for (int i = 0; i < 2; i++) {
			assertEquals(DataSource.toDataSource("android.resource://talratec.app.djmusicmixer/"
					+ beats[i]), shadowOf(deck(i)).getDataSource());
			assertFalse(deck(i).isPlaying());
		}
		for (int i = 0; i < 6; i++) {
			assertFalse(loop(i).isPlaying());
		}
		assertEquals(50, studio.abVolumeBar.getProgress());
		// Expected volume is level × crossfader factor / 15; at crossfader 50 deck A's factor is
		// 0.25 and B's is 0.5, so levels 12 and 2 give 0.2 and about 0.0667.
		assertEquals(12 * 0.25f / 15, volume(deck(0)), 1e-4);
		assertEquals(2 * 0.5f / 15, volume(deck(1)), 1e-4);
	}

	@Test
	public void playPausesAndStopRewindsEachDeck() {
		int[][] buttons = {{R.id.iv_playA, R.id.iv_stopA}, {R.id.iv_playB, R.id.iv_stopB}};
		ImageView[] records = {studio.ivRecord1, studio.ivRecord2};
		for (int i = 0; i < 2; i++) {
			touch(buttons[i][0]);
			assertTrue(deck(i).isPlaying());
			assertEquals(R.drawable.s_pause, image(buttons[i][0]));
			assertFalse(records[i].getAnimation().hasEnded());
			touch(buttons[i][0]);
			assertFalse(deck(i).isPlaying());
			assertEquals(R.drawable.s_play, image(buttons[i][0]));
			assertTrue(records[i].getAnimation().hasEnded());

			// Play is touched again so that stop acts on a playing deck; the later stop on an
			// already stopped deck must leave position 300 alone.
			touch(buttons[i][0]);
			shadowOf(deck(i)).setCurrentPosition(400);
			touch(buttons[i][1]);
			assertFalse(deck(i).isPlaying());
			assertEquals(0, deck(i).getCurrentPosition());
			assertEquals(R.drawable.s_play, image(buttons[i][0]));
			shadowOf(deck(i)).setCurrentPosition(300);
			touch(buttons[i][1]);
			assertEquals(300, deck(i).getCurrentPosition());
		}
	}

	@Test
	public void levelsAndCrossfaderSetVolumesAndStartNoDeck() {
		touch(R.id.iv_playB);
		// Level 15 at crossfader 50 gives 15 × 0.25 / 15 = 0.25; moving the crossfader to 30
		// changes the factors to 0.45 and 0.3 without starting deck A or pausing deck B.
		studio.levelABar.setProgress(15);
		assertEquals(0.25f, volume(deck(0)), 1e-4);
		studio.abVolumeBar.setProgress(30);
		assertFalse(deck(0).isPlaying());
		assertEquals(R.drawable.s_play, image(R.id.iv_playA));
		assertTrue(deck(1).isPlaying());
		assertEquals(0.45f, volume(deck(0)), 1e-4);
		assertEquals(2 * 0.3f / 15, volume(deck(1)), 1e-4);
		// Level 6 at crossfader 30 gives 6 × 0.3 / 15 = 0.12.
		studio.levelBBar.setProgress(6);
		assertEquals(6 * 0.3f / 15, volume(deck(1)), 1e-4);
		assertTrue(deck(1).isPlaying());
	}

	@Test
	public void loopPadTogglesAndOffRewinds() {
		touch(R.id.iv_loop1);
		assertTrue(loop(0).isPlaying());
		assertEquals(R.drawable.btn_loop_on, image(R.id.iv_loop1));
		// Setting a position first shows that turning the pad off rewinds to 0 as well as pausing.
		shadowOf(loop(0)).setCurrentPosition(500);
		touch(R.id.iv_loop1);
		assertFalse(loop(0).isPlaying());
		assertEquals(0, loop(0).getCurrentPosition());
		assertEquals(R.drawable.btn_loop_off, image(R.id.iv_loop1));
	}

	@Test
	public void scratchSoundsOnlyWhileItsDeckPlays() {
		// With both decks stopped, a record touch plays no scratch; after deck A starts, only
		// record 1 sounds, because deck B is still stopped.
		touch(R.id.iv_record1);
		assertFalse(shadowOf(studio.scratch3Pool).wasResourcePlayed(R.raw.scratch3));
		touch(R.id.iv_playA);
		touch(R.id.iv_record1);
		touch(R.id.iv_record2);
		assertTrue(shadowOf(studio.scratch3Pool).wasResourcePlayed(R.raw.scratch3));
		assertFalse(shadowOf(studio.scratch4Pool).wasResourcePlayed(R.raw.scratch4));
	}

	@Test
	public void effectArrowsWrapAndFxButtonPlaysTheChosenEffect() {
		// Left from the first effect wraps to FX 14 and right from FX 14 wraps to FX 1; the fx
		// button is expected to play at rate 1.01.
		touch(R.id.iv_fx_left);
		assertEquals("FX 14", studio.fxButton.getText().toString());
		touch(R.id.btn_fx);
		assertEquals(1.01f, shadowOf(studio.fxPool).getResourcePlaybacks(R.raw.fx14).get(0).rate,
				1e-4);
		touch(R.id.iv_fx_right);
		assertEquals("FX 1", studio.fxButton.getText().toString());
	}

	@Test
	public void syncRestartsOnlyPlayingPlayersFromZero() {
		touch(R.id.iv_playA);
		touch(R.id.iv_loop2);
		// Deck B gets a position but is not playing, so sync must leave it at 200 while the
		// playing deck A and loop 2 restart from 0.
		shadowOf(deck(0)).setCurrentPosition(400);
		shadowOf(loop(1)).setCurrentPosition(300);
		shadowOf(deck(1)).setCurrentPosition(200);
		touch(R.id.btn_sync);
		assertTrue(deck(0).isPlaying() && loop(1).isPlaying());
		assertEquals(0, deck(0).getCurrentPosition());
		assertEquals(0, loop(1).getCurrentPosition());
		assertFalse(deck(1).isPlaying());
		assertEquals(200, deck(1).getCurrentPosition());
	}

	@Test
	public void shareSendsTheStoreLink() {
		studio.findViewById(R.id.btn_share).performClick();
		Intent sent = shadowOf(studio).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("https://play.google.com/store/apps/details?id=talratec.app.djmusicmixer",
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backOpensTheStartScreenAsTheOnlyActivity() {
		// Back must start the launcher with FLAG_ACTIVITY_CLEAR_TASK and finish the studio, so the
		// launcher ends up as the task's only activity.
		pressBack(studio);
		Intent next = shadowOf(studio).getNextStartedActivity();
		assertEquals(Start_Activity_talraTec.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(studio.isFinishing());
	}

	@Test
	public void leavingPausesWhatPlaysAndReturningRestartsOnlyThat() {
		touch(R.id.iv_playA);
		touch(R.id.iv_loop3);
		controller.pause();
		assertFalse(deck(0).isPlaying() || loop(2).isPlaying());
		controller.resume();
		assertTrue(deck(0).isPlaying() && loop(2).isPlaying());
		assertFalse(deck(1).isPlaying() || loop(0).isPlaying());

		// Once the picker has been opened with loadA, pausing the studio leaves deck A playing, so
		// music continues while a track is chosen.
		touch(R.id.iv_loadA);
		controller.pause();
		assertTrue(deck(0).isPlaying());
	}

	/** Answers one track per row of its own. */
	public static class Music extends ContentProvider {

		/**
		 * Accepts any uri, projection, selection and order, and answers the same two rows with the
		 * media store's _id, title and _data column names.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "_data"});
			rows.addRow(new Object[]{1, "First", "/music/first.mp3"});
			rows.addRow(new Object[]{2, "Second", "/music/second.mp3"});
			return rows;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	talraTec_ListViewActivity openPickerForDeckB() {
		// loadB starts the picker for a result, and the picker is built from that intent so that
		// returnToStudio can route the result back to it.
		touch(R.id.iv_loadB);
		return Robolectric.buildActivity(talraTec_ListViewActivity.class,
				shadowOf(studio).getNextStartedActivityForResult().intent).setup().get();
	}

	void returnToStudio(Activity child) {
		// Hands the child's result code and data to the studio as the answer to the child's own
		// request intent, which is how the studio knows which deck asked.
		shadowOf(studio).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	@Test
	public void pickedTrackPlaysOnTheDeckThatAskedForIt() {
		// Registering under MediaStore.AUTHORITY makes the picker's EXTERNAL_CONTENT_URI query
		// reach Music; item 1 is the second row.
		Robolectric.setupContentProvider(Music.class, MediaStore.AUTHORITY);
		touch(R.id.iv_playB);
		MediaPlayer old = deck(1);
		talraTec_ListViewActivity picker = openPickerForDeckB();
		shadowOf(picker.getListView()).performItemClick(1);
		assertEquals("/music/second.mp3", shadowOf(picker).getResultIntent().getStringExtra("url"));
		returnToStudio(picker);
		// A good pick replaces deck B's player with a new one that loops, plays, and keeps B's
		// volume of 2 × 0.5 / 15.
		assertNotSame(old, deck(1));
		assertEquals(DataSource.toDataSource("/music/second.mp3"), shadowOf(deck(1)).getDataSource());
		assertTrue(deck(1).isLooping() && deck(1).isPlaying());
		assertEquals(2 * 0.5f / 15, volume(deck(1)), 1e-4);
	}

	@Test
	public void unreadablePickLeavesTheDeckPlayingItsBeat() {
		Robolectric.setupContentProvider(Music.class, MediaStore.AUTHORITY);
		// setDataSource on first.mp3 throws IOException, so deck B is expected to keep its beat
		// player, still playing and still stoppable.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/music/first.mp3"),
				new java.io.IOException("unreadable"));
		touch(R.id.iv_playB);
		talraTec_ListViewActivity picker = openPickerForDeckB();
		shadowOf(picker.getListView()).performItemClick(0);
		// The picked track's player throws on calls made in the wrong state, as a device's does.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// Only the next player created emulates invalid states; the listener removes itself so
			// later players behave as usual.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			ShadowMediaPlayer.setCreateListener(null);
		});
		returnToStudio(picker);
		assertEquals(DataSource.toDataSource("android.resource://talratec.app.djmusicmixer/"
				+ R.raw.record2_beat), shadowOf(deck(1)).getDataSource());
		assertTrue(deck(1).isPlaying());
		touch(R.id.iv_stopB);
		assertFalse(deck(1).isPlaying());
	}

	@Test
	public void backFromThePickerKeepsTheTrack() {
		// Back from the picker returns no data, so deck B must keep the very same player.
		MediaPlayer old = deck(1);
		talraTec_ListViewActivity picker = openPickerForDeckB();
		pressBack(picker);
		returnToStudio(picker);
		assertSame(old, deck(1));
	}

	/**
	 * Gives the equalizer a band level range, which Robolectric's answers as 0 to 0, and answers
	 * an unset band level as a short, where Robolectric's answers an int that does not fit.
	 */
	@Implements(Equalizer.class)
	public static class RangedEqualizer extends ShadowEqualizer {

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// The parameter id is the first int of the buffer in native order; the range answer is
			// two shorts, -1500 and 1500, and a band level is answered as one short 0.
			switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
				case Equalizer.PARAM_LEVEL_RANGE :
					return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
							AudioEffect.shortToByteArray((short) -1500),
							AudioEffect.shortToByteArray((short) 1500))));
				case Equalizer.PARAM_BAND_LEVEL :
					return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
			}
			return super.getDefaultParameter(parameter);
		}
	}

	@Test
	@Config(shadows = RangedEqualizer.class)
	public void equalizerBarSetsThatBandOnTheDeckAndBackKeepsItPlaying() {
		// With deck B playing, the eq button logs that no interstitial was ready, since the test
		// ad never loads, and then starts the equalizer screen for deck B's audio session.
		touch(R.id.iv_playB);
		studio.findViewById(R.id.btn_eqB).performClick();
		assertEquals("The interstitial wasn't loaded yet.",
				ShadowLog.getLogsForTag("TAG Admob").get(0).msg);
		Intent forDeckB = shadowOf(studio).getNextStartedActivityForResult().intent;
		talraTec_EqualizerView screen = Robolectric.buildActivity(talraTec_EqualizerView.class,
				forDeckB).setup().get();
		((SeekBar) screen.findViewById(R.id.sb_band3)).setProgress(2000);
		// The bar runs from 0 to 3000 over -1500..1500, so progress 2000 on the third bar sets
		// band index 2 to 2000 - 1500 = 500.
		assertEquals(500, talraTec_EqualizerView.sessionEqualizers
				.get(deck(1).getAudioSessionId()).getBandLevel((short) 2));
		pressBack(screen);
		returnToStudio(screen);
		// Back returns no result intent, and deck B must go on playing.
		assertNull(shadowOf(screen).getResultIntent());
		assertTrue(deck(1).isPlaying());
		// A second screen for the same session reuses the equalizer kept in sessionEqualizers, so
		// the bar reads 500 + 1500 = 2000.
		screen = Robolectric.buildActivity(talraTec_EqualizerView.class, forDeckB).setup().get();
		assertEquals(2000, ((SeekBar) screen.findViewById(R.id.sb_band3)).getProgress());
	}
}
