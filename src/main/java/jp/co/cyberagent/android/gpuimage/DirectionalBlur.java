/*
 * Blends a sharp first input with a blurred second input per pixel, using a shader whose
 * focusLevel and direct uniforms choose which image edges are blurred and how far the blur
 * reaches. The constructor only stores both values in fields. onInit looks up the two uniform
 * locations after the parent has built the program, and onInitialized then passes the stored
 * values through the two setters. Each setter updates its field and hands the value to the
 * parent's uniform setter, so the latest value is what a later onInitialized sends again.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class DirectionalBlur extends GPUImageTwoInputFilter {

    /**
     * Fragment shader mixing the sharp first input with the blurred second input; blurIntensity 0
     * keeps the sharp pixel, 1 takes the blurred one, and the two weights that directions 5 to 10
     * add are clamped to 1 before mix. With focusLevel 0.3, direct 1 keeps x below
     * 0.3 blurred and x above 0.45 sharp, ramping over the 0.15 falloff between.
     */
    public static final String BLUR_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform highp float focusLevel;\n" +
            " highp float focusFallOffRate=0.15;\n" +
            " uniform highp int direct; \n" +
            " void main()\n" +
            " {\n" +
            "lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "lowp float blurIntensity= 1.0;\n" +
            "if(direct == 1){\n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel, focusLevel + focusFallOffRate, textureCoordinate2.x);\n" +
            "     }else if(direct == 2){\n" +
            "         blurIntensity = smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel), textureCoordinate2.x);\n" +
            "     }else if(direct == 3){\n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel , focusLevel+focusFallOffRate, textureCoordinate2.y);\n" +
            "     }else if(direct == 4){\n" +
            "         blurIntensity = smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.y);\n" +
            "     }else if(direct == 5){ \n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel, focusLevel + focusFallOffRate, textureCoordinate2.x);\n" +
            "         blurIntensity += 1.0 - smoothstep(focusLevel, focusLevel + focusFallOffRate, textureCoordinate2.y);\n" +
            "     }else if(direct == 6){\n" +
            "         blurIntensity = smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.x);\n" +
            "         blurIntensity += smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.y);\n" +
            "     }else if(direct == 7){\n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel , focusLevel+focusFallOffRate, textureCoordinate2.y);\n" +
            "         blurIntensity += smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.x);\n" +
            "     }else if(direct == 8){\n" +
            "         blurIntensity = smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.y);\n" +
            "         blurIntensity += 1.0 - smoothstep(focusLevel, focusLevel + focusFallOffRate, textureCoordinate2.x);\n" +
            "     }else if(direct == 9){\n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel , focusLevel+focusFallOffRate, textureCoordinate2.y);\n" +
            "         blurIntensity += smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.y);\n" +
            "     }else if(direct == 10){\n" +
            "         blurIntensity = 1.0 - smoothstep(focusLevel , focusLevel+focusFallOffRate, textureCoordinate2.x);\n" +
            "         blurIntensity += smoothstep((1.0-focusLevel)- focusFallOffRate, (1.0-focusLevel) , textureCoordinate2.x);\n" +
            "     }\n" +
            "     gl_FragColor = mix(sharpImageColor, blurredImageColor, clamp(blurIntensity, 0.0, 1.0));  \n" +
            " }";

    /**
     * Directions 2, 4, 6 and 8 measure from the far edge using 1 - focusLevel; for example, 0.3
     * with direct 2 keeps x below 0.55 sharp and fully blurs x above 0.7.
     */
    private float focusLevel;
    /**
     * Holds the int default 0 until onInit assigns the location returned by glGetUniformLocation.
     */
    private int focusLevelLoc;

    /**
     * 1 to 4 select the low-x, high-x, low-y and high-y edge, and 5 to 10 each add two of those
     * terms; any other value leaves blurIntensity at 1, so the whole output is the second input.
     */
    private int directVal;
    private int directLoc;

    /**
     * focusLevel is in texture coordinates, 0 to 1; both values are only stored here
     * and reach the shader once the program is initialized.
     */
    public DirectionalBlur(float focusLevel, int direct) {
        super(BLUR_FRAGMENT_SHADER);
        this.focusLevel = focusLevel;
        directVal = direct;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Placed after super.onInit because the lookups need the program that call creates.
        focusLevelLoc = GLES20.glGetUniformLocation(getProgram(), "focusLevel");
        directLoc = GLES20.glGetUniformLocation(getProgram(), "direct");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the values stored in the fields into the uniforms that were just located.
        setFocusVale(focusLevel);
        setDirectVal(directVal);
    }

    public void setFocusVale(final float focusLevel) {
        this.focusLevel = focusLevel;
        // The field is written first so the value survives and is sent again if onInitialized runs
        // later.
        setFloat(focusLevelLoc, focusLevel);
    }

    public void setDirectVal(final int directVal) {
        this.directVal = directVal;
        // The shader compares direct against the integers 1 to 10, so this value selects the
        // branch directly.
        setInteger(directLoc, directVal);
    }

}
