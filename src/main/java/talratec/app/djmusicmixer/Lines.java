package talratec.app.djmusicmixer;

import android.graphics.Paint;

/** The two paints and the flag that linePressed builds lines with. */
public class Lines {

	Paint dots;
	Paint cline;
	boolean flag;

	/**
	 * Stores references, not copies, so later changes to either paint show here.
	 */
	public Lines(Paint dots, Paint cline, boolean flag) {
		this.dots = dots;
		this.cline = cline;
		this.flag = flag;
	}
}
