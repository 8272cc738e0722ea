package app.flashlight;

/**
 * Static non-final ints. They are read at run time, not inlined.
 */
public abstract class AnimIds {
    public static int animA = 2131755008;
    public static int animB = 2131755009;
}
