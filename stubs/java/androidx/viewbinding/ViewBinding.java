// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: only what the
// generated binding classes call.
package androidx.viewbinding;

import android.view.View;

/** A binding class: a typed holder of one layout's views. */
public interface ViewBinding {
    /** The layout's top-level view. */
    View getRoot();
}
