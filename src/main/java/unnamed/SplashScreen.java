/*
 * Draws the startup screens and hands over to the menus once loading is done. Until the splash is
 * ready it shows a logo on white, unless both GmgMenu flags suppress it. Over the splash image it
 * shows loading text and a bar while progress is below 100, and the press text at 100.
 * finishLoading frees the startup images, keeps the splash as GameCanvas.titleImage, and opens
 * either GmgMenu or the settings menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Main;

public final class SplashScreen {
    public static int[] loadingText;
    public static int[] pressLine1;
    public static int[] pressLine2;
    public static int barHalfWidth;
    public static int barHeight;
    public static int loadingDelay;
    public static boolean ready;
    public static int progress;
    public static Image splashImage;
    public static Image logoImage;

    static {
        pressLine1 = null;
        pressLine2 = null;
        loadingDelay = 1500;
        ready = false;
        progress = 0;
        splashImage = null;
        logoImage = null;
    }

    public static void paint(Graphics graphics) {
        System.gc();
        if (ready && splashImage != null) {
            graphics.drawImage(splashImage, 0, 0, 20);
            if (progress >= 100) {
                if (GameCanvas.showPressText) {
                    graphics.setColor(Palette.white);
                    // With no second line, the single line is centred vertically on 102. Otherwise
                    // the two lines sit just above and below it.
                    if (pressLine2 == null || pressLine2.length == 0) {
                        ImageUtil.drawOutlined(graphics, pressLine1, 88, 102 - Fonts.smallFont.lineHeight / 2 + 1, 17, Palette.black, Fonts.defaultFont);
                    } else {
                        ImageUtil.drawOutlined(graphics, pressLine1, 88, 102 - Fonts.smallFont.lineHeight + 1, 17, Palette.black, Fonts.defaultFont);
                        ImageUtil.drawOutlined(graphics, pressLine2, 88, 103, 17, Palette.black, Fonts.defaultFont);
                    }
                }
            } else {
                graphics.setColor(Palette.white);
                ImageUtil.drawOutlined(graphics, loadingText, 88, 102, 33, Palette.black, Fonts.defaultFont);
                graphics.setColor(Palette.black);
                graphics.drawRect(88 - barHalfWidth - 1, 102 + barHeight + 1, 2 * (barHalfWidth + 2) - 3, barHeight + 1);
                graphics.setColor(Palette.white);
                graphics.drawRect(88 - barHalfWidth - 2, 102 + barHeight - 1 + 1, 2 * (barHalfWidth + 2) - 1, barHeight + 3);
                // The fill width scales with progress: barHalfWidth 50 at progress 40 fills 40 of
                // 100 pixels.
                graphics.fillRect(88 - barHalfWidth, 102 + barHeight - 1 + 2 + 1, progress * 2 * barHalfWidth / 100, barHeight);
            }
        } else if (!GmgMenu.showAtStartup || !GmgMenu.disableLogo) {
            if (logoImage == null) return;
            graphics.setColor(Palette.white);
            graphics.fillRect(0, 0, 176, 204);
            graphics.drawImage(logoImage, 88, 102, 3);
        }
    }

    public static void finishLoading() {
        // Does nothing until progress is exactly 100 and the splash is ready.
        if (progress != 100 || !ready) return;
        GameCanvas.destroyed = true;
        logoImage = null;
        GameCanvas.titleImage = splashImage;
        splashImage = null;
        System.gc();
        String value = Main.currentMidlet.getAppProperty("GMG-Show-At-Startup");
        // Only the exact application property value "true" opens GmgMenu; anything else, including
        // a missing property, shows the settings menu.
        if (value != null && value.equals("true")) {
            GmgMenu.loadImages();
            return;
        }
        MenuScreen.showSettingsMenu();
    }
}
