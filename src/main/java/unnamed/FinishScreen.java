/*
 * Paints the end-of-level text once the curtain has finished drawing. The fire action, accepted
 * only after the curtain stops, then clears the running game and opens the main menu. TextLoader
 * fills the layout fields and finishLines.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FinishScreen {
	
	// layout
	public static int finishFieldHeight;
	public static int finishMargin;
	
	// text lines
	public static int[] finishLines; 
	

	public static void paint(Graphics g){
		
        // When drawCurtain returns false, nothing else is painted this frame.
        if (!Curtain.drawCurtain(g)) return;
		
		// draw text from world
		int nodeLine = 102 - finishFieldHeight + finishMargin;
		// The node's first row is shown above the finish text only when a node exists and its
		// first glyph differs from the first encoded glyph of "(-)". Otherwise the finish text
		// sits alone near the centre; 88 and 102 are half of the 176 by 204 screen size used
		// throughout.
		if ((Game.currentNode != null) && (Game.currentNode.altRows[0][0][0] != Fonts.charset.encode("(-)")[0])){
			Fonts.largeBoldFont.drawRow(g, Game.currentNode.altRows[0][0], 88, nodeLine, 17);
			Fonts.largeBoldFont.drawRow(g, finishLines, 88, 102 + finishFieldHeight - finishMargin, 33);
		} else {
			Fonts.largeBoldFont.drawRow(g, finishLines, 88, 102 +  Fonts.largeBoldFont.lineHeight/2, 33);
		}
		
		Curtain.drawCurtainEdges(g);
	}
	
	public static void handleKey(int key){
		if (Curtain.curtainActive){
			return;
		}
        switch (GameCanvas.instance.getGameAction(key)){

        // going back to menu
        case Canvas.FIRE: {

    		// The node and title image are dropped before System.gc so that their memory can be
    		// reclaimed before the main menu is built.
    		Game.exitRequested = true;
    		Game.currentNode = null;
    		Game.showParts = false;
    		GameCanvas.titleImage = null;
    		System.gc();
    		MenuScreen.showMainMenu(true);
        	break;
        }
        	
        }
	}
	
	
}
