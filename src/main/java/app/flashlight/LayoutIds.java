package app.flashlight;

/**
 * Static non-final ints, not inlined. The values have gaps between them.
 */
public abstract class LayoutIds {
    public static int layoutA = 2131427356;
    public static int layoutB = 2131427357;
    public static int layoutC = 2131427374;
    public static int layoutD = 2131427430;
    public static int layoutE = 2131427449;
}
