/*
 * Exposes one public static int field, iconId, that stays reassignable.
 */
package app.drawables;

public abstract class IconIds {
    public static int iconId = 2131231257;
}
