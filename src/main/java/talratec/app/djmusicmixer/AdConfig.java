package talratec.app.djmusicmixer;

/**
 * Only a static constant; nothing here is built per instance.
 */
public class AdConfig {

	/** The ad SDK's published sample interstitial unit id. */
	public static final String interstitialUnitId = "ca-app-pub-3940256099942544/1033173712";
}
