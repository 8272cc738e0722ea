/*
 * Exposes one reassignable public static int field, dialogButtonText.
 */
package app.flashlight;

public abstract class TorchIds {
    public static int dialogButtonText = 2131034139;
}
