// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// the set of selected keys, in the order they were selected.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {
  final Set<K> mSelection = new LinkedHashSet<>();

  Selection() {
  }

  public boolean contains(K key) {
    return mSelection.contains(key);
  }

  public int size() {
    return mSelection.size();
  }

  public boolean isEmpty() {
    return mSelection.isEmpty();
  }

  @NonNull
  @Override
  public Iterator<K> iterator() {
    return Collections.unmodifiableSet(mSelection).iterator();
  }

  @NonNull
  @Override
  public String toString() {
    return "Selection" + mSelection;
  }
}
