/*
 * Parses preferences protobuf data from a stream, reporting malformed input as a
 * CorruptionException and letting any other failure escape unchecked.
 */
package app.preferences;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

import app.errors.CorruptionException;

public abstract class PreferencesProto {
  public static final Parser PARSER = new Parser();

  public static final class Parser {
    private Parser() {
    }

    public final Preferences parse(InputStream input) {
      try {
        try {
          return Preferences.parseFrom(input);
        } catch (InvalidProtocolBufferException e) {
          // Malformed proto bytes surface as a corruption error instead of a protobuf-specific
          // exception type.
          throw new CorruptionException("Unable to parse preferences proto.", e);
        }
      } catch (Throwable thrown) {
        // Any other throwable, such as an I/O error while reading, propagates unchanged without
        // being declared.
        throw sneakyThrow(thrown);
      }
    }

    // Rethrows checked exceptions without declaring them on parse().
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
