/*
 * Runs a GPUImage shader that soft-light blends tintColor into each pixel and mixes the result in
 * by intensity times a highlight weight. onInit finds both uniform locations, onInitialized pushes
 * the stored intensity and tint, and each setter updates the field and the uniform together.
 */
package com.obsavel.collagemaker.widget.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Tints the highlights with a colour (soft-light blend, weighted by each pixel's luminance).
 * intensity runs from 0 (no tint) to 1.
 */
public class GPUImageCustomHighLightColorFilter extends GPUImageFilter {
    /**
     * The weight is 0 for luminance up to 0.25 and rises smoothly to 1 at full white. Per channel,
     * a tint of 0.5 or more takes the second soft-light form. At exactly 0.5 both forms return the
     * input, so the default grey tint changes nothing.
     */
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float intensity;\n" +
            "uniform lowp vec3 tintColor;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    mediump float weight = smoothstep(0.25, 1.0, luminance);\n" +
            "    lowp vec3 soft = mix(2.0 * color.rgb * tintColor + color.rgb * color.rgb * (1.0 - 2.0 * tintColor),\n" +
            "            sqrt(color.rgb) * (2.0 * tintColor - 1.0) + 2.0 * color.rgb * (1.0 - tintColor),\n" +
            "            step(0.5, tintColor));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, soft, intensity * weight), color.a);\n" +
            "}";

    private int intensityLocation;
    private int colorLocation;
    private float intensity;
    private float[] tintColor = new float[]{0.5f, 0.5f, 0.5f};

    public GPUImageCustomHighLightColorFilter(float intensity) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "tintColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored values to the newly built program so the shader starts with them.
        setIntensity(intensity);
        setTintColor(tintColor);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    /**
     * rgb (a fourth alpha component is ignored), each 0..1.
     */
    public void setTintColor(float[] rgb) {
        // Copies three components, so a four-element RGBA array is accepted and a shorter one
        // throws.
        tintColor = new float[]{rgb[0], rgb[1], rgb[2]};
        setFloatVec3(colorLocation, tintColor);
    }
}
