/*
 * Holds one style resource identifier, named by its hexadecimal value.
 */
package app.resources;

public abstract class StyleIds {
  public static final int STYLE_7F100000 = 2131755008;
}
