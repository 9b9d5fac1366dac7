/*
 * Static helpers that convert dp to pixels and sum a view's offsets up to the activity content
 * container.
 */
package com.velravik.cloud.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtils {

        public static int dpToPx(float dp, Resources resources) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, resources.getDisplayMetrics());
            // The cast truncates: 10 dp at density 1.5 gives 15, and 0.7 dp at density 1 gives 0.
            return (int) px;
        }

        /**
         * Adds each ancestor's top, up to and including the view with id android.R.id.content. The
         * view must lie inside that container, since its parent is cast to View at each step.
         */
        public static int getRelativeTop(View myView) {
            if (myView.getId() == android.R.id.content)
                return myView.getTop();
            else
                return myView.getTop() + getRelativeTop((View) myView.getParent());
        }

    /**
     * Walks up the same way as getRelativeTop, summing left offsets instead.
     */
    public static int getRelativeLeft(View myView) {
            if (myView.getId() == android.R.id.content)
                return myView.getLeft();
            else
                return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

}
