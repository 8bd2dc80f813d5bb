/*
 * Builds and runs an on-screen four-digit PIN keypad. The constructor fills the asset path lists,
 * and createTiles then lays out a screen tile, a 3x4 key grid and four PIN slots. touchScreen
 * hit-tests the keys and passes each one to updateScreen as a digit, -1 (confirm) or -2 (delete).
 * updateScreen edits the shared entry count and pinString, and checks them against stored
 * preferences or runs the new-PIN flow. render draws whatever state those calls left.
 */
package com.jalbeza.lw.opengllw.keyboards;

import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.m0;
import com.jalbeza.lw.opengllw.Assets;
import com.jalbeza.lw.opengllw.Const;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;
import com.jalbeza.lw.opengllw.camera.OrthoCamera;

import e.b.a.g_2;
import e.b.a.p.b;
import e.b.a.s.m;

public class KeyboardManager implements Const{
	/**
	 * Index 0 is the screen tile, 1-9 are keys one to nine, 10 is ok, 11 is the _00 key and 12 is
	 * back; createTiles and touchScreen depend on this order.
	 */
	private Array<String> keyboardAssets = new Array<String>();
	/**
	 * Digit textures 0-9 come first and the star is last, so a typed value is also the index of
	 * its own texture.
	 */
	private Array<String> digitsAssets = new Array<String>();
	/**
	 * keyboardTiles uses the same indices as keyboardAssets; pinTiles holds the four PIN slots
	 * from left to right.
	 */
	private Array<j> 
		keyboardTiles = new Array<j>(), 
		pinTiles = new Array<j>();
	private OpenGLWallpaper openGLWallpaper;
	private OrthoCamera orthoCamera;
	private String keyboardNumber;
	private b mSound;
	/**
	 * Number of digits entered, from 0 to 4; it is also the index of the next free slot in
	 * pinTiles.
	 */
	private int digit;
	private String pinString = "";
	private j forgotPin;
	private j setPinTexture;
	/**
	 * Row counters used only by the keyboard05 shift in createTiles; they start at 1 and are never
	 * reset.
	 */
	private int rowOffset = 1;
	private int tilesInRow = 1;
	/**
	 * First entry of a new PIN, held until the repeat entry is confirmed.
	 */
	private String tempPinString = "";
	/**
	 * showPinReset shows the forgot-PIN tile after a wrong PIN; isReset marks new-PIN mode;
	 * isRepeat means the first new entry is stored and the repeat is awaited.
	 */
	private boolean showPinReset = false;
	private boolean isReset = false;
	private boolean isRepeat = false;
	
	public KeyboardManager(OpenGLWallpaper openGLWallpaper, OrthoCamera camera, String set){
		this.openGLWallpaper = openGLWallpaper;
		this.orthoCamera = camera;
		this.keyboardNumber = set;
		// The asset lists must be filled before createTiles reads them by index.
		generateArrayAssets();
		createTiles();
		mSound = g_2.c.a(g_2.e.a("sounds/key_press.mp3"));
		forgotPin = new j(Assets.getTexture("forgot_pin.png"));
		forgotPin.b(camera.viewportWidth / 2 - forgotPin.l() / 2, 0);
		
		setPinTexture = new j(Assets.getTexture("set_new_pin.png"));
		// Uses the same x formula as forgotPin and y = viewportHeight - 1.5 * g(); updateScreen
		// repeats both formulas each time it swaps the prompt texture, so change them together.
		setPinTexture.b(camera.viewportWidth / 2 - setPinTexture.l() / 2, camera.viewportHeight - setPinTexture.g() * 1.5f);
	}
	
