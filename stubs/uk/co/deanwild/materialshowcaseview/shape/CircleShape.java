// Small working replacement for MaterialShowcaseView's CircleShape: the radius, in pixels, of the hole around the target.
package uk.co.deanwild.materialshowcaseview.shape;

public class CircleShape {

    public final int radius;

    public CircleShape(int radius) {
        this.radius = radius;
    }
}
