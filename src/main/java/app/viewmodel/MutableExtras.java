/*
 * Provides a CreationExtras whose map of keys to values can still be filled after construction. It
 * starts from another extras' entries, copied in with putAll, and setExtra then adds or replaces
 * one entry at a time.
 */
package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends CreationExtras {
  public MutableExtras() {
    // Passes mask 1, so the entries are copied from CreationExtras.Empty rather than from a
    // caller's extras.
    this(null, 1, null);
  }

  public MutableExtras(CreationExtras creationExtras) {
    Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
    getMap$lifecycle_viewmodel_release().putAll(creationExtras.getMap$lifecycle_viewmodel_release());
  }

  // Uses the empty extras when bit 0 of the mask is set.
  public MutableExtras(CreationExtras creationExtras, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : creationExtras);
  }

  /**
   * Only the key is checked for null. Putting a key that is already present replaces its earlier
   * value.
   */
  public final void setExtra(CreationExtras.Key key, Object obj) {
    Intrinsics.checkNotNullParameter(key, "key");
    getMap$lifecycle_viewmodel_release().put(key, obj);
  }
}
