/*
 * Rotates the picture inside a circle around center. The turn fades to nothing at the rim. Radius,
 * angle and center are held in fields and written to the shader as uniforms. Constructors only
 * store them; onInit finds the uniform locations, and onInitialized pushes the stored values. Each
 * setter updates its field and queues a write for the next draw. setFlip re-sends the center so it
 * is mirrored vertically when the flag is 1.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Creates a swirl distortion on the image: within radius of center the picture is turned by up
 * to angle, most at the center.
 */
public class GPUImageSwirlFilter extends GPUImageFilter {
    /**
     * theta = percent² * angle * 8.0, where percent runs from 0 at the rim to 1 at the center.
     * Example with the defaults radius 0.5 and angle 1.0: at dist 0.25, percent is 0.5, so theta
     * is 0.25 * 8 = 2 radians. At the center it reaches 8.
     */
    public static final String SWIRL_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float radius;\n" +
            "uniform highp float angle;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "highp vec2 textureCoordinateToUse = textureCoordinate;\n" +
            "highp float dist = distance(center, textureCoordinate);\n" +
            "if (dist < radius)\n" +
            "{\n" +
            "textureCoordinateToUse -= center;\n" +
            "highp float percent = (radius - dist) / radius;\n" +
            "highp float theta = percent * percent * angle * 8.0;\n" +
            "highp float s = sin(theta);\n" +
            "highp float c = cos(theta);\n" +
            "textureCoordinateToUse = vec2(dot(textureCoordinateToUse, vec2(c, -s)), dot(textureCoordinateToUse, vec2(s, c)));\n" +
            "textureCoordinateToUse += center;\n" +
            "}\n" +
            "\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinateToUse );\n" +
            "\n" +
            "}\n";

    private float angle;
    private int angleLocation;
    private float radius;
    private int radiusLocation;
    private PointF center;
    private int centerLocation;
    /**
     * 1 when the picture arrives upside down, so the center is mirrored vertically.
     */
    private int flip;

    public GPUImageSwirlFilter() {
        // Radius 0.5 in texture coordinates around the middle of the picture, with angle 1.0.
        this(0.5f, 1.0f, new PointF(0.5f, 0.5f));
    }

    /**
     * Only stores the values; no GL call happens until onInitialized pushes them.
     */
    public GPUImageSwirlFilter(float radius, float angle, PointF center) {
        super(NO_FILTER_VERTEX_SHADER, SWIRL_FRAGMENT_SHADER);
        this.radius = radius;
        this.angle = angle;
        this.center = center;
    }

    @Override
    public void onInit() {
        super.onInit();
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The stored fields are sent through the locations just found in onInit; setters called
        // earlier queued writes before those locations were known.
        setRadius(radius);
        setAngle(angle);
        setCenter(center);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        setFloat(angleLocation, angle);
    }

    public void setCenter(PointF center) {
        this.center = center;
        // The field keeps the unmirrored point. Example: center (0.5, 0.3) with flip 1 is sent as
        // (0.5, 0.7).
        setPoint(centerLocation, flip == 1 ? new PointF(center.x, 1f - center.y) : center);
    }

    public void setFlip(int flip) {
        this.flip = flip;
        // Re-sends the stored center so the changed flip applies at the next draw.
        setCenter(center);
    }
}
