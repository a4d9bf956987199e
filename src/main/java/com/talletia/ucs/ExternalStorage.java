package com.talletia.ucs;

import android.os.Environment;

public final class ExternalStorage {
	/**
	 * Read once when the class loads, so a later change of the storage path is not reflected.
	 */
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
