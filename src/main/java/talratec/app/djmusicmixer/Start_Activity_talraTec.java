/*
 * Shows the launcher layout, and start(View) opens the studio activity without finishing this
 * screen, so it stays underneath on the back stack.
 */
package talratec.app.djmusicmixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The launcher screen: its Start button opens the studio. */
public class Start_Activity_talraTec extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talratec_start);
	}

	public void start(View v) {
		startActivity(new Intent(this, talraTec_Main_dj_studio.class));
	}
}
