/*
 * Exposes one reassignable public static int field, imageId.
 */
package app.viewmodel;

public abstract class ImageIds {
    public static int imageId = 2131231260;
}
