/*
 * Holds two reassignable public static ints, soundOff and soundOn, with adjacent values.
 */
package app.flashlight;

public abstract class AnimIds {
    public static int soundOff = 2131755008;
    public static int soundOn = 2131755009;
}
