/*
 * Reads key=value lines from the language file, /conf.txt and /about.txt into one shared table.
 * loadLayout then copies numbers and encoded texts from that table into static fields of the menu,
 * options, help, about, arcade, finish and splash screens, and it builds the menu item and icon
 * lists. loadTexts must run before loadLayout, and loadLayout also needs the fonts and
 * GameCanvas.arrowImage to be ready. clearTexts drops the table, after which lookups fail until
 * loadTexts runs again.
 */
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

		// Each file is opened on its own. A failure in one shows an error and moves on to the
		// next.
		for (int idx=0; idx<filesToLoad.length; idx++)
		{
			try {
				is = new LineReader(
						Main.currentMidlet.getClass().getResourceAsStream(filesToLoad[idx]));

				String string = null;
				while ((string = is.readLine()) != null) {
					// Each line is split at its first '=', and any later '=' stays in the value:
					// "A=b=c" gives key "A" and value "b=c". Empty lines and lines without '=' are
					// skipped, and spaces are not trimmed.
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
		MenuScreen.fieldHeight = getInt("MENU_FIELD_HEIGHT");
		// A missing or unreadable key shows an error and stores 0 or null. Calls whose result is
		// not stored still report a missing key.
		MenuScreen.borderColor = getInt("MENU_FIELD_BORDER_COLOR");
		
		MenuScreen.textMargin = getInt("MENU_TEXT_MARGIN");
		MenuScreen.iconsPosition = getInt("MENU_ICONS_POSITION");
		
		// animation
		MenuScreen.frameDelay = getInt("MENU_ANIMATION_BASE_INTERVAL");
		MenuScreen.openingSpeed = getInt("MENU_ANIMATION_OPENING_SPEED");
		MenuScreen.closingSpeed = getInt("MENU_ANIMATION_CLOSING_SPEED");
		MenuScreen.openingMinSpeed = getInt("MENU_ANIMATION_OPENING_MIN_SPEED");
		
		MenuScreen.itemWidth = getInt("MENU_ICONS_WIDTH");
		getInt("MENU_ICONS_SMALL_WIDTH");
		MenuScreen.arrowMovementSize = getInt("MENU_ARROW_MOVEMENT_SIZE");
		MenuScreen.arrowMovementStep = getInt("MENU_ARROW_MOVEMENT_STEP");
		
		// menu texts
		MenuScreen.playItem = Fonts.charset.encode(getString("TEXT_MENU_MAIN_START"));
        MenuScreen.helpItem  = Fonts.charset.encode(getString("TEXT_MENU_INSTRUCTIONS"));
        MenuScreen.aboutItem  = Fonts.charset.encode(getString("TEXT_MENU_ABOUT"));
        MenuScreen.exitItem  = Fonts.charset.encode(getString("TEXT_MENU_EXIT"));
        MenuScreen.continueItem  = Fonts.charset.encode(getString("TEXT_MENU_CONTINUE"));
        MenuScreen.optionsItem  = Fonts.charset.encode(getString("TEXT_MENU_OPTIONS"));
        MenuScreen.mainMenuItem  = Fonts.charset.encode(getString("TEXT_MENU_GOTO_MAIN"));
        MenuScreen.arcadeItem  = Fonts.charset.encode(getString("TEXT_MENU_ARCADE"));
        // These two items are encoded from fixed literals rather than from the table.
        MenuScreen.levelItem  = Fonts.charset.encode("azjatka");
        MenuScreen.scoreItem  = Fonts.charset.encode("ciemna");
        
        MenuScreen.musicOnItem  = Fonts.charset.encode(getString("TEXT_MUSIC_ON"));
        MenuScreen.musicOffItem = Fonts.charset.encode(getString("TEXT_MUSIC_OFF"));
        
        MenuScreen.moreGamesItem = Fonts.charset.encode(getString("TEXT_MENU_GET_MORE_GAMES"));
        
        MenuScreen.mainItems=new int[][]{ MenuScreen.playItem,  MenuScreen.optionsItem , MenuScreen.helpItem ,  MenuScreen.aboutItem ,  MenuScreen.exitItem };
        // Each icon list lines up by index with its item list. GmgMenu grows both arrays together,
        // so their lengths must stay equal.
        MenuScreen.mainIcons = new int[]{0,3,1,2,5};
        MenuScreen.arcadeMainItems=new int[][]{ MenuScreen.arcadeItem, MenuScreen.playItem,  MenuScreen.optionsItem , MenuScreen.helpItem ,  MenuScreen.aboutItem ,  MenuScreen.exitItem };
        MenuScreen.arcadeMainIcons = new int[]{6,0,3,1,2,5};
        MenuScreen.pauseItems=new int[][]{ MenuScreen.continueItem,  MenuScreen.optionsItem ,  MenuScreen.helpItem , MenuScreen.aboutItem, MenuScreen.mainMenuItem  };
        MenuScreen.pauseIcons = new int[]{6, 3,1,2,4};
        MenuScreen.musicItems=new int[][]{ MenuScreen.musicOffItem , MenuScreen.musicOnItem };
        MenuScreen.musicIcons = new int[]{8,7};
        
        OptionsMenu.volumeLabel = getString("OPTION_TEXT_MUSIC");
        getString("OPTION_TEXT_SOUND");
        OptionsMenu.musicLabel = getString("OPTION_TEXT_ENABLE_SOUND");
        OptionsMenu.okLabel = getString("OPTION_TEXT_OK");
        
        getString("OPTION_TEXT_OFF");
        OptionsMenu.onText = getString("OPTION_TEXT_YES");
        OptionsMenu.offText = getString("OPTION_TEXT_NO");

        OptionsMenu.items = new String[]{OptionsMenu.okLabel, OptionsMenu.musicLabel, OptionsMenu.volumeLabel};
        OptionsMenu.rowPadding = 6;
        // fieldHeight holds half the box height. With 3 items, a line height of 14 and padding 6:
        // (3*20+12)/2 = 36.
        OptionsMenu.fieldHeight = (OptionsMenu.items.length * (Fonts.largeBoldFont.lineHeight + OptionsMenu.rowPadding) + 2 * OptionsMenu.rowPadding) / 2;
		
        // help screen
        ScrollMenu.fieldHeight = getInt("HELP_FIELD_HEIGHT");
        ScrollMenu.textWidth = getInt("HELP_TEXT_WIDTH");
        getInt("ABOUT_FIELD_HEIGHT");
        
        // help screen
		ScrollMenu.helpRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(TextLoader.getString("help.text")), 176 * ScrollMenu.textWidth / 100 - GameCanvas.arrowImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
		// fieldHeight is a half height, so twice it is divided by the row pitch. With a pitch of
		// 15 and fieldHeight 60, 120/15 gives 8 rows. fieldHeight is then recomputed to fit those
		// rows exactly: with topPadding 4, (120+8+1)/2+1 = 65.
		ScrollMenu.visibleCount = 2* ScrollMenu.fieldHeight/ (Fonts.defaultFont.lineHeight + ScrollMenu.itemSpacing);
		ScrollMenu.fieldHeight= (((Fonts.defaultFont.lineHeight + ScrollMenu.itemSpacing) * ScrollMenu.visibleCount + 2 * ScrollMenu.topPadding + 1) / 2) + 1;

    	// about screen
		String text = TextLoader.getString("ABOUT_TEXT");

		// this is for placing specific text for each game
		String sub = "%%app-spec%%";
		// Only the first marker is removed and nothing is put in its place: "A%%app-spec%%B"
		// becomes "AB".
		int index = text.indexOf(sub);
		if (index != -1) {
			text = text.substring(0, index) + text.substring(index + sub.length(), text.length());
		}
		ScrollMenu.aboutRows = Fonts.defaultFont.wrapText(Fonts.charset.encode(text), 176 * ScrollMenu.textWidth / 100 - GameCanvas.arrowImage.getWidth()/2, Fonts.spaceGlyphs, Fonts.lineBreakGlyph);

		// arcade
		BalanceBar.offsetX = getInt("ARCADE_ARROW_OFFSET_X");
		BalanceBar.offsetY = getInt("ARCADE_ARROW_OFFSET_Y");
        BalanceBar.range = getInt("ARCADE_ARROW_MOVEMENT_SIZE");
        getInt("ARCADE_ARROW_MOVEMENT_SPEED");
        BalanceBar.period = getInt("ARCADE_ARROW_MOVEMENT_STEP");
        BalanceBar.tolerance = getInt("WINNING_AREA_RADIUS");
        
        // This runs after the offsets, range, period and tolerance are set, so it uses the loaded
        // values.
        BalanceBar.layout();
        
        // finish level screen
        FinishScreen.finishFieldHeight = getInt("FINISH_FIELD_HEIGHT");
        FinishScreen.finishMargin = getInt("FINISH_MARGIN");
        FinishScreen.finishLines = Fonts.charset.encode(getString("FINISH_END_TEXT"));
        
        // splash logo screen
        SplashScreen.loadingText = Fonts.charset.encode(getString("LOGO_TEXT_LOADING"));
        String press1 = getString("LOGO_TEXT_PRESS");
        // The prompt is wrapped at 167 pixels, and only its first two rows are used. When it fits
        // on one row, pressLine2 is left as it was.
        int pressIndices [][] = Fonts.defaultFont.wrapText(Fonts.charset.encode(press1),
                167,
                Fonts.spaceGlyphs, Fonts.lineBreakGlyph);
        SplashScreen.pressLine1 = pressIndices[0];
        if (pressIndices.length > 1) {
        	SplashScreen.pressLine2 = pressIndices[1];
        } else {
        	getHex("LOGO_BAR_COLOR");
        }
        SplashScreen.barHalfWidth = getInt("LOGO_BAR_WIDTH");
        SplashScreen.barHeight = getInt("LOGO_BAR_HEIGHT");
        getInt("LOGO_BAR_POS");
        getInt("LOGO_TEXT_POS");

        // key bindings
        GameCanvas.softKey1 = getInt("KEY_SOFTKEY1");
        // GmgMenu's handleKey compares incoming key codes against softKey2.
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
			// A missing key gives null, which parseInt rejects, so absent and non-numeric values
			// both reach the catch.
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
			// The value must be bare hex digits without a prefix: "FF8000" gives 16744448.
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
			// The error is shown, and null is passed back to the caller unchanged.
			GameCanvas.showError("Can't read '"+ key);
			return null;
		}
		return string;
	}
	
	public static void clearTexts(){
		// Setting the field to null lets the table be collected. loadFile makes a new one on its
		// next run.
		strings.clear();
		strings = null;
		System.gc();
	}

	
}
