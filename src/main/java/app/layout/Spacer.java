package app.layout;

/**
 * Marks a child that LinearLayout leaves where it is.
 */
public final class Spacer {
}
