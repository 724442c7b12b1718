/*
 * Holds drawable resource identifiers; each constant's name spells its integer value in
 * hexadecimal.
 */
package app.resources;

public abstract class DrawableIds {
  public static final int DRAWABLE_7F02001E = 2130837534;
  public static final int DRAWABLE_7F02001F = 2130837535;
  public static final int DRAWABLE_7F020020 = 2130837536;
  public static final int DRAWABLE_7F020021 = 2130837537;
}
