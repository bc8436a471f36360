package talratec.app.djmusicmixer;

import com.google.android.gms.ads.AdListener;

/** The listener that loadAd hands to the interstitial. */
public class InterstitialCallback extends AdListener {

	/**
	 * The activity this listener acts for, fixed when it is constructed.
	 */
	final talraTec_Main_dj_studio activity;

	public InterstitialCallback(talraTec_Main_dj_studio activity) {
		this.activity = activity;
	}
}
