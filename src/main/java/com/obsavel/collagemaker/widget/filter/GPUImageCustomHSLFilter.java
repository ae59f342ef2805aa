/*
 * Runs a GPUImage shader that turns each pixel into HSL, weights it by how close its hue is to
 * targetColor's hue, applies the shift and factors, and blends back to RGB by that weight. Each
 * Java field mirrors a shader uniform: onInit looks up the locations, onInitialized pushes the
 * stored values, and each setter updates the field and the uniform together.
 */
package com.obsavel.collagemaker.widget.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * HSL adjustment of one colour range: pixels whose hue lies near the chosen colour's hue get their
 * hue shifted, their saturation and their lightness scaled; the effect fades out over 60 degrees of
 * hue distance. hueShift is in turns (-0.5..0.5); saturation and lightness are factors (1 = as is).
 */
public class GPUImageCustomHSLFilter extends GPUImageFilter {
    /**
     * Hue is measured in turns (0..1), as hueShift is. The distance wraps around the circle, so
     * hues 0.95 and 0.05 are 0.1 apart, not 0.9. The weight is also scaled by a smoothstep over
     * saturation 0..0.1, so greys, which rgb2hsl gives hue 0, are not pulled into a red target
     * range. fract keeps a shifted hue within 0..1.
     */
    public static final String HSL_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp vec3 targetColor;\n" +
            "uniform mediump float hueShift;\n" +
            "uniform mediump float saturation;\n" +
            "uniform mediump float lightness;\n" +
            "mediump vec3 rgb2hsl(mediump vec3 c) {\n" +
            "    mediump float maxc = max(max(c.r, c.g), c.b);\n" +
            "    mediump float minc = min(min(c.r, c.g), c.b);\n" +
            "    mediump float l = (maxc + minc) * 0.5;\n" +
            "    mediump float d = maxc - minc;\n" +
            "    if (d < 0.00001) return vec3(0.0, 0.0, l);\n" +
            "    mediump float s = l > 0.5 ? d / (2.0 - maxc - minc) : d / (maxc + minc);\n" +
            "    mediump float h;\n" +
            "    if (maxc == c.r) h = (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0);\n" +
            "    else if (maxc == c.g) h = (c.b - c.r) / d + 2.0;\n" +
            "    else h = (c.r - c.g) / d + 4.0;\n" +
            "    return vec3(h / 6.0, s, l);\n" +
            "}\n" +
            "mediump float hue2rgb(mediump float p, mediump float q, mediump float t) {\n" +
            "    t = fract(t);\n" +
            "    if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;\n" +
            "    if (t < 0.5) return q;\n" +
            "    if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;\n" +
            "    return p;\n" +
            "}\n" +
            "mediump vec3 hsl2rgb(mediump vec3 hsl) {\n" +
            "    if (hsl.y < 0.00001) return vec3(hsl.z);\n" +
            "    mediump float q = hsl.z < 0.5 ? hsl.z * (1.0 + hsl.y) : hsl.z + hsl.y - hsl.z * hsl.y;\n" +
            "    mediump float p = 2.0 * hsl.z - q;\n" +
            "    return vec3(hue2rgb(p, q, hsl.x + 1.0 / 3.0), hue2rgb(p, q, hsl.x), hue2rgb(p, q, hsl.x - 1.0 / 3.0));\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec3 hsl = rgb2hsl(color.rgb);\n" +
            "    mediump float targetHue = rgb2hsl(targetColor).x;\n" +
            "    mediump float distance = abs(hsl.x - targetHue);\n" +
            "    distance = min(distance, 1.0 - distance);\n" +
            "    mediump float weight = (1.0 - smoothstep(0.0, 1.0 / 6.0, distance)) * smoothstep(0.0, 0.1, hsl.y);\n" +
            "    mediump vec3 adjusted = vec3(fract(hsl.x + hueShift), clamp(hsl.y * saturation, 0.0, 1.0),\n" +
            "            clamp(hsl.z * lightness, 0.0, 1.0));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, hsl2rgb(adjusted), weight), color.a);\n" +
            "}";

    /**
     * Uniform locations; they are valid only after onInit has run against the built program.
     */
    private int targetColorLocation;
    private int hueShiftLocation;
    private int saturationLocation;
    private int lightnessLocation;
    /**
     * With these defaults the filter changes nothing: a shift of 0 and factors of 1 rebuild each
     * pixel's own colour, whatever the target.
     */
    private float[] targetColor = new float[]{1.0f, 0.0f, 0.0f};
    private float hueShift = 0.0f;
    private float saturation = 1.0f;
    private float lightness = 1.0f;

    public GPUImageCustomHSLFilter() {
        super(NO_FILTER_VERTEX_SHADER, HSL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        targetColorLocation = GLES20.glGetUniformLocation(getProgram(), "targetColor");
        hueShiftLocation = GLES20.glGetUniformLocation(getProgram(), "hueShift");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        lightnessLocation = GLES20.glGetUniformLocation(getProgram(), "lightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the values held in the fields to the newly built program, so the shader starts
        // from them.
        setTargetColor(targetColor);
        setHueShift(hueShift);
        setSaturation(saturation);
        setLightness(lightness);
    }

    /**
     * rgb of the colour range (a fourth alpha component is ignored), each 0..1.
     */
    public void setTargetColor(float[] rgb) {
        // Copies the first three components into a new array, so an RGBA array works and later
        // edits to the caller's array are not seen; fewer than three elements throws
        // ArrayIndexOutOfBoundsException.
        targetColor = new float[]{rgb[0], rgb[1], rgb[2]};
        setFloatVec3(targetColorLocation, targetColor);
    }

    public void setHueShift(float hueShift) {
        // Added to the hue and wrapped by fract in the shader; 0.5 moves a red range (hue 0) to
        // cyan (hue 0.5).
        this.hueShift = hueShift;
        setFloat(hueShiftLocation, hueShift);
    }

    public void setSaturation(float saturation) {
        // Scales saturation, which is then clamped to 0..1; 0 turns the matched range grey.
        this.saturation = saturation;
        setFloat(saturationLocation, saturation);
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
        setFloat(lightnessLocation, lightness);
    }
}
