package talratec.app.djmusicmixer;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.SeekBar;

/**
 * One bar per band of the equalizer on the audio session that the studio hands in. Back ends it
 * with no result data.
 */
public class talraTec_EqualizerView extends Activity
		implements
			SeekBar.OnSeekBarChangeListener {

	/** Kept, not released, so each deck keeps its levels after this screen closes. */
	static SparseArray<Equalizer> sessionEqualizers = new SparseArray<Equalizer>();

	/**
	 * The bar index is the band number, so the equalizer must have at least five bands.
	 */
	final int[] bandBarIds = new int[]
	{
			R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4,
			R.id.sb_band5
	};
	Equalizer equalizer;
	short minLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talratec_equalizer);

		int sessionId = getIntent().getIntExtra(
				talraTec_Main_dj_studio.extraPrefix + "audioSessionId", 0);
		equalizer = sessionEqualizers.get(sessionId);
		if (equalizer == null) {
			// A missing session extra gives 0; the equalizer is made once per session and reused
			// after.
			equalizer = new Equalizer(0, sessionId);
			sessionEqualizers.put(sessionId, equalizer);
		}
		equalizer.setEnabled(true);

		short[] range = equalizer.getBandLevelRange();
		minLevel = range[0];
		for (short band = 0; band < bandBarIds.length; band++) {
			SeekBar bar = (SeekBar) findViewById(bandBarIds[band]);
			// Bars start at 0, so levels are shifted by minLevel: a range of -1500 to 1500 gives
			// max 3000, and progress 2000 means level 500.
			bar.setMax(range[1] - minLevel);
			bar.setProgress(equalizer.getBandLevel(band) - minLevel);
			// The band is stored as a Short because onProgressChanged casts the tag back to Short.
			bar.setTag(band);
			bar.setOnSeekBarChangeListener(this);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This also fires for the setProgress in onCreate, which rewrites each band with its own
		// level.
		equalizer.setBandLevel((Short) seekBar.getTag(),
				(short) (progress + minLevel));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
