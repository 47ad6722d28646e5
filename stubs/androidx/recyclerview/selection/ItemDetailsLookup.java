// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// finds the item under a touch event.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemDetailsLookup<K> {

  /** The details of the item under the event, or null when the event hits no item. */
  @Nullable
  public abstract ItemDetails<K> getItemDetails(@NonNull MotionEvent e);

  /** Position and selection key of one item. */
  public abstract static class ItemDetails<K> {
    public abstract int getPosition();

    @Nullable
    public abstract K getSelectionKey();

    /** True if a single tap at this point selects the item even while nothing is selected. */
    public boolean inSelectionHotspot(@NonNull MotionEvent e) {
      return false;
    }
  }
}
