/*
 * Pairs a Java class with the function that builds an instance of it, and cannot be changed once
 * built. InitializerFactory compares getClazz with the requested class and calls getInitializer
 * with the creation extras.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class InitializerEntry {
  private final Class clazz;
  private final Function1 initializer;

  public InitializerEntry(Class cls, Function1 initializer) {
    Intrinsics.checkNotNullParameter(cls, "clazz");
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.clazz = cls;
    this.initializer = initializer;
  }

  public final Class getClazz() {
    return this.clazz;
  }

  public final Function1 getInitializer() {
    return this.initializer;
  }
}
