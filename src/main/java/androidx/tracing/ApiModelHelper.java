/*
 * Static helpers that each build one framework object or forward one call or field write, so
 * callers reach these APIs through a single method; the class holds no state and its methods need
 * no call order.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final class ApiModelHelper {

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder createWindowInsetsBuilderFrom(WindowInsets inset) {
        return new WindowInsets.Builder(inset);
    }

    /**
     * The raw Map is handed unchanged to the TouchDelegateInfo constructor.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo create(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * All six arguments pass through unchanged to the given ViewPager2.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 view, Context context, int[] attrs, AttributeSet attributeSet, TypedArray t, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, attrs, attributeSet, t, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the array reference itself, so later edits to the caller's array show through
     * editorInfo.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
