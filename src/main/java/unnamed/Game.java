/*
 * Plays the story by walking the scenario frames from ScenarioLoader. It draws each frame's text
 * box and choices over the background back buffer, and runs a multi-phase balance-bar step on 'A'
 * frames. handleKey sends FIRE to advance, which runs updateState, the state machine that picks
 * rows, moves to the next frame through enterNode and redraws the buffer through loadBackground.
 * runLoop keeps looping until stopGame sets exitRequested. It animates the balance bar in phases 2
 * and 3 and otherwise pulses the box colour and arrow offset. paint reads the same static state.
 * mode 1 shows a frame's rows and mode 2 its altRows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {
    public static int pulseMaxColor = 0xFFFFFF;
    public static int pulseMinColor = 0xCCCCFF;
    public static int activeColor = 0xFFCCCC;
    public static int idleColor = 0xFFFFFF;
    /**
     * Added to an RGB int this moves red and green by 5 each while blue stays: from 0xFFFFFF
     * eleven downward steps reach 0xC8C8FF, which is clamped to pulseMinColor and the sign flips.
     */
    public static int initialPulseDelta = 0x50500;
    public static int margin = 1;
    /**
     * scrollOffset bounces between 0 and scrollLimit in these steps; paint divides it by 100, so
     * the arrows swing 0 to 5 pixels.
     */
    public static int scrollSpeed = 50;
    public static int scrollLimit = 500;
    private static int scrollOffset = 0;
    private static int scrollStep;
    private static int pulseColor;
    private static int pulseDelta;
    public static Frame currentNode = null;
    /**
     * Target of a 999 jump in enterNode.
     */
    private static int lastNodeId = 0;
    private static int mode = 0;
    private static int selectedIndex = 0;
    /**
     * One entry per option, each a list of encoded text rows; paint sizes the box from the row
     * count of the selected entry.
     */
    private static int[][][] choices = null;
    private static boolean selecting = false;
    /**
     * Set by a 999 jump and consumed once by updateState.
     */
    private static boolean jumpPending = false;
    private static boolean succeeded = false;
    public static int phase = -1;
    public static boolean failedFlag = false;
    /**
     * Index into currentNode.targets used by the next move instead of selectedIndex; -1 or 0 means
     * unused.
     */
    private static int pendingTarget = -1;
    private static int textHeight = 0;
    /**
     * Character id of the background now in sceneImage, or -1 to force a reload.
     */
    private static int lastBackground = -1;
    /**
     * First 'A' frame entered, with its part mask, recorded once until reset.
     */
    public static int savedNode = -1;
    public static int savedPartMask = -1;
    public static boolean exitRequested = false;
    public static int partMask;
    public static boolean showParts = false;
    public static int padding = 0;
    public static int offsetY = -3;
    public static int lineSpacing = 5;

    public Game() {
    }

    /**
     * Resets the animation values and the state of every 'V' frame, then shows screen 4 with
     * STORY, advances once and shows screen 6. With newStory the current frame is cleared, so
     * updateState starts from the scenario's first frame and all frame states are reinitialised.
     */
    public static void reset(boolean newStory) {
        pulseDelta = initialPulseDelta;
        pulseColor = pulseMaxColor;
        scrollStep = scrollSpeed;
        scrollOffset = 0;
        scrollStep = scrollSpeed;
        GameCanvas.redrawRequested = false;
        savedNode = -1;
        savedPartMask = -1;
        lastBackground = -1;
        for (int i = 0; i < ScenarioLoader.getFrameCount(); i++) {
            if (ScenarioLoader.getFrame(i).type == 'V') {
                ScenarioLoader.setFrameState(i, 0);
            }
        }
        GameCanvas.instance.showScreen(4, GameCanvas.STORY);
        if (newStory) {
            currentNode = null;
            mode = -1;
            lastBackground = 0;
            ScenarioLoader.initFrameStates();
        }
        advance();
        GameCanvas.instance.showScreen(6);
    }

    public static void startGame(int frameId) {
        // A temporary 'I' frame whose targets[0] holds frameId, so the first move out of it
        // through enterNode lands on that frame.
        currentNode = new Frame(0, 0, 'I', 1, 1);
        currentNode.targets[0] = frameId;
        lastBackground = -1;
        reset(false);
    }

    /**
     * During phases 2 and 3, once BalanceBar has drawn, only the bars are redrawn and the box is
     * skipped.
     */
    public static void paint(Graphics graphics) {
        BalanceBar.pushValues();
        if (BalanceBar.repainted && (phase == 2 || phase == 3)) {
            BalanceBar.redraw(graphics);
            return;
        }
        BalanceBar.repainted = false;
        graphics.drawImage(GameCanvas.backBuffer, 0, 0, 20);
        if (choices != null) {
            // Example: 3 rows, lineHeight 12, padding 0, lineSpacing 5 give 41, so the box starts
            // at row 163.
            textHeight = choices[selectedIndex].length * (Fonts.smallFont.lineHeight + padding) + lineSpacing + 2 * padding;
        } else {
            textHeight = 0;
        }
        int boxTop = 204 - textHeight;
        if (selecting && Constants.noValue < 0) {
            BalanceBar.paintBars(graphics);
        }
        if (phase != 2 && phase != 3 && mode != 0) {
            boolean colored = false;
            // colored turns on the pulsing fill and side arrows for frames in mode 1 with more
            // than one option, or 'A' frames in phase 1 with more than three; 'J' and 'V' frames
            // are then excluded again.
            if (mode == 1 && (currentNode.type == 'D' || currentNode.type == 'C' || currentNode.type == 'J' || currentNode.type == 'V') && currentNode.count > 1 || mode == 1 && phase == 1 && currentNode.count > 3) {
                colored = true;
            }
            if (mode == 1 && (currentNode.type == 'J' || currentNode.type == 'V')) {
                colored = false;
            }
            if (mode == 1) {
                if (currentNode.states[selectedIndex] >= 0) {
                    // The meter image is passed with its height as the source offset step, so each
                    // frame state picks its own square cell.
                    ImageUtil.drawImageClipped(graphics, GameCanvas.meterImage, 5, boxTop - 0 - GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight() * currentNode.states[selectedIndex], 0);
                }
                if (colored) {
                    graphics.setColor(pulseColor);
                } else if (currentNode.states[selectedIndex] >= 0) {
                    graphics.setColor(pulseMinColor);
                } else {
                    graphics.setColor(idleColor);
                }
            } else if (mode == 2 && currentNode.states[selectedIndex + currentNode.count] >= 0) {
                ImageUtil.drawImageClipped(graphics, GameCanvas.meterImage, 5, boxTop - 0 - GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight(), GameCanvas.meterImage.getHeight() * currentNode.states[selectedIndex + currentNode.count], 0);
            }
            // In mode 2 the state is read from the second half of states, offset by count; 0 gives
            // the pulse or minimum colour, 1 to 8 the active colour, anything else the idle
            // colour.
            switch (currentNode.states[selectedIndex + (mode == 2 ? currentNode.count : 0)]) {
                case 0: {
                    if (colored) {
                        graphics.setColor(pulseColor);
                        break;
                    }
                    graphics.setColor(pulseMinColor);
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: {
                    graphics.setColor(activeColor);
                    break;
                }
                default: {
                    graphics.setColor(idleColor);
                }
            }
            graphics.fillRoundRect(0, boxTop - 0 - 1, 174, textHeight - 1, 12, 12);
            graphics.setColor(Palette.white);
            graphics.drawRoundRect(0, boxTop - 0 - 1, 174, textHeight - 1, 12, 12);
            graphics.setColor(Palette.black);
            graphics.drawRoundRect(1, boxTop - 0, 172, textHeight - 1 - 2, 12, 12);
            graphics.setColor(Palette.black);
            if (choices != null) {
                ImageUtil.drawRows(graphics, choices[selectedIndex], 88, (204 + boxTop + offsetY) / 2, Fonts.smallFont, true, padding);
            }
            if (colored) {
                // left and right halves of the arrow image, swinging with the scroll offset
                ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, margin + scrollOffset / 100 + 1, (204 + boxTop) / 2 - GameCanvas.arrowImage.getHeight() / 4 - 1, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, 0, 0);
                ImageUtil.drawImageClipped(graphics, GameCanvas.arrowImage, 176 - margin - GameCanvas.arrowImage.getWidth() / 2 - scrollOffset / 100, (204 + boxTop) / 2 - GameCanvas.arrowImage.getHeight() / 4 - 1, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, GameCanvas.arrowImage.getWidth() / 2, 0);
            }
        }
    }

    public static void handleKey(int keyCode) throws InterruptedException {
        // The back key is matched with either sign.
        if (keyCode == GameCanvas.backKey || keyCode == -GameCanvas.backKey) {
            MenuScreen.showPauseMenu(true);
            return;
        }
        if (GameCanvas.instance.getGameAction(keyCode) == Canvas.FIRE) {
            advance();
            return;
        }
        int choiceCount = -1;
        if ((currentNode.type == 'D' || currentNode.type == 'C') && mode == 1) {
            choiceCount = currentNode.count;
        }
        // In phase 1 of an 'A' frame the last two rows are not selectable: with count 5 only
        // options 0 to 2 can be chosen.
        if (currentNode.type == 'A' && phase == 1 && mode == 1) {
            choiceCount = currentNode.count - 2;
        }
        if (choiceCount > 0) {
            switch (GameCanvas.instance.getGameAction(keyCode)) {
                case Canvas.LEFT: {
                    --selectedIndex;
                    selectedIndex = ImageUtil.wrapIndex(selectedIndex, choiceCount);
                    GameCanvas.instance.repaint();
                    return;
                }
                case Canvas.RIGHT: {
                    ++selectedIndex;
                    selectedIndex = ImageUtil.wrapIndex(selectedIndex, choiceCount);
                    GameCanvas.instance.repaint();
                    return;
                }
            }
        }
        if (currentNode.type == 'A') {
            return;
        }
        if (keyCode != 1 && keyCode != 6 && keyCode != 2 && keyCode != 5) {
            return;
        }
    }

    /**
     * Ends runLoop and clears the story state so the next reset starts fresh.
     */
    public static void stopGame() {
        exitRequested = true;
        currentNode = null;
        lastBackground = -1;
        selecting = false;
        mode = -1;
        phase = -1;
        pendingTarget = -1;
        selectedIndex = 0;
        showParts = false;
        failedFlag = false;
    }

    /**
     * Runs one state step, then repeats while the selected row starts with the first encoded
     * character of "(-)". An 'E' frame outside mode 1 ends it at once.
     */
    private static void advance() {
        try {
            updateState();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (currentNode.type == 'E' && mode != 1) {
            return;
        }
        // rows marked "(-)" are skipped
        if (choices != null && phase != 2 && phase != 3 && choices[selectedIndex][0][0] == Fonts.charset.encode("(-)")[0]) {
            advance();
            return;
        }
    }

    private static void updateState() throws InterruptedException {
        // While the bar is stopped in phases 2 and 3, FIRE does nothing.
        if (phase == 2 || phase == 3) {
            if (!BalanceBar.moving) {
                return;
            }
        }
        // The first press on a frame swaps from its rows to its altRows without moving on; the
        // next press moves.
        if (mode == 1 && phase != 5 && currentNode.type != 'E') {
            mode = 2;
            choices = currentNode.altRows;
            GameCanvas.instance.repaint();
            return;
        }
        if (selecting) {
            // Phase 1 to 5 records the choice. For option 1, partMask comes from targets[3], the
            // frame state becomes 2 and pendingTarget becomes 4. The second-to-last row is then
            // shown.
            if (phase == 1) {
                phase = 5;
                mode = 1;
                choices = currentNode.rows;
                partMask = currentNode.targets[2 * selectedIndex + 1];
                ScenarioLoader.setFrameState(currentNode.id, selectedIndex + 1);
                pendingTarget = 2 * selectedIndex + 2;
                selectedIndex = choices.length - 2;
                loadBackground(currentNode.background, true);
                GameCanvas.instance.repaint();
                return;

            } else if (phase == 5) {
                // Phase 5 to 2 starts the bar moving and redraws the buffer with the hud.
                phase = 2;
                BalanceBar.moving = true;
                mode = 2;
                choices = currentNode.altRows;
                loadBackground(currentNode.background, true);
                // the bars may have been drawn over the picture before its hud was on it
                BalanceBar.repainted = false;
                GameCanvas.instance.repaint();
                return;

            } else if (phase == 2) {
                // Phase 2 to 3 stops the bar, forces the paint out, pauses 700 ms, keeps the
                // reached value as rightValue and starts the bar again.
                BalanceBar.moving = false;
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                mode = 2;
                BalanceBar.repainted = false;
                Thread.sleep(700L);
                phase = 3;
                BalanceBar.rightValue = BalanceBar.currentValue;
                loadBackground(currentNode.background, false);
                BalanceBar.moving = true;

                return;

            } else if (phase == 3) {
                // Phase 3 to 4 stops the bar, pauses 350 ms and sets the result. The buffer is
                // redrawn with the result images from loadBackground.
                BalanceBar.moving = false;
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                Thread.sleep(350L);
                if (BalanceBar.isBalanced()) {
                    succeeded = true;
                    failedFlag = false;
                } else {
                    succeeded = false;
                    failedFlag = true;
                }
                phase = 4;
                mode = 2;
                selectedIndex = currentNode.count - 2;
                choices = currentNode.altRows;
                loadBackground(currentNode.background, true);
                GameCanvas.instance.repaint();
                return;

            } else if (phase == 4) {
                // On success the last row is shown and selection ends, and later presses take the
                // non-selecting path where pendingTarget picks the next frame. On failure
                // pendingTarget is cleared and selectedIndex is 0, so the move below follows
                // targets[0].
                if (succeeded) {
                    selectedIndex = currentNode.count - 1;
                    mode = 1;
                    choices = currentNode.rows;
                    selecting = false;
                    GameCanvas.redrawRequested = false;
                    GameCanvas.instance.repaint();
                    return;
                }
                selecting = false;
                if (succeeded) {
                    phase = -1;
                }
                pendingTarget = -1;
                GameCanvas.redrawRequested = false;
                selectedIndex = 0;
                mode = 1;
            }
        }
        if (currentNode == null) {
            currentNode = ScenarioLoader.getFirstFrame();
            mode = 1;
            failedFlag = false;
        } else if (!selecting) {
            if (currentNode.type == 'E') {
                choices = currentNode.altRows;
                mode = 2;
                GameCanvas.instance.showScreen(4, GameCanvas.FINISH);
                return;
            }
            if (currentNode.type == 'J') {
                // A 'J' frame follows the slot matching the choice stored on its targets[0] frame:
                // state 2 leads to targets[3].
                pendingTarget = ScenarioLoader.getFrameState(currentNode.targets[0]) + 1;
            }
            if (pendingTarget > 0) {
                enterNode(currentNode.targets[pendingTarget]);
                pendingTarget = -1;
                if (currentNode.type != 'A' && phase == 4) {
                    phase = -1;
                }
            } else {
                if (!selecting && currentNode.type != 'A' && phase == 4) {
                    phase = -1;
                }
                enterNode(currentNode.targets[selectedIndex]);
            }
            // After a 999 jump back into an 'A' frame, selection restarts with the earlier choice
            // preselected and is stepped at once. Any other frame moves on through its
            // targets[selectedIndex] without recording a state.
            if (jumpPending) {
                jumpPending = false;
                if (currentNode.type == 'A') {
                    selecting = true;
                    mode = 2;
                    phase = 1;
                    if (ScenarioLoader.getFrameState(currentNode.id) > 0) {
                        selectedIndex = ScenarioLoader.getFrameState(currentNode.id) - 1;
                    }
                    advance();
                    return;
                }
                currentNode = ScenarioLoader.getFrame(currentNode.targets[selectedIndex]);
            }
        }
        // Entering a frame: an 'A' frame starts phase 1, a 'J' frame preselects the stored state
        // of its target frame, a 'V' frame preselects its own state. For 'V' with count 3 and
        // state 5 the index is 2.
        if (!selecting) {
            mode = 1;
            if (currentNode.type == 'A') {
                selecting = true;
                phase = 1;
                mode = 1;
                showParts = true;
                if (savedNode < 0) {
                    savedNode = currentNode.id;
                    savedPartMask = partMask;
                    GameCanvas.redrawRequested = false;
                }
            }
            if (currentNode.type == 'J') {
                selectedIndex = ScenarioLoader.getFrameState(currentNode.targets[0]);
            } else if (currentNode.type == 'V') {
                selectedIndex = ScenarioLoader.getFrameState(currentNode.id);
                if (selectedIndex >= currentNode.count) {
                    selectedIndex = currentNode.count - 1;
                }
            } else {
                selectedIndex = 0;
            }
            if (currentNode.type == 'C') {
                // A 'C' frame keeps its part mask in the slot after its count targets.
                partMask = currentNode.targets[currentNode.count];
                showParts = true;
                loadBackground(currentNode.background, true);
            }
        }
        choices = currentNode.rows;
        loadBackground(currentNode.background, false);
        GameCanvas.instance.repaint();
    }

    /**
     * The state of the frame being left becomes its option number plus one. 'A' frames are
     * excluded because phase 1 already stored theirs.
     */
    private static void enterNode(int frameId) {
        if (currentNode.type != 'A') {
            ScenarioLoader.setFrameState(currentNode.id, selectedIndex + 1);
        }
        // 999 jumps back to the previously visited node
        if (frameId == 999) {
            frameId = lastNodeId;
            jumpPending = true;
        }
        lastNodeId = currentNode.id;
        currentNode = ScenarioLoader.getFrame(frameId);
        // Parts are hidden when the new frame has a different background.
        if (currentNode.background != lastBackground) {
            showParts = false;
        }
    }

    public static void runLoop() throws InterruptedException {
        System.out.println("OP_GAME started");
        exitRequested = false;
        while (!exitRequested) {
            // The bar animation paces itself; this loop does not sleep in these phases.
            if (phase == 2 || phase == 3) {
                BalanceBar.animate();
                continue;
            }
            pulseTick();
        }
        exitRequested = false;
        System.out.println("    OP_GAME stopped");
    }

    private static void pulseTick() throws InterruptedException {
        if (mode == 1) {
            pulseColor += pulseDelta;
            if (pulseColor <= pulseMinColor) {
                pulseColor = pulseMinColor;
                pulseDelta = -pulseDelta;
            }
            if (pulseColor >= pulseMaxColor) {
                pulseColor = pulseMaxColor;
                pulseDelta = -pulseDelta;
            }
            scrollOffset += scrollStep;
            if (scrollOffset < 0) {
                scrollOffset = 0;
                scrollStep = -scrollStep;
            }
            if (scrollOffset > scrollLimit) {
                scrollOffset = scrollLimit;
                scrollStep = -scrollStep;
            }
            GameCanvas.instance.repaint();
        } else {
            if (phase == 2) {
                return;
            }
            if (phase == 3) {
                return;
            }
        }
        Thread.sleep(MenuScreen.frameDelay);
    }

    /**
     * Makes sure a mutable 176 by 204 back buffer exists, then repaints it with the scene and
     * overlays.
     */
    private static void loadBackground(int id, boolean reload) {
        System.gc();
        if (GameCanvas.backBuffer == null || !GameCanvas.backBuffer.isMutable()) {
            GameCanvas.backBuffer = null;
            System.gc();
            GameCanvas.backBuffer = Image.createImage(176, 204);
        }
        // '@' keeps the current background
        if (id == '@') {
            id = lastBackground;
        }
        // The background id is a character, so id 'K' loads "/K.png"; a change always forces the
        // redraw.
        if (lastBackground != id) {
            GameCanvas.sceneImage = null;
            reload = true;
            System.gc();
            GameCanvas.sceneImage = ImageUtil.loadImageLogged("/" + (char) id + ".png");
            lastBackground = currentNode.background;
        }
        Graphics graphics = GameCanvas.backBuffer.getGraphics();
        if (reload) {
            graphics.drawImage(GameCanvas.sceneImage, 0, 0, 0);
            if (phase == 4 || phase == 2 || phase == 3 || phase == 1 || phase == 5 || showParts) {
                // Each part whose bit in powersOfTwo is set in partMask is drawn at its Palette
                // position as "/part" plus i+1.
                for (int i = 0; i < Palette.partX.length; ++i) {
                    if ((partMask & ImageUtil.powersOfTwo[i]) > 0) {
                        graphics.drawImage(ImageUtil.loadImageLogged("/part" + (i + 1) + ".png"), Palette.partX[i], Palette.partY[i], 0);
                    }
                }
            }
            if (phase == 4) {
                if (failedFlag) {
                    // Anchor 3 centres these overlays on the screen middle.
                    graphics.drawImage(ImageUtil.loadImageLogged("/Zb.png"), 88, 102, 3);
                }
                graphics.drawImage(ImageUtil.loadImageLogged("/film.png"), 88, 102, 3);
            }
            if (selecting && (phase == 2 || phase == 3) && Constants.noValue < 0) {
                graphics.drawImage(ImageUtil.loadImageLogged("/hud.png"), 88, 102, 3);
            }
        }
    }
}
