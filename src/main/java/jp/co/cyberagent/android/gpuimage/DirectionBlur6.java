/*
 * Blends two input textures, showing the second input along both the high-x and the high-y edges
 * and the first elsewhere. Two smoothstep ramps on the second texture's coordinates are summed to
 * give the mix weight. onInit locates the focusLevel uniform, and onInitialized or setFocusVale
 * load the stored level into it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * With focusLevel 0.2 each ramp runs from 0.65 to 0.8, so (0.9, 0.5) gets weight 1 + 0 = 1, (0.5,
 * 0.5) gets 0, and (0.725, 0.5) gets 0.5.
 */
public class DirectionBlur6 extends GPUImageTwoInputFilter{


    /**
     * The x and y high-edge weights are added, so near the far corner the sum can reach 2. It is
     * clamped to 1 before mix.
     */
    public static final String BLUR_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform highp float focusLevel;\n" +
            " highp float focusFallOffRate=0.15;\n" +
            " void main()\n" +
            " {\n"+
            "lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "lowp float blurIntensity= 1.0;\n" +

            "         blurIntensity = smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.x);\n" +
            "         blurIntensity += smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.y);\n" +

            "gl_FragColor = mix(sharpImageColor, blurredImageColor, clamp(blurIntensity, 0.0, 1.0));  \n" +
            " }";
    /**
     * Uniform location, valid only after onInit.
     */
    private int focusLevelLoc;
    /**
     * Kept so onInitialized can reapply the value given to the constructor.
     */
    private float focusLevel;


    public DirectionBlur6(float focusLevel) {
        super(BLUR_FRAGMENT_SHADER);
        this.focusLevel=focusLevel;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Has to follow super.onInit, which creates the program.
        focusLevelLoc = GLES20.glGetUniformLocation(getProgram(), "focusLevel");
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored level to the shader once the location is known.
        setFocusVale(focusLevel);
    }

    /**
     * Keeps the field and the uniform equal; raising the level moves both ramps toward lower
     * coordinates.
     */
    public void setFocusVale(float focusLevel) {
        this.focusLevel = focusLevel;
        setFloat(focusLevelLoc, focusLevel);

    }


}
