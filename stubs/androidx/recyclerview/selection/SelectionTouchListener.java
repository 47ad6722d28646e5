// Stand-in for androidx.recyclerview:recyclerview-selection (1.1 API), which no registry here serves:
// the touch handling SelectionTracker.Builder attaches to the RecyclerView.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A long press on an item selects it and starts selection mode. While something is selected a tap
 * toggles the tapped item. While nothing is selected a tap in the item's selection hotspot selects
 * it, and any other tap is left to the item's own click handling. Touches the tracker acts on are
 * taken from the item views, so their click listeners do not fire as well.
 */
final class SelectionTouchListener<K> extends GestureDetector.SimpleOnGestureListener
    implements RecyclerView.OnItemTouchListener {

  private final RecyclerView mRecyclerView;
  private final ItemDetailsLookup<K> mDetailsLookup;
  private final DefaultSelectionTracker<K> mTracker;
  private final GestureDetector mGestureDetector;
  /** Set once the tracker has acted on the current gesture; cleared at its end. */
  private boolean mConsumeGesture;

  SelectionTouchListener(
      @NonNull RecyclerView recyclerView,
      @NonNull ItemDetailsLookup<K> detailsLookup,
      @NonNull DefaultSelectionTracker<K> tracker) {
    mRecyclerView = recyclerView;
    mDetailsLookup = detailsLookup;
    mTracker = tracker;
    mGestureDetector = new GestureDetector(recyclerView.getContext(), this);
    mGestureDetector.setIsLongpressEnabled(true);
  }

  // OnItemTouchListener

  @Override
  public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      mConsumeGesture = false;
    }
    mGestureDetector.onTouchEvent(e);
    boolean intercept = mConsumeGesture;
    endGestureIfFinished(e);
    // Intercepting makes the RecyclerView cancel the touch in the item view, so no click follows.
    return intercept;
  }

  @Override
  public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    mGestureDetector.onTouchEvent(e);
    endGestureIfFinished(e);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  private void endGestureIfFinished(@NonNull MotionEvent e) {
    int action = e.getActionMasked();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      mConsumeGesture = false;
    }
  }

  // Gestures

  @Override
  public boolean onDown(@NonNull MotionEvent e) {
    return true;
  }

  @Override
  public void onLongPress(@NonNull MotionEvent e) {
    ItemDetailsLookup.ItemDetails<K> details = findItem(e);
    if (details == null) {
      return;
    }
    K key = details.getSelectionKey();
    if (key == null) {
      return;
    }
    if (!mTracker.isSelected(key)) {
      mTracker.toggleAt(details.getPosition(), key);
    }
    // In selection mode the rest of the gesture belongs to the tracker, so no click follows.
    mConsumeGesture = mTracker.hasSelection();
  }

  @Override
  public boolean onSingleTapUp(@NonNull MotionEvent e) {
    ItemDetailsLookup.ItemDetails<K> details = findItem(e);
    if (details == null) {
      return false;
    }
    K key = details.getSelectionKey();
    if (key == null) {
      return false;
    }
    if (mTracker.hasSelection() || details.inSelectionHotspot(e)) {
      mConsumeGesture = true;
      mTracker.toggleAt(details.getPosition(), key);
      return true;
    }
    return false;
  }

  @Nullable
  private ItemDetailsLookup.ItemDetails<K> findItem(@NonNull MotionEvent e) {
    if (mRecyclerView.getAdapter() == null) {
      return null;
    }
    ItemDetailsLookup.ItemDetails<K> details = mDetailsLookup.getItemDetails(e);
    if (details == null || details.getPosition() == RecyclerView.NO_POSITION) {
      return null;
    }
    return details;
  }
}