	private void createTiles(){
		float cameraViewportWidth = orthoCamera.viewportWidth;
		float cameraViewportHeight = orthoCamera.viewportHeight;
		// Both grid steps come from key one's texture: dist is the row step from p(), and distw is
		// the column step from r().
		int dist = Assets.getTexture(keyboardAssets.get(1)).p();
		int distw = Assets.getTexture(keyboardAssets.get(1)).r();
		int screenStartY = (int)(
				keyboardNumber.equals("keyboard05") ? 
					cameraViewportHeight * 0.70 : 
					cameraViewportHeight * 0.70
		);
		// Example: with a viewport 480 wide and distw 100, x = 240 - 50 - 100 = 90, giving columns
		// at 90, 190 and 290, so the middle one sits on the centre.
		int screenStartX = (int) (cameraViewportWidth / 2 - distw / 2 - distw);
		j keyboard = new j(Assets.getTexture(keyboardAssets.get(0)));
		keyboard.b(cameraViewportWidth / 2 - keyboard.l() / 2, screenStartY);
		if(keyboardNumber.equals("keyboard05")){
			keyboard.o();
			keyboard.c(0.9f, 1);
		}
		keyboardTiles.add(keyboard);
		
		// Keys go in three per row, each row one dist below the last, in the same order as
		// keyboardAssets.
		j keyboard_01 = new j(Assets.getTexture(keyboardAssets.get(1)));
		keyboard_01.b(screenStartX, screenStartY - dist);
		keyboardTiles.add(keyboard_01);
		
		j keyboard_02 = new j(Assets.getTexture(keyboardAssets.get(2)));
		keyboard_02.b(screenStartX + distw, screenStartY - dist);
		keyboardTiles.add(keyboard_02);
		
		j keyboard_03 = new j(Assets.getTexture(keyboardAssets.get(3)));
		keyboard_03.b(screenStartX + distw * 2, screenStartY - dist);
		keyboardTiles.add(keyboard_03);
		
		j keyboard_04 = new j(Assets.getTexture(keyboardAssets.get(4)));
		keyboard_04.b(screenStartX, screenStartY - dist * 2);
		keyboardTiles.add(keyboard_04);
		
		j keyboard_05 = new j(Assets.getTexture(keyboardAssets.get(5)));
		keyboard_05.b(screenStartX + distw, screenStartY - dist * 2);
		keyboardTiles.add(keyboard_05);
		
		j keyboard_06 = new j(Assets.getTexture(keyboardAssets.get(6)));
		keyboard_06.b(screenStartX + distw * 2, screenStartY - dist * 2);
		keyboardTiles.add(keyboard_06);
		
		j keyboard_07 = new j(Assets.getTexture(keyboardAssets.get(7)));
		keyboard_07.b(screenStartX, screenStartY - dist * 3);
		keyboardTiles.add(keyboard_07);
		
		j keyboard_08 = new j(Assets.getTexture(keyboardAssets.get(8)));
		keyboard_08.b(screenStartX + distw, screenStartY - dist * 3);
		keyboardTiles.add(keyboard_08);
		
		j keyboard_09 = new j(Assets.getTexture(keyboardAssets.get(9)));
		keyboard_09.b(screenStartX + distw * 2, screenStartY - dist * 3);
		keyboardTiles.add(keyboard_09);
		
		j keyboard_10 = new j(Assets.getTexture(keyboardAssets.get(10)));
		keyboard_10.b(screenStartX, screenStartY - dist * 4);
		keyboardTiles.add(keyboard_10);
		
		j keyboard_00 = new j(Assets.getTexture(keyboardAssets.get(11)));
		keyboard_00.b(screenStartX + distw, screenStartY - dist * 4);
		keyboardTiles.add(keyboard_00);
		
		j keyboard_11 = new j(Assets.getTexture(keyboardAssets.get(12)));
		keyboard_11.b(screenStartX + distw * 2, screenStartY - dist * 4);
		keyboardTiles.add(keyboard_11);
		
		// keyboard05 pulls the outer columns inward and shifts each row up by 10 per row
		if(keyboardNumber.equals("keyboard05")){
			// Index i falls in column (i - 1) % 3, and rowOffset goes up after every third tile,
			// so rows one to four rise by 10, 20, 30 and 40.
			for(int i = 1; i < keyboardTiles.size; i ++){
				if(i == 1 || i == 4 || i == 7 || i == 10){
					keyboardTiles.get(i).b(keyboardTiles.get(i).m() + 15, 
							keyboardTiles.get(i).n() + (rowOffset * 10));
				}
				if(i == 2 || i == 5 || i == 8 || i == 11){
					keyboardTiles.get(i).b(keyboardTiles.get(i).m(), 
							keyboardTiles.get(i).n() + (rowOffset * 10));
				}
				if(i == 3 || i == 6 || i == 9 || i == 12){
					keyboardTiles.get(i).b(keyboardTiles.get(i).m() - 15, 
							keyboardTiles.get(i).n() + (rowOffset * 10));
				}
				if(tilesInRow == 3){
					tilesInRow = 0;
					rowOffset = rowOffset + 1;
				}
				tilesInRow = tilesInRow + 1;
				
			}
		}
		
		// Each slot gets x = screen tile x + a quarter of a key tile's l() + (slot + 1) digit l(),
		// and y = screen tile y + a share of the key's g(): 0.15 for keyboard05, 0.25 otherwise.
		j digit_0 = new j(Assets.getTexture(digitsAssets.get(0)));
			if(keyboardNumber.equals("keyboard05")){
				digit_0.b(keyboardTiles.get(0).m()
					+  keyboardTiles.get(1).l() / 4
					+ digit_0.l(),
					keyboardTiles.get(0).n()
					+ (int)(keyboardTiles.get(1).g() * 0.15));
				
				for(j tile : keyboardTiles){
					tile.o();
					tile.c(0.9f, 0.9f);
				}
				

			}
			else{
				digit_0.b(keyboardTiles.get(0).m()
				+  keyboardTiles.get(1).l() / 4
				+ digit_0.l(),
				keyboardTiles.get(0).n()
				+ (int)(keyboardTiles.get(1).g() * 0.25));
			}
			pinTiles.add(digit_0);
			
		j digit_1 = new j(Assets.getTexture(digitsAssets.get(0)));
			if(keyboardNumber.equals("keyboard05")){
				digit_1.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(1).l() / 4
						+ digit_1.l() * 2,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(1).g() * 0.15));
			}
			else{
				digit_1.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(1).l() / 4
						+ digit_1.l() * 2,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(1).g() * 0.25));
			}
			pinTiles.add(digit_1);
			
		j digit_2 = new j(Assets.getTexture(digitsAssets.get(0)));
			if(keyboardNumber.equals("keyboard05")){
				digit_2.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(2).l() / 4
						+ digit_2.l() * 3,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(2).g() * 0.15));
			}
			else{
				digit_2.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(2).l() / 4
						+ digit_2.l() * 3,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(2).g() * 0.25));
			}
			pinTiles.add(digit_2);
			
		j digit_3 = new j(Assets.getTexture(digitsAssets.get(0)));
			if(keyboardNumber.equals("keyboard05")){
				digit_3.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(3).l() / 4
						+ digit_3.l() * 4,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(3).g() * 0.15));
			}
			else{
				digit_3.b(keyboardTiles.get(0).m()
						+  keyboardTiles.get(3).l() / 4
						+ digit_3.l() * 4,
						keyboardTiles.get(0).n()
						+ (int)(keyboardTiles.get(3).g() * 0.25));
			}
			pinTiles.add(digit_3);
		
		// Slots are then given null, the same state that cleanPin and backspace return them to;
		// updateDigit later gives each one a digit texture.
		for(int i = 0; i < pinTiles.size; i += 1){
			pinTiles.get(i).a((m) null);
		}
	}
	
	private void generateArrayAssets(){
		keyboardAssets.add("keyboards/" + keyboardNumber + "_screen.png");
		for(int i = 1; i < 10; i += 1){
			keyboardAssets.add("keyboards/" + keyboardNumber +"_0" +i +  ".png");
		}
		keyboardAssets.add("keyboards/" + keyboardNumber + "_ok.png");
		keyboardAssets.add("keyboards/" + keyboardNumber + "_00.png");
		keyboardAssets.add("keyboards/" + keyboardNumber + "_back.png");
		
		String digitSet;
		if(keyboardNumber.equals("keyboard05")){
			digitSet = "digit02";
		} else if(keyboardNumber.equals("keyboard06")){
			digitSet = "digit03";
		} else {
			digitSet = "digit01";
		}
		
		for(int i = 0; i < 10; i += 1){
			digitsAssets.add("digits/" + digitSet + "_0" +i +  ".png");
		}
		// Because the star is added last, updateDigit finds it at size - 1, which is index 10.
		digitsAssets.add("digits/" + digitSet + "_star.png");
		
	}
	 
	private void updateDigit(final j sprite, final int digits){
		// Increments the count and appends the typed value; that value also picks the digit
		// texture.
		digit++;
		pinString += String.valueOf(digits);
		sprite.a(Assets.getTexture(digitsAssets.get(digits)));
		final int tempDigit = digit;
		// after a short delay the typed digit is masked with the star texture
		m0.b(new m0.a() {
			
			@Override
			public void run() {
				// The star replaces the digit only if the count is not below tempDigit when the
				// task runs, so a digit deleted within the delay keeps its emptied slot.
				if(digit >= tempDigit){
					sprite.a(Assets.getTexture(digitsAssets.get(digitsAssets.size - 1)));
				}
			}
		},0.5f);

	}
	
	/**
	 * Here digit is a key code (0-9 a typed value, -1 confirm, -2 delete); this.digit is the entry
	 * count.
	 */
	private void updateScreen(int digit){
		switch (digit) {
		case -1:
			// Only a full four-digit entry in reset mode runs the new-PIN flow; any other confirm
			// falls through to the check against stored PINs.
			if(isReset && this.digit == 4){
				if(isRepeat){
					// Second entry: a match is saved under prefs_pin and flushed; a mismatch drops
					// the first entry and restarts with the set-new-PIN prompt.
					if(pinString.equals(tempPinString)){
						prefs.a("prefs_pin", tempPinString);
						prefs.flush();
						openGLWallpaper.showInterstitialEnd();
					}
					else{
						tempPinString = "";
						setPinTexture = new j(Assets.getTexture("set_new_pin.png"));
						setPinTexture.b(
								orthoCamera.viewportWidth / 2 - setPinTexture.l() / 2, 
								orthoCamera.viewportHeight - setPinTexture.g() * 1.5f
								);
						cleanPin();
						isRepeat = false;
					}
				}
				else{
					// First entry: it is kept in tempPinString, the prompt switches to
					// repeat_new_pin.png and the slots are cleared for the repeat.
					tempPinString = pinString;
					setPinTexture = new j(Assets.getTexture("repeat_new_pin.png"));
					setPinTexture.b(
							orthoCamera.viewportWidth / 2 - setPinTexture.l() / 2, 
							orthoCamera.viewportHeight - setPinTexture.g() * 1.5f
							);
					cleanPin();
					isRepeat = true;
				}
			}
			else{
				// pin_temp defaults to "pin", which a string of digits never equals; a match
				// enters reset mode and writes "pin" back, so a temporary PIN works once.
				if(pinString.equals(prefs.getString("pin_temp", "pin"))) {
					isReset = true;
					showPinReset = false;
					prefs.a("pin_temp", "pin");
					prefs.flush();
					cleanPin();
				} else if(pinString.equals(prefs.getString("prefs_pin", "1981"))) {
					showPinReset = false;
					openGLWallpaper.showInterstitialEnd();
				} else{
					// On a wrong PIN the entry is cleared and the forgot-PIN tile is shown and
					// becomes touchable.
					cleanPin();
					showPinReset = true;
				}
			}
			break;
		case -2:

			// Drops the last character and empties slot this.digit - 1; case 1 sets pinString to
			// "", which has the same effect, and nothing happens when the count is 0.
			switch (this.digit) {
			case 1:
				pinString = "";
				this.digit -= 1;
				pinTiles.get(0).a((m) null);
				break;
			case 2:
				pinString = pinString.substring(0, pinString.length() - 1);
				this.digit -= 1;
				pinTiles.get(1).a((m) null);
				break;
			case 3:
				pinString = pinString.substring(0, pinString.length() - 1);
				this.digit -= 1;
				pinTiles.get(2).a((m) null);
				break;
			case 4:
				pinString = pinString.substring(0, pinString.length() - 1);
				this.digit -= 1;
				pinTiles.get(3).a((m) null);
				break;
			}
	
			break;
		default:
			// Digits are taken only while fewer than four are entered; a fifth press is ignored.
			switch (this.digit) {
			case 0:
				updateDigit(pinTiles.get(0), digit);
				break;
			case 1:
				updateDigit(pinTiles.get(1), digit);
				break;
			case 2:
				updateDigit(pinTiles.get(2), digit);
				break;
			case 3:
				updateDigit(pinTiles.get(3), digit);
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Empties all four slots and resets the count and the typed string; tempPinString and the mode
	 * flags are left as they are.
	 */
	public void cleanPin(){
		for(int i = 0; i < pinTiles.size; i += 1){
			pinTiles.get(i).a((m) null);
		}
		digit = 0;
		pinString = "";
	}
	
	public void dispose() {
		// Only the key-press sound is disposed here.
		mSound.dispose();
	}

	/**
	 * Draw order is keyboard tiles, then pin slots whose e() is not null, then the forgot-PIN tile
	 * while showPinReset is set and the prompt while isReset is set.
	 */
	public void render(k spriteBatch) {
		for (j tiles : keyboardTiles) {
			if(tiles != null){
				tiles.a(spriteBatch);
			}
		}
		
		for(j tile : pinTiles){
			if(tile != null){
				if(tile.e() != null)tile.a(spriteBatch);
			}
		}
		
		if(showPinReset) forgotPin.a(spriteBatch);
		if(isReset) setPinTexture.a(spriteBatch);
	}

	public void resize() {
		// Only the camera is updated; tile positions from createTiles are not recalculated.
		orthoCamera.update();
	}
	
	public void touchScreen(float x, float y){
		Vector3 touch = new Vector3(x,y,0);
		// Starts at 1 so the screen tile at index 0 never reacts; x and y are tested as given, so
		// they must already be in the tiles' coordinates.
		for(int i  = 1; i < keyboardTiles.size; i += 1){
			if(keyboardTiles.get(i).f().contains(touch.x, touch.y)){
				// The sound plays for any key hit, before the key is handled.
				if(prefs.getBoolean("prefs_is_sound")) mSound.play();
				switch (i) {
				case 1:
					updateScreen(1);
					break;
				case 2:
					updateScreen(2);
					break;
				case 3:
					updateScreen(3);
					break;
				case 4:
					updateScreen(4);
					break;
				case 5:
					updateScreen(5);
					break;
				case 6:
					updateScreen(6);
					break;
				case 7:
					updateScreen(7);
					break;
				case 8:
					updateScreen(8);
					break;
				case 9:
					updateScreen(9);
					break;
				// Key 10 is ok and key 11 (the _00 texture) types 0; key 12 is back.
				case 10:
					updateScreen(-1);
					break;
				case 11:
					updateScreen(0);
					break;
				case 12:
					updateScreen(-2);
					break;
				}
			}
		
		}
		// The forgot-PIN tile responds only while showPinReset is set, the same condition under
		// which render draws it.
		if(showPinReset){
			if(forgotPin != null && forgotPin.f().contains(touch.x, touch.y)){
				openGLWallpaper.showPinResetDialog();
			}

		}
		
		
		
	}
	
	/**
	 * Left empty; all state changes come from touchScreen.
	 */
	public void update() {
	}

}
