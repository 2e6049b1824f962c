// Small working replacement for MaterialShowcaseView's IShowcaseListener: told when a showcase is shown and dismissed.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {

    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
