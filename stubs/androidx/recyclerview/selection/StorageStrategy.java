// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// names the key type of a selection (only the Long keys the app uses).
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

public final class StorageStrategy<K> {
  private final Class<K> mType;

  private StorageStrategy(@NonNull Class<K> type) {
    mType = type;
  }

  @NonNull
  Class<K> getType() {
    return mType;
  }

  /** Storage for selections whose keys are Long. */
  @NonNull
  public static StorageStrategy<Long> createLongStorage() {
    return new StorageStrategy<>(Long.class);
  }
}
