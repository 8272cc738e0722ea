package app.viewmodel;

import E0.l_2;

import F0.i_2;

import androidx.lifecycle.z_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects entries in the order they are added. Duplicates are kept, and the factory uses the last
 * one.
 */
public final class InitializerBuilder {
  private final List initializers = new ArrayList();

  public final void addInitializer(J0.b_2 clazz, l_2 initializer) {
    i_2.e(clazz, "clazz");
    i_2.e(initializer, "initializer");
    this.initializers.add(new InitializerEntry(D0.a_2.a(clazz), initializer));
  }

  public final z_2.b_2 build() {
    List list = this.initializers;
    // Each build takes a fresh array, so entries added later do not change a factory that was
    // already built.
    InitializerEntry[] entries = (InitializerEntry[]) list.toArray(new InitializerEntry[0]);
    return new InitializerFactory(Arrays.copyOf(entries, entries.length));
  }
}
