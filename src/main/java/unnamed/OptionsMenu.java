/*
 * Shows and edits the options list: volume, music on or off, and an OK entry. enter saves the
 * current screen on GameCanvas.history, and choosing OK pops it to go back. paint draws each item
 * with its current value behind the curtain animation. handleKey moves the selection and changes
 * Music.volume or Music.enabled. After a left or right press it applies the volume to the player.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionsMenu {
    public static int selected = 0;
    public static String[] items;
    public static String volumeLabel;
    public static String musicLabel;
    public static String okLabel;
    public static String onText;
    public static String offText;
    public static int rowPadding;
    public static int fieldHeight;

    public static void enter() {
        OptionsMenu.selected = 0;
        GameCanvas.history.push(new Integer(GameCanvas.currentScreen));
        GameCanvas.instance.showScreen(4, GameCanvas.OPTIONS);
        GameCanvas.instance.showScreen(9);
    }

    public static void paint(Graphics graphics) {
        if (!Curtain.drawCurtain(graphics)) {
            return;
        }
        for (int i = 0; i < items.length; ++i) {
            // Items stack from the bottom up, with item i in row items.length - 1 - i. Item 0 is
            // therefore lowest, which is why UP increases selected.
            int y = 102 - fieldHeight + 3 * rowPadding / 2 - 1 + (items.length - 1 - i) * (Fonts.largeBoldFont.lineHeight + rowPadding);
            String label = items[i];
            // Labels are matched by reference, so items must hold the same String objects as
            // volumeLabel, musicLabel and okLabel.
            if (items[i] == volumeLabel) {
                label = new StringBuffer().append(label).append(": ").append(Music.volume).toString();
            } else if (items[i] == musicLabel) {
                label = Music.enabled ? new StringBuffer().append(label).append(": ").append(onText).toString() : new StringBuffer().append(label).append(": ").append(offText).toString();
            }
            Fonts.largeBoldFont.drawRow(graphics, Fonts.charset.encode(label), 88, y, 17);
            if (selected == i) {
                graphics.setColor(MenuScreen.selectionColor);
                graphics.drawRect(2, y, 171, Fonts.largeBoldFont.lineHeight + 1);
                graphics.drawRect(1, y - 1, 173, Fonts.largeBoldFont.lineHeight + 3);
                // The side arrows come from the top-left and top-right quarters of arrowImage.
                // They are drawn only when the selection is not item 0.
                if (selected > 0) {
                    ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, MenuScreen.marginX + MenuScreen.arrowOffset / 2, y + 1 + Fonts.largeBoldFont.lineHeight / 2 - GameCanvas.arrowImage.getHeight() / 4, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, 0, 0);
                    ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, 176 - MenuScreen.marginX - MenuScreen.arrowOffset / 2 - GameCanvas.arrowImage.getWidth() / 2, y + 1 + Fonts.largeBoldFont.lineHeight / 2 - GameCanvas.arrowImage.getHeight() / 4, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, GameCanvas.arrowImage.getWidth() / 2, 0);
                }
                graphics.setColor(Palette.black);
            }
        }
        Curtain.drawCurtainEdges(graphics);
    }

    public static void handleKey(int keyCode) {
        // Keys are ignored while the curtain animation runs.
        if (Curtain.curtainActive) {
            return;
        }
        switch (GameCanvas.instance.getGameAction(keyCode)) {
            case Canvas.UP: {
                selected = ImageUtil.wrapIndex(++selected, items.length);
                GameCanvas.refresh();
                break;
            }
            case Canvas.LEFT: {
                // Volume stays between 1 and Music.maxVolume, and both left and right toggle music
                // on or off.
                if (items[selected] == volumeLabel && Music.volume > 1) {
                    --Music.volume;
                }
                if (items[selected] == musicLabel) {
                    Music.enabled = !Music.enabled;
                    if (Music.enabled) {
                        Music.resume();
                    } else {
                        Music.pause();
                    }
                }
                GameCanvas.instance.repaint();
                break;
            }
            case Canvas.RIGHT: {
                if (items[selected] == volumeLabel && Music.volume < Music.maxVolume) {
                    ++Music.volume;
                }
                if (items[selected] == musicLabel) {
                    Music.enabled = !Music.enabled;
                    if (Music.enabled) {
                        Music.resume();
                    } else {
                        Music.pause();
                    }
                }
                GameCanvas.refresh();
                break;
            }
            case Canvas.DOWN: {
                selected = ImageUtil.wrapIndex(--selected, items.length);
                GameCanvas.refresh();
                break;
            }
            case Canvas.FIRE: {
                // FIRE acts only on the OK item and returns to the screen saved by enter.
                if (items[selected] != okLabel) break;
                GameCanvas.instance.showScreen(4, ((Integer)GameCanvas.history.pop()).intValue());
            }
        }
        // Runs after the switch, so the changed volume reaches the player only while music is on.
        if (Music.enabled) {
            switch (GameCanvas.instance.getGameAction(keyCode)) {
                case Canvas.LEFT: 
                case Canvas.RIGHT: {
                    Music.setVolume(Music.volume);
                }
            }
        }
    }
}
