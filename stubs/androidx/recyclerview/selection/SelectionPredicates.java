// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// ready-made selection predicates.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

public final class SelectionPredicates {
  private SelectionPredicates() {
  }

  /** A predicate that lets every item be selected, several at a time. */
  @NonNull
  public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
    return new SelectionTracker.SelectionPredicate<K>() {
      @Override
      public boolean canSetStateForKey(@NonNull K key, boolean nextState) {
        return true;
      }

      @Override
      public boolean canSetStateAtPosition(int position, boolean nextState) {
        return true;
      }

      @Override
      public boolean canSelectMultiple() {
        return true;
      }
    };
  }
}
