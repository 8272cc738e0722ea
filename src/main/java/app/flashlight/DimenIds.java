package app.flashlight;

/**
 * Static non-final ints. The values are not contiguous, so never derive one field from another by
 * adding an offset.
 */
public abstract class DimenIds {
    public static int dimenA = 2131165303;
    public static int dimenB = 2131165304;
    public static int dimenC = 2131165307;
    public static int dimenD = 2131165308;
    public static int dimenE = 2131165317;
    public static int dimenF = 2131165318;
    public static int dimenG = 2131165319;
    public static int dimenH = 2131165320;
    public static int dimenI = 2131165321;
    public static int dimenJ = 2131165322;
    public static int dimenK = 2131165325;
    public static int dimenL = 2131165327;
    public static int dimenM = 2131165335;
    public static int dimenN = 2131165336;
    public static int dimenO = 2131165422;
    public static int dimenP = 2131165438;
    public static int dimenQ = 2131165440;
    public static int dimenR = 2131165441;
    public static int dimenS = 2131165442;
    public static int dimenT = 2131165446;
    public static int dimenU = 2131165447;
}
