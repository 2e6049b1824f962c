/*
 * Binds conversation records from a query ordered by sent_date to list rows, reversing the order
 * so the last record in the base list shows at position 0. Each row shows a title, bold when
 * unread, the last message text, a relative timestamp and a Glide-loaded image. A conversation
 * with a treasure attached takes its title and image from the treasure; otherwise they come from
 * the other user. getItem goes through getConversation, so lookups by position see the same
 * reversed order.
 */
package com.talvafen.trove.fragment.messaging;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.client.Query;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.common.messaging.model.Conversation;
import com.talvafen.trove.common.util.DateTimeUtil;
import com.talvafen.trove.list.FirebaseListAdapter;

import org.joda.time.DateTime;

public class ConversationAdapter extends FirebaseListAdapter {

    private Long currentUserId;

    @Override
    protected View populateView(View view, ViewGroup viewGroup, LayoutInflater layoutInflater, Object model) {
        // The base class is used raw, so the model arrives as Object and is cast here.
        return this.populateConversationView(view, viewGroup, layoutInflater, (Conversation) model);
    }

    @Override
    public Object getItem(int i) {
        // Routes through getConversation so position i yields the reversed element, not the base
        // list's i-th one.
        return getConversation(i);
    }

    public ConversationAdapter(Query ref, LayoutInflater layoutInflater, Long userId) {
        // Ordering by the sent_date child fixes the base list's order, which getConversation then
        // reverses.
        super(ref.orderByChild("sent_date"), Conversation.class, layoutInflater);
        this.currentUserId = userId;

    }


    public Conversation getConversation(int i) {
        // Maps positions back to front. With 5 items, position 0 reads base index 4 and position 4
        // reads base index 0.
        return (Conversation) super.getItem(getCount() - 1 - i);
    }


    protected View populateConversationView(View view, ViewGroup viewGroup, LayoutInflater layoutInflater, final Conversation model) {
        // Reuses a recycled row when given one; otherwise inflates without attaching to the
        // parent.
        if (view == null)
            view = layoutInflater.inflate(R.layout.messaging_conversation_list_item, viewGroup, false);

        TextView conversationTitle = (TextView) view.findViewById(R.id.conversation_name);
        // A treasure, when present, takes precedence over the other user for the title.
        if (model.getTreasure() != null)
            conversationTitle.setText(model.getTreasure().getName());
        else
            conversationTitle.setText(model.getOtherUser().getDisplayName());
        // Both branches set the typeface because a recycled row may still be bold from an earlier
        // unread item.
        if (model.getUnread())
            conversationTitle.setTypeface(null, Typeface.BOLD);
        else
            conversationTitle.setTypeface(null, Typeface.NORMAL);

        TextView conversationLastMessage = (TextView) view.findViewById(R.id.conversation_lastmsg);
        conversationLastMessage.setText(model.getLastMessage().getText());

        TextView conversationLastUpdate = (TextView) view.findViewById(R.id.conversation_lastupdate);
        // The sent date is parsed from the last message and shown relative to now.
        DateTime lastMessageDate = DateTimeUtil.parse(model.getLastMessage().getSentDate());
        conversationLastUpdate.setText(DateFormats.formatRelative(layoutInflater.getContext(), lastMessageDate));

        ImageView profilePhoto = (ImageView) view.findViewById(R.id.conversation_image);
        // The treasure and user images each use their own placeholder, shown while loading and
        // when loading fails.
        if (model.getTreasure() != null) {
            Glide.with(layoutInflater.getContext())
                    .load(model.getTreasure().getImage())
                    .placeholder(R.drawable.treasure_placeholder)
                    .error(R.drawable.treasure_placeholder)
                    .centerCrop()
                    .crossFade()
                    .into(profilePhoto);
        } else {
            Glide.with(layoutInflater.getContext())
                    .load(model.getOtherUser().getImage())
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .centerCrop()
                    .crossFade()
                    .into(profilePhoto);
        }

        return view;
    }

}
