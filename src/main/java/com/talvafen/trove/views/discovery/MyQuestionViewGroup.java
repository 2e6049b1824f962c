/*
 * Card for a question the user asked: its title, the two items' photos, a like-share pie chart and
 * a share icon. onFinishInflate collects the children once, bind fills each one the layout
 * contains, and setOnShareClickListener wires the share icon. Both calls rely on the holder built
 * during inflation.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvafen.trove.R;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

public class MyQuestionViewGroup extends LinearLayout implements DataBinder<DiscoveryQuestion> {

    private MyQuestionViews views;

    public MyQuestionViewGroup(Context context) {
        super(context);
    }

    public MyQuestionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.views = new MyQuestionViews();
        this.views.title = (TextView) this.findViewById(R.id.my_question_title_text_view);
        this.views.shareImage = (ImageView) this.findViewById(R.id.share_imageview);
        this.views.pieChart = (DiscoveryPieChartView) this.findViewById(R.id.pie_chart);
        this.views.leftImage = (ImageView) this.findViewById(R.id.left_image_view);
        this.views.rightImage = (ImageView) this.findViewById(R.id.right_image_view);
    }

    @Override
    public void bind(DiscoveryQuestion data) {
        if (this.views.title != null) {
            this.views.title.setText(data.getTitle());
        }

        data.getItems();

        // Needs at least two items when either image is present; item 0 fills the left image and
        // item 1 the right.
        if (this.views.leftImage != null) {
            // Cancels any pending load on this view first, so a reused card does not show another
            // question's photo after this bind.
            Glide.clear(this.views.leftImage);
            Glide
                    .with(this.getContext())
                    .load(data.getItems().get(0).getPhotoUrl())
                    .placeholder(R.drawable.treasure_placeholder)
                    .error(R.drawable.treasure_placeholder)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.views.leftImage);

        }

        if (this.views.rightImage != null) {
            Glide.clear(this.views.rightImage);
            Glide
                    .with(this.getContext())
                    .load(data.getItems().get(1).getPhotoUrl())
                    .placeholder(R.drawable.treasure_placeholder)
                    .error(R.drawable.treasure_placeholder)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this.views.rightImage);
        }

        // The chart is bound last, after both image loads have started; it animates for the pie
        // view's 2000 ms unless setAnimationMillis changed that.
        if (this.views.pieChart != null) {
            this.views.pieChart.bindData(data);
        }
    }

    public void setOnShareClickListener(final ShareListener listener) {
        // If the layout lacks the share icon, the listener is dropped without error.
        if (this.views.shareImage != null) {
            this.views.shareImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClicked();
                }
            });
        }
    }

    /**
     * Child views found once in onFinishInflate; any field stays null when its id is missing from
     * the layout.
     */
    public static class MyQuestionViews {
        public TextView title;
        public ImageView shareImage;
        public DiscoveryPieChartView pieChart;
        public ImageView leftImage;
        public ImageView rightImage;
    }

    public interface ShareListener {
        void onShareClicked();
    }
}
