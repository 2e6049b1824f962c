/*
 * Shows the user's own questions list in a container, adds it only on a fresh start, sets up the
 * toolbar with up navigation, and logs a view event. A floating add button opens
 * AddQuestionActivity.
 */
package com.talvafen.trove.activity.myquestions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gc.materialdesign.views.ButtonFloat;
import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.activity.addquestion.AddQuestionActivity;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.fragment.myquestions.MyQuestionsFragment;

public class MyQuestionsActivity extends BaseActivity {
    private String className = MyQuestionsActivity.class.getName();
    private Toolbar toolbar;
    private ButtonFloat addButton;

    @Override
    public String getLogTag() {
        return className;
    }

    public static Intent createIntent(Context source) {
        Intent intent = new Intent(source, MyQuestionsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questions);

        // On recreation the framework restores the fragment already in the container, so it is
        // only added once.
        if (savedInstanceState == null) {

            MyQuestionsFragment frag = MyQuestionsFragment.newInstance();

            getFragmentManager().beginTransaction()
                    .replace(R.id.container, frag)
                    .commit();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Analytics: viewed own discovery questions
        try {
            // This sits outside the fresh-start check, so the event is logged on every onCreate,
            // including recreation; exceptions from tracking are swallowed.
            AnalyticsTracker.getInstance().trackEvent("ViewMyDiscoveryQuestions");
        } catch(Exception ex) {

        }

        addButton = (ButtonFloat) findViewById(R.id.add_new_button);
        if (addButton != null) {
            // The button's background color is set in code from the trove_pink resource.
            addButton.setBackgroundColor(getResources().getColor(R.color.trove_pink));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a new AddQuestionActivity from this activity's context.
                    Intent addQuestionActivity = AddQuestionActivity.newIntent((Context) MyQuestionsActivity.this);
                    startActivity(addQuestionActivity);
                }
            });
        }
    }
}
