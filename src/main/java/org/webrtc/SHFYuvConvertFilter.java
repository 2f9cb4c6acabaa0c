/*
 * Builds a GPU shader program that either turns three I420 planes into RGB colour or reduces an
 * RGB or external OES texture to one value per texel, packing four horizontally adjacent texels
 * into each output colour. The constructor's integer picks the fragment source through
 * getFragmentShader and hands it, with the shared vertex source, to GlShader. onInit then looks up
 * the xUnit and coeffs uniforms so values can be set for them before drawing.
 */
package org.webrtc;

public class SHFYuvConvertFilter extends GlShader{
    /**
     * Passes vertex positions through unchanged and multiplies each texture coordinate by
     * texMatrix, so one matrix can flip or crop the sampled region.
     */
    private static final String VERTEX_SHADER ="varying vec2 textureCoordinate;\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nuniform mat4 texMatrix;\n\nvoid main() {\n"
      + "    gl_Position = position;\n"
      + "    textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n"
      + "}\n";

    /**
     * Each plane is read from its red channel, and 0.5 is subtracted from the chroma samples to
     * centre them on zero before they are mixed into red, green and blue.
     */
    private static final String I420_FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 textureCoordinate;\n\n"
      + "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n\nvoid main() {\n"
      + "  float y = texture2D(y_tex, textureCoordinate).r;\n"
      + "  float u = texture2D(u_tex, textureCoordinate).r - 0.5;\n"
      + "  float v = texture2D(v_tex, textureCoordinate).r - 0.5;\n"
      + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);\n"
      + "}\n";

    /**
     * Samples four texels spaced one xUnit apart, at -1.5, -0.5, +0.5 and +1.5 units, and writes
     * each as coeffs.a plus the dot product of coeffs.rgb with its colour. With coeffs (0.5, 0.25,
     * 0.25, 0.1) and a texel of (0.4, 0.8, 0.0), that gives 0.1 + 0.2 + 0.2 = 0.5.
     */
    public static final String RGB_FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D rgb_tex;\nuniform vec2 xUnit;\nuniform vec4 coeffs;\n\nvoid main() {\n" +
      "  lowp vec4 textureColor = texture2D(rgb_tex, textureCoordinate);\n" +
      "  lowp vec4 textureColorR = texture2D(rgb_tex, textureCoordinate - 1.5 * xUnit);\n" +
      "  lowp vec4 textureColorG = texture2D(rgb_tex, textureCoordinate - 0.5 * xUnit);\n" +
      "  lowp vec4 textureColorB = texture2D(rgb_tex, textureCoordinate + 0.5 * xUnit);\n" +
      "  lowp vec4 textureColorA = texture2D(rgb_tex, textureCoordinate + 1.5 * xUnit);\n" +
      "\n" +
      "  textureColor.r = coeffs.a + dot(coeffs.rgb, textureColorR.rgb);\n" +
      "  textureColor.g = coeffs.a + dot(coeffs.rgb, textureColorG.rgb);\n" +
      "  textureColor.b = coeffs.a + dot(coeffs.rgb, textureColorB.rgb);\n" +
      "  textureColor.a = coeffs.a + dot(coeffs.rgb, textureColorA.rgb);\n" +
      "\n" +
      "  gl_FragColor = textureColor;\n" +
      "}";

    /**
     * Performs the same four-texel packing as the RGB shader, but it reads through a
     * samplerExternalOES, which needs the external-image extension line at the top.
     */
    public static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
      "precision mediump float;\n" +
      "varying vec2 textureCoordinate;\n" +
      "uniform samplerExternalOES oes_tex;\n" +
      "uniform vec2 xUnit;\n" +
      "uniform vec4 coeffs;\n" +
      "\n" +
      "void main() {\n" +
      "  lowp vec4 textureColor = texture2D(oes_tex, textureCoordinate);\n" +
      "  lowp vec4 textureColorR = texture2D(oes_tex, textureCoordinate - 1.5 * xUnit);\n" +
      "  lowp vec4 textureColorG = texture2D(oes_tex, textureCoordinate - 0.5 * xUnit);\n" +
      "  lowp vec4 textureColorB = texture2D(oes_tex, textureCoordinate + 0.5 * xUnit);\n" +
      "  lowp vec4 textureColorA = texture2D(oes_tex, textureCoordinate + 1.5 * xUnit);\n" +
      "\n" +
      "  textureColor.r = coeffs.a + dot(coeffs.rgb, textureColorR.rgb);\n" +
      "  textureColor.g = coeffs.a + dot(coeffs.rgb, textureColorG.rgb);\n" +
      "  textureColor.b = coeffs.a + dot(coeffs.rgb, textureColorB.rgb);\n" +
      "  textureColor.a = coeffs.a + dot(coeffs.rgb, textureColorA.rgb);\n" +
      "\n" +
      "  gl_FragColor = textureColor;\n" +
      "}";

    /**
     * The mode value is passed straight to getFragmentShader, so the mapping documented there
     * decides which shader is built.
     */
    public SHFYuvConvertFilter(int i) {
        super(VERTEX_SHADER, getFragmentShader(i));
    }

    @Override
    public void onInit() {
        super.onInit();
        // The I420 shader declares neither xUnit nor coeffs, so these two lookups only find
        // uniforms in the OES and RGB modes.
        xUnitLoc = getUniformLocation("xUnit");
        coeffsLoc = getUniformLocation("coeffs");
    }

    // 0 = OES, 1 = I420, 2 = RGB; any other value gives an empty shader.
    public static String getFragmentShader(int i) {
        String shader = "";
        switch (i) {
            case 0:
                shader = OES_FRAGMENT_SHADER;
                break;
            case 1:
                shader = I420_FRAGMENT_SHADER;
                break;
            case 2:
                shader = RGB_FRAGMENT_SHADER;
                break;
        }
        return shader;
    }
}
