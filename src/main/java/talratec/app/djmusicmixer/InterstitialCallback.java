package talratec.app.djmusicmixer;

/** The listener that loadAd hands to the interstitial. */
public class InterstitialCallback extends com.google.android.gms.ads.a {

	final talraTec_Main_dj_studio activity;

	public InterstitialCallback(talraTec_Main_dj_studio activity) {
		this.activity = activity;
	}
}
