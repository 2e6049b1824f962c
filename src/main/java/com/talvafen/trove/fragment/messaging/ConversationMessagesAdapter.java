/*
 * Binds chat messages from a sent_date-ordered query to list rows. Each message's type and sender
 * choose a layout: sent or received text, sent or received offer, or a fallback unknown layout. A
 * message counts as sent when its sender id equals the current user's id as a string. Two caches
 * fill in over time: photoUrls maps sender id to profile photo URL, and offers maps offer id to
 * its loaded Offer. putPhotoUrl and addOffers update these caches and call notifyDataSetChanged so
 * rows are rebuilt. An offer message shows the unknown layout until its Offer has been added, and
 * tapping a loaded offer hands it to the optional listener.
 */
package com.talvafen.trove.fragment.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.client.Query;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.DateFormats;
import com.talvafen.trove.common.messaging.model.Message;
import com.talvafen.trove.common.messaging.type.MessageType;
import com.talvafen.trove.common.util.DateTimeUtil;
import com.talvafen.trove.list.FirebaseListAdapter;
import com.talvafen.trove.views.messaging.MessagesOfferViewGroup;
import com.talvafen.trove.web.offer.Offer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Shows list of conversation messages.
 */
public class ConversationMessagesAdapter extends FirebaseListAdapter<Message> {
  /**
   * Compared as a string with each message's sender id, so a null value throws
   * NullPointerException when a text or offer message is typed or bound.
   */
  private Long userId;
  /**
   * Keyed by the sender id parsed to Long. Senders without an entry keep the layout's default
   * image.
   */
  private Map<Long, String> photoUrls;

  /**
   * Keyed by the offer's remote id and matched against Message.getRemoteId when an offer row is
   * bound.
   */
  private Map<Long, Offer> offers = new HashMap<>();

  /**
   * May be null; the click handler checks before calling it.
   */
  private final OnOfferClickListener offerListener;

  public ConversationMessagesAdapter(Query ref, LayoutInflater layoutInflater, Long userId, OnOfferClickListener onOfferClickListener) {
    super(ref.orderByChild("sent_date"), Message.class, layoutInflater);
    this.userId = userId;
    photoUrls = new HashMap<>();
    offerListener = onOfferClickListener;
  }

  /**
   * @return The number of types of Views that will be returned by this adapter.
   */
  @Override
  public int getViewTypeCount() {
    // One view type per enum constant. The codes 0 to 4 stay within the required range 0 to
    // getViewTypeCount() - 1.
    return MessageViewType.values().length;
  }

  /**
   * Get the type of View that will be created by getView(int, View, ViewGroup)
   * for the specified item.
   *
   * @param position The position of the item within the adapter's data set whose view type we
   *                 want.
   * @return An integer representing the type of View. Two views should share the same type if one
   * can be converted to the other in getView(). Note: Integers must be in the range 0 to
   * getViewTypeCount() - 1. {@link android.widget.Adapter#IGNORE_ITEM_VIEW_TYPE} can
   * also be returned.
   */
  @Override
  public int getItemViewType(int position) {
    Message message = getItem(position);
    switch (message.getType()) {
      case OFFER:
        // With userId 42, senderId "42" gives OFFER_SENT (3) and senderId "7" gives OFFER_RECEIVED
        // (4).
        return message.getSenderId().equals(userId.toString()) ? MessageViewType.OFFER_SENT.getCode() :
          MessageViewType.OFFER_RECEIVED.getCode();
      case TEXT:
        return message.getSenderId().equals(userId.toString()) ? MessageViewType.TEXT_SENT.getCode() :
          MessageViewType.TEXT_RECEIVED.getCode();
      default:
        // Any type other than OFFER or TEXT maps to UNKNOWN (0).
        return MessageViewType.UNKNOWN.getCode();
    }
  }

  @Override
  public boolean isEnabled(int position) {
    // Every branch returns true, so all rows stay clickable regardless of type or loaded offers.
    Message msg = getItem(position);
    if (msg.getType().equals(MessageType.OFFER) && msg.getSenderId() != null) {
      if (offers.containsKey(msg.getSenderId())) {
        return true;
      }
      return true;
    }
    return true;
  }

