/*
 * Gives names to fixed numbers as public static, non-final int fields that code may reassign at
 * run time. Declaration order is not numeric order: the first nine fields hold the largest values.
 */
package app.flashlight;

public abstract class DrawableIds {
    public static int panelToggleButton = 2131231056;
    public static int screenModeButton = 2131231133;
    public static int soundButton = 2131231134;
    public static int steadyModeButton = 2131231135;
    public static int timerButton = 2131231154;
    public static int timerSeekBar = 2131231160;
    public static int torchButton = 2131231170;
    public static int vibrateButton = 2131231197;
    public static int widgetButton = 2131231254;
    /**
     * From here the values restart lower and rise again up to modesPanel, which is one below
     * panelToggleButton. Code that needs the values in order must sort them rather than rely on
     * field order.
     */
    public static int accuracyIcon = 2131230792;
    public static int accuracyText = 2131230813;
    public static int adCallToAction = 2131230828;
    public static int adChoicesContainer = 2131230829;
    public static int adContainer = 2131230848;
    public static int adIcon = 2131230851;
    public static int adSocialContext = 2131230852;
    public static int adSponsoredLabel = 2131230853;
    public static int adTitle = 2131230854;
    public static int autoOnButton = 2131230855;
    public static int blinkModeButton = 2131230856;
    public static int closeButton = 2131230878;
    public static int colorIcon = 2131230889;
    public static int colorLabel = 2131230934;
    public static int colorPreview = 2131230935;
    public static int colorSpinner = 2131230940;
    public static int compassButton = 2131230965;
    public static int compassDial = 2131230966;
    public static int controlsPanel = 2131230972;
    public static int degreesText = 2131230981;
    public static int directionText = 2131231020;
    public static int infoButton = 2131231051;
    public static int ledButton = 2131231052;
    public static int main = 2131231053;
    public static int mainLayout = 2131231054;
    public static int modesPanel = 2131231055;
}
