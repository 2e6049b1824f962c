/*
 * Builds the title and body text used when a discovery question is shared, naming the question's
 * user by first name or, when there is none, by the app name.
 */
package com.talvafen.trove.activity.discovery;

import android.app.Activity;

import com.talvafen.trove.R;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

public class DiscoveryShareText {
    public static String shareTitle(DiscoveryQuestion question, Activity activity) {
        return activity.getString(
            R.string.discovery_question_share_title,
            question.getUser().hasFirstName() ? question.getUser().getFirstName() : activity.getString(R.string.app_name),
            question.getTitle()
        );
    }

    /**
     * The body is the same formatted title, then one space, then the fixed share message; for
     * example, title T and message M give "T M".
     */
    public static String shareText(DiscoveryQuestion question, Activity activity) {
        String firstName = question.getUser().hasFirstName() ? question.getUser().getFirstName() : activity.getString(R.string.app_name);
        return new StringBuilder(
            activity.getString(R.string.discovery_question_share_title, firstName, question.getTitle())
        ).append(' ').append(
            activity.getString(R.string.discovery_question_share_message)
        ).toString();
    }
}
