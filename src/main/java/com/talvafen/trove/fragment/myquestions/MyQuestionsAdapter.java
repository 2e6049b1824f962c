/*
 * Supplies question rows to a RecyclerView. The endless adapter's create and bind hooks and
 * RecyclerView's own onCreateViewHolder and onBindViewHolder all route to the same two methods.
 * Those methods inflate list_item_my_question and bind the item at a position. Binding also
 * attaches a share listener that passes the question at that position to the ShareCallback given
 * at construction.
 */
package com.talvafen.trove.fragment.myquestions;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvafen.trove.R;
import com.talvafen.trove.endless.EndlessRecyclerAdapter;
import com.talvafen.trove.endless.ItemViewHolder;
import com.talvafen.trove.views.discovery.MyQuestionViewGroup;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

public class MyQuestionsAdapter extends EndlessRecyclerAdapter {

    private final ShareCallback shareCallback;

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so there is a single view type.
        return 1;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createMyQuestionViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bindMyQuestionViewHolder((MyQuestionViewHolder) holder, position);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyQuestionViewHolder viewHolder = (MyQuestionViewHolder)holder;
        bindMyQuestionViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyQuestionViewHolder(parent, viewType);
    }

    public MyQuestionsAdapter(Activity activity,
                              ShareCallback shareCallback){
        super(activity);
        this.shareCallback = shareCallback;
    }

    public MyQuestionViewHolder createMyQuestionViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, while parent still
        // supplies the layout params for the row's root.
        View inflatedView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_my_question, parent, false);
        return new MyQuestionViewHolder(inflatedView);
    }

    public void bindMyQuestionViewHolder(MyQuestionViewHolder viewHolder, final int position) {
        super.bindItem(viewHolder, position);
        // The position is captured when the row is bound, and the item is looked up only when
        // share is tapped. The cast assumes every item held at that position is a
        // DiscoveryQuestion. With no callback, a tap does nothing.
        viewHolder.view.setOnShareClickListener(new MyQuestionViewGroup.ShareListener() {
            @Override
            public void onShareClicked() {
                if (shareCallback != null) {
                    shareCallback.onShare((DiscoveryQuestion) getItemAt(position));
                }
            }
        });
    }


    public interface ShareCallback {
        void onShare(DiscoveryQuestion question);
    }
}
