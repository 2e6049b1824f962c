/*
 * Holds one row of the my-questions list and stores the MyQuestionViewGroup found inside the
 * inflated row layout in the inherited view field.
 */
package com.talvafen.trove.fragment.myquestions;

import android.view.View;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.ItemViewHolder;
import com.talvafen.trove.views.discovery.MyQuestionViewGroup;

public class MyQuestionViewHolder extends ItemViewHolder<MyQuestionViewGroup> {

    public MyQuestionViewHolder(View rowView) {
        super(rowView);
        view = (MyQuestionViewGroup) rowView.findViewById(R.id.list_item_my_question_view_group);
    }
}
