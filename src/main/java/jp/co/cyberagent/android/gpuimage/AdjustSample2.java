/*
 * Runs one GPUImage filter pass that chains brightness, contrast, saturation, gamma, tint,
 * temperature and hue adjustments in a single fragment shader. The constructor only stores the
 * seven starting values. onInit looks up each uniform location once the base class has built the
 * program, and onInitialized then pushes the stored values through the setters. After that, each
 * setter updates both its cached field and the shader uniform.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class AdjustSample2 extends GPUImageFilter {

    /**
     * Each stage feeds the next: add brightness, scale contrast around 0.5, multiply by 2^exposure
     * with exposure fixed at 0.0, mix from the luminance grey toward the colour by saturation,
     * raise to gamma, shift the YIQ Q component by tint*0.05226 clamped to ±0.5226, overlay-blend
     * with warmFilter weighted by temperature, then rotate the YIQ hue angle by -hueAdjust while
     * keeping chroma. Example: a 0.5 channel with brightness 0.1 and contrast 1.2 becomes 0.6,
     * then (0.6-0.5)*1.2+0.5 = 0.62. The sampled alpha passes through unchanged.
     */
    public static final String ADJUST_SET_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "uniform lowp float contrast;\n" +
            "highp float exposure=0.0;\n" +
            "uniform lowp float saturation;\n" +

            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "uniform lowp float gamma;\n" +
            "uniform lowp float temperature;\n" +
            "uniform lowp float tint;\n" +

            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +

            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +

            " // Hue Parameters\n" +
            "uniform mediump float hueAdjust;\n" +
            "const lowp  vec4  kRGBToYPrime = vec4 (0.299, 0.587, 0.114, 0.0);\n" +
            "const lowp  vec4  kRGBToI     = vec4 (0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const lowp  vec4  kRGBToQ     = vec4 (0.211456, -0.522591, 0.31135, 0.0);\n" +

            "const lowp  vec4  kYIQToR   = vec4 (1.0, 0.9563, 0.6210, 0.0);\n" +
            "const lowp  vec4  kYIQToG   = vec4 (1.0, -0.2721, -0.6474, 0.0);\n" +
            "const lowp  vec4  kYIQToB   = vec4 (1.0, -1.1070, 1.7046, 0.0);\n" +


            "void main() {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 textureBrightnes = vec4((textureColor.rgb + vec3(brightness)), textureColor.w); // brightness\n" +
            "    lowp vec4 textureContrast = vec4(((textureBrightnes.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureBrightnes.w); // contrast\n" +
            "     lowp vec4 textureExposure = vec4(textureContrast.rgb * pow(2.0, exposure), textureContrast.w);  // exposure\n" +

            "     // Saturation\n" +
            "     lowp float luminance = dot(textureExposure.rgb, luminanceWeighting);\n" +
            "     lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "     lowp vec4 textureSaturation = vec4(mix(greyScaleColor, textureExposure.rgb, saturation), textureExposure.w);\n" +
            "     lowp vec4 textureGama = vec4(pow(textureSaturation.rgb, vec3(gamma)), textureSaturation.w); // Gama Effect\n" +

            "     // White Balance Filter\n" +
            "     mediump vec3 yiq = RGBtoYIQ * textureGama.rgb; //adjusting tint\n" +
            "     yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
            "     lowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "     lowp vec3 processed = vec3(\n" +
            "                                (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))), //adjusting temperature\n" +
            "                                (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
            "                                (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "     lowp vec4 textureWhiteBalance = vec4(mix(rgb, processed, temperature), textureGama.a);\n" +


            "     // ***** Hue  ****\n" +
            "     // Sample the input pixel\n" +
            "     lowp vec4 color = textureWhiteBalance;\n" +
            "     // Convert to YIQ\n" +
            "     lowp float   YPrime  = dot (textureWhiteBalance, kRGBToYPrime);\n" +
            "     lowp float   I      = dot (textureWhiteBalance, kRGBToI);\n" +
            "     lowp float   Q      = dot (textureWhiteBalance, kRGBToQ);\n" +
            "     // Calculate the hue and chroma\n" +
            "     lowp float   hue     = atan (Q, I);\n" +
            "     lowp float   chroma  = sqrt (I * I + Q * Q);\n" +
            "     // Make the user's adjustments\n" +
            "     hue += (-hueAdjust); //why negative rotation?\n" +
            "     // Convert back to YIQ\n" +
            "     Q = chroma * sin (hue);\n" +
            "     I = chroma * cos (hue);\n" +
            "     // Convert back to RGB\n" +
            "     lowp vec4    yIQ   = vec4 (YPrime, I, Q, 0.0);\n" +
            "     color.r = dot (yIQ, kYIQToR);\n" +
            "     color.g = dot (yIQ, kYIQToG);\n" +
            "     color.b = dot (yIQ, kYIQToB);\n" +

            "     ///-*********** GPUImageVignetteFilter.h\n" +


            "     gl_FragColor = vec4(color.r,color.g,color.b, color.a);\n" +
            "}";

    /**
     * Each adjustment keeps its current value beside its uniform location. The value is cached so
     * that onInitialized can send it once the locations exist.
     */
    float brightnessUniform;
    int brightnessLoc;
    float contrastUniform;
    int contrastLoc;
    float saturationUniform;
    int saturationLoc;
    float exposureUniform;
    int loc3;
    float temperatureUniform;
    int temperatureLoc;
    float tintUniform;
    int tintLoc;
    float hueAdjustUniform;
    int hueAdjustLoc;
    float gammaUniform;
    int gammaLoc;
    int loc8;
    int loc9;


    /**
     * Only stores the starting values. Nothing reaches GL here, because the locations are looked
     * up later in onInit.
     */
    public AdjustSample2(float brightness,float contrast,float saturation,float temperature,float tint,float hueAdjust,float gamma) {
        super(NO_FILTER_VERTEX_SHADER, ADJUST_SET_FRAGMENT_SHADER);
        brightnessUniform = brightness;
        contrastUniform =contrast;
        saturationUniform =saturation;
        temperatureUniform=temperature;
        tintUniform=tint;
        hueAdjustUniform=hueAdjust;
        gammaUniform=gamma;
    }



    /**
     * super.onInit must run first, because it creates the program that getProgram returns. Each
     * lookup uses the uniform name as written in the shader string, so both names must match.
     */
    @Override
    public void onInit() {
        super.onInit();
        brightnessLoc = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLoc = GLES20.glGetUniformLocation(getProgram(), "contrast");
        saturationLoc = GLES20.glGetUniformLocation(getProgram(), "saturation");
        temperatureLoc = GLES20.glGetUniformLocation(getProgram(), "temperature");
        tintLoc = GLES20.glGetUniformLocation(getProgram(), "tint");
        hueAdjustLoc = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        gammaLoc = GLES20.glGetUniformLocation(getProgram(), "gamma");

    }



    /**
     * Runs after onInit, when every location is set, and sends all seven cached values to the
     * shader.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightVale(brightnessUniform);
        setContrastVale(contrastUniform);
        setGammaVale(gammaUniform);
        setSaturationVale(saturationUniform);
        setWarmthVale(temperatureUniform);
        setTintVale(tintUniform);
        setHueVale(hueAdjustUniform);

    }

    /**
     * Every setter overwrites its cached value and then passes it to setFloat for its location, so
     * a later onInitialized resends the latest value. Brightness is added to each channel, so 0.0
     * is neutral.
     */
    public void setBrightVale(final float intensity) {
        brightnessUniform =intensity;
        setFloat(brightnessLoc,brightnessUniform);

    }

    /**
     * Contrast scales each channel's distance from 0.5, so 1.0 is neutral and 0.0 flattens every
     * channel to 0.5.
     */
    public void setContrastVale(final float intensity) {
        contrastUniform =intensity;
        setFloat(contrastLoc,intensity);

    }


    /**
     * Saturation 0 gives the grey luminance, 1 gives the unchanged colour, and values above 1 push
     * colours further from grey.
     */
    public void setSaturationVale(final float intensity){
        saturationUniform =intensity;
        setFloat(saturationLoc,intensity);
    }

    /**
     * Gamma is the per-channel exponent, so 1.0 is neutral and 2.0 turns 0.5 into 0.25.
     */
    public void setGammaVale(final float intensity){
        gammaUniform =intensity;
        setFloat(gammaLoc,intensity);
    }

    /**
     * Temperature is the mix weight toward the warm overlay: 0 leaves the colour as it is, and 1
     * gives the full overlay.
     */
    public void setWarmthVale(final float intensity){
        temperatureUniform =intensity;
        setFloat(temperatureLoc,intensity);
    }
    /**
     * Tint 1.0 moves Q by 0.05226, and the result stays within ±0.5226.
     */
    public void setTintVale(final float intensity){
        tintUniform =intensity;
        setFloat(tintLoc,intensity);
    }
    /**
     * hueAdjust is subtracted from the hue angle in radians, so π turns the hue by half a circle.
     */
    public void setHueVale(final float intensity){
        hueAdjustUniform =intensity;
        setFloat(hueAdjustLoc,intensity);
    }

}
