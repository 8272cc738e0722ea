/*
 * Checks FlashlightController against Robolectric's shadow camera service: which camera init
 * selects, that turnOn and turnOff drive that camera's torch, how the controller reacts to the
 * system's torch callbacks, and that release is final. Every test adds its own cameras and calls
 * init before any switch. Torch state is read through lit, which idles the main looper first.
 */
package app.flashlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlashlightControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the camera service the controller reaches through the same application context, so
     * cameras added here are the ones it enumerates.
     */
    private final ShadowCameraManager cameras = shadowOf(context.getSystemService(CameraManager.class));

    private void addCamera(String id, boolean flash, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        cameras.addCamera(id, characteristics);
    }

    private boolean lit(String id) {
        // Runs queued main-looper work first, so any torch change the controller posted has landed
        // before the shadow's torch mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        return cameras.getTorchMode(id);
    }

    @Test
    public void initPicksTheBackCameraWithAFlashAndSwitchesItsTorch() {
        // Only camera 2 is both back-facing and has a flash. Camera 0 fails on facing and camera 1
        // fails on flash, so lighting camera 2 proves that both conditions are checked.
        addCamera("0", true, CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("1", false, CameraCharacteristics.LENS_FACING_BACK);
        addCamera("2", true, CameraCharacteristics.LENS_FACING_BACK);
        FlashlightController controller = new FlashlightController(context);

        assertTrue(controller.init());
        assertTrue(controller.isTorchAvailable());
        assertTrue(controller.turnOn());
        assertTrue(lit("2"));
        assertTrue(controller.turnOff());
        assertFalse(lit("2"));
    }

    @Test
    public void withoutABackFlashNothingSwitches() {
        addCamera("0", true, CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("1", false, CameraCharacteristics.LENS_FACING_BACK);
        FlashlightController controller = new FlashlightController(context);

        assertFalse(controller.init());
        assertFalse(controller.isTorchAvailable());
        assertFalse(controller.turnOn());
        assertFalse(controller.turnOff());
    }

    @Test
    public void torchTakenByAnotherAppWorksAgainOnceTheSystemReportsItFree() {
        addCamera("0", true, CameraCharacteristics.LENS_FACING_BACK);
        FlashlightController controller = new FlashlightController(context);
        assertTrue(controller.init());
        // The callbacks come from the shadow's static field, read by name, and rely on init having
        // registered one with the camera service.
        Set<CameraManager.TorchCallback> callbacks =
                ReflectionHelpers.getStaticField(ShadowCameraManager.class, "torchCallbacks");

        // Reporting camera 0 unavailable makes turnOn fail even though init had succeeded.
        for (CameraManager.TorchCallback callback : callbacks) callback.onTorchModeUnavailable("0");
        assertFalse(controller.turnOn());

        for (CameraManager.TorchCallback callback : callbacks) callback.onTorchModeChanged("0", false);
        // Once the system reports the torch free again, init succeeds anew and switching works.
        assertTrue(controller.init());
        assertTrue(controller.turnOn());
        assertTrue(lit("0"));
    }

    @Test
    public void releaseDarkensTheTorchAndEndsTheInstance() {
        addCamera("0", true, CameraCharacteristics.LENS_FACING_BACK);
        FlashlightController controller = new FlashlightController(context);
        assertTrue(controller.init());
        assertTrue(controller.turnOn());

        // After release the torch goes dark and every later call returns false, init included.
        controller.release();

        assertFalse(lit("0"));
        assertFalse(controller.init());
        assertFalse(controller.turnOn());
        assertFalse(controller.turnOff());
        assertFalse(controller.isTorchAvailable());
    }
}
