/*
 * Runs a GPUImage shader that moves dark pixels toward white or black by the signed amount. onInit
 * finds the uniform, onInitialized pushes the stored amount, and setAmount updates both the field
 * and the uniform.
 */
package com.obsavel.collagemaker.widget.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Brightens or darkens only the shadows: the dark parts of the image, weighted by each pixel's luminance.
 * amount runs from -1 (darker) to 1 (brighter); 0 leaves the image as it is.
 */
public class GPUImageCustomShadowFilter extends GPUImageFilter {
    /**
     * Each pixel moves toward the target by 0.5 times abs(amount) times the weight. At amount 1 a
     * black pixel is lifted halfway to white, ending at 0.5, while luminance of 0.75 or above is
     * left as it is.
     */
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float amount;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    mediump float weight = 1.0 - smoothstep(0.0, 0.75, luminance);\n" +
            "    lowp vec3 target = amount >= 0.0 ? vec3(1.0) : vec3(0.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, target, 0.5 * abs(amount) * weight), color.a);\n" +
            "}";

    private int amountLocation;
    private float amount;

    public GPUImageCustomShadowFilter(float amount) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.amount = amount;
    }

    @Override
    public void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(amount);
    }

    public void setAmount(float amount) {
        // Stores the value for onInitialized and sends it to the shader's amount uniform.
        this.amount = amount;
        setFloat(amountLocation, amount);
    }
}
