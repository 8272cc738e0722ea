/*
 * Holds five reassignable public static int fields whose values have uneven gaps.
 */
package app.flashlight;

public abstract class LayoutIds {
    public static int activityFullscreen = 2131427356;
    public static int adLayout = 2131427357;
    public static int colorItem = 2131427374;
    public static int compass = 2131427430;
    public static int widget = 2131427449;
}
