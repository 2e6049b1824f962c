// Small working replacement for MaterialShowcaseView's ShowcaseConfig: a sequence's shared settings (the app keeps the defaults).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
}
