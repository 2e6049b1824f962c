/*
 * Shows the screen that follows a newly added question. It holds a bar chart bound to fixed sample
 * data, the two treasure photos passed in the arguments, and share buttons that forward to the
 * host activity's SuccessActionListener. The Facebook, email and SMS taps show the progress
 * indicator before calling the listener, and onResume hides it again; the other-share tap does not
 * show it. Each tap, and each view creation, records an analytics event, and any exception from
 * the tracker is swallowed. onResume also flushes analytics and asks the tracker to show a survey
 * and a notification.
 */
package com.talvafen.trove.fragment.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.views.discovery.DiscoveryBarChartView;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.ArrayList;
import java.util.List;

public class AddQuestionSuccessFragment extends BusSupportFragment {

	private SuccessActionListener listener;
	public DiscoveryBarChartView chart;
	private ProgressBarCircularIndeterminate progressIndicator;

  /**
   * The URLs are stored under literal keys that onCreateView reads back to load the photos under
   * the chart.
   */
  public static AddQuestionSuccessFragment newInstance(String leftPhotoUrl, String rightPhotoUrl) {
		AddQuestionSuccessFragment f = new AddQuestionSuccessFragment();
		
		Bundle args = new Bundle();
		args.putString("left_photo_url_key", leftPhotoUrl);
		args.putString("right_photo_url_key", rightPhotoUrl);
		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must implement SuccessActionListener, or this cast throws
		// ClassCastException.
		listener = (SuccessActionListener) getActivity();
		View v = inflater.inflate(R.layout.fragment_add_question_success, container, false);

    progressIndicator = (ProgressBarCircularIndeterminate) v.findViewById(R.id.loading_progress_indicator);
    // The indicator starts hidden and appears only after a share tap.
    hideProgress();

    chart = (DiscoveryBarChartView) v.findViewById(R.id.results_chart);
    chart.setAnimationMillis(500);
    // The chart gets the fixed sample question from createSampleData, not live results.
    chart.bindData(createSampleData());

    ImageView xAxisLeft = (ImageView) v.findViewById(R.id.chart_xaxis_image_left);
    ImageView xAxisRight = (ImageView) v.findViewById(R.id.chart_xaxis_image_right);

    // Glide.with(this) ties the image load to this fragment's lifecycle.
    Glide.with(this)
          .load(getArguments().getString("left_photo_url_key"))
          .placeholder(R.drawable.treasure_placeholder)
          .error(R.drawable.treasure_placeholder)
          .centerCrop()
          .crossFade()
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(xAxisLeft);
    Glide.with(this)
          .load(getArguments().getString("right_photo_url_key"))
          .placeholder(R.drawable.treasure_placeholder)
          .error(R.drawable.treasure_placeholder)
          .centerCrop()
          .crossFade()
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(xAxisRight);

		((ImageView) v.findViewById(R.id.facebook_invite_imageview)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Facebook tap calls onShareFacebook rather than onShareGoogle.
				showProgress();
				listener.onShareFacebook();
				try {
          AnalyticsTracker.getInstance().trackEvent("AddQuestionSuccessShareFacebookPressed");
        } catch (Exception e) {}
			}
		});
		((ImageView) v.findViewById(R.id.email_invite_imageview)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				// The email tap calls onShareGoogle, the same call as the SMS tap; only the
				// analytics event name tells the two apart.
				listener.onShareGoogle();
				try {
          AnalyticsTracker.getInstance().trackEvent("AddQuestionSuccessShareEmailPressed");
        } catch (Exception e) {}
			}
		});
		((ImageView) v.findViewById(R.id.sms_invite_imageview)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				listener.onShareGoogle();
				try {
          AnalyticsTracker.getInstance().trackEvent("AddQuestionSuccessShareSMSPressed");
        } catch (Exception e) {}
			}
		});
		
		((ImageView) v.findViewById(R.id.share_imageview)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No progress is shown for this tap, so nothing has to hide it afterward.
				listener.onShareOther();
				try {
          AnalyticsTracker.getInstance().trackEvent("AddQuestionSuccessShareOtherPressed");
        } catch (Exception e) {}
			}
		});
		
    try {
      // Logged on every view creation, so a recreated view records the event again.
      AnalyticsTracker.getInstance().trackEvent("MixpanelEventAddQuestionSuccess");
    } catch (Exception e) {}

		return v;
	}

  /**
   * Builds a question with two items holding 2 and 5 likes, in that order; each call returns a new
   * instance.
   */
  public static DiscoveryQuestion createSampleData() {
    DiscoveryQuestion question = new DiscoveryQuestion();
    List<DiscoveryItemResponse> items = new ArrayList<>();
    DiscoveryItemResponse item = new DiscoveryItemResponse();
    item.setCurrentLikes(2);
    items.add(item);
    item = new DiscoveryItemResponse();
    item.setCurrentLikes(5);
    items.add(item);
    question.setItems(items);
    return question;
  }

  @Override
	public void onResume() {
    super.onResume();
		// Clears any indicator left visible by a share tap when the user returns to this screen.
		hideProgress();
    AnalyticsTracker.flushAll();
    AnalyticsTracker.getInstance().showSurvey(getActivity());
		AnalyticsTracker.getInstance().showNotification(getActivity());
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Implemented by the host activity; each method is called from one or more share taps in
	 * onCreateView.
	 */
	public interface SuccessActionListener {

		void onShareFacebook();

		void onShareGoogle();

		void onShareOther();
	}

	/**
	 * The null check makes calls made before onCreateView has run do nothing.
	 */
	public void showProgress() {
    if (progressIndicator != null) {
      progressIndicator.setVisibility(View.VISIBLE);
    }
	}

	public void hideProgress() {
    if (progressIndicator != null) {
      progressIndicator.setVisibility(View.GONE);
    }
	}

}
