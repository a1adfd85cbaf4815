/*
 * Reads the GMG-* application properties, which can add a more-games entry to the main and arcade
 * menus, and runs a screen of images /gmg_1.png, /gmg_2.png and so on, each with a wrapped
 * description and an optional URL. readAppProperties must run before applyMenuSettings, because
 * showAtMenu is only set there. loadImages fills the images, itemDescriptions, itemLines and
 * itemUrls arrays, and paint, handleKey and updateScroll all index those arrays by currentIndex.
 * Browser requests from the soft key and from openLinkInBrowser run on their own threads.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Main;

public final class GmgMenu {

	/**
	 * This is set only by readAppProperties and read only by applyMenuSettings.
	 */
	private static boolean showAtMenu= false;
	public static boolean showAtStartup = false;
	public static boolean disableLogo = false;
	private static boolean disableButtons = false;
	
	// 0 - none/unknown, 1 - link, 2 - images, 3 - full
	public static int menuMode = 0;
	private static String linkUrl = null;
	
	// index of the currently shown item
	private static int currentIndex = 0;
	
	// dynamically loaded images
	private static Image[] images = null;
	private static Image buttonIcon = null;
	
	// item descriptions, their wrapped lines and urls
	private static String[] itemDescriptions = null;
	private static int[][][] itemLines = null;
	private static String[] itemUrls = null;
	
	// text scrolling
	private static int visibleLines = 0;
	public static int maxScroll = 0;
	public static int scrollOffset = 0;
	public static int scrollStep = 1;
	
	// other params
	public static int itemSpacing = 4;
	
	/**
	 * Nothing happens unless GMG-Show-At-Menu was "true". The new item goes second to last and
	 * takes icon 9. For example, play, options, help, about, exit becomes play, options, help,
	 * about, more games, exit, and each icons array grows in step with its items array.
	 */
	public static void applyMenuSettings(){
		if (showAtMenu){
			
			// insert the get-more-games item before the last menu item
			int[][] newMainItems = new int[MenuScreen.mainItems.length + 1][];
			int[] newMainIcons = new int[MenuScreen.mainItems.length + 1];
			// Only the first length-1 entries are copied here; the last entry is moved one slot
			// along below.
			for (int i = 0; i < MenuScreen.mainItems.length - 1; i++){
				newMainItems[i] = MenuScreen.mainItems[i];
				newMainIcons[i] = MenuScreen.mainIcons[i];
			}
			newMainItems[newMainItems.length - 2] = MenuScreen.moreGamesItem;
			newMainIcons[newMainIcons.length - 2] = 9;
			newMainItems[newMainItems.length - 1] = MenuScreen.mainItems[MenuScreen.mainItems.length - 1];
			newMainIcons[newMainIcons.length - 1] = MenuScreen.mainIcons[MenuScreen.mainIcons.length - 1];
			
			MenuScreen.mainItems = newMainItems;
			MenuScreen.mainIcons = newMainIcons;
			
			// insert the get-more-games item before the last menu item
			int[][] newArcadeMainItems = new int[MenuScreen.arcadeMainItems.length + 1][];
			int[] newArcadeMainIcons = new int[MenuScreen.arcadeMainItems.length + 1];
			for (int i = 0; i < MenuScreen.arcadeMainItems.length - 1; i++){
				newArcadeMainItems[i] = MenuScreen.arcadeMainItems[i];
				newArcadeMainIcons[i] = MenuScreen.arcadeMainIcons[i];
			}
			newArcadeMainItems[newArcadeMainItems.length - 2] = MenuScreen.moreGamesItem;
			newArcadeMainIcons[newArcadeMainIcons.length - 2] = 9;
			newArcadeMainItems[newArcadeMainItems.length - 1] = MenuScreen.arcadeMainItems[MenuScreen.arcadeMainItems.length - 1];
			newArcadeMainIcons[newArcadeMainIcons.length - 1] = MenuScreen.arcadeMainIcons[MenuScreen.arcadeMainIcons.length - 1];
			
			MenuScreen.arcadeMainItems = newArcadeMainItems;
			MenuScreen.arcadeMainIcons = newArcadeMainIcons;
			
			// mode
			String gmgModeString = null;
			if ((gmgModeString = main.Main.currentMidlet.getAppProperty("GMG-Menu-Mode")) != null){ 
				if (gmgModeString.equals("Link")){
					menuMode = 1;
				} else if (gmgModeString.equals("Image")){
					menuMode = 2;
				} else if (gmgModeString.equals("Full")){
					menuMode = 3;
				} else {
					menuMode = 0;
				}
			} else {
				menuMode = 0;
			}
			
			// A missing or unrecognised mode shows an error and returns with menuMode at 0. The
			// menu entries have already been inserted by then.
			if (menuMode == 0){
				GameCanvas.showError("GMG-Menu-Mode error.\\Unknown mode: " + gmgModeString);
				return;
			}
			
			// load GMG-Link-Url
			if (menuMode == 1){
				String testLinkUrl = null;
				if (((testLinkUrl = main.Main.currentMidlet.getAppProperty("GMG-Link-URL")) == null) || (!testLinkUrl.startsWith("http://"))){
					GameCanvas.showError("GMG-Link-URL error.\\Empty or incorect URL.\\" + testLinkUrl );
					return;
				}
				
				linkUrl = testLinkUrl;
			}
			
		}
	}
	
	/**
	 * Each flag is set only when its property is exactly "true", and nothing here resets a flag to
	 * false.
	 */
	public static void readAppProperties(){
		
		// read in any case
		String showAtMenuString = null;
		if (((showAtMenuString = main.Main.currentMidlet.getAppProperty("GMG-Show-At-Menu")) != null) && (showAtMenuString.equals("true"))){
			showAtMenu = true;
		}
		
		String showAtStartupString = null;
		if (((showAtStartupString = main.Main.currentMidlet.getAppProperty("GMG-Show-At-Startup")) != null) && (showAtStartupString.equals("true"))){
			showAtStartup = true;
		}
		
		String disableLogoString = null;
		if (((disableLogoString = main.Main.currentMidlet.getAppProperty("GMG-Disable-Logo")) != null) && (disableLogoString.equals("true"))){
			disableLogo = true;
		}
		
		String disableButtonsString = null;
		if (((disableButtonsString = main.Main.currentMidlet.getAppProperty("GMG-Disable-Buttons")) != null) && (disableButtonsString.equals("true"))){
			disableButtons = true;
		}
	}
	
	
	// releases all gmg images
	public static void releaseImages(){
		// Each array slot is cleared before the array itself so that no image stays reachable
		// before System.gc.
		buttonIcon = null;
		if (images != null){
			for (int i = 0; i < images.length; i++){
				images[i] = null;
			}
			images = null;
		}
		System.gc();
	}
	
	// may be very long operation
	public static void loadImages(){
		
		// Images are loaded in order from index 1 until one comes back null or throws.
		// currentIndex counts the images loaded and later becomes the item count.
		SplashScreen.progress = 0;
		
		currentIndex = 0;
		// The array has five slots, so a sixth image would throw on store; the catch treats that
		// as the end, leaving five loaded.
		images = new Image[5];
		boolean endReached = false;
		while (!endReached){
			// max number, if error happens - all is loaded
			try{
				if (ImageUtil.createImage("/gmg_" + (currentIndex + 1) + ".png") != null){
					images[currentIndex] = ImageUtil.createImage("/gmg_" + (currentIndex + 1) + ".png");
					currentIndex++;
				} else {
					endReached = true;
				}
			}
			
			// if image is mising - finish loading
			catch (Throwable e){
				System.out.println("catched: " + currentIndex);
				endReached = true;
			}
			
		}
		
		// With no images, an error is shown and the arrays and screen are left unchanged.
		if (currentIndex == 0){
			GameCanvas.showError("GMG Error.\\No GMG images.");
			return;
		}
		
		
		// arrows are loaded too
		if (GameCanvas.arrowImage == null) GameCanvas.arrowImage = ImageUtil.loadImageLogged("/arrows.png");
		// buttonIcon must be loaded before the wrapping below, which uses its width.
		buttonIcon = ImageUtil.loadImageLogged("/gmgi.png");
		GameCanvas.instance.showScreen(5);
		
		// now load their names
		itemDescriptions = new String[currentIndex];
		itemLines = new int[currentIndex][][];
		// also urls
		itemUrls = new String[currentIndex];
		for (int i = 0; i < currentIndex; i++){
			// descriptions
			itemDescriptions[i] = Main.currentMidlet.getAppProperty("GMG-Item-" + (i+1) + "-Desc");
			itemUrls[i] = Main.currentMidlet.getAppProperty("GMG-Item-" + (i+1) + "-URL");
			// A missing description becomes a single space, so that encoding and wrapping always
			// get a string.
			if (itemDescriptions[i] == null) itemDescriptions[i] = " ";
			// Text is wrapped to 176 minus one and a half icon widths. The icon holds two buttons
			// side by side, so this is three button widths; an icon 40 wide gives 116 pixels.
			itemLines[i] = Fonts.selectedFont.wrapText(Fonts.charset.encode(itemDescriptions[i]), 176 - 3*buttonIcon.getWidth()/2, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);			
		}
		// This resets to the first item, because updateScroll reads images[currentIndex] and
		// itemLines[currentIndex].
		currentIndex = 0;
		SplashScreen.progress = 100;
		// The previous screen is pushed so that the fire key can pop back to it.
		if (GameCanvas.savedScreen > 0) GameCanvas.history.addElement(new Integer(GameCanvas.savedScreen));
		updateScroll();
		GameCanvas.instance.showScreen(4, GameCanvas.GMG);
	}
	
	// may be also used when changed item
	private static void updateScroll(){
		
		// number of visible lines and full scroll range
		visibleLines = 3*(204 - images[currentIndex].getHeight())/4/Fonts.selectedFont.lineHeight;
		maxScroll = Fonts.selectedFont.lineHeight * Math.max((itemLines[currentIndex].length - visibleLines), 0);

		// start from center of text
		scrollOffset = -maxScroll/2 - (Fonts.selectedFont.lineHeight * 4);
	}
	
	public static void paint(Graphics g){
		
        if (!Curtain.drawCurtain(g)) return;
        
		// Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen.
		g.drawImage(images[currentIndex], 88, 102, 3);
		
		// draw single arrows
		if (itemDescriptions.length > 1){
			// left
			ImageUtil.drawImageClipped(g, GameCanvas.arrowImage, 0 + MenuScreen.marginX + MenuScreen.arrowOffset, 102 - Fonts.selectedFont.lineHeight, GameCanvas.arrowImage.getWidth()/2, GameCanvas.arrowImage.getHeight()/2, 0, 0);
			// right
			ImageUtil.drawImageClipped(g, GameCanvas.arrowImage, 176 - MenuScreen.marginX - MenuScreen.arrowOffset - GameCanvas.arrowImage.getWidth()/2, 102 - Fonts.selectedFont.lineHeight, GameCanvas.arrowImage.getWidth()/2, GameCanvas.arrowImage.getHeight()/2, GameCanvas.arrowImage.getWidth()/2 , 0);
		}
		
		if (!disableButtons) {
			// draw buttons
			ImageUtil.drawImageClipped(g, buttonIcon, 2, 204 - buttonIcon.getHeight() - 2, buttonIcon.getWidth()/2, buttonIcon.getHeight(), 0, 0);
			// The right-hand button is drawn under the same non-empty URL test that handleKey uses
			// for softkey2.
			if ((itemUrls[currentIndex] != null) && (!itemUrls[currentIndex].equals(""))) ImageUtil.drawImageClipped(g, buttonIcon, 176 - buttonIcon.getWidth()/2 - 2, 204 - buttonIcon.getHeight() - 2, buttonIcon.getWidth()/2, buttonIcon.getHeight(), buttonIcon.getWidth()/2, 0);
		}
		
		// clip to the area below the image, then finish the curtain
		g.clipRect(buttonIcon.getWidth()/2 + 4, (204 - images[currentIndex].getHeight()) / 4 + images[currentIndex].getHeight(), 176 - 2*(buttonIcon.getWidth()/2 + 4), 3*(204 - images[currentIndex].getHeight()) / 4);
		// the description rolls upwards through it, centred there at scrollOffset 0
		ImageUtil.drawRows(g, itemLines[currentIndex], 88, (204 - images[currentIndex].getHeight()) / 4 + images[currentIndex].getHeight() + 3*(204 - images[currentIndex].getHeight()) / 8 - scrollOffset, Fonts.selectedFont, true, 0);
		Curtain.drawCurtainEdges(g);
	}
	
	public static void handleKey(int key){
		
        // softkey2 opens the url of the current item, where it has the button of one
        if (((key == GameCanvas.softKey2) || (GameCanvas.instance.getGameAction(key) == GameCanvas.softKey2)) && (itemUrls[currentIndex] != null) && (!itemUrls[currentIndex].equals(""))){
            Thread webThread = new Thread(){
            	public final void run(){
            		try{
            			main.Main.currentMidlet.platformRequest(getItemUrls()[getCurrentIndex()]);
            			main.Main.currentMidlet.destroyApp(true);
            		}catch(SecurityException s){
            		} catch (Throwable t){
            			GameCanvas.showError("Error launching WAP browser.\\ \\" + t.getMessage() + "\\" + t.toString());
            		}
            	}
            };

            webThread.start();
        	
        }
        
        
		// back
		if (GameCanvas.instance.getGameAction(key) == Canvas.FIRE){
			// With no history, the settings menu opens with the splash image as its title.
			// Otherwise the popped screen id is shown.
			if (GameCanvas.history.empty()){
				GameCanvas.titleImage = SplashScreen.splashImage;
        		MenuScreen.showSettingsMenu();
        		return;
			} else {
				GameCanvas.instance.showScreen(4, ((Integer)GameCanvas.history.pop()).intValue());
			}
		}

        // left
		if (GameCanvas.instance.getGameAction(key) == Canvas.LEFT){
            // rotation left
        	currentIndex--;
        	// Left and right wrap around the item list. updateScroll runs after each move because
        	// every item has its own image height and line count.
        	if (currentIndex < 0) currentIndex = itemDescriptions.length - 1;
        	
        	updateScroll();
        	
			GameCanvas.instance.repaint();
    		return;
        }
        // right
        if (GameCanvas.instance.getGameAction(key) == Canvas.RIGHT){
            // rotation right
        	currentIndex++;
        	if (currentIndex > itemDescriptions.length - 1) currentIndex = 0;
        	
        	updateScroll();
	        
        	GameCanvas.instance.repaint();
        	return;
        }
        
	}
	
	/**
	 * This uses linkUrl, which applyMenuSettings sets only in Link mode.
	 */
	public static void openLinkInBrowser(){
		
        Thread webThread = new Thread(){
        	public final void run(){
        		try{
        			main.Main.currentMidlet.platformRequest(getLinkUrl());
        		}catch(SecurityException s){
        		} catch (ConnectionNotFoundException c){
        			c.printStackTrace();
        			GameCanvas.showError("ConnectionNotFoundException\\" + c.getMessage());
        		} catch (Throwable t){
        			t.printStackTrace();
        			GameCanvas.showError(t.getMessage());
        		}
        	}
        };
        webThread.start();

	}
	
	/**
	 * These getters are how the browser threads read the state at the moment they run.
	 */
	public static String[] getItemUrls(){
		return itemUrls;
	} 
	
	public static int getCurrentIndex(){
		return currentIndex;
	}
	
	public static String getLinkUrl(){
		return linkUrl;
	}
	
	
}