  @Override
  protected View populateView(View v, ViewGroup viewGroup, LayoutInflater layoutInflater, Message message) {
    switch (message.getType()) {
      case OFFER:
        return populateOfferView(v, viewGroup, layoutInflater, message);
      case TEXT:
        return populateTextView(v, viewGroup, layoutInflater, message);
      default:
        // Inflates a fresh fallback view and ignores the recycled one.
        return layoutInflater.inflate(R.layout.messages_unknown, viewGroup, false);
    }
  }

  protected View populateTextView(View v, ViewGroup viewGroup, LayoutInflater layoutInflater, Message model) {
    // The sender id must parse as a long, or Long.parseLong throws NumberFormatException.
    Long userKey = Long.parseLong(model.getSenderId());
    // Sent and received rows use different layouts, so a new view is inflated each time instead of
    // reusing v.
    if (model.getSenderId().equals(userId.toString())) {
      v = layoutInflater.inflate(R.layout.messages_sent_message, viewGroup, false);
    } else {
      v = layoutInflater.inflate(R.layout.messages_received_message, viewGroup, false);
    }
    EmojiconTextView body = (EmojiconTextView) v.findViewById(R.id.message_body);
    body.setText(model.getText());
    body.setUseSystemDefault(true);

    TextView messageSentDate = (TextView) v.findViewById(R.id.message_sent_date);
    DateTime sentDate = DateTimeUtil.parse(model.getSentDate());
    messageSentDate.setText(DateFormats.formatRelative(layoutInflater.getContext(), sentDate));

    // A photo is loaded only once putPhotoUrl has cached one for this sender; until then the
    // layout's own image stays.
    if (photoUrls.containsKey(userKey)) {
      ImageView profilePhoto = (ImageView) v.findViewById(R.id.message_photo);
      Glide.with(layoutInflater.getContext())
        .load(photoUrls.get(userKey))
        .placeholder(R.drawable.profile_placeholder)
        .error(R.drawable.profile_placeholder)
        .centerCrop()
        .crossFade()
        .into(profilePhoto);
    }
    return v;
  }

  protected View populateOfferView(View v, ViewGroup viewGroup, LayoutInflater layoutInflater, Message model) {
    final Long offerId = model.getRemoteId();
    // addOffers later fills the map and calls notifyDataSetChanged, which rebinds this row with
    // the real offer layout.
    if (!offers.containsKey(offerId)) {
      // Offer details not loaded yet
      v = layoutInflater.inflate(R.layout.messages_unknown, viewGroup, false);
    } else {
      final Offer offer = offers.get(offerId);

      if (model.getSenderId().equals(userId.toString())) {
        v = layoutInflater.inflate(R.layout.messages_sent_offer, viewGroup, false);
      } else {
        v = layoutInflater.inflate(R.layout.messages_received_offer, viewGroup, false);
      }

      // The root of both offer layouts must be a MessagesOfferViewGroup, or this cast throws
      // ClassCastException.
      MessagesOfferViewGroup offerViewGroup = (MessagesOfferViewGroup) v;
      offerViewGroup.bind(offer);

      // The click handler captures this row's offer, so a tap reports the offer that is shown.
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (offerListener != null) {
            offerListener.onOfferClicked(offer);
          }
        }
      });
    }

    return v;
  }

  /**
   * Synchronized on the adapter for the map write. The refresh that follows rebinds rows so the
   * cached photo appears.
   */
  public synchronized void putPhotoUrl(Long senderId, String url) {
    photoUrls.put(senderId, url);
    notifyDataSetChanged();
  }

  public void addOffers(List<Offer> offerList) {
    for (Offer offer : offerList) {
      // An offer with a remote id already in the map replaces the earlier one. Only one refresh
      // runs per batch, and an empty list still triggers it.
      offers.put(offer.getRemoteId(), offer);
    }

    notifyDataSetChanged();
  }

  public interface OnOfferClickListener {
    void onOfferClicked(Offer offer);
  }
}
