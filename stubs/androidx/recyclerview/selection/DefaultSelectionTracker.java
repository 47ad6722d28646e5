// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// the tracker SelectionTracker.Builder builds. Keeps the keys in a LinkedHashSet, tells observers and
// rebinds the changed rows.
package androidx.recyclerview.selection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

final class DefaultSelectionTracker<K> extends SelectionTracker<K> {
  /** Payload of the notifyItemChanged calls, so adapters can tell a selection rebind apart. */
  static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

  private final String mSelectionId;
  private final RecyclerView mRecyclerView;
  private final ItemKeyProvider<K> mKeyProvider;
  private final SelectionPredicate<K> mPredicate;
  private final StorageStrategy<K> mStorage;
  private final Selection<K> mSelection = new Selection<>();
  private final List<SelectionObserver<K>> mObservers = new ArrayList<>();

  DefaultSelectionTracker(
      @NonNull String selectionId,
      @NonNull RecyclerView recyclerView,
      @NonNull ItemKeyProvider<K> keyProvider,
      @NonNull SelectionPredicate<K> predicate,
      @NonNull StorageStrategy<K> storage) {
    mSelectionId = selectionId;
    mRecyclerView = recyclerView;
    mKeyProvider = keyProvider;
    mPredicate = predicate;
    mStorage = storage;
  }

  @Override
  public void addObserver(@NonNull SelectionObserver<K> observer) {
    mObservers.add(observer);
  }

  @Override
  public boolean hasSelection() {
    return !mSelection.isEmpty();
  }

  @NonNull
  @Override
  public Selection<K> getSelection() {
    return mSelection;
  }

  @Override
  public boolean isSelected(K key) {
    return mSelection.contains(key);
  }

  @Override
  public boolean select(@NonNull K key) {
    if (mSelection.contains(key) || !mPredicate.canSetStateForKey(key, true)) {
      return false;
    }
    if (!mPredicate.canSelectMultiple() && hasSelection()) {
      // Single-choice: the new key replaces the old one.
      for (K old : new ArrayList<>(mSelection.mSelection)) {
        mSelection.mSelection.remove(old);
        onItemStateChanged(old, false);
      }
    }
    mSelection.mSelection.add(key);
    onItemStateChanged(key, true);
    notifySelectionChanged();
    return true;
  }

  @Override
  public boolean deselect(@NonNull K key) {
    if (!mSelection.contains(key) || !mPredicate.canSetStateForKey(key, false)) {
      return false;
    }
    mSelection.mSelection.remove(key);
    onItemStateChanged(key, false);
    notifySelectionChanged();
    return true;
  }

  @Override
  public boolean clearSelection() {
    if (!hasSelection()) {
      return false;
    }
    for (K key : new ArrayList<>(mSelection.mSelection)) {
      mSelection.mSelection.remove(key);
      onItemStateChanged(key, false);
    }
    notifySelectionChanged();
    return true;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle state) {
    if (hasSelection()) {
      // Keys go into the state bundle as a serializable list. The library instead stores a bundle
      // built by the tracker's StorageStrategy.
      state.putSerializable(savedStateKey(), new ArrayList<>(mSelection.mSelection));
    }
  }

  @Override
  public void onRestoreInstanceState(@Nullable Bundle state) {
    ArrayList<?> keys = state == null ? null : (ArrayList<?>) state.getSerializable(savedStateKey());
    if (keys == null) {
      return;
    }
    for (Object key : keys) {
      K typedKey = mStorage.getType().cast(key);
      if (mPredicate.canSetStateForKey(typedKey, true)) {
        mSelection.mSelection.add(typedKey);
      }
    }
    for (SelectionObserver<K> observer : mObservers) {
      observer.onSelectionRestored();
    }
  }

  private String savedStateKey() {
    return "androidx.recyclerview.selection:" + mSelectionId;
  }

  /** Selects or deselects the item a touch landed on, after the position check of the predicate. */
  boolean toggleAt(int position, @NonNull K key) {
    boolean next = !isSelected(key);
    if (position != RecyclerView.NO_POSITION && !mPredicate.canSetStateAtPosition(position, next)) {
      return false;
    }
    return next ? select(key) : deselect(key);
  }

  private void onItemStateChanged(@NonNull K key, boolean selected) {
    for (SelectionObserver<K> observer : mObservers) {
      observer.onItemStateChanged(key, selected);
    }
    RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
    int position = mKeyProvider.getPosition(key);
    if (adapter != null && position != RecyclerView.NO_POSITION
        && position < adapter.getItemCount()) {
      adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
    }
  }

  private void notifySelectionChanged() {
    for (SelectionObserver<K> observer : mObservers) {
      observer.onSelectionChanged();
    }
  }
}
