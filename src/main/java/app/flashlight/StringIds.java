package app.flashlight;

/**
 * Static non-final ints, read at run time rather than inlined. The values have gaps, for example
 * between colorYellow and compassUnreliable, so never compute one field from another by adding an offset.
 */
public abstract class StringIds {
    public static int autoOnDisabled = 2131820579;
    public static int chooseEmailClient = 2131820580;
    public static int colorBlue = 2131820598;
    public static int colorCream = 2131820606;
    public static int colorGreen = 2131820608;
    public static int colorMagenta = 2131820609;
    public static int colorPaleBlue = 2131820610;
    public static int colorRed = 2131820611;
    public static int colorWhite = 2131820612;
    public static int colorYellow = 2131820614;
    public static int compassUnreliable = 2131820726;
    public static int hidePanelDescription = 2131820727;
    public static int infoMessage = 2131820733;
    public static int infoTitle = 2131820734;
    public static int later = 2131820735;
    public static int ledUnavailable = 2131820736;
    public static int openStore = 2131820737;
    public static int privacyPolicy = 2131820738;
    public static int rateApp = 2131820739;
    public static int rateMessage = 2131820740;
    public static int rateTitle = 2131820741;
    public static int sendFeedback = 2131820742;
    public static int showPanelDescription = 2131820755;
    public static int timerEnabled = 2131820761;
    public static int turnOffDescription = 2131820762;
    public static int turnOnDescription = 2131820764;
}
