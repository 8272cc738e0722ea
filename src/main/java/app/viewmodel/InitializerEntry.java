package app.viewmodel;

import E0.l_2;

import F0.i_2;

/**
 * Pairs a class with its initializer. Both fields are final and set once.
 */
public final class InitializerEntry {
  private final Class clazz;
  private final l_2 initializer;

  public InitializerEntry(Class cls, l_2 initializer) {
    i_2.e(cls, "clazz");
    i_2.e(initializer, "initializer");
    this.clazz = cls;
    this.initializer = initializer;
  }

  public final Class getClazz() {
    return this.clazz;
  }

  public final l_2 getInitializer() {
    return this.initializer;
  }
}
