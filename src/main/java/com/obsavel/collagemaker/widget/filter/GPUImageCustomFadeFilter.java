package com.obsavel.collagemaker.widget.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Fade: lifts the blacks and lowers the whites towards a flat grey, as an old print. fade runs
 * from -1 to 1; 0 leaves the image as it is, a negative value deepens the tones instead.
 */
public class GPUImageCustomFadeFilter extends GPUImageFilter {
    public static final String FADE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float fade;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 faded = mix(color.rgb, vec3(0.5), 0.35 * abs(fade));\n" +
            "    lowp vec3 deep = clamp((color.rgb - 0.5) * (1.0 + 0.35 * abs(fade)) + 0.5, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(fade >= 0.0 ? faded : deep, color.a);\n" +
            "}";

    private int fadeLocation;
    private float fade;

    public GPUImageCustomFadeFilter(float fade) {
        super(NO_FILTER_VERTEX_SHADER, FADE_FRAGMENT_SHADER);
        this.fade = fade;
    }

    @Override
    public void onInit() {
        super.onInit();
        fadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFade(fade);
    }

    public void setFade(float fade) {
        this.fade = fade;
        setFloat(fadeLocation, fade);
    }
}
