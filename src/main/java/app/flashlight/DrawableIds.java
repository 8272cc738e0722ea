package app.flashlight;

/**
 * Static non-final ints. They are not compile-time constants, so every reader sees the current
 * value rather than an inlined copy.
 */
public abstract class DrawableIds {
    public static int drawableA = 2131231056;
    public static int drawableB = 2131231133;
    public static int drawableC = 2131231134;
    public static int drawableD = 2131231135;
    public static int drawableE = 2131231154;
    public static int drawableF = 2131231160;
    public static int drawableG = 2131231170;
    public static int drawableH = 2131231197;
    public static int drawableI = 2131231254;
    /**
     * From here on the values are lower than those above. The order of the names says nothing
     * about numeric order, so don't rely on sorting by name.
     */
    public static int drawableJ = 2131230792;
    public static int drawableK = 2131230813;
    public static int drawableL = 2131230828;
    public static int drawableM = 2131230829;
    public static int drawableN = 2131230848;
    public static int drawableO = 2131230851;
    public static int drawableP = 2131230852;
    public static int drawableQ = 2131230853;
    public static int drawableR = 2131230854;
    public static int drawableS = 2131230855;
    public static int drawableT = 2131230856;
    public static int drawableU = 2131230878;
    public static int drawableV = 2131230889;
    public static int drawableW = 2131230934;
    public static int drawableX = 2131230935;
    public static int drawableY = 2131230940;
    public static int drawableZ = 2131230965;
    public static int drawableAa = 2131230966;
    public static int drawableAb = 2131230972;
    public static int drawableAc = 2131230981;
    public static int drawableAd = 2131231020;
    public static int drawableAe = 2131231051;
    public static int drawableAf = 2131231052;
    public static int drawableAg = 2131231053;
    public static int drawableAh = 2131231054;
    public static int drawableAi = 2131231055;
}
