/*
 * Static helpers for loading images and drawing on a MIDP Graphics context. Two loaders turn any
 * failure into null, and one of them reports the failure through GameCanvas.showError first. A
 * clipped draw shows a sub-rectangle of a larger image, and text helpers place BitmapFont rows
 * stacked, centred or outlined. wrapIndex maps any integer, negatives included, into 0..size-1 for
 * cyclic lists.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
   /**
    * Holds 2^0 through 2^7 in order.
    */
   public static final int[] powersOfTwo = new int[]{1, 2, 4, 8, 16, 32, 64, 128};

   public static Image createImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Throwable e) {
         return null;
      }
   }

   public static Image loadImageLogged(String path) {
      try {
         return Image.createImage(path);
      } catch (Throwable e) {
         GameCanvas.showError(new StringBuffer().append("Can't load image:\\").append(path).append("\\").append(e.toString()).append("\\").append(e.getMessage()).toString());
         return null;
      }
   }

   /**
    * Draws the width-by-height region starting at (srcX, srcY) of the image at (x, y). It narrows
    * the clip to that box intersected with the current clip and offsets the whole image so only
    * that region shows. The caller's clip is put back in both branches, and nothing is drawn when
    * the intersection is empty or starts at a negative coordinate.
    */
   public static void drawImageClipped(Graphics g, Image image, int x, int y, int width, int height, int srcX, int srcY) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int left = Math.max(x, clipX);
      int top = Math.max(y, clipY);
      int right = Math.min(x + width, clipX + clipWidth);
      int bottom = Math.min(y + height, clipY + clipHeight);
      g.setClip(left, top, right - left, bottom - top);
      if(left >= 0 && top >= 0 && right - left > 0 && bottom - top > 0) {
         g.clipRect(left, top, right - left, bottom - top);
         // Anchor 20 is TOP|LEFT, so the image's top-left corner lands at (x - srcX, y - srcY).
         g.drawImage(image, x - srcX, y - srcY, 20);
         g.setClip(clipX, clipY, clipWidth, clipHeight);
         g.clipRect(clipX, clipY, clipWidth, clipHeight);
      } else {
         g.setClip(clipX, clipY, clipWidth, clipHeight);
         g.clipRect(clipX, clipY, clipWidth, clipHeight);
      }

   }

   public static void drawRows(Graphics g, int[][] rows, int x, int y, BitmapFont font, boolean centered, int gap) {
      if(centered) {
         // Shifts y up by half the block height so the rows centre on the given y; each row is
         // drawn at anchor 17, TOP|HCENTER.
         y -= rows.length * (font.lineHeight + gap) / 2;
      }

      for(int index = 0; index < rows.length; ++index) {
         font.drawRow(g, rows[index], x, y + index * (font.lineHeight + gap), 17);
      }

   }

   public static int wrapIndex(int value, int size) {
      // For negatives, adds enough multiples of size to go non-negative first: value -4 with size
      // 3 gives (-4 + 2*3) % 3 = 2. A size of 0 throws ArithmeticException in either branch.
      return value >= 0?value % size:(value + (-value / size + 1) * size) % size;
   }

   /**
    * Paints the row in outlineColor at one-pixel offsets around (x, y), then in the caller's
    * colour on top.
    */
   public static void drawOutlined(Graphics g, int[] row, int x, int y, int anchor, int outlineColor, BitmapFont font) {
      int color = g.getColor();
      g.setColor(outlineColor);
      font.drawRow(g, row, x + 1, y + 1, anchor);
      font.drawRow(g, row, x - 1, y, anchor);
      font.drawRow(g, row, x + 1, y, anchor);
      font.drawRow(g, row, x, y - 1, anchor);
      font.drawRow(g, row, x, y + 1, anchor);
      font.drawRow(g, row, x - 1, y - 1, anchor);
      font.drawRow(g, row, x - 1, y + 1, anchor);
      font.drawRow(g, row, x + 1, y - 1, anchor);
      font.drawRow(g, row, x + 1, y + 1, anchor);
      g.setColor(color);
      font.drawRow(g, row, x, y, anchor);
   }
}
