/*
 * Uses a back-facing camera's flash as a torch through the camera2 CameraManager and tracks the
 * torch's state. init must succeed before turnOn or turnOff can work, and release ends the object
 * for good. Every method that changes state, and the callback, synchronizes on one lock object.
 * The four AtomicBoolean flags let isTorchAvailable read state without taking that lock. The
 * callback keeps torchOn and flashAvailable in step with torch changes made outside this class.
 */
package app.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlashlightController {
    /**
     * Set by init and by the callback, and cleared when the torch becomes unavailable or on
     * release. turnOn and turnOff refuse to act while it is false.
     */
    private final AtomicBoolean flashAvailable = new AtomicBoolean(false);
    /**
     * Last torch state seen, from this class's own calls or from the callback. release reads it to
     * decide whether to switch the torch off.
     */
    private final AtomicBoolean torchOn = new AtomicBoolean(false);
    /**
     * One-way flag: once release sets it, init, turnOn and turnOff return false.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Set only when init finds a suitable camera, so a failed init scans the cameras again on the
     * next call.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private CameraManager cameraManager;
    /**
     * Stays null until a matching camera is found. cameraManager, by contrast, is already set
     * after an init that fails to find one.
     */
    private String cameraId;

    private final Object lock = new Object();
    private TorchStateCallback torchCallback;
    private final Context context;

    public FlashlightController(Context context) {
        // Keeps the application context, so the controller does not hold on to the caller's own
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Needs no init. Returns false for a null context, a null package name or any exception.
     */
    public static boolean hasFlashFeature(Context context) {
        try {
            if (context != null && context.getPackageName() != null) {
                return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            }
        } catch (Exception e) {
            Log.e("Flashlightgalaxys.LedLight", "Error checking flash support by context", e);
        }
        return false;
    }

    /**
     * On a repeat call after success, returns the current flashAvailable, which the callback may
     * have cleared. Returns false after release, when there is no camera service, when no camera
     * matches, or on any exception.
     */
    public boolean init() {
        synchronized (lock) {
            if (released.get()) {
                Log.w("Flashlightgalaxys.LedLight", "Attempt to init after release");
                return false;
            }

            if (initialized.get()) {
                return flashAvailable.get();
            }


            try {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                if (cameraManager == null) {
                    Log.e("Flashlightgalaxys.LedLight", "CameraManager is null");
                    return false;
                }

                // Cameras are checked in the order the service lists them, and the first match
                // wins.
                String[] cameraIds = cameraManager.getCameraIdList();

                for (String id : cameraIds) {
                    CameraCharacteristics chars = cameraManager.getCameraCharacteristics(id);
                    Boolean hasFlash = chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer facing = chars.get(CameraCharacteristics.LENS_FACING);

                    // A missing flash or facing characteristic counts as no match.
                    if (Boolean.TRUE.equals(hasFlash) &&
                            facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = id;
                        flashAvailable.set(true);

                        // Keeps the callback from being registered twice.
                        if (torchCallback == null) {
                            torchCallback = new TorchStateCallback();
                            cameraManager.registerTorchCallback(torchCallback, null);
                        }

                        initialized.set(true);
                        return true;
                    }
                }

                Log.w("Flashlightgalaxys.LedLight", "No suitable camera with flash found");
                return false;

            } catch (CameraAccessException e) {
                Log.e("Flashlightgalaxys.LedLight", "Failed to initialize LED light", e);
                return false;
            } catch (Exception e) {
                Log.e("Flashlightgalaxys.LedLight", "Unexpected error in init", e);
                return false;
            }
        }
    }

    /**
     * Same test as hasFlashFeature, but on the stored context. A true result does not promise that
     * init will find a back-facing camera.
     */
    public boolean checkFlashSupport() {
        try {
            return context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception e) {
            Log.e("Flashlightgalaxys.LedLight", "Error checking flash support", e);
            return false;
        }
    }

    public boolean isTorchAvailable() {
        // True only after a successful init and before release. The torch callback can clear and
        // restore it at any time.
        return flashAvailable.get() && initialized.get() && !released.get();
    }

    /**
     * A second call returns at once. Because released is set under the lock first, callback events
     * from then on are ignored.
     */
    public void release() {
        synchronized (lock) {
            if (released.get()) {
                return;
            }

            released.set(true);


            try {
                if (torchOn.get() && cameraManager != null && cameraId != null) {
                    try {
                        cameraManager.setTorchMode(cameraId, false);
                    } catch (Exception e) {
                        Log.w("Flashlightgalaxys.LedLight", "Error turning off torch during release", e);
                    }
                }

                if (cameraManager != null && torchCallback != null) {
                    try {
                        cameraManager.unregisterTorchCallback(torchCallback);
                    } catch (Exception e) {
                        Log.w("Flashlightgalaxys.LedLight", "Error unregistering torch callback", e);
                    }
                }

            } finally {
                // The finally block clears all state even if something above throws, leaving the
                // object unusable.
                torchCallback = null;
                cameraId = null;
                cameraManager = null;
                torchOn.set(false);
                flashAvailable.set(false);
                initialized.set(false);
            }
        }
    }

    /**
     * Returns true once the service call returns without throwing. Returns false after release,
     * before a successful init, while the torch is reported unavailable, or on any exception, and
     * torchOn is then left unchanged.
     */
    public boolean turnOff() {
        synchronized (lock) {
            if (released.get()) {
                Log.w("Flashlightgalaxys.LedLight", "Attempt to turn off LED after release");
                return false;
            }

            if (!flashAvailable.get() || cameraId == null || cameraManager == null) {
                Log.w("Flashlightgalaxys.LedLight", "LED not supported or not initialized for OFF");
                return false;
            }

            try {
                Log.d("Flashlightgalaxys.LedLight", "Attempting to turn off torch, current state: " + torchOn.get());

                cameraManager.setTorchMode(cameraId, false);
                torchOn.set(false);

                Log.d("Flashlightgalaxys.LedLight", "Torch turned off successfully");
                return true;

            } catch (CameraAccessException e) {
                Log.e("Flashlightgalaxys.LedLight", "Failed to turn off torch: " + e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e("Flashlightgalaxys.LedLight", "Unexpected error turning off torch", e);
                return false;
            }
        }

    }

    public boolean turnOn() {
        synchronized (lock) {
            if (released.get()) {
                Log.w("Flashlightgalaxys.LedLight", "Attempt to turn on LED after release");
                return false;
            }

            if (!flashAvailable.get() || cameraId == null || cameraManager == null) {
                Log.w("Flashlightgalaxys.LedLight", "LED not supported or not initialized for ON");
                return false;
            }

            try {
                Log.d("Flashlightgalaxys.LedLight", "Attempting to turn on torch, current state: " + torchOn.get());

                // On API 33 and later, sets a strength level when the flash reports more than one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    CameraCharacteristics characteristics =
                            cameraManager.getCameraCharacteristics(cameraId);
                    Integer maxLevel =
                            characteristics.get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL);

                    if (maxLevel != null && maxLevel > 1) {
                        // Steps one below the maximum when it exceeds 4: a maximum of 10 gives 9,
                        // 5 gives 4, while 4 gives 4 and 3 gives 3.
                        int levelToSet = maxLevel > 4 ? maxLevel - 1 : maxLevel;
                        Log.d("Flashlightgalaxys.LedLight", "Turning on torch at max level: " + levelToSet);
                        cameraManager.turnOnTorchWithStrengthLevel(cameraId, levelToSet);
                    } else {

                        cameraManager.setTorchMode(cameraId, true);
                    }
                } else {

                    cameraManager.setTorchMode(cameraId, true);
                }
                torchOn.set(true);

                Log.d("Flashlightgalaxys.LedLight", "Torch turned on successfully");
                return true;

            } catch (CameraAccessException e) {
                Log.e("Flashlightgalaxys.LedLight", "Failed to turn on torch: " + e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e("Flashlightgalaxys.LedLight", "Unexpected error turning on torch", e);
                return false;
            }
        }
    }


    /**
     * Takes the same lock as the methods. Events for other camera ids, or after release, are
     * ignored.
     */
    private class TorchStateCallback extends CameraManager.TorchCallback {
        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            super.onTorchModeChanged(id, enabled);

            synchronized (lock) {
                if (!released.get() && id != null && id.equals(cameraId)) {
                    // A mode change also means the torch can be switched again, for example
                    // once another app has closed the camera.
                    flashAvailable.set(true);
                    torchOn.set(enabled);
                }
            }
        }

        @Override
        public void onTorchModeUnavailable(String id) {
            super.onTorchModeUnavailable(id);

            synchronized (lock) {
                if (!released.get() && id != null && id.equals(cameraId)) {
                    // Until onTorchModeChanged reports the torch again, turnOn and turnOff
                    // return false.
                    flashAvailable.set(false);
                    torchOn.set(false);
                }
            }
        }
    }
}
