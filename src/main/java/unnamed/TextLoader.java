package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import main.Main;

public final class TextLoader {
	
	// stores all strings in hashtable
	private static Hashtable strings = new Hashtable();
	
	public static void loadTexts(){
		loadFile("/lang.txt");
	}

	/**
	 * loads the given file and the config and about files from jar for reading properties
	 */
	private static void loadFile(String file) {
		
		// clear lang hash table
		strings = new Hashtable();
		LineReader is = null;
		String[] filesToLoad = {file, "/conf.txt", "/about.txt" };

		for (int idx=0; idx<filesToLoad.length; idx++)
		{
			try {
				is = new LineReader(
						Main.currentMidlet.getClass().getResourceAsStream(filesToLoad[idx]));

				String string = null;
				while ((string = is.readLine()) != null) {
					if (string.length() > 0 && string.indexOf('=') >= 0)
						strings.put(string.substring(0, string.indexOf('=')),
								string.substring(string.indexOf('=') + 1));
				}

				is.close();
			} catch (UnsupportedEncodingException uee) {
				GameCanvas.showError("Wrong encoding for reading text file!!");
			} catch (EOFException eofex) {
				// end of file, nothing to report; the loop always ends here, so the reader is closed here
				try {
					is.close();
				} catch (IOException ioe) {
				}
			} catch (IOException ioe) {
				GameCanvas.showError("IOExeption reading text file!!");
			} catch (Exception except) {
				GameCanvas.showError("Another exceprion reading text file!!");
			}
		}
	}
	
	public static void loadLayout(){
		
		// layers margins
		MenuScreen.topOffset = getInt("MENU_FIELD_HEIGHT");
		MenuScreen.bottomOffset = getInt("MENU_FIELD_BORDER_COLOR");
		
		MenuScreen.labelGap = getInt("MENU_TEXT_MARGIN");
		MenuScreen.topPadding = getInt("MENU_ICONS_POSITION");
		
		// animation
		MenuScreen.frameDelay = getInt("MENU_ANIMATION_BASE_INTERVAL");
		MenuScreen.frameCount = getInt("MENU_ANIMATION_OPENING_SPEED");
		MenuScreen.shiftX = getInt("MENU_ANIMATION_CLOSING_SPEED");
		MenuScreen.hoverIndex = getInt("MENU_ANIMATION_OPENING_MIN_SPEED");
		
		MenuScreen.itemWidth = getInt("MENU_ICONS_WIDTH");
		getInt("MENU_ICONS_SMALL_WIDTH");
		MenuScreen.wrapLimit = getInt("MENU_ARROW_MOVEMENT_SIZE");
		MenuScreen.startTick = getInt("MENU_ARROW_MOVEMENT_STEP");
		
		// menu texts
		MenuScreen.playItem = Fonts.charset.encode(getString("TEXT_MENU_MAIN_START"));
        MenuScreen.helpItem  = Fonts.charset.encode(getString("TEXT_MENU_INSTRUCTIONS"));
        MenuScreen.optionsItem  = Fonts.charset.encode(getString("TEXT_MENU_ABOUT"));
        MenuScreen.soundItem  = Fonts.charset.encode(getString("TEXT_MENU_EXIT"));
        MenuScreen.backItem  = Fonts.charset.encode(getString("TEXT_MENU_CONTINUE"));
        MenuScreen.creditsItem  = Fonts.charset.encode(getString("TEXT_MENU_OPTIONS"));
        MenuScreen.resumeItem  = Fonts.charset.encode(getString("TEXT_MENU_GOTO_MAIN"));
        MenuScreen.restartItem  = Fonts.charset.encode(getString("TEXT_MENU_ARCADE"));
        MenuScreen.levelItem  = Fonts.charset.encode("azjatka");
        MenuScreen.scoreItem  = Fonts.charset.encode("ciemna");
        
        MenuScreen.musicItem  = Fonts.charset.encode(getString("TEXT_MUSIC_ON"));
        MenuScreen.toggleItem = Fonts.charset.encode(getString("TEXT_MUSIC_OFF"));
        
        MenuScreen.aboutItem = Fonts.charset.encode(getString("TEXT_MENU_GET_MORE_GAMES"));
        
        MenuScreen.menuPageA=new int[][]{ MenuScreen.playItem,  MenuScreen.creditsItem , MenuScreen.helpItem ,  MenuScreen.optionsItem ,  MenuScreen.soundItem };
        MenuScreen.menuIconA = new int[]{0,3,1,2,5};
        MenuScreen.menuPageB=new int[][]{ MenuScreen.restartItem, MenuScreen.playItem,  MenuScreen.creditsItem , MenuScreen.helpItem ,  MenuScreen.optionsItem ,  MenuScreen.soundItem };
        MenuScreen.menuIconB = new int[]{6,0,3,1,2,5};
        MenuScreen.menuPageC=new int[][]{ MenuScreen.backItem,  MenuScreen.creditsItem ,  MenuScreen.helpItem , MenuScreen.optionsItem, MenuScreen.resumeItem  };
        MenuScreen.menuIconC = new int[]{6, 3,1,2,4};
        MenuScreen.menuPageD=new int[][]{ MenuScreen.toggleItem , MenuScreen.musicItem };
        MenuScreen.menuIconD = new int[]{8,7};
        
        OptionsMenu.levelLabel = getString("OPTION_TEXT_MUSIC");
        getString("OPTION_TEXT_SOUND");
        OptionsMenu.toggleLabel = getString("OPTION_TEXT_ENABLE_SOUND");
        OptionsMenu.backLabel = getString("OPTION_TEXT_OK");
        
        getString("OPTION_TEXT_OFF");
        OptionsMenu.onText = getString("OPTION_TEXT_YES");
        OptionsMenu.offText = getString("OPTION_TEXT_NO");

        OptionsMenu.items = new String[]{OptionsMenu.backLabel, OptionsMenu.toggleLabel, OptionsMenu.levelLabel};
        OptionsMenu.rowPadding = 6;
        OptionsMenu.scrollOffset = (OptionsMenu.items.length * (Fonts.largeBoldFont.lineHeight + OptionsMenu.rowPadding) + 2 * OptionsMenu.rowPadding) / 2;
		
        // help screen
        ScrollMenu.lineOffset = getInt("HELP_FIELD_HEIGHT");
        ScrollMenu.reserved = getInt("HELP_TEXT_WIDTH");
        getInt("ABOUT_FIELD_HEIGHT");
        
        // help screen
		ScrollMenu.primaryRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(TextLoader.getString("help.text")), 176 * ScrollMenu.reserved / 100 - GameCanvas.arrowImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.descent);
		ScrollMenu.visibleCount = 2* ScrollMenu.lineOffset/ (Fonts.defaultFont.lineHeight + ScrollMenu.itemSpacing);
		ScrollMenu.lineOffset= (((Fonts.defaultFont.lineHeight + ScrollMenu.itemSpacing) * ScrollMenu.visibleCount + 2 * ScrollMenu.topPadding + 1) / 2) + 1;

