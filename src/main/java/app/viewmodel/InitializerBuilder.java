/*
 * Collects pairs of a class and a function that builds an instance, then packs them into an
 * InitializerFactory. addInitializer converts each KClass to its Java class and rejects null
 * arguments. build copies the list into a new array, so entries added later never reach a factory
 * that was already built. Duplicate classes are kept.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InitializerBuilder {
  private final List initializers = new ArrayList();

  public final void addInitializer(KClass clazz, Function1 initializer) {
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.initializers.add(new InitializerEntry(JvmClassMappingKt.getJavaClass(clazz), initializer));
  }

  public final ViewModelProvider.Factory build() {
    List list = this.initializers;
    InitializerEntry[] entries = (InitializerEntry[]) list.toArray(new InitializerEntry[0]);
    return new InitializerFactory(Arrays.copyOf(entries, entries.length));
  }
}
