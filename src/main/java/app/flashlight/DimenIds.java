/*
 * Gives names to fixed numbers as public static int fields. The fields are not final, so readers
 * get the current value at run time and any code may reassign one. The values rise in declaration
 * order but leave gaps, so no field can be worked out from another by adding an offset.
 */
package app.flashlight;

public abstract class DimenIds {
    public static int accuracyHigh = 2131165303;
    public static int accuracyLow = 2131165304;
    public static int accuracyMedium = 2131165307;
    public static int accuracyUnreliable = 2131165308;
    public static int autoOnOff = 2131165317;
    public static int autoOnOn = 2131165318;
    public static int buttonActive = 2131165319;
    public static int buttonInactive = 2131165320;
    public static int compassPointer = 2131165321;
    public static int compassPointerError = 2131165322;
    public static int ledBackground = 2131165325;
    public static int ledOff = 2131165327;
    public static int ledOn = 2131165335;
    public static int rateIcon = 2131165336;
    /**
     * These share names with fields in AnimIds but hold different values, so the two classes
     * cannot be swapped.
     */
    public static int soundOff = 2131165422;
    public static int soundOn = 2131165438;
    public static int standbyBackground = 2131165440;
    public static int torchOffIcon = 2131165441;
    public static int torchOnIcon = 2131165442;
    public static int vibrateOff = 2131165446;
    public static int vibrateOn = 2131165447;
    public static int widgetLightOff = 2131165448;
    public static int widgetLightOn = 2131165449;
}
