// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// the tracker the app's list screens use for multi-selection, its observer, predicate and builder.
package androidx.recyclerview.selection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectionTracker<K> {

  /** Adds an observer told about every change of the selection. */
  public abstract void addObserver(@NonNull SelectionObserver<K> observer);

  public abstract boolean hasSelection();

  /** The live selection; its iteration order is the order of selecting. */
  @NonNull
  public abstract Selection<K> getSelection();

  public abstract boolean isSelected(K key);

  /** Selects key if the predicate allows it; true if the selection changed. */
  public abstract boolean select(@NonNull K key);

  /** Deselects key if the predicate allows it; true if the selection changed. */
  public abstract boolean deselect(@NonNull K key);

  /** Deselects every key; true if anything was selected. */
  public abstract boolean clearSelection();

  /** Writes the selected keys into state, under this tracker's selection id. */
  public abstract void onSaveInstanceState(@NonNull Bundle state);

  /** Selects the keys saved under this tracker's selection id, then tells onSelectionRestored. */
  public abstract void onRestoreInstanceState(@Nullable Bundle state);

  /**
   * Receives selection changes: onItemStateChanged per key, then onSelectionChanged; a restored
   * selection calls onSelectionRestored only.
   */
  public abstract static class SelectionObserver<K> {
    public void onItemStateChanged(@NonNull K key, boolean selected) {
    }

    public void onSelectionChanged() {
    }

    public void onSelectionRestored() {
    }
  }

  /** Decides which items may be selected or deselected. */
  public abstract static class SelectionPredicate<K> {
    public abstract boolean canSetStateForKey(@NonNull K key, boolean nextState);

    public abstract boolean canSetStateAtPosition(int position, boolean nextState);

    public abstract boolean canSelectMultiple();
  }

  /** Builds a tracker and attaches its touch handling to the RecyclerView. */
  public static final class Builder<K> {
    private final String mSelectionId;
    private final RecyclerView mRecyclerView;
    private final ItemKeyProvider<K> mKeyProvider;
    private final ItemDetailsLookup<K> mDetailsLookup;
    private final StorageStrategy<K> mStorage;
    private SelectionPredicate<K> mSelectionPredicate = SelectionPredicates.createSelectAnything();

    public Builder(
        @NonNull String selectionId,
        @NonNull RecyclerView recyclerView,
        @NonNull ItemKeyProvider<K> keyProvider,
        @NonNull ItemDetailsLookup<K> detailsLookup,
        @NonNull StorageStrategy<K> storage) {
      mSelectionId = selectionId;
      mRecyclerView = recyclerView;
      mKeyProvider = keyProvider;
      mDetailsLookup = detailsLookup;
      mStorage = storage;
    }

    @NonNull
    public Builder<K> withSelectionPredicate(@NonNull SelectionPredicate<K> predicate) {
      mSelectionPredicate = predicate;
      return this;
    }

    @NonNull
    public SelectionTracker<K> build() {
      DefaultSelectionTracker<K> tracker = new DefaultSelectionTracker<>(
          mSelectionId, mRecyclerView, mKeyProvider, mSelectionPredicate, mStorage);
      mRecyclerView.addOnItemTouchListener(
          new SelectionTouchListener<>(mRecyclerView, mDetailsLookup, tracker));
      return tracker;
    }
  }
}
