/*
 * Holds static sizes that the billing dialogs read, shared across the whole process; the scaling
 * code fills them, and init clears the part taken from the display.
 */
package mm.sms.purchasesdk.ui;

/**
 * Sizes for the billing dialogs, scaled to the screen by DeviceConfig.initScreenLayout.
 */
public class ScreenLayout {
    public static int screenWidth;
    public static int dialogHeight;
    public static int contentHeight;
    /**
     * These percent and scale fields start at 1.0 and 100, which means no scaling.
     */
    public static float dialogHeightPercent = 1.0f;
    public static float contentHeightPercent = 1.0f;
    public static float heightScale = 1.0f;
    public static int scalePercent = 100;
    public static boolean landscape = false;
    public static int topMargin = 10;
    public static int bottomMargin = 10;
    public static int sideMargin = 10;
    public static int buttonMargin = 20;
    public static float textSize = 16.0f;
    public static float smallTextSize = 15.0f;
    public static float buttonTextSize = 16.0f;
    public static float titleTextSize = 18.0f;

    // Puts the values derived from the display back to their unscaled start.
    public static void init() {
        screenWidth = 0;
        dialogHeight = 0;
        contentHeight = 0;
        dialogHeightPercent = 1.0f;
        contentHeightPercent = 1.0f;
        scalePercent = 100;
        landscape = false;
    }
}
