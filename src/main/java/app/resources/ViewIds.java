/*
 * Holds view resource identifiers; each name gives its value in hexadecimal.
 */
package app.resources;

public abstract class ViewIds {
  public static final int VIEW_7F0A0002 = 2131361794;
  public static final int VIEW_7F0A0027 = 2131361831;
  public static final int VIEW_7F0A0033 = 2131361843;
}
