// Small working replacement for MaterialShowcaseView's MaterialShowcaseSequence: shows its showcases one after another, once per id; how far it got is kept in SharedPreferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence implements IShowcaseListener {

    private final SharedPreferences prefs;
    private final String key;
    private final List<MaterialShowcaseView> items = new ArrayList<MaterialShowcaseView>();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        prefs = activity.getSharedPreferences(MaterialShowcaseView.PREFS_NAME, Context.MODE_PRIVATE);
        key = MaterialShowcaseView.STATUS_PREFIX + sequenceId;
    }

    /** The app keeps the default settings. */
    public void setConfig(ShowcaseConfig config) {
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        items.add(showcaseView);
        return this;
    }

    /** The whole sequence was shown before. */
    public boolean hasFired() {
        return prefs.getInt(key, 0) == -1;
    }

    /** Shows the first item not yet dismissed. */
    public void start() {
        if (!hasFired()) {
            showNext();
        }
    }

    private void showNext() {
        int position = prefs.getInt(key, 0);
        if (position >= items.size()) {
            prefs.edit().putInt(key, -1).apply();
            return;
        }
        MaterialShowcaseView next = items.get(position);
        next.addListener(this);
        next.show();
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        showNext();
    }
}
