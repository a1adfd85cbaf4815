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
				Engine.showMessage("Wrong encoding for reading text file!!");
			} catch (EOFException eofex) {
				// end of file, nothing to report
			} catch (IOException ioe) {
				Engine.showMessage("IOExeption reading text file!!");
			} catch (Exception except) {
				Engine.showMessage("Another exceprion reading text file!!");
			}
		}
	}
	
	public static void loadLayout(){
		
		// layers margins
		Menu.topOffset = getInt("MENU_FIELD_HEIGHT");
		Menu.bottomOffset = getInt("MENU_FIELD_BORDER_COLOR");
		
		Menu.labelGap = getInt("MENU_TEXT_MARGIN");
		Menu.topPadding = getInt("MENU_ICONS_POSITION");
		
		// animation
		Menu.frameDelay = getInt("MENU_ANIMATION_BASE_INTERVAL");
		Menu.frameCount = getInt("MENU_ANIMATION_OPENING_SPEED");
		Menu.shiftX = getInt("MENU_ANIMATION_CLOSING_SPEED");
		Menu.hoverIndex = getInt("MENU_ANIMATION_OPENING_MIN_SPEED");
		
		Menu.itemWidth = getInt("MENU_ICONS_WIDTH");
		getInt("MENU_ICONS_SMALL_WIDTH");
		Menu.wrapLimit = getInt("MENU_ARROW_MOVEMENT_SIZE");
		Menu.startTick = getInt("MENU_ARROW_MOVEMENT_STEP");
		
		// menu texts
		Menu.playItem = Fonts.charset.encode(getString("TEXT_MENU_MAIN_START"));
        Menu.helpItem  = Fonts.charset.encode(getString("TEXT_MENU_INSTRUCTIONS"));
        Menu.optionsItem  = Fonts.charset.encode(getString("TEXT_MENU_ABOUT"));
        Menu.soundItem  = Fonts.charset.encode(getString("TEXT_MENU_EXIT"));
        Menu.backItem  = Fonts.charset.encode(getString("TEXT_MENU_CONTINUE"));
        Menu.creditsItem  = Fonts.charset.encode(getString("TEXT_MENU_OPTIONS"));
        Menu.resumeItem  = Fonts.charset.encode(getString("TEXT_MENU_GOTO_MAIN"));
        Menu.restartItem  = Fonts.charset.encode(getString("TEXT_MENU_ARCADE"));
        Menu.levelItem  = Fonts.charset.encode("azjatka");
        Menu.scoreItem  = Fonts.charset.encode("ciemna");
        
        Menu.musicItem  = Fonts.charset.encode(getString("TEXT_MUSIC_ON"));
        Menu.toggleItem = Fonts.charset.encode(getString("TEXT_MUSIC_OFF"));
        
        Menu.aboutItem = Fonts.charset.encode(getString("TEXT_MENU_GET_MORE_GAMES"));
        
        Menu.menuPageA=new int[][]{ Menu.playItem,  Menu.creditsItem , Menu.helpItem ,  Menu.optionsItem ,  Menu.soundItem };
        Menu.menuIconA = new int[]{0,3,1,2,5};
        Menu.menuPageB=new int[][]{ Menu.restartItem, Menu.playItem,  Menu.creditsItem , Menu.helpItem ,  Menu.optionsItem ,  Menu.soundItem };
        Menu.menuIconB = new int[]{6,0,3,1,2,5};
        Menu.menuPageC=new int[][]{ Menu.backItem,  Menu.creditsItem ,  Menu.helpItem , Menu.optionsItem, Menu.resumeItem  };
        Menu.menuIconC = new int[]{6, 3,1,2,4};
        Menu.menuPageD=new int[][]{ Menu.toggleItem , Menu.musicItem };
        Menu.menuIconD = new int[]{8,7};
        
        OptionsScreen.levelLabel = getString("OPTION_TEXT_MUSIC");
        getString("OPTION_TEXT_SOUND");
        OptionsScreen.toggleLabel = getString("OPTION_TEXT_ENABLE_SOUND");
        OptionsScreen.backLabel = getString("OPTION_TEXT_OK");
        
        getString("OPTION_TEXT_OFF");
        OptionsScreen.onText = getString("OPTION_TEXT_YES");
        OptionsScreen.offText = getString("OPTION_TEXT_NO");

        OptionsScreen.items = new String[]{OptionsScreen.backLabel, OptionsScreen.toggleLabel, OptionsScreen.levelLabel};
        OptionsScreen.rowPadding = 6;
        OptionsScreen.scrollOffset = (OptionsScreen.items.length * (Fonts.largeBoldFont.lineHeight + OptionsScreen.rowPadding) + 2 * OptionsScreen.rowPadding) / 2;
		
        // help screen
        HelpScreen.lineOffset = getInt("HELP_FIELD_HEIGHT");
        HelpScreen.reserved = getInt("HELP_TEXT_WIDTH");
        getInt("ABOUT_FIELD_HEIGHT");
        
        // help screen
		HelpScreen.primaryRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(TextLoader.getString("help.text")), 176 * HelpScreen.reserved / 100 - Engine.arrowsImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.descent);
		HelpScreen.visibleCount = 2* HelpScreen.lineOffset/ (Fonts.defaultFont.lineHeight + HelpScreen.itemSpacing);
		HelpScreen.lineOffset= (((Fonts.defaultFont.lineHeight + HelpScreen.itemSpacing) * HelpScreen.visibleCount + 2 * HelpScreen.topPadding + 1) / 2) + 1;

    	// about screen
		String text = TextLoader.getString("ABOUT_TEXT");

		// this is for placing specific text for each game
		String sub = "%%app-spec%%";
		int index = text.indexOf(sub);
		if (index != -1) {
			text = text.substring(0, index) + text.substring(index + sub.length(), text.length());
		}
		HelpScreen.secondaryRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(text), 176 * HelpScreen.reserved / 100 - Engine.arrowsImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.descent);

		// arcade
		Arcade.offsetX = getInt("ARCADE_ARROW_OFFSET_X");
		Arcade.offsetY = getInt("ARCADE_ARROW_OFFSET_Y");
        Arcade.range = getInt("ARCADE_ARROW_MOVEMENT_SIZE");
        getInt("ARCADE_ARROW_MOVEMENT_SPEED");
        Arcade.period = getInt("ARCADE_ARROW_MOVEMENT_STEP");
        Arcade.tolerance = getInt("WINNING_AREA_RADIUS");
        
        Arcade.layout();
        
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
        Engine.softKey1 = getInt("KEY_SOFTKEY1");
        Engine.softKey2 = getInt("KEY_SOFTKEY2");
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
			Engine.showMessage("Can't read "+ key);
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
			Engine.showMessage("Can't read "+ key);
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
			Engine.showMessage("Can't read '"+ key);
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
