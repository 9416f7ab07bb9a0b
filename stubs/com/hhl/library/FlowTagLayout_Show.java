// Stands in for com.hhl.library.FlowTagLayout_Show (a FlowTagLayout variant for showing tags), which
// no registry serves: the same rows of adapter tags as FlowTagsLayout.
package com.hhl.library;

import android.content.Context;
import android.util.AttributeSet;

public class FlowTagLayout_Show extends FlowTagsLayout {

    public FlowTagLayout_Show(Context context) {
        super(context);
    }

    public FlowTagLayout_Show(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
