package app.flashlight;

/**
 * Static non-final ints, read at run time rather than inlined. The values have gaps, for example
 * between stringJ and stringK, so never compute one field from another by adding an offset.
 */
public abstract class StringIds {
    public static int stringA = 2131820579;
    public static int stringB = 2131820580;
    public static int stringC = 2131820598;
    public static int stringD = 2131820606;
    public static int stringE = 2131820608;
    public static int stringF = 2131820609;
    public static int stringG = 2131820610;
    public static int stringH = 2131820611;
    public static int stringI = 2131820612;
    public static int stringJ = 2131820614;
    public static int stringK = 2131820726;
    public static int stringL = 2131820727;
    public static int stringM = 2131820733;
    public static int stringN = 2131820734;
    public static int stringO = 2131820735;
    public static int stringP = 2131820736;
    public static int stringQ = 2131820737;
    public static int stringR = 2131820738;
    public static int stringS = 2131820739;
    public static int stringT = 2131820740;
    public static int stringU = 2131820741;
    public static int stringV = 2131820742;
    public static int stringW = 2131820755;
    public static int stringX = 2131820761;
    public static int stringY = 2131820762;
    public static int stringZ = 2131820764;
}
