package app.viewmodel;

import F0.i_2;

import M.a_2;

import androidx.lifecycle.y_2;
import androidx.lifecycle.z_2;

/**
 * Builds a model by finding the entry whose class equals the requested one. With no entries, every
 * call throws.
 */
public final class InitializerFactory implements z_2.b_2 {
  private final InitializerEntry[] initializers;

  public InitializerFactory(InitializerEntry... initializerArr) {
    i_2.e(initializerArr, "initializers");
    this.initializers = initializerArr;
  }

  @Override // androidx.lifecycle.z_2.b_2
  public y_2 b(Class cls, a_2 creationExtras) {
    i_2.e(cls, "modelClass");
    i_2.e(creationExtras, "extras");
    y_2 viewModel = null;
    // There is no break, so when a class is listed more than once, the last matching entry
    // decides.
    for (InitializerEntry initializerEntry : this.initializers) {
      if (i_2.a(initializerEntry.getClazz(), cls)) {
        Object created = initializerEntry.getInitializer().b(creationExtras);
        // A matching entry whose result is not a y_2 sets the result back to null, even if an
        // earlier entry matched.
        viewModel = created instanceof y_2 ? (y_2) created : null;
      }
    }
    if (viewModel != null) {
      return viewModel;
    }
    throw new IllegalArgumentException("No initializer set for given class " + cls.getName());
  }
}
