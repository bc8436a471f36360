/* Stand-in for the ad service's ad request, built by d_2.a_2. */
package com.google.android.gms.ads;

public class d_2 {

	public static class a_2 {

		public d_2 a() {
			return new d_2();
		}
	}
}
