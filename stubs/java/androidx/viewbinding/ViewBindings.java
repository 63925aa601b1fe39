// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: only what the
// generated binding classes call.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookups used by the generated binding classes. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /**
     * The first view with the id among rootView's descendants; rootView itself is not matched.
     * Null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