    	// about screen
		String text = TextLoader.getString("ABOUT_TEXT");

		// this is for placing specific text for each game
		String sub = "%%app-spec%%";
		int index = text.indexOf(sub);
		if (index != -1) {
			text = text.substring(0, index) + text.substring(index + sub.length(), text.length());
		}
		ScrollMenu.secondaryRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(text), 176 * ScrollMenu.reserved / 100 - GameCanvas.arrowImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.descent);

		// arcade
		BalanceBar.offsetX = getInt("ARCADE_ARROW_OFFSET_X");
		BalanceBar.offsetY = getInt("ARCADE_ARROW_OFFSET_Y");
        BalanceBar.range = getInt("ARCADE_ARROW_MOVEMENT_SIZE");
        getInt("ARCADE_ARROW_MOVEMENT_SPEED");
        BalanceBar.period = getInt("ARCADE_ARROW_MOVEMENT_STEP");
        BalanceBar.tolerance = getInt("WINNING_AREA_RADIUS");
        
        BalanceBar.layout();
        
        // finish level screen
        FinishScreen.finishFieldHeight = getInt("FINISH_FIELD_HEIGHT");
        FinishScreen.finishMargin = getInt("FINISH_MARGIN");
        FinishScreen.finishLines = Fonts.charset.encode(getString("FINISH_END_TEXT"));
        
        // splash logo screen
        SplashScreen.titleIndices = Fonts.charset.encode(getString("LOGO_TEXT_LOADING"));
        String press1 = getString("LOGO_TEXT_PRESS");
        int pressIndices [][] = Fonts.defaultFont.wrapText(Fonts.charset.encode(press1),
                167,
                Fonts.spaceGlyphs, Fonts.descent);
        SplashScreen.loadingLine1 = pressIndices[0];
        if (pressIndices.length > 1) {
        	SplashScreen.loadingLine2 = pressIndices[1];
        } else {
        	getHex("LOGO_BAR_COLOR");
        }
        SplashScreen.barHalfWidth = getInt("LOGO_BAR_WIDTH");
        SplashScreen.barHalfHeight = getInt("LOGO_BAR_HEIGHT");
        getInt("LOGO_BAR_POS");
        getInt("LOGO_TEXT_POS");

        // key bindings
        GameCanvas.softKey1 = getInt("KEY_SOFTKEY1");
        GameCanvas.softKey2 = getInt("KEY_SOFTKEY2");
        getInt("KEY_SOFTKEY3");
		
	}
	
	/**
	 * returns int value from hashtable
	 * @param key key as String
	 * @return int value or 0 if value not found or not correctly parsed
	 */
	private static int getInt(Object key){
		try {
			return Integer.parseInt((String)strings.get(key));
		} catch (Exception e) {
			GameCanvas.showError("Can't read "+ key);
			return 0;
		}
	}

	/**
	 * returns hex color value from hashtable
	 * @param key key as String
	 * @return int value or 0 if value not found or not correctly parsed
	 */
	private static int getHex(Object key){
		try {
			return Integer.parseInt((String)strings.get(key), 16);
		} catch (Exception e) {
			GameCanvas.showError("Can't read "+ key);
			return 0;
		}
	}

	/**
	 * returns string from hashtable
	 * @param key ID of text field
	 * @return string or null if not found
	 */
	private static String getString(Object key){
		String string = null;
		if ((string = (String)strings.get( key))==null){
			GameCanvas.showError("Can't read '"+ key);
			return null;
		}
		return string;
	}
	
	public static void clearTexts(){
		strings.clear();
		strings = null;
		System.gc();
	}

	
}
