package app.viewmodel;

import F0.i_2;

import M.a_2;

/**
 * Extras that copy another instance's entries and can then be changed through setExtra.
 */
public final class MutableExtras extends a_2 {
  public MutableExtras() {
    // A mask of 1 makes the null argument unused, so this starts from the empty extras.
    this(null, 1, null);
  }

  public MutableExtras(a_2 creationExtras) {
    i_2.e(creationExtras, "initialExtras");
    // Entries are copied once here, and later changes to the source are not reflected.
    a().putAll(creationExtras.a());
  }

  // Uses the empty extras when bit 0 of the mask is set.
  public MutableExtras(a_2 creationExtras, int mask, F0.e_2 marker) {
    this((mask & 1) != 0 ? a_2.a_3.b : creationExtras);
  }

  public final void setExtra(a_2.b_2 key, Object obj) {
    i_2.e(key, "key");
    // Setting the same key again replaces the earlier value.
    a().put(key, obj);
  }
}
