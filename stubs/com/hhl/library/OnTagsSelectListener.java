// Stands in for com.hhl.library.OnTagsSelectListener (FlowTagLayout's listener), which no registry
// serves: told the positions of all selected tags after each tap.
package com.hhl.library;

import java.util.List;

public interface OnTagsSelectListener {
    void onItemSelect(FlowTagsLayout parent, List<Integer> selectedList);
}
