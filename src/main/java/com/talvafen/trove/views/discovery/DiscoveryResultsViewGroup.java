/*
 * Results panel for a DiscoveryQuestion: a like-share bar chart with the two items' photos beside
 * its x axis, and a share button. onFinishInflate collects the children and shortens the chart
 * animation. bind makes the panel visible and fills the chart and photos, and
 * setOnShareClickListener wires the button.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvafen.trove.R;
import com.talvafen.trove.views.DataBinder;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

public class DiscoveryResultsViewGroup extends RelativeLayout implements DataBinder<DiscoveryQuestion>{

    private ResultsViews views;

    public DiscoveryResultsViewGroup(Context context) {
        super(context);
    }

    public DiscoveryResultsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.views = new ResultsViews();
        this.views.resultsChart = (DiscoveryBarChartView) this.findViewById(R.id.results_chart);
        // Set right after lookup so the first bind already animates for 500 ms instead of the
        // chart's 2000 ms default; there is no null check, so the layout must contain the chart.
        this.views.resultsChart.setAnimationMillis(500);
        this.views.leftAxisImage = (ImageView) this.findViewById(R.id.chart_xaxis_image_left);
        this.views.rightAxisImage = (ImageView) this.findViewById(R.id.chart_xaxis_image_right);
        this.views.shareButton = (Button) this.findViewById(R.id.share_button);
    }

    @Override
    public void bind(DiscoveryQuestion data) {
        // Made visible on every bind, so the panel may start hidden in the layout until results
        // are bound.
        this.setVisibility(VISIBLE);

        if (this.views.resultsChart != null) {
            this.views.resultsChart.bindData(data);
        }

        // The axis images are not null-checked and need at least two items; item 0 goes left and
        // item 1 right, matching the bar order.
        Glide.clear(this.views.leftAxisImage);
        Glide
                .with(this.getContext())
                .load(data.getItems().get(0).getPhotoUrl())
                .placeholder(R.drawable.treasure_placeholder)
                .error(R.drawable.treasure_placeholder)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this.views.leftAxisImage);

        Glide.clear(this.views.rightAxisImage);
        Glide
                .with(this.getContext())
                .load(data.getItems().get(1).getPhotoUrl())
                .placeholder(R.drawable.treasure_placeholder)
                .error(R.drawable.treasure_placeholder)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this.views.rightAxisImage);
    }

    public void setOnShareClickListener(final ShareListener listener) {
        // Without a share button in the layout the listener is dropped without error.
        if (this.views.shareButton != null) {
            this.views.shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareClicked();
                }
            });
        }
    }

    public static class ResultsViews {
        public DiscoveryBarChartView resultsChart;
        public ImageView leftAxisImage;
        public ImageView rightAxisImage;
        public Button shareButton;
    }

    public interface ShareListener {
        void onShareClicked();
    }
}
