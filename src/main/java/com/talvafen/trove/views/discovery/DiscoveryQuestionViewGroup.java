/*
 * Card for one DiscoveryQuestion: the asker's photo, name and city, the question title and two
 * answer tiles, each a DiscoveryItemViewGroup. onFinishInflate collects the child views into a
 * holder, and bind fills whichever of them the layout contains. setOnDiscoveryClickListener routes
 * taps on the tiles, report controls and share icon to one QuestionListener. Both bind and the
 * listener setter use the holder, so they must run after inflation.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvafen.trove.R;
import com.talvafen.trove.data.enums.PaymentSplit;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.List;

public class DiscoveryQuestionViewGroup extends LinearLayout implements DataBinder<DiscoveryQuestion> {

    private QuestionViews views;

    public DiscoveryQuestionViewGroup(Context context) {
        super(context);
    }

    public DiscoveryQuestionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.views = new QuestionViews();
        this.views.profileImage = (ImageView) this.findViewById(R.id.profile_image_view);
        this.views.profileName = (TextView) this.findViewById(R.id.profile_name_text_view);
        this.views.profileCity = (TextView) this.findViewById(R.id.profile_city_text_view);
        this.views.shareIcon = (ImageView) this.findViewById(R.id.share_icon);
        this.views.questionTitle = (TextView) this.findViewById(R.id.question_title_text);
        // Answer tiles are nested item view groups; their own onFinishInflate runs before this
        // one, so they are ready to bind.
        this.views.leftItemSection = (DiscoveryItemViewGroup) this.findViewById(R.id.discovery_question_tile_item_section_left);
        this.views.rightItemSection = (DiscoveryItemViewGroup) this.findViewById(R.id.discovery_question_tile_item_section_right);
        this.views.reportProblemIcon = (ImageView) this.findViewById(R.id.report_problem_icon);
        this.views.reportProblemText = (TextView) this.findViewById(R.id.report_problem_text);
    }

    @Override
    public void bind(DiscoveryQuestion data) {
        if (this.views.profileImage != null) {
            // Cancels any earlier profile load on this reused view before starting the new one.
            Glide.clear(this.views.profileImage);
            Glide
                    .with(this.getContext())
                    .load(data.getUser().getProfilePhotoUrl())
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .centerCrop()
                    .crossFade()
                    .into(this.views.profileImage);
        }

        if (this.views.profileName != null) {
            // With a first name, the formatted string receives it as its argument; otherwise a
            // fixed default name is shown.
            if (data.getUser().hasFirstName()) {
                this.views.profileName.setText(this.getResources().getString(R.string.discovery_questions_profile_name, data.getUser().getFirstName()));
            } else {
                this.views.profileName.setText(this.getResources().getString(R.string.discovery_questions_profile_default_name));
            }
        }

        if (this.views.profileCity != null) {
            if (data.getUser().hasCityAreaText()) {
                this.views.profileCity.setVisibility(VISIBLE);
                this.views.profileCity.setText(data.getUser().getCityAreaText());
            } else {
                // INVISIBLE rather than GONE keeps the city line's space, so the layout does not
                // shift between users with and without a city.
                this.views.profileCity.setVisibility(INVISIBLE);
            }

        }

        if (this.views.questionTitle != null) {
            // Trimmed so leading or trailing spaces or newlines in the title add no blank space.
            this.views.questionTitle.setText(data.getTitle().trim());
        }

        // When both tiles are present the question must carry at least two items, or the get calls
        // below throw IndexOutOfBoundsException.
        List<DiscoveryItemResponse> items = data.getItems();

        if (this.views.leftItemSection != null) {
            // The first item always goes to the left tile and the second to the right, matching
            // the FIRST and SECOND choices reported on click.
            this.views.leftItemSection.bind(items.get(0));
        }

        if (this.views.rightItemSection != null) {
            this.views.rightItemSection.bind(items.get(1));
        }
    }

    /**
     * Unlike bind there are no null checks here, so all five target views must exist in the
     * layout; a later call replaces the earlier listener on each view.
     */
    public void setOnDiscoveryClickListener(final QuestionListener listener) {
        this.views.leftItemSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(PaymentSplit.FIRST);
            }
        });

        this.views.rightItemSection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(PaymentSplit.SECOND);
            }
        });

        // Both the report icon and its text trigger the same callback.
        this.views.reportProblemIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportProblemClicked();
            }
        });

        this.views.reportProblemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportProblemClicked();
            }
        });

        this.views.shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClicked();
            }
        });
    }

    public static class QuestionViews {
        public ImageView profileImage;
        public TextView profileName;
        public TextView profileCity;
        public ImageView shareIcon;
        public TextView questionTitle;
        public DiscoveryItemViewGroup leftItemSection;
        public DiscoveryItemViewGroup rightItemSection;
        public ImageView reportProblemIcon;
        public TextView reportProblemText;
    }

    /**
     * Callbacks for the card's taps; onItemClicked receives FIRST for the left tile and SECOND for
     * the right.
     */
    public interface QuestionListener {
        void onReportProblemClicked();
        void onItemClicked(PaymentSplit choice);
        void onShareClicked();
    }
}
