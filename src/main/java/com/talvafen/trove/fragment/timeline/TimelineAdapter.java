/*
 * Turns ActivityDTO entries into timeline rows for an endless ListView. Each row shows the actor's
 * photo and name, a verb label with its emoji, and an object name that opens a treasure or a user.
 * getItemView reuses or inflates list_item_timeline_activity and hands it to bindRow, which caches
 * the row's views in a RowHolder tag and loads images with Glide. collectRemoteIds and
 * getLastItemIdOfType read ids from the end of the item list, which the fragment sends back as
 * paging cursors. hideImages is fixed at construction and keeps the photo carousel hidden.
 */
package com.talvafen.trove.fragment.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.base.Strings;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.common.imaging.ActivityVerbs;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.data.enums.EntityType;
import com.talvafen.trove.data.enums.NotificationType;
import com.talvafen.trove.endless.EndlessListAdapter;
import com.talvafen.trove.web.activity.ActivityDTO;
import com.talvafen.trove.web.activity.ActivityObjectDTO;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends EndlessListAdapter<ActivityDTO> {

    private static final String LOG_TAG = TimelineAdapter.class.getName();

    /**
     * The Activity given to a constructor. It is used for inflating rows, Glide requests, strings
     * and starting activities.
     */
    private Context context;

    /**
     * When true, bindRow sets the carousel GONE for every row.
     */
    private boolean hideImages ;

    public TimelineAdapter(Activity context, List<ActivityDTO> objects) {
        super(context, objects);
        this.context = context;
        this.hideImages = false;
    }

    /**
     * hideImages is unboxed into the field, so it must not be null.
     */
    public TimelineAdapter(Activity context, List<ActivityDTO> objects, Boolean hideImages) {
        super(context, objects);
        this.context = context;
        this.hideImages = hideImages;
    }

    @Override
    public View getItemView(int position, View rowView, ViewGroup parent) {

        Logger.debug( "[getDataRow]  position " + position);

        View row = rowView;

        // A recycled view is reused only when its id marks it as a timeline row; any other view is
        // replaced by a new inflate.
        if(row==null || row.getId() != R.id.list_item_timeline_activity) {

            // Inflating with no parent means the layout params declared on the root in the layout
            // file are not applied.
            row =  View.inflate(context, R.layout.list_item_timeline_activity, null);
        }

        final ActivityDTO activity = getItemAt(position);

        bindRow(row, activity);

        return row;
    }

    /**
     * Returns one id, that of the last item held, or null when there are none. The fragment sends
     * it as lastId.
     */
    public String collectRemoteIds() {
        return items.isEmpty() ? null : items.get(items.size() - 1).getId();
    }

    /**
     * Scans backwards, so it returns the id of the last appended item of that type, or null when
     * the list is empty or nothing matches. For example, [TIMELINE a, LOCATION b, TIMELINE c]
     * gives c for TIMELINE and b for LOCATION.
     */
    public String getLastItemIdOfType(EntityType type) {
        if (items.isEmpty()) {
            return null;
        } else {
            for (int i = items.size() - 1; i >= 0; i -- ) {
                ActivityDTO activity = items.get(i);
                if (activity.getType() == type) {
                    return activity.getId();
                }
            }
            return null;
        }
    }

    /**
     * Swaps in a new empty list, so both id lookups above return null until items are appended
     * again.
     */
    public void clear() {
        items = new ArrayList<ActivityDTO>();
    }

    /**
     * The views of one row, looked up once and stored as the row's tag. imageViews holds the four
     * carousel slots in order.
     */
    static class RowHolder {
        ImageView actorImage;
        TextView actorName;
        TextView verbName;
        TextView objectName;
        FrameLayout carousel;
        ArrayList<ImageView> imageViews;
        ImageView likeButton;
    }

    private void bindRow(View row, final ActivityDTO activity) {
        // A row with no tag has just been inflated, so its views are looked up and cached here.
        RowHolder holder = (RowHolder) row.getTag();

        if (holder == null) {
            holder = new RowHolder();

            holder.actorImage = (ImageView) row.findViewById(R.id.actor_profile_image_view);
            holder.actorName = (TextView) row.findViewById(R.id.actor_name);
            holder.verbName = (TextView) row.findViewById(R.id.verb_name);
            holder.objectName = (TextView) row.findViewById(R.id.object_name);

            holder.carousel = (FrameLayout) row.findViewById(R.id.image_carousel_row);
            holder.imageViews = new ArrayList<ImageView>();
            holder.imageViews.add((ImageView) row.findViewById(R.id.image_1));
            holder.imageViews.add( (ImageView) row.findViewById(R.id.image_2));
            holder.imageViews.add((ImageView) row.findViewById(R.id.image_3));
            holder.imageViews.add( (ImageView) row.findViewById(R.id.image_4));

            holder.likeButton = (ImageView) row.findViewById(R.id.like_button);

            row.setTag(holder);
        }
        // Pending Glide loads are cleared first so that a recycled row does not receive an image
        // requested for the item it showed before.
        Glide.clear(holder.actorImage);
        if (hideImages) {
            holder.carousel.setVisibility(View.GONE);
        } else {
            holder.carousel.setVisibility(View.VISIBLE);
            for (int i = 0; i < holder.imageViews.size(); i ++ ) {
                Glide.clear((ImageView) holder.imageViews.get(i));
            }
        }

        // Show image
        Glide.with(context)
                .load(activity.getActor().getProfilePhotoUrl())
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.actorImage);

        // A null or empty display name shows the anonymous-user string instead.
        if (Strings.isNullOrEmpty(activity.getActor().getDisplayName())) {
            holder.actorName.setText(context.getString(R.string.AnonymousUserName));
        } else {
            holder.actorName.setText(activity.getActor().getDisplayName());
        }



        holder.actorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(activity.getActor().getRemoteId());
            }
        });

        holder.actorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(activity.getActor().getRemoteId());
            }
        });


        // The verb picks both a string resource and an emoji; they are joined with no space
        // between them.
        int verbNameId  = ActivityVerbs.getVerbResId(activity.getVerb());
        String verbEmoji  = ActivityVerbs.getVerbEmoji(activity.getVerb());
        holder.verbName.setText(context.getResources().getString(verbNameId) + verbEmoji);


        // The layout may have no like button. When it does, the button gets a listener that does
        // nothing.
        if (holder.likeButton != null) {
            holder.likeButton.setOnClickListener(
                    new View.OnClickListener() { @Override public void onClick(View v) {}});
        }


        final ActivityObjectDTO object = activity.getObject();
        // Only TREASURE and USER objects set the object name and its click handling; for any other
        // type the object name is cleared and has no click handling.
        if (object.getObjectType() == NotificationType.TREASURE) {

            holder.objectName.setText(object.getName());

            holder.objectName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItemDetails(object.getRemoteId());
                }
            });

            // The carousel shows only when images are not hidden and there is at least one photo.
            // Each slot shows the photo at the same index, and slots past the last photo are
            // hidden. For example, two photos fill slots 1 and 2 and set slots 3 and 4 GONE;
            // photos past the fourth are never shown.
            if (!hideImages && object.getPhotoUrls().length > 0) {
                holder.carousel.setVisibility(View.VISIBLE);

                String[] photoUrls = object.getPhotoUrls();
                for (int i = 0; i < holder.imageViews.size(); i ++ ) {
                    if (i < photoUrls.length) {
                        holder.imageViews.get(i).setVisibility(View.VISIBLE);
                        Glide.with(context).load(photoUrls[i]).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageViews.get(i));
                        holder.imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openItemDetails(object.getRemoteId());
                            }
                        });
                    } else {
                        holder.imageViews.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                holder.carousel.setVisibility(View.GONE);
            }
        } else if (object.getObjectType() == NotificationType.USER) {
            holder.objectName.setText(object.getName());
            holder.carousel.setVisibility(View.GONE);
            holder.objectName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(object.getRemoteId());
                }
            });
        } else {
            holder.objectName.setText("");
            holder.objectName.setOnClickListener(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // Only view type 1 reports the item's remote id as its item id; any other type reports -1.
        if (getItemViewType(position) == 1) {
            return items.get(position).getRemoteId();
        } else {
            return (long) -1;
        }
    }

    /**
     * The treasure's remote id travels to ItemDetailsActivity as an extra under
     * REMOTE_TREASURE_ID_KEY.
     */
    private void openItemDetails(Long id) {
        Intent intent = new Intent(context, ItemDetailsActivity.class);
        intent.putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, id);
        context.startActivity(intent);
    }

    private void openUserProfile(Long id) {
        Intent intent = UserProfileActivity.createIntent(id, context);
        context.startActivity(intent);
    }

}
