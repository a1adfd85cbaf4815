/*
 * Draws a horizontal band centred on row 102 of the 176 by 204 screen over the back buffer, and
 * animates its half-height. openCurtain and closeCurtain change curtainHeight one step per frame,
 * repainting and sleeping frameDelay between steps, while paint calls drawCurtain. drawCurtain
 * copies the height into curtainHalf, which drawCurtainEdges then reads, so drawCurtain must run
 * first in each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Curtain {
    public static int curtainHeight = 0;
    public static int curtainHalf = 0;
    public static int closingHeight = -1;
    public static int openTarget = -1;
    public static boolean curtainActive = false;

    public Curtain() {
    }

    /**
     * Returns true with the clip left narrowed to the band, so the caller's next drawing lands
     * only inside it; returns false with the clip untouched when height is zero or less.
     */
    public static boolean drawCurtain(Graphics graphics) {
        if (GameCanvas.backBuffer != null) {
            graphics.drawImage(GameCanvas.backBuffer, 0, 0, 20);
        }
        if (Curtain.curtainHeight <= 0) {
            return false;
        }

        graphics.setColor(MenuScreen.borderColor);
        Curtain.curtainHalf = Curtain.curtainHeight;
        int top = 102 - Curtain.curtainHalf;
        int bottom = 102 + Curtain.curtainHalf;
        // Example: height 30 gives rows 72 to 132 and a clip 60 pixels tall.
        graphics.clipRect(0, top, 176, bottom - top);
        graphics.setColor(14540287);
        graphics.fillRect(0, top, GameCanvas.instance.getWidth(), bottom);
        graphics.setColor(Palette.black);
        return true;
    }

    public static void drawCurtainEdges(Graphics graphics) {
        // Restores the full-screen clip that drawCurtain narrowed.
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(Palette.black);
        int top = 102 - Curtain.curtainHalf;
        int bottom = 102 + Curtain.curtainHalf;
        graphics.drawLine(0, top, 176, top);
        graphics.drawLine(0, bottom - 1, 176, bottom - 1);
    }

    public static void openCurtain() throws InterruptedException {
        while (Curtain.curtainHeight < Curtain.openTarget) {
            int step = Math.max(Curtain.openTarget / MenuScreen.openingSpeed, MenuScreen.openingMinSpeed);
            Curtain.curtainHeight += step;
            Curtain.curtainHeight = Math.min(Curtain.curtainHeight, Curtain.openTarget);
            GameCanvas.instance.repaint();
            Thread.sleep(MenuScreen.frameDelay);
        }
    }

    public static void closeCurtain() throws InterruptedException {
        // With no target set yet, the height being closed from becomes the target.
        if (Curtain.openTarget < 0) {
            Curtain.openTarget = Curtain.curtainHeight;
        }

        while (Curtain.curtainHeight > 0) {
            int step = Curtain.closingHeight / MenuScreen.closingSpeed;
            Curtain.curtainHeight -= step;
            Curtain.curtainHeight = Math.max(Curtain.curtainHeight, 0);
            GameCanvas.instance.repaint();
            Thread.sleep(MenuScreen.frameDelay);
        }
    }
}
