// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// maps adapter positions to selection keys and back.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemKeyProvider<K> {
  /** Every key can be mapped to its position, whether the item is laid out or not. */
  public static final int SCOPE_MAPPED = 0;
  /** Only keys of items currently laid out are mapped; others give RecyclerView.NO_POSITION. */
  public static final int SCOPE_CACHED = 1;

  private final int mScope;

  protected ItemKeyProvider(int scope) {
    if (scope != SCOPE_MAPPED && scope != SCOPE_CACHED) {
      throw new IllegalArgumentException("Unknown scope: " + scope);
    }
    mScope = scope;
  }

  /** The key of the item at position, or null if there is none. */
  @Nullable
  public abstract K getKey(int position);

  /** The position of the item with key, or RecyclerView.NO_POSITION. */
  public abstract int getPosition(@NonNull K key);
}
