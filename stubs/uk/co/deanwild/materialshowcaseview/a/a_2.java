// Small working replacement for MaterialShowcaseView's CircleShape under its obfuscated name: the radius, in pixels, of the hole around the target.
package uk.co.deanwild.materialshowcaseview.a;

public class a_2 {

    public final int radius;

    public a_2(int radius) {
        this.radius = radius;
    }
}
