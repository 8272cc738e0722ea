/*
 * Acts as a ViewModelProvider.Factory that builds a ViewModel by finding the requested class in a
 * fixed array of InitializerEntry items. It then calls the matching function with the creation
 * extras.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerFactory implements ViewModelProvider.Factory {
  private final InitializerEntry[] initializers;

  public InitializerFactory(InitializerEntry... initializerArr) {
    Intrinsics.checkNotNullParameter(initializerArr, "initializers");
    this.initializers = initializerArr;
  }

  @Override
  public ViewModel create(Class cls, CreationExtras creationExtras) {
    Intrinsics.checkNotNullParameter(cls, "modelClass");
    Intrinsics.checkNotNullParameter(creationExtras, "extras");
    ViewModel viewModel = null;
    // The scan never stops early, so every matching initializer runs and the last match decides:
    // with entries A then B for one class, B's result is returned.
    for (InitializerEntry initializerEntry : this.initializers) {
      if (Intrinsics.areEqual(initializerEntry.getClazz(), cls)) {
        Object created = initializerEntry.getInitializer().invoke(creationExtras);
        // A matching entry whose result is not a ViewModel sets the result back to null, even if an
        // earlier entry matched.
        viewModel = created instanceof ViewModel ? (ViewModel) created : null;
      }
    }
    if (viewModel != null) {
      return viewModel;
    }
    // Thrown when no entry matches, as with an empty array, or when the last match returned null
    // or something that is not a ViewModel.
    throw new IllegalArgumentException("No initializer set for given class " + cls.getName());
  }
}
