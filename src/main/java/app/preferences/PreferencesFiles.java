/*
 * Maps a preferences store name to its data store file, adding the .preferences_pb suffix.
 */
package app.preferences;

import android.content.Context;

import java.io.File;

import app.datastore.DataStoreFiles;

public abstract class PreferencesFiles {
  public static final File preferencesFile(Context context, String name) {
    return DataStoreFiles.dataStoreFile(context, name + ".preferences_pb");
  }
}
