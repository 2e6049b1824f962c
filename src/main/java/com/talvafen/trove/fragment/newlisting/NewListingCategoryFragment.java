/*
 * Lets the user pick a listing category from a single-choice list that is filled asynchronously.
 * onCreateView shows the spinner and starts loadCategories. When the fetch delivers its result,
 * showCategories installs an adapter on the list and hides the spinner. Tapping a row stores the
 * category on NewListingActivity and picks the next step from it, then logs the category name.
 */
package com.talvafen.trove.fragment.newlisting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.BusSupportFragment;
import com.talvafen.trove.task.AsyncDataTask;
import com.talvafen.trove.web.model.category.Category;

import java.util.List;

public class NewListingCategoryFragment extends BusSupportFragment {

  private ListView categoryList;
  private ProgressBarCircularIndeterminate progressBar;

  /**
   * Returns the fully qualified class name, for example
   * com.talvafen.trove.fragment.newlisting.NewListingCategoryFragment.
   */
  public static String getFragmentName() {
    return NewListingCategoryFragment.class.getName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((NewListingActivity) getActivity()).setActionBarTitle(getString(R.string.new_listing_category_title));
    ((NewListingActivity) getActivity()).setInstruction(getString(R.string.new_listing_category_instruction));
    View leafLayout = inflater.inflate(R.layout.new_listing_pick_category, container, false);

    categoryList = (ListView) leafLayout.findViewById(R.id.new_listing_pick_category_list_view);
    categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the ArrayAdapter built in showCategories, so the cast to Category
        // holds.
        Category category = (Category) parent.getItemAtPosition(position);
        ((NewListingActivity)getActivity()).setCategory(category);
        // A category with fields leads to the Parameters step first. One without fields skips
        // directly to Description.
        if (category.hasFields()) {
          ((NewListingActivity)getActivity()).showStep(NewListingActivity.Step.Parameters);
        } else {
          ((NewListingActivity)getActivity()).showStep(NewListingActivity.Step.Description);
        }
        // The analytics call comes after the step change and its exceptions are swallowed, so a
        // tracking error cannot undo the selection.
        try {
          EventProperties eventProperties = new EventProperties();
          eventProperties.put("category", category.getName());
          AnalyticsTracker.getInstance().trackEventWithProperties("MixpanelEventNewListingCategory", eventProperties);
        } catch (Exception e) {
        }
      }
    });

    progressBar = (ProgressBarCircularIndeterminate) leafLayout.findViewById(R.id.loading_progress_indicator);

    // The spinner is shown before the load starts and is hidden only when showCategories runs.
    showProgress();

    // Passes this fragment as the owner. The loader reaches categoryList and hideProgress through
    // getOwner().
    loadCategories(this);

    return leafLayout;
  }

  /**
   * Because this method is static, the anonymous loader holds no implicit reference to an
   * enclosing fragment. It reaches the fragment only through getOwner().
   */
  private static void loadCategories(NewListingCategoryFragment fragment) {
    AsyncDataTask task =
        new AsyncDataTask(fragment) {

          @Override
          protected Object loadInBackground() {
            return fetchCategories();
          }

          @Override
          protected void onResult(Object categoryList) {
            // The result arrives as a plain Object, so it is cast back to the List<Category> that
            // fetchCategories returned.
            showCategories((List<Category>) categoryList);
          }

          // Reads the listable categories from the category service of the application-wide data
          // component, not from this fragment.
          protected List<Category> fetchCategories() {
            return TroveApplication.getInstance().
                getDataComponent()
                .getCategoryService()
                .getListableCategories();
          }

          protected void showCategories(List<Category> categories) {
            // Uses the platform single-choice row layout to match CHOICE_MODE_SINGLE on the list.
            // ArrayAdapter labels each row with the Category's toString().
            ArrayAdapter<Category> adapter = new ArrayAdapter<>(
                ((NewListingCategoryFragment)getOwner()).getActivity(),
                android.R.layout.simple_list_item_single_choice,
                categories);
            ((NewListingCategoryFragment)getOwner()).categoryList.setAdapter(adapter);
            ((NewListingCategoryFragment)getOwner()).hideProgress();
          }
        };
    // The task takes no inputs, so an empty Void array is passed to execute.
    Void[] params = new Void[0];
    // AsyncTasks are started through New Relic's instrumentation.
    if (!(task instanceof AsyncTask)) {
      task.execute(params);
    } else {
      AsyncTaskInstrumentation.execute((AsyncTask) task, params);
    }
  }

  /**
   * progressBar is assigned only in onCreateView, so the null check covers calls made before the
   * view exists.
   */
  public void showProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The background loader calls this through getOwner(). The null check matches showProgress.
   */
  public void hideProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }
}
