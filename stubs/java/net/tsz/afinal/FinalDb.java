/*
 * Replacement for afinal's FinalDb (the library is not served). The app only creates it
 * (FinalDb.create) and stores nothing through it, so it holds no database.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalDb {

	private FinalDb() {
	}

	public static FinalDb create(Context context) {
		return new FinalDb();
	}
}
