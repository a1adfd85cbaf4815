/*
 * Runs a horizontally scrolling carousel menu whose items are icons cut from one strip image, with
 * a text label below. The show*Menu methods only stage pending items, icons, a state number and an
 * optional preselected index before switching the canvas to the menu. rebuildItems must then run
 * to wrap labels and commit the staged set, since paintMenu and handleKey read itemRows, subRows
 * and the current arrays. handleKey moves targetIndex or acts on FIRE, runLoop slides currentIndex
 * and pixelOffset toward it frame by frame and animates the arrows, and paintMenu draws the
 * result; all state is static and shared.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
   public static int fieldHeight;
   public static int borderColor;
   public static int textMargin;
   public static int iconsPosition;
   public static int frameDelay;
   public static int openingSpeed;
   public static int closingSpeed;
   public static int openingMinSpeed;
   /**
    * Number of icons fully visible at once; paintMenu also draws one extra on each side.
    */
   public static int slotCount = 3;
   /**
    * Width of one icon cell; icon n is taken from x = n * itemWidth in GameCanvas.itemImage.
    */
   public static int itemWidth;
   /**
    * Divisor for the easing step in runLoop; minStep is the smallest step in pixels.
    */
   public static int scrollSpeed = 6;
   public static int minStep = 4;
   public static int arrowMovementSize;
   public static int arrowMovementStep;
   public static int marginX = 3;
   public static int[] playItem;
   public static int[] helpItem;
   public static int[] aboutItem;
   public static int[] exitItem;
   public static int[] continueItem;
   public static int[] optionsItem;
   public static int[] mainMenuItem;
   public static int[] arcadeItem;
   public static int[] levelItem;
   public static int[] scoreItem;
   public static int[] musicOnItem;
   public static int[] musicOffItem;
   /**
    * In state 3 paintMenu clips to the curtain opening, and left and right jump without sliding;
    * the value is committed from pendingState by rebuildItems.
    */
   private static int menuState = 0;
   private static int pendingState = 0;
   /**
    * currentIndex and targetIndex stay unwrapped while scrolling and are brought back into range
    * with wrapIndex on arrival or on FIRE.
    */
   public static int currentIndex = 0;
   public static int targetIndex = 0;
   /**
    * Index to preselect on the next rebuildItems; -1 means keep the current one.
    */
   private static int savedIndex = -1;
   private static int[][] itemRows = null;
   private static int[][] currentItems = null;
   private static int[][] subRows = null;
   private static int[] currentIcons = null;
   private static int[][] pendingItems = null;
   private static int[] pendingIcons = null;
   public static boolean running = false;
   public static boolean exitRequested = false;
   /**
    * Gap between icons: with slotCount 3 and itemWidth 40, (176 - 120) / 3 gives 18, so one item
    * pitch is 58 pixels.
    */
   private static int itemSpacing;
   /**
    * Sub-item scroll position in pixels, subtracted from every slot's x; its sign follows the
    * scroll direction.
    */
   private static int pixelOffset = 0;
   public static int arrowOffset = 0;
   public static int arrowStep;
   public static int selectionColorStart = 2105376;
   public static int selectionColorStep = 1052688;
   public static int selectionColor;
   private static int selectionStep;
   public static int[][] mainItems;
   public static int[] mainIcons;
   public static int[][] arcadeMainItems;
   public static int[] arcadeMainIcons;
   public static int[][] pauseItems;
   public static int[] pauseIcons;
   public static int[][] musicItems;
   public static int[] musicIcons;
   public static int[] moreGamesItem;

   public static void showMainMenu(boolean resetSelection) {
      GameCanvas.loading = true;
      // Reuses the splash image if it is still held. Otherwise the old title reference is dropped
      // and gc requested before loading, so both images need not be in memory together.
      if(SplashScreen.splashImage != null) {
         GameCanvas.titleImage = SplashScreen.splashImage;
         SplashScreen.splashImage = null;
      } else {
         GameCanvas.titleImage = null;
         System.gc();
         GameCanvas.titleImage = ImageUtil.loadImageLogged("/title.png");
      }

      pendingState = 1;
      if(GameCanvas.arcadeInMenu) {
         pendingItems = arcadeMainItems;
         pendingIcons = arcadeMainIcons;
      } else {
         pendingItems = mainItems;
         pendingIcons = mainIcons;
      }

      itemSpacing = (176 - itemWidth * slotCount) / slotCount;
      Game.failedFlag = false;
      // Without resetSelection, savedIndex stays as is, so a pending preselection or the current
      // position is kept.
      if(resetSelection) {
         savedIndex = 0;
      }

      // Only stages the menu; the pending arrays take effect once rebuildItems runs.
      GameCanvas.instance.showScreen(4, GameCanvas.MENU);
      GameCanvas.loading = false;
   }

   public static void showPauseMenu(boolean resetSelection) {
      // The screen being paused is pushed so the Continue item can pop it and return there.
      GameCanvas.history.addElement(new Integer(GameCanvas.currentScreen));
      if(resetSelection) {
         savedIndex = 0;
      }

      pendingState = 2;
      pendingItems = pauseItems;
      pendingIcons = pauseIcons;
      Game.exitRequested = true;
      GameCanvas.instance.showScreen(4, GameCanvas.MENU);
   }

   public static void showSettingsMenu() {
      // Preselects index 1 when music is on and 0 when it is off.
      if(Music.enabled) {
         savedIndex = 1;
      } else {
         savedIndex = 0;
      }

      pendingState = 3;
      pendingItems = musicItems;
      pendingIcons = musicIcons;
      // Spacing here uses the item image height in place of itemWidth.
      itemSpacing = (176 - GameCanvas.itemImage.getHeight() * slotCount) / slotCount;
      GameCanvas.instance.showScreen(4, GameCanvas.MENU);
   }

   public static void paintMenu(Graphics g) {
      // Nothing is drawn unless drawCurtain returns true.
      if(Curtain.drawCurtain(g)) {
         // Centres one icon on x = 88, with its top iconsPosition below 102 - fieldHeight.
         int x = 88 - itemWidth / 2;
         int y = 102 - fieldHeight + iconsPosition;
         // In state 3 the icon strip is clipped to the frame box, trimmed to the band the curtain
         // currently leaves open.
         if(menuState == 3) {
            g.setClip(x - 2, Math.max(y - 2, 102 - Curtain.curtainHalf + 1), itemWidth + 4, Math.min(GameCanvas.itemImage.getHeight() + 4, 2 * Curtain.curtainHalf - 1));
         }

         // Runs from -(slotCount / 2) - 1 to slotCount / 2 + 1, which is five slots for slotCount
         // 3, so icons sliding in from either edge are drawn. Each slot shifts left by pixelOffset
         // and wraps its index into the list.
         for(int slot = -(slotCount / 2) - 1; slot <= slotCount / 2 + 1; ++slot) {
            ImageUtil.drawImageClipped(g, GameCanvas.itemImage, x + slot * (itemWidth + itemSpacing) - pixelOffset, y, itemWidth, GameCanvas.itemImage.getHeight(), currentIcons[ImageUtil.wrapIndex(slot + currentIndex, itemRows.length)] * itemWidth, 0);
         }

         if(menuState == 3) {
            g.setClip(0, 102 - Curtain.curtainHalf + 1, 176, 2 * Curtain.curtainHalf - 1);
         }

         // Two nested rectangles frame the centre slot.
         g.drawRect(x - 4, y - 4, itemWidth + 7, GameCanvas.itemImage.getHeight() + 7);
         g.drawRect(x - 3, y - 3, itemWidth + 5, GameCanvas.itemImage.getHeight() + 5);
         y = 102 + fieldHeight - textMargin;
         // Labels follow targetIndex, so the text changes on the key press while the icons are
         // still sliding. A second row splits the two rows around y, and anchor 33 is
         // BOTTOM|HCENTER.
         if(subRows[ImageUtil.wrapIndex(targetIndex, itemRows.length)] == null || subRows[ImageUtil.wrapIndex(targetIndex, itemRows.length)].length == 0) {
            Fonts.largeBoldFont.drawRow(g, itemRows[ImageUtil.wrapIndex(targetIndex, itemRows.length)], 88, y, 33);
         } else {
            Fonts.largeBoldFont.drawRow(g, itemRows[ImageUtil.wrapIndex(targetIndex, itemRows.length)], 88, y - Fonts.largeBoldFont.lineHeight / 2, 33);
            Fonts.largeBoldFont.drawRow(g, subRows[ImageUtil.wrapIndex(targetIndex, itemRows.length)], 88, y + Fonts.largeBoldFont.lineHeight / 2, 33);
         }

         // The arrows are the left and right halves of the top half of arrowImage, moved inward
         // from each screen edge by arrowOffset.
         y -= Fonts.largeBoldFont.lineHeight / 2 + GameCanvas.arrowImage.getHeight() / 4;
         ImageUtil.drawImageClipped(g, GameCanvas.arrowImage, marginX + 0 + arrowOffset, y, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, 0, 0);
         ImageUtil.drawImageClipped(g, GameCanvas.arrowImage, 176 - marginX - arrowOffset - GameCanvas.arrowImage.getWidth() / 2, y, GameCanvas.arrowImage.getWidth() / 2, GameCanvas.arrowImage.getHeight() / 2, GameCanvas.arrowImage.getWidth() / 2, 0);
         Curtain.drawCurtainEdges(g);
      }
   }

   public static void handleKey(int keyCode) {
      // Keys are ignored while the curtain animates.
      if(Curtain.curtainActive) {
         return;
      }

      // Stops further moves once the queued distance reaches a full lap, so presses cannot queue
      // more than one lap ahead of the strip.
      if(Math.abs(currentIndex - targetIndex) >= itemRows.length) {
         return;
      }

      switch(GameCanvas.instance.getGameAction(keyCode)) {
      case Canvas.LEFT:
         // In state 3 both indices move together, so runLoop sees no distance and the strip jumps
         // instead of sliding.
         if(menuState == 3) {
            targetIndex = --currentIndex;
            return;
         }
         --targetIndex;
         return;
      case Canvas.RIGHT:
         if(menuState == 3) {
            targetIndex = ++currentIndex;
            return;
         }
         ++targetIndex;
         return;
      case Canvas.FIRE:
         // FIRE acts only when the strip has settled on its target; presses during a slide are
         // dropped.
         if(currentIndex == targetIndex) {
            targetIndex = currentIndex = ImageUtil.wrapIndex(currentIndex, itemRows.length);
            // Items are matched by array identity, so the menu lists must hold these same array
            // instances.
            if(currentItems[currentIndex] == playItem) {
               Game.reset(true);
               return;
            }

            if(currentItems[currentIndex] == arcadeItem) {
               Game.partMask = Game.savedPartMask;
               Game.startGame(Game.savedNode);
               return;
            }

            if(currentItems[currentIndex] == levelItem) {
               Game.startGame(53);
               return;
            }

            if(currentItems[currentIndex] == scoreItem) {
               Game.startGame(59);
               return;
            }

            if(currentItems[currentIndex] == continueItem) {
               // Returns to the screen pushed by showPauseMenu.
               GameCanvas.instance.showScreen(4, ((Integer)GameCanvas.history.pop()).intValue());
               GameCanvas.instance.showScreen(6);
               return;
            }

            if(currentItems[currentIndex] == aboutItem) {
               ScrollMenu.open(4);
               return;
            }

            if(currentItems[currentIndex] == helpItem) {
               ScrollMenu.open(5);
               return;
            }

            if(currentItems[currentIndex] == optionsItem) {
               OptionsMenu.enter();
               return;
            }

            if(currentItems[currentIndex] == mainMenuItem) {
               Game.stopGame();
               GameCanvas.arcadeInMenu = false;
               showMainMenu(true);
               return;
            }

            if(currentItems[currentIndex] == exitItem) {
               exitRequested = true;
               GameCanvas.instance.showScreen(99);
               return;
            }

            if(currentItems[currentIndex] == musicOffItem) {
               Music.enabled = false;
               GameCanvas.soundConfigured = true;
               showMainMenu(true);
               return;
            }

            if(currentItems[currentIndex] == musicOnItem) {
               Music.enabled = true;
               GameCanvas.soundConfigured = true;
               GameCanvas.instance.showScreen(10);
               showMainMenu(true);
               return;
            }

            if(currentItems[currentIndex] == moreGamesItem) {
               // Mode 1 opens a link, modes 2 and 3 load images, and other modes do nothing.
               if(GmgMenu.menuMode == 1) {
                  GmgMenu.openLinkInBrowser();
                  return;
               }

               if(GmgMenu.menuMode == 2 || GmgMenu.menuMode == 3) {
                  GmgMenu.loadImages();
               }
            }
         }
         break;
      default:
         break;
      }
   }

   public static void runLoop() throws InterruptedException {
      // The running flag keeps a second caller from starting another loop while one is active;
      // exitRequested ends the loop and is cleared on exit.
      if(!running) {
         running = true;
         arrowStep = arrowMovementStep;
         arrowOffset = 0;
         exitRequested = false;

         while(!exitRequested) {
            // slide the item strip towards the target index
            if(GameCanvas.currentScreen == GameCanvas.MENU && (targetIndex != currentIndex || pixelOffset != 0)) {
               // direction is the sign of the remaining index distance or, when only a pixel
               // remainder is left, the sign that brings pixelOffset back to zero.
               int direction = 1;
               if(targetIndex != currentIndex) {
                  direction = (targetIndex - currentIndex) / Math.abs(targetIndex - currentIndex);
               } else if(pixelOffset != 0) {
                  direction = -pixelOffset / Math.abs(pixelOffset);
               }

               // Each step is the remaining pixel distance divided by scrollSpeed, but at least
               // minStep. With pitch 58, one item to go and scrollSpeed 6, the steps run 9, 8, 6,
               // 5, 5, and then minStep 4 takes over.
               int step = direction * Math.max(Math.abs(((targetIndex - currentIndex) * (itemWidth + itemSpacing) - pixelOffset) / scrollSpeed), minStep);
               pixelOffset += step;
               // Each whole pitch crossed moves currentIndex; integer division truncates toward
               // zero, so the leftover pixelOffset keeps its sign.
               if(Math.abs(pixelOffset) >= Math.abs(itemWidth + itemSpacing)) {
                  currentIndex += pixelOffset / (itemWidth + itemSpacing);
                  pixelOffset -= pixelOffset / (itemWidth + itemSpacing) * (itemWidth + itemSpacing);
                  // On arrival the index is wrapped into range and the offset cleared.
                  if(currentIndex == targetIndex) {
                     currentIndex = ImageUtil.wrapIndex(currentIndex, itemRows.length);
                     targetIndex = currentIndex;
                     pixelOffset = 0;
                  }
               } else if(currentIndex == targetIndex && pixelOffset * direction > 0) {
                  pixelOffset = 0;
               }
            }

            // Advances GmgMenu's scroller and wraps it back to its start once it passes the end
            // threshold.
            GmgMenu.scrollOffset += GmgMenu.scrollStep;
            if(GmgMenu.scrollOffset > GmgMenu.maxScroll / 2 + GmgMenu.itemSpacing * Fonts.selectedFont.lineHeight) {
               GmgMenu.scrollOffset = -GmgMenu.maxScroll / 2 - Fonts.selectedFont.lineHeight * 4;
            }

            updateWobble();
            GameCanvas.instance.repaint();
            // Movement is counted per frame, so frameDelay sets both the frame rate and the
            // on-screen speed.
            Thread.sleep(frameDelay);
         }

         running = false;
         exitRequested = false;
      }
   }

   /**
    * Moves the arrows and shifts selectionColor together, reversing both when arrowOffset reaches
    * 0 or arrowMovementSize. A step that passes a bound is reversed from where it lands.
    */
   private static void updateWobble() {
      arrowOffset += arrowStep;
      selectionColor += selectionStep;
      if(arrowOffset <= 0 || arrowOffset >= arrowMovementSize) {
         arrowStep = -arrowStep;
         selectionStep = -selectionStep;
      }

   }

   /**
    * Commits the staged menu: it applies any saved selection once, wraps each label into at most
    * two rows, then swaps in the pending items, icons and state.
    */
   public static void rebuildItems() {
      if(savedIndex >= 0) {
         currentIndex = savedIndex;
         targetIndex = savedIndex;
         savedIndex = -1;
      }

      itemRows = new int[pendingItems.length][];
      subRows = new int[pendingItems.length][];

      for(int index = 0; index < pendingItems.length; ++index) {
         int[][] rows;
         // The wrap width leaves room for both arrow halves at their widest swing plus margins; a
         // label that wraps into more than two rows shows only its first two.
         if((rows = Fonts.largeBoldFont.wrapText(pendingItems[index], 176 - arrowMovementSize * 2 - marginX * 2 - GameCanvas.arrowImage.getWidth() - 4, Fonts.spaceGlyphs, Fonts.lineBreakGlyph)).length == 1) {
            itemRows[index] = rows[0];
            subRows[index] = null;
         } else {
            itemRows[index] = rows[0];
            subRows[index] = rows[1];
         }
      }

      currentItems = pendingItems;
      currentIcons = pendingIcons;
      menuState = pendingState;
   }

   static {
      // The colour wobble starts at selectionColorStart and first moves by +selectionColorStep.
      selectionColor = selectionColorStart;
      selectionStep = selectionColorStep;
   }
}
