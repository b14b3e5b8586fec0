/*
 * Magnifies and rotates the picture inside a circle around center, in one fragment pass. Radius,
 * scale and angle are fixed at their defaults and sent once after initialization. Only the center
 * can change, through setCenter, or through setFlip, which mirrors the center vertically before it
 * is sent. All uniform writes are queued and take effect on the next draw.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Bulge with a twist: the area around center is magnified and turned.
 */
public class GPUImageSwirlBulgeFilter extends GPUImageFilter {
    /**
     * Inside radius, the offset from center is scaled by percent squared, with percent = 1 -
     * ((radius - dist)/radius)*scale. It is then rotated by theta, which grows from 0 at the rim
     * to angle at the center. Example with the defaults: at dist 0.175, percent is 0.75, so
     * offsets shrink to 0.5625 and the area looks magnified. Theta there is 0.75 rad.
     */
    public static final String SWIRL_BULGE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float radius;\n" +
            "uniform highp float scale;\n" +
            "uniform highp float angle;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 coordinate = textureCoordinate;\n" +
            "    highp float dist = distance(center, textureCoordinate);\n" +
            "    if (dist < radius) {\n" +
            "        coordinate -= center;\n" +
            "        highp float percent = 1.0 - ((radius - dist) / radius) * scale;\n" +
            "        percent = percent * percent;\n" +
            "        coordinate = coordinate * percent;\n" +
            "        highp float theta = (1.0 - dist / radius) * angle;\n" +
            "        highp float s = sin(theta);\n" +
            "        highp float c = cos(theta);\n" +
            "        coordinate = vec2(dot(coordinate, vec2(c, -s)), dot(coordinate, vec2(s, c)));\n" +
            "        coordinate += center;\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, coordinate);\n" +
            "}";

    private int centerLocation;
    private int radiusLocation;
    private int scaleLocation;
    private int angleLocation;
    private PointF center = new PointF(0.5f, 0.5f);
    private float radius = 0.35f;
    private float scale = 0.5f;
    private float angle = 1.5f;
    /**
     * Only the value 1 mirrors the center; the default 0 and any other value send it unchanged.
     */
    private int flip;

    public GPUImageSwirlBulgeFilter() {
        super(NO_FILTER_VERTEX_SHADER, SWIRL_BULGE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setCenter(center);
        // Radius, scale and angle have no setters, so these writes keep the defaults for the life
        // of the program.
        setFloat(radiusLocation, radius);
        setFloat(scaleLocation, scale);
        setFloat(angleLocation, angle);
    }

    public void setCenter(PointF center) {
        this.center = center;
        // The unmirrored center is what gets stored, so a later setFlip can recompute from it.
        // Example: center (0.3, 0.2) with flip 1 is sent as (0.3, 0.8).
        setPoint(centerLocation, flip == 1 ? new PointF(center.x, 1f - center.y) : center);
    }

    /**
     * 1 when the picture arrives upside down, so the center is mirrored vertically.
     */
    public void setFlip(int flip) {
        this.flip = flip;
        // Re-sends the stored center so the new flip takes effect at the next draw.
        setCenter(center);
    }
}
