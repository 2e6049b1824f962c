// Small working replacement for MaterialShowcaseView's IShowcaseListener (obfuscated members): told when a showcase is shown and dismissed.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {

    /** onShowcaseDisplayed */
    void a(MaterialShowcaseView showcaseView);

    /** onShowcaseDismissed */
    void b(MaterialShowcaseView showcaseView);
}
