/*
 * Runs a full-screen MIDP canvas for a fart-sound toy: a menu of 15 sound clips, a countdown bomb,
 * an alert countdown that arms a sound for the next key or touch, info, exit and buy dialogs, and
 * an ad screen shown before the menu. The constructor loads saved counters, images, the code page
 * and sounds, then starts a thread that opens the ad request and then repaints in a tight loop
 * until stopped is set. paint picks a screen from screenState, and the menu overlays, the
 * countdown and the animation are advanced from paint itself. keyPressed, pointerPressed and
 * pointerDragged only change flags and counters that the next paint reads. Text is drawn from
 * bitmap glyph sheets through codePage, charIndex and drawText, and drawWrappedText adds word wrap
 * and scrolling through the static scrollCounter.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the canvas itself is the body of the render thread started in the
 * constructor.
 */
public final class FartCanvas extends Canvas
implements Runnable
{
	/**
	 * Refreshed together with canvasWidth and canvasHeight whenever sizeChanged or paint
	 * recomputes the screen state.
	 */
	public int screenWidth ; 
	
	public int screenHeight ; 

	/**
	 * Which screen paint draws: -1 until the first paint or sizeChanged decides, 0 the main menu,
	 * 1 the unsupported-size notice, 2 the ad screen.
	 */
	public int screenState ; 
	
	/**
	 * The state used whenever the width is 240; it starts at 2 so the ad screen comes first, and
	 * keyPressed sets it to 0 to move on to the menu.
	 */
	public int normalState ; 

	
	/**
	 * Static handle that readResource uses to reach getResourceAsStream; it is set in the
	 * constructor before any resource is read.
	 */
	public static FartCanvas instance ;

	
	/**
	 * Source of application properties and the target of platformRequest and destroyApp calls.
	 */
	public static Fart midlet ;
	
	/**
	 * One player per selectable sound, indexed by menuIndex from 0 to 14 and created from /0.amr
	 * to /14.amr.
	 */
	public Player sounds [ ] ;

	
	/**
	 * Grows by 15 on each started sound up to 225 and drops to 0 on the next, so it cycles 0, 15,
	 * ..., 225, 0; it feeds the progress report.
	 */
	public int score ;

	// Volatile: the paint loop polls it while it spins, and destroyApp sets it from another thread.
	public static volatile int stopped = 0 ;
	
	public Thread thread ;

	/**
	 * Counts started sounds so that every third one schedules a progress report.
	 */
	public int soundCounter ;
	
	public Image overlayImage;

	public Image sensorImage ;
	
	/**
	 * Twenty frames from /1.png to /20.png; an animation shows indices 1 to 19.
	 */
	public Image[ ] animationFrames ;

	/**
	 * Glyph sheets laid out 13 cells per row; drawText picks font, colorFont or greenFont by its
	 * type argument and timerFont for the large digits.
	 */
	public Image font;
	public Image colorFont;
	public Image greenFont;
	public Image timerFont;

	public Image startImage;
	
	public Image cancelImage;
	
	public Image backgroundImage;
	
	public Image offerBackground;

	public Image todaysOfferImage;
	
	public Image offerButtonImage;
	
	public Image offerLabelImage;
	
	public Image goImage;

	public Image skipImage;

	public Image offerExitImage;

	/**
	 * Set on the first paint after adImage exists; from then the full offer is drawn and the
	 * ad-screen keys respond.
	 */
	public boolean adLoaded ;
	
	/**
	 * Set once the fallback text from the Demo-Ad property is shown; it stops further fetch
	 * attempts and leaves key -6 with no action on the ad screen.
	 */
	public boolean demoAdShown = false ;
	
	/**
	 * Guards the icon request so Connector.open(iconUrl) runs at most once.
	 */
	public boolean linkOpened = false;

	/**
	 * Fields parsed from the ad reply; any field not reached by the parser keeps its previous
	 * value.
	 */
	public String gameName = "";
	
	public String iconUrl = "";
	
	public String gameDescription = "";
	
	public String gameOviLink = "";

	/**
	 * "1" marks an update offer: the headline image becomes /Update.png and the right button exits
	 * the app instead of skipping.
	 */
	public String updateFlag = "";


	public Image adImage ;
	
	/**
	 * Opened by run for the ad text and replaced in paintAdScreen by the icon connection; adInput
	 * and adBuffer belong to whichever read is in progress.
	 */
	public HttpConnection adConnection ;
	
	public DataInputStream adInput ;
	
	public ByteArrayOutputStream adBuffer ;
	
	/**
	 * A single space means no reply has been read yet, which paintAdScreen checks before parsing.
	 */
	public String adText = " ";

	/**
	 * Time of the first paint that had no ad, 0 until then; the wait message lasts 10 seconds from
	 * it.
	 */
	public long startTime = 0;
	
	public String unsupportedModeText = "Game does not support this mode. Kindly slide back to resume." ;	
		
	/**
	 * The first two and last two entries are empty so that the highlighted middle row,
	 * fartNames[menuIndex + 2], walks from the first real name to the last.
	 */
	public String[] fartNames =
	{"", "", "Bowel Blaster" , "Butt Siren" , "Buttoxic Waste" , "Couch Potato", "Flame Hole", "Flush n Crush", "Oscar Special", "Pasta Roar", "Push Up", "Round Robin", "Saucy", "Sonic Boom", "Turn Table Mix", "Wetty Betty", "Yellow Cello", "", ""};
		
/**
 * Index of the top menu row and of the sound that plays; keys and drags keep it between 0 and
 * fartCount - 5, which is 14.
 */
public int menuIndex ;
	
	/**
	 * Current animation frame; it is 1 before any animation and 19 after one, and the menu draws
	 * sensorImage only when it is a multiple of 3.
	 */
	public int animFrame ; 
	
	/**
	 * -100 means nothing pending; -22 is set by the pound key so that declining the buy dialog
	 * with key -6 opens the exit dialog.
	 */
	public int pendingAction ;
	
	/**
	 * Extra vertical offset added to every menu row; a drag to the next sound sets it to 10 and a
	 * drag to the previous one sets it to 0.
	 */
	public int scrollY ; 
	
	public boolean showingBuyDialog ;

	public boolean showingExitDialog ;

	public boolean showingInfo ;
	
	/**
	 * In drawWrappedText '^' forces a line break and a line starting with '~' is drawn as a
	 * heading.
	 */
	public String helpText  = "~Help ^Use 2/Up  and 8/Down on the phone to scroll through different fart sounds. Press 5/D-pad to fart. Press the Left Soft Key [LSK ] on the keypad for the ‘Fart Alert’ and Press the Right Soft Key [RSK ] for the ‘Fart Bomb’. You can set the countdown by using  4/Left & 6/Right.^ ^~About ^Fart ^v 1.1.1 ^November 2009^Acme Corp. ^(c) Acme Corp. 2009. ^All Rights Reserved. Developed by Team^Nova. support@acme.^example^www.acme.example^^~CREDITS^~CEO^Alex Smith^~STUDIO HEAD^Sam Jones^~PRODUCER^Chris Brown^~PROJECT MANAGER^Jordan Lee ^~LEAD DEVELOPER^Taylor Green^~ART LEAD^Morgan Hill^~ARTISTS^Casey Stone^Jamie Fox^~GAME DESIGNER^Riley Park^~QA LEAD^Drew Lane^~QUALITY ASSURANCE^Quinn Reed^~SOUND^Avery Cole^~SPECIAL THANKS^Blake Ross^Reese Ward";
	/**
	 * minutes, seconds and ticks form the countdown; ticks steps down from 9 roughly every 100 ms
	 * within each second.
	 */
	private int minutes ; 
	 
	private int seconds ; 
	 
	private int ticks ; 
	
	private long currentTime ; 
	 	
	/**
	 * Time of the last tick that left ticks above 0; updateTimer measures the 100 ms step from it.
	 */
	private long lastTickTime ; 
	 
	/**
	 * Reset to 0 by updateTimer before each comparison, so it always compares as 0.
	 */
	private byte zeroValue ; 
	 
	/**
	 * Runs the 5-second alert countdown; when it ends alertTriggered is set and the next key or
	 * touch on the menu plays the sound.
	 */
	public boolean alertActive ; 

	public boolean alertTriggered ; 
	
	public String alertText ;

	/**
	 * bombSetupActive shows the minute and second picker; timerActive runs the countdown that
	 * plays the sound at zero.
	 */
	public boolean bombSetupActive ;

	public boolean timerActive ;
	
	public Image upArrow;

	public Image  downArrow;
	
	public String bombText;
	
	/**
	 * Which picker column the up and down keys change; the two flags are always set opposite,
	 * seconds by default.
	 */
	private boolean minutesSelected ;
	
	private boolean secondsSelected ;
	
	/**
	 * True while the animation runs; advanceFartAnimation clears it after frame 19.
	 */
	public boolean playingFart ; 

		
	/**
	 * Id of the last ad received; it is saved with the counters and appended to the next ad
	 * request.
	 */
	public String lastAdId = "0";

	/**
	 * Y of the last press inside pointerPressed's drag area; pointerDragged measures movement from
	 * it.
	 */
	public int dragStartY ;

	/**
	 * Allows one scroll step per press: a step clears it and pointerReleased sets it again.
	 */
	public boolean dragReady ;

	public int dragY ;
	
	/**
	 * Length of fartNames, 19; the menu stops at fartCount - 5 so all five visible rows stay
	 * inside the array.
	 */
	public  int fartCount ; 

	/**
	 * Characters in glyph order with a space prepended at index 0; charIndex maps a character to
	 * its glyph cell and width entry.
	 */
	public static char codePage[];

	/**
	 * Added to every entry of charWidths, widening all glyph advances alike; charWidths is indexed
	 * like codePage.
	 */
	public int charWidthBase;

	public int[] charWidths;
	
	/**
	 * Same scheme for the timer font, with 15 px added to every entry of timerCharWidths.
	 */
	public int timerWidthBase ;

	public int[] timerCharWidths ;

	/**
	 * Current glyph cell size; drawText sets it on each call and drawWrappedText reads cellWidth
	 * to estimate word widths, so the estimate follows the last font drawn.
	 */
	private int cellWidth ;

	private int cellHeight ;

	public int textWidth ;

	/**
	 * How many times the bomb and the alert have been started; the first three of each run, later
	 * ones open the buy dialog, and persistState saves both.
	 */
	public int bombCount ;

	public int alertCount ;


	/**
	 * Scroll position shared by every drawWrappedText call, so the info page, dialogs and ad
	 * description share it; keys, drags and the info button move it and drawWrappedText clamps it.
	 */
	public static int scrollCounter = 0;
	
	/**
	 * lineAnchor, textX, lineHeight and fontStyle are working values of drawWrappedText, reset on
	 * each of its calls.
	 */
	public int lineAnchor ;

	public int textX ;

	public int lineHeight ; 

	public int fontStyle ; 

	public int canvasWidth ;

	public int canvasHeight ;

	/**
	 * Settings handed to the exit-time ad call in pointerPressed.
	 */
	static Hashtable vservConfigHashTable;
	
	/**
	 * Steps run in order: counters first, then the statics so readResource can use instance, then
	 * images, sounds and finally the thread; an exception not caught inside those steps silently
	 * skips the rest.
	 */
	public FartCanvas(Fart fart) { 
		

		
		screenWidth = getWidth() ;
		
		screenHeight = getHeight() ;

		// -1 makes run wait until the first paint or sizeChanged decides which screen to show.
		screenState = -1 ;
		
		normalState = 2 ;

		sounds = new Player[ 15 ] ;

		score = 0 ;
		
		soundCounter = 0 ;
		
		overlayImage = null ;

		sensorImage = null ;
		
		animationFrames = null ;

		font = null ;
		colorFont = null ;
		greenFont = null ;
		timerFont = null ;

		startImage = null;
		
		cancelImage = null;
		
		backgroundImage = null;
		
		offerBackground = null;

		todaysOfferImage = null;
		
		offerButtonImage = null;
		
		offerLabelImage = null;
		
		goImage = null;
		
		skipImage = null;

		offerExitImage = null;

		adLoaded = false ;
		
		demoAdShown = false ;
		
		linkOpened = false;
		
		gameName = "";
		
		iconUrl = "";
		
		gameDescription = "";
		
		gameOviLink = "";
		
		updateFlag = "";
		
		adImage = null ;
		
		adConnection = null ;
		
		adInput = null ;
		
		adBuffer = null ;
		
		adText = " ";

		startTime = 0;
		
		unsupportedModeText = "Game does not support this mode. Kindly slide back to resume." ;	
		
		fartNames = new String[]
		{"", "", "Bowel Blaster" , "Butt Siren" , "Buttoxic Waste" , "Couch Potato", "Flame Hole", "Flush n Crush", "Oscar Special", "Pasta Roar", "Push Up", "Round Robin", "Saucy", "Sonic Boom", "Turn Table Mix", "Wetty Betty", "Yellow Cello", "", ""};
		
		menuIndex = 0 ;
		
		animFrame = 1 ;

		pendingAction = -100 ;
		
		scrollY = 10 ;

		showingBuyDialog = false ;

		showingExitDialog = false ;

		showingInfo = false ;
		
		helpText = "~Help ^Use 2/Up  and 8/Down on the phone to scroll through different fart sounds. Press 5/D-pad to fart. Press the Left Soft Key [LSK ] on the keypad for the ‘Fart Alert’ and Press the Right Soft Key [RSK ] for the ‘Fart Bomb’. You can set the countdown by using  4/Left & 6/Right.^ ^~About ^Fart ^v 1.1.1 ^November 2009^Acme Corp. ^(c) Acme Corp. 2009. ^All Rights Reserved. Developed by Team^Nova. support@acme.^example^www.acme.example^^~CREDITS^~CEO^Alex Smith^~STUDIO HEAD^Sam Jones^~PRODUCER^Chris Brown^~PROJECT MANAGER^Jordan Lee ^~LEAD DEVELOPER^Taylor Green^~ART LEAD^Morgan Hill^~ARTISTS^Casey Stone^Jamie Fox^~GAME DESIGNER^Riley Park^~QA LEAD^Drew Lane^~QUALITY ASSURANCE^Quinn Reed^~SOUND^Avery Cole^~SPECIAL THANKS^Blake Ross^Reese Ward";
		
		minutes = 0 ; 
		 
		seconds = 30 ; 
		 
		// The countdown starts at 0:30 with 9 ticks, the same values the bomb button sets.
		ticks = 9 ; 
		
		zeroValue = 0 ; 
		 
		alertActive = false ; 

		alertTriggered = false ; 
		
		alertText = "Play a prank on someone using the inbuilt activity sensor. At the count of 5 seconds if there is any activity detected on the phone, the application will raise a fart alarm. Don’t try this on your boss or teacher at school.";

		bombSetupActive = false ;

		timerActive = false ;
		
		upArrow = null;

		downArrow = null;
		
		bombText = "Set the clock to a countdown and the fart bomb will leave everyone scandalized.Advice: Do not abuse it; it could trigger someone to fart around.";
		
		minutesSelected = false ;
		
		secondsSelected = true ;
		
		playingFart = false ; 

			
		lastAdId = "0" ;

		dragStartY = 0 ;

		dragReady = true ;

		dragY = 0 ;
		
		fartCount = fartNames.length;

		charWidthBase = 2 ;

		charWidths = new int[ ] { 
				5 + charWidthBase, 3 + charWidthBase, 5 + charWidthBase, 9 + charWidthBase, 
				6 + charWidthBase, 8 + charWidthBase, 7 + charWidthBase, 3 + charWidthBase, 
				2 + charWidthBase, 4 + charWidthBase, 7 + charWidthBase, 7 + charWidthBase, 
				4 + charWidthBase, 5 + charWidthBase, 7 + charWidthBase, 7 + charWidthBase, 
				6 + charWidthBase, 4 + charWidthBase, 6 + charWidthBase, 6 + charWidthBase, 
				7 + charWidthBase, 6 + charWidthBase, 7 + charWidthBase, 6 + charWidthBase, 
				6 + charWidthBase, 7 + charWidthBase, 3 + charWidthBase, 3 + charWidthBase, 
				6 + charWidthBase, 5 + charWidthBase, 6 + charWidthBase, 6 + charWidthBase, 
				9 + charWidthBase, 7 + charWidthBase, 6 + charWidthBase, 6 + charWidthBase, 
				7 + charWidthBase, 6 + charWidthBase, 5 + charWidthBase, 8 + charWidthBase, 
				7 + charWidthBase, 2 + charWidthBase, 5 + charWidthBase, 6 + charWidthBase, 
				6 + charWidthBase, 9 + charWidthBase, 7 + charWidthBase, 6 + charWidthBase, 
				6 + charWidthBase, 9 + charWidthBase, 6 + charWidthBase, 6 + charWidthBase, 
				7 + charWidthBase, 7 + charWidthBase, 7 + charWidthBase, 8 + charWidthBase, 
				8 + charWidthBase, 7 + charWidthBase, 6 + charWidthBase, 5 + charWidthBase, 
				7 + charWidthBase, 5 + charWidthBase, 7 + charWidthBase, 4 + charWidthBase, 
				6 + charWidthBase, 7 + charWidthBase, 9 + charWidthBase, 7 + charWidthBase, 
				6 + charWidthBase, 4 + charWidthBase, 7 + charWidthBase, 9 + charWidthBase, 
				7 + charWidthBase, 6 + charWidthBase, 7 + charWidthBase, 9 + charWidthBase, 
				7 + charWidthBase, 6 + charWidthBase, 7 + charWidthBase, 3 + charWidthBase, 
				6 + charWidthBase, 7 + charWidthBase, 4 + charWidthBase, 6 + charWidthBase};

		timerWidthBase = 15 ;

		timerCharWidths = new int[ ] {	
				5 + timerWidthBase, 3 + timerWidthBase, 5 + timerWidthBase, 9 + timerWidthBase, 
				7 + timerWidthBase, 8 + timerWidthBase, 7 + timerWidthBase, 3 + timerWidthBase, 
				4 + timerWidthBase, 4 + timerWidthBase, 7 + timerWidthBase, 7 + timerWidthBase, 
				4 + timerWidthBase, 5 + timerWidthBase, 3 + timerWidthBase, 7 + timerWidthBase, 
				8 + timerWidthBase, 0 + timerWidthBase, 8 + timerWidthBase, 6 + timerWidthBase, 
				7 + timerWidthBase, 8 + timerWidthBase, 8 + timerWidthBase, 6 + timerWidthBase, 
				8 + timerWidthBase, 8 + timerWidthBase, 3 + timerWidthBase, 3 + timerWidthBase, 
				6 + timerWidthBase, 5 + timerWidthBase, 6 + timerWidthBase, 6 + timerWidthBase, 
				9 + timerWidthBase, 7 + timerWidthBase, 6 + timerWidthBase, 6 + timerWidthBase, 
				7 + timerWidthBase, 6 + timerWidthBase, 5 + timerWidthBase, 8 + timerWidthBase, 
				7 + timerWidthBase, 0 + timerWidthBase, 5 + timerWidthBase, 6 + timerWidthBase, 
				6 + timerWidthBase, 9 + timerWidthBase, 7 + timerWidthBase, 9 + timerWidthBase, 
				6 + timerWidthBase, 9 + timerWidthBase, 6 + timerWidthBase, 6 + timerWidthBase, 
				7 + timerWidthBase, 7 + timerWidthBase, 7 + timerWidthBase, 7 + timerWidthBase, 
				7 + timerWidthBase, 7 + timerWidthBase, 6 + timerWidthBase, 5 + timerWidthBase, 
				7 + timerWidthBase, 5 + timerWidthBase, 7 + timerWidthBase, 4 + timerWidthBase, 
				6 + timerWidthBase, 7 + timerWidthBase, 9 + timerWidthBase, 7 + timerWidthBase, 
				6 + timerWidthBase, 4 + timerWidthBase, 7 + timerWidthBase, 9 + timerWidthBase, 
				7 + timerWidthBase, 6 + timerWidthBase, 7 + timerWidthBase, 9 + timerWidthBase, 
				7 + timerWidthBase, 6 + timerWidthBase, 7 + timerWidthBase, 3 + timerWidthBase, 
				6 + timerWidthBase, 7 + timerWidthBase, 4 + timerWidthBase, 6 + timerWidthBase}; 

		// Initial cell size; drawText replaces it on its first call.
		cellWidth = 16 ;

		cellHeight = 16 ;


		lineAnchor = Graphics.LEFT | Graphics.TOP ;

		textX = 10 ;

		lineHeight = 15 ; 

		fontStyle = 0 ; 

		canvasWidth = getWidth();

		canvasHeight = getHeight();
		

		try {
			
			//Load saved counters
			persistState((byte)0) ;
			
		    setFullScreenMode(true) ;
		    
			// midlet and instance are set before loadImages because loadCodePage reads through
			// readResource, which resolves resources via instance, and run reads midlet
			// properties.
			midlet = fart ;
		    
			//Keep a static reference to this canvas
			instance = this ;
			

			//Load Images
			loadImages() ;

			//Load Sounds
			loadSounds() ;
						
			//Start Thread
			thread = new Thread(this) ;
			// Started last so the repaint loop finds images, fonts and sounds in place.
			thread.start() ; 
				
			
		}
		catch (Exception e) { } } 
	

	//load Fartation Sounds
	private void loadSounds( )
	{ 

		try
		{ 
			
			
			// If one player cannot be created the loop stops and the later entries stay null;
			// playSound's catch absorbs the resulting failure for those indices.
			for(int counter = 0 ; counter < 15 ; counter ++ )
			{
				
				sounds[counter] = Manager.createPlayer(this.getClass().getResourceAsStream( "/" + counter + ".amr" ) , "audio/amr" ) ;
				
			}

		} catch (Exception e )
		{ System.out.println( "Exception at Load Sound" + e ) ; }
		
	}
	
	public final void run( )
	{ 

		try
		{ 
			// The thread starts before the canvas is shown, so the ad request waits for the first
			// paint or sizeChanged to set screenState, and is opened only if that is 2. The query
			// carries the app version and the saved lastAdId.
			while(screenState==-1&&stopped==0)
				Thread.sleep(50);
			// The connection is only opened here; paintAdScreen reads the reply on a later paint.
			if(screenState==2&&adConnection==null)
			{
			try{
				
				
				
				String name=midlet.getAppProperty("GAME-NAME")+"&appversion="+midlet.getAppProperty("MIDlet-Version")+"&lastad="+lastAdId;
				
				System.out.println("name  " + name  );
				
				adConnection = (HttpConnection) Connector.open(name); 
			}
			catch(Exception ex){
				System.out.println("here we arrived");
			}
		}
			
			// No sleep: each pass requests a repaint and waits for it, so paint runs as often as
			// the device allows and everything time-based is driven from it.
			while  ( stopped == 0 )
			{
				
				repaint() ;
				serviceRepaints() ;
					 
			}
		}
		catch( Exception e )
		{} }




	//Play Fartation Sounds
private void playSound( int index )
{
	try
	{
		// A sound already playing is not restarted and does not count toward score.
		if( sounds [ index ].getState() != Player.STARTED ) {			
			sounds[ index ].start() ;
			//Progress indicated
			
			if(score < 225)
				score = score + 15;
			else
				score = 0;
			
			// The post-increment compares the old value, so the counter goes 0, 1, 2 and the third
			// started sound, and every third after, schedules a report.
			if(soundCounter++ == 2 )
			{
				soundCounter = 0 ;
				scheduleProgressReport();
			}
		}
		 
	}
	catch ( Exception e )
	{	System.out.println("Exception at Play Sound" + e ); 	} 
}

	
	//Load Images
	private void loadImages()
	{ 
		
		try
		{ 

			// Each image loads only while its field is null, so calling this again reloads only
			// what is missing.
			if( overlayImage == null )
				overlayImage = Image.createImage( "/OVERLAY.png" ) ; 
			
			if( sensorImage == null )
				sensorImage = Image.createImage( "/sensor.png" ) ; 
			
			if( animationFrames == null )
			{ 
				animationFrames = new Image[20] ;
				for( int counter = 0 ; counter < 20 ; counter ++ )
					animationFrames[counter] = Image.createImage( "/" + (counter+1) + ".png" ) ;
			}
			
			if( colorFont == null )
				colorFont = Image.createImage( "/colorFont.png" ) ;

			if( font == null )
				font = Image.createImage( "/font.png" ) ;

			if( greenFont == null )
				greenFont = Image.createImage( "/GreenFont.png" ) ;

			if( timerFont == null )
				timerFont = Image.createImage( "/timerFont.png" ) ;

			if( startImage == null )
				startImage = Image.createImage( "/Start.png" ) ;

			if( cancelImage == null )
				cancelImage = Image.createImage( "/Cancel.png" ) ;

			if( backgroundImage == null )
				backgroundImage = Image.createImage( "/BG.png" ) ;

			if( offerBackground == null )
				offerBackground = Image.createImage( "/GameOffer_BG.png" ) ;

			if( todaysOfferImage == null )
				todaysOfferImage = Image.createImage( "/TodaysOffer.png" ) ;

			
			if( offerButtonImage == null )
				offerButtonImage = Image.createImage( "/GameOffer_Button.png" ) ;

			if( offerLabelImage == null )
				offerLabelImage = Image.createImage( "/GameOffer_Lable.png" ) ;

			if( goImage == null )
				goImage = Image.createImage( "/Go.png" ) ;
			
			if( skipImage == null )
				skipImage = Image.createImage( "/Skip.png" ) ;

			if( offerExitImage == null )
				offerExitImage = Image.createImage( "/GameOffer_exit.png" ) ;
			
			
			// Loaded last, so an exception from any image above skips it and leaves codePage
			// unset.
			loadCodePage() ;
			
			
		} catch (Exception e)
		{ System.out.println("Exception at Load Images" + e ); }
	} 

	/**
	 * Any width other than 240 shows the unsupported notice and width 240 returns to normalState;
	 * repainting here switches screens at once instead of waiting for the loop.
	 */
	public  final void sizeChanged(int w, int h) {
			
			if(w!=240)
			{
			screenState = 1;
			canvasWidth = getWidth( )  ;
			canvasHeight = getHeight( )  ;			
			screenWidth = getWidth( )  ;			
			screenHeight = getHeight( )  ;
			}
			else if(w==240)
			{
			screenState = normalState  ;
			canvasWidth = getWidth( )  ;
			canvasHeight = getHeight( )  ;
			screenWidth = getWidth( )  ;			
			screenHeight = getHeight( )  ;
			}
		repaint() ; 
			serviceRepaints() ;
		
	}
	
	
	public final void paint( Graphics g )
	{		
		
		// The state is recomputed only when it differs from normalState, and at width 240 an
		// existing state 1 is kept, so only sizeChanged leaves the notice. Example: after key -7
		// on the ad screen sets normalState to 0, the next paint sees 0 != 2 at width 240 and
		// switches to the menu.
		if( normalState != screenState )
		{
		if( getWidth( ) != 240 )
		{
		screenState = 1  ;
		canvasWidth = getWidth( )  ;
		canvasHeight = getHeight( )  ;			
		screenWidth = getWidth( )  ;			
		screenHeight = getHeight( )  ;
	
		}
		else if( screenState != 1 )
		{
		screenState = normalState  ;
		canvasWidth = getWidth( )  ;
		canvasHeight = getHeight( )  ;
		screenWidth = getWidth( )  ;			
		screenHeight = getHeight( )  ;
		}	
		
		}
		 
		switch( screenState )
		{ 
			case 0:
				paintMainMenu( g ) ;
				break ;			
				
			case 1:
				paintUnsupported(g);
				break ;
				
			case 2:
				paintAdScreen(g);
				break;
		} 
	}
	
		/**
		 * Each paint clears to black, then, while there is no icon and no demo text, reads the
		 * reply, parses it and fetches the icon; once adLoaded the offer is laid out, otherwise a
		 * wait message runs for 10 seconds before the Demo-Ad text replaces it.
		 */
		private void paintAdScreen( Graphics g )
	{ 

		try
		{ 
		g.setColor ( 0 ) ;
		g.fillRect(0, 0 , screenWidth, screenHeight);
		
		g.drawImage(offerBackground , 0 , 0 , Graphics.LEFT | Graphics.TOP);
		
		// Repeats on each paint until adImage is set or the demo text is shown, and only after run
		// has opened a connection.
		if(adImage == null &&demoAdShown==false&&adConnection!=null)
		{
			System.out.println("############# "+adConnection);
		    try
		    {
				// The whole body is read byte by byte into adBuffer and kept as adText; on any
				// other status adText stays a single space.
				if ( adConnection.getResponseCode()==HttpConnection.HTTP_OK )
				{								
					adInput = adConnection.openDataInputStream();			
					adBuffer = new ByteArrayOutputStream();			
					//Read data into byte Array Buffer
					int chunk ;
					while ( (chunk = adInput.read()) != -1 )
					{					
						adBuffer.write( chunk );									
					}
					

						
						adText = adBuffer.toString();

						System.out.println("here new link text "+ adText);
					
					//release system resources
					adBuffer.close();
					adConnection.close();
					adInput.close();	
					
				}	
				else
					adConnection.close();
		    }catch(Exception ex)
		    {
		    	System.out.println("33333333333  " + ex);
		    	try { adConnection.close(); adInput.close(); } catch(Exception e) {}
		    }
		
		        try
		        {
					// Reply format as parsed below: id~name~icon~description~link~update~, every
					// field ending in '~'. For 12~Name~I~D~L~0~ this yields lastAdId 12, gameName
					// Name, iconUrl I, gameDescription D, gameOviLink L and updateFlag 0; a
					// missing '~' makes a substring throw and the remaining fields keep their old
					// values.
					if(!adText.equals(" "))
					{
						int index ;
						int indexOld ;
						indexOld = 0;
						
						lastAdId = adText.substring(0, adText.indexOf('~', 0));
						System.out.println("lastAd  " + lastAdId  );
						
						//------------------gameNAme------------------------
						index = indexOld=(adText.indexOf('~'));
						System.out.println("index  "+index  );
						gameName = adText.substring(indexOld+1 ,adText.indexOf('~', indexOld+1) );
						System.out.println("gameName  " + gameName  );
						
						//---------------------------iconURL-----------------------
						index=adText.indexOf('~' , indexOld+1);
						iconUrl  = adText.substring(index+1, adText.indexOf('~', index+1));
						System.out.println("iconURL  " + iconUrl  );

						//-------------------------gameDesc--------------------------------
						index=adText.indexOf('~' , index+1);
						gameDescription = adText.substring(index+1, adText.indexOf('~', index+1));
						System.out.println("gameDesc  " + gameDescription  );

						//-------------------------gameOVI--------------------------------
						index=adText.indexOf('~' , index+1);
						gameOviLink = adText.substring(index+1, adText.indexOf('~', index+1));
						System.out.println("gameOVI  " + gameOviLink  );
						
						//-----------------------gameUpdate  ---------------------------
						index=adText.indexOf('~' , index+1);
						updateFlag = adText.substring(index+1, adText.indexOf('~', index+1));
						System.out.println("gameUpdate  " + updateFlag	 );
						
						if(updateFlag.equals("1"))
						{
							try
							{
								todaysOfferImage = Image.createImage( "/Update.png" ); 

							}
							catch(Exception ex){}
						}

						System.out.println("data  "+gameName+"  "+iconUrl+"  "+gameDescription+"  "+gameOviLink+"  "+updateFlag);
					}
				}
				catch(Exception ex){System.out.println("ZZZZZzzz  " + ex);}
				
			try
			{
			// The icon request replaces adConnection with a connection to iconUrl.
			if(linkOpened==false)
			{
				adConnection = (HttpConnection) Connector.open(iconUrl); 
				System.out.println("A3a3a3a3a3a3a3a3");
				linkOpened=true;
			}
				if ( adConnection.getResponseCode()==HttpConnection.HTTP_OK )
				{								
					//open the stream holding the ad icon
					adInput = adConnection.openDataInputStream();

					if ( adInput != null )
						adImage = Image.createImage( adInput  ) ;
					//release system resources
					adConnection.close();
					adInput.close();	
					// Saving here stores the new lastAdId with the counters, so the next request
					// reports this ad.
					persistState((byte)1);
					
				}	
			}catch(Exception ex){System.out.println("XXXXXXxx " + ex);}
		}
		
		if(adImage!=null&&adLoaded == false)
			adLoaded = true ;
				
		
		
		
		if( adLoaded == true )
		{
			
		if(offerLabelImage!=null)
			g.drawImage(offerLabelImage , 0 , 0 , Graphics.LEFT | Graphics.TOP);

		if(todaysOfferImage!=null)
		g.drawImage(todaysOfferImage , 18 , 20, Graphics.LEFT | Graphics.TOP);


		// 27 only when the name needs a middle line; it shifts the last name line and the icon
		// down.
		int offSet = 0;
		

		
		if( gameName != null )
		{


			int x=0;
			int y=0;
			
			// At 16 px per character, a name longer than (screenWidth - 30) / 16 characters (13 on
			// a 240-wide screen) that holds a space is split at spaces: first word, then the next
			// one or two words, then the rest. offSet pushes the last line and the icon down 27 px
			// when the middle line was drawn.
			if( gameName.length()*16 > ( screenWidth-30 ) && gameName.indexOf(" ") != -1 )
			{
				boolean tripleLined = false;
				// Example: "Big Red Fast Car Game" is 21 chars, 336 px against 210 on a 240-wide
				// screen; x is 3, a third space exists at 12, so the middle line is "Red Fast", y
				// becomes 13 and the last line is "Car Game".
				x=gameName.indexOf(" " , 0);
				drawText(g, gameName.substring(0, x) , (screenWidth >> 1  ) - 5 , (screenHeight >> 3) + 25, Graphics.HCENTER | Graphics.TOP , 0, 0 );
				if((y=gameName.indexOf(" " , x+1)) !=  -1 && y < gameName.length())
				{
					if(  (y=gameName.indexOf(" " , y+1)) !=  -1 )
					{
						
						drawText(g, gameName.substring(gameName.indexOf(" " , 0)+1, y) , (screenWidth >> 1  ) - 5 , ((screenHeight >> 3) + 25)-4+18, Graphics.HCENTER | Graphics.TOP , 0, 0 );
						tripleLined = true;
						y=y+1;
					}
					else
					{
					y=gameName.indexOf(" " , x+1);
					drawText(g, gameName.substring(gameName.indexOf(" " , 0)+1, y) , (screenWidth >> 1  ) - 5 , ((screenHeight >> 3) + 25)-4+18, Graphics.HCENTER | Graphics.TOP , 0, 0 );
					tripleLined = true;
					y++;
					}
				}
				else
					y = x+1;
				
				// With only one space y was set just past it, so the rest follows the first word
				// directly on the second line and no offset is added.
				if(tripleLined)
					offSet = 27; 
				
				drawText(g, gameName.substring(y, gameName.length()) , (screenWidth >> 1  ) - 5 , (screenHeight >> 3) + 25 + offSet , Graphics.HCENTER | Graphics.TOP , 0, 0 );
				
			}
			else
				drawText(g, gameName , (screenWidth >> 1  ) - 5 , (screenHeight >> 3) + 25 ,Graphics.HCENTER | Graphics.TOP , 0, 0 );
		}

		if( adImage != null )
		{
			g.drawImage( adImage  ,  (screenWidth >> 1) -  (adImage.getWidth() / 2) - 5 , (screenHeight >> 2) + 10 + offSet ,Graphics.LEFT | Graphics.TOP) ;	
		}
		
		
		if( gameDescription != null )
		{
			// Three visible lines for the description, scrolled by the shared scrollCounter.
			drawWrappedText(g, gameDescription , screenWidth-70, 3, (screenHeight >> 1)+30, Graphics.HCENTER | Graphics.TOP);
			
		}
		
		// Left button: the Go label over a button image; key -6 opens gameOviLink.
		if(offerButtonImage!=null)
			g.drawImage(offerButtonImage , 10 , screenHeight - offerButtonImage.getHeight() - 5 , Graphics.LEFT | Graphics.TOP);

		if(goImage!=null)
		    g.drawImage(goImage , 20, screenHeight - offerButtonImage.getHeight() , Graphics.LEFT | Graphics.TOP);
		
		// Right button shows Skip when updateFlag is not "1" and Exit when it is, matching what
		// key -7 does.
		if(updateFlag!=null)
		{
			if(!updateFlag.equals("1") )
			{
				if(offerButtonImage!=null)
					g.drawImage(offerButtonImage , screenWidth - offerButtonImage.getWidth() - 5, screenHeight - offerButtonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				if(skipImage!=null)
					g.drawImage(skipImage , screenWidth - offerButtonImage.getWidth() , screenHeight - offerButtonImage.getHeight()+2 , Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				if(offerButtonImage!=null)
					g.drawImage(offerButtonImage , screenWidth - offerButtonImage.getWidth() - 5, screenHeight - offerButtonImage.getHeight() - 5, Graphics.LEFT | Graphics.TOP);
				if(offerExitImage!=null)
					g.drawImage(offerExitImage , screenWidth - offerButtonImage.getWidth() , screenHeight - offerButtonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
		}
		else
		{
			// Set on the first paint without an ad, so the 10-second wait counts from then.
			if (startTime <= 0) {
				startTime = System.currentTimeMillis( );
			}
		
			if (startTime+(10*1000) > System.currentTimeMillis() ) {
				drawText(g, "Please wait.." , (screenWidth >> 1  )  , (screenHeight >> 1 ) , Graphics.HCENTER | Graphics.TOP , 2, 0 );				
				// Holding scrollCounter at 0 during the wait makes the demo text start at its
				// first line.
				scrollCounter=0 ;
			}
			else{	
				
				drawWrappedText(g, midlet.getAppProperty( "Demo-Ad") , screenWidth-70, 5, (screenHeight >> 2)+20, Graphics.HCENTER | Graphics.TOP);
				
				// After the wait the property text and link stand in for the ad; demoAdShown ends
				// the fetch attempts and lets the keys act.
				gameOviLink = midlet.getAppProperty( "Demo-Ad-Link");
				
				demoAdShown = true;
				
				if(offerButtonImage!=null)
					g.drawImage(offerButtonImage , screenWidth - offerButtonImage.getWidth() - 5, screenHeight - offerButtonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
				if(skipImage!=null)
					g.drawImage(skipImage , screenWidth - offerButtonImage.getWidth() , screenHeight - offerButtonImage.getHeight()+2 , Graphics.LEFT | Graphics.TOP);

			}
			
		}		
		}
		catch( Exception e )
		{ System.out.println("Excep:  " + e) ; }
	}

	
		private void paintUnsupported(Graphics g)
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// 150 visible lines shows the whole message, and since the text has fewer lines the
			// shared scrollCounter is reset to 0.
			drawWrappedText(g, unsupportedModeText , getWidth()-20, 150 , 70, Graphics.HCENTER | Graphics.TOP);
		}

	private void paintMainMenu(Graphics g)
	{ 
		
//		paint background		
		g.setColor( 255, 255, 255 ) ;
		g.fillRect( 0, 0, screenWidth, screenHeight ) ;
	
		g.drawImage (overlayImage, 0 , 0 , Graphics.LEFT | Graphics.TOP);
//	Text
		drawText(g, "* INFO", 10 , 95 , Graphics.LEFT | Graphics.TOP , 1, 0);		
		drawText(g, "\u00C4 EXIT", 205 , 95 , Graphics.HCENTER | Graphics.TOP , 1, 0);
		// animFrame is 1 before any animation and 19 after one, so the sensor image shows only
		// during an animation, at frames 3, 6, ..., 18.
		if(animFrame%3 == 0) 
			g.drawImage(sensorImage, 20 , 55 , Graphics.LEFT | Graphics.TOP);
		
		String nameString ;
		int yPosition;
		// Five rows from menuIndex; the middle row uses greenFont (type 2) and names the sound
		// menuIndex selects. Example: menuIndex 0 highlights fartNames[2], Bowel Blaster, and
		// plays /0.amr.
		for(int counter = 0 ; counter < 5 ; counter ++ )
		{
			if(counter==2)
			{
				nameString = fartNames[menuIndex + counter] ;
				yPosition = 125 + (counter*20) + scrollY ;
				drawText(g, nameString, 120 , yPosition , Graphics.HCENTER | Graphics.TOP , 2, 0);
			}
			else
			{
				nameString = fartNames[menuIndex + counter] ;
				yPosition = 125 + (counter*20) + scrollY ;
				drawText(g, nameString, 120 , yPosition , Graphics.HCENTER | Graphics.TOP , 0, 0);
			}
			
		}
		
		

		// Only one overlay is drawn per paint, in this order of priority, and keyPressed checks
		// the same flags; timer and alert also advance the countdown as they are painted.
		if( playingFart == true )
		{ 
			advanceFartAnimation();			
			g.drawImage ( animationFrames[animFrame] , 75, 266 , Graphics.LEFT | Graphics.TOP);
		}
		else if(bombSetupActive== true)
		{
			paintBombSetup(g);
		}
		else if( timerActive == true )
		{

			paintTimer( g ) ;
			updateTimer() ;
		}
		else if( alertActive == true )
		{ 

			paintAlert( g ) ;
			updateTimer() ;
		}
		else if( showingExitDialog == true )
		{

			paintExitDialog( g ) ;
		}
		else if( showingInfo == true )
		{

			paintInfo( g ) ;
		}
		else if( showingBuyDialog == true )
		{

			paintBuyDialog( g ) ;
		} 
	}

	private void paintBuyDialog(Graphics g)
	{ 
	
		g.drawImage ( backgroundImage , 10 , 20 , Graphics.LEFT | Graphics.TOP);
		drawText(g , "Buy full Version " , (getWidth( ) >> 1 ), (getHeight( ) >> 1 ), Graphics.HCENTER | Graphics.TOP, 1, 0);
		g.drawImage ( cancelImage , 15 , 248, Graphics.LEFT | Graphics.TOP);
		g.drawImage ( startImage , 185 , 248, Graphics.LEFT | Graphics.TOP);
		
	}

	private void paintExitDialog(Graphics g)
	{ 
		g.drawImage ( backgroundImage , 10 , 20 , Graphics.LEFT | Graphics.TOP);
		drawWrappedText(g, "Do you want to really Exit", canvasWidth-20, 7, 120, Graphics.HCENTER | Graphics.TOP);
		g.drawImage ( cancelImage , 15 , 248, Graphics.LEFT | Graphics.TOP);
		g.drawImage ( startImage , 185 , 248, Graphics.LEFT | Graphics.TOP);
	} 

	private void paintInfo( Graphics g )
	{ 

		g.drawImage ( backgroundImage , 10 , 20 , Graphics.LEFT | Graphics.TOP);
		drawText(g, "INFO ", (canvasWidth/2) +5, 50, Graphics.HCENTER | Graphics.TOP, 2, 0);
		drawWrappedText(g, helpText , canvasWidth-40, 7, 70, Graphics.HCENTER | Graphics.TOP);
		g.drawImage ( startImage , 100, 230, Graphics.LEFT | Graphics.TOP);
	} 

	/**
	 * Called once per paint of the timer or alert. About every 100 ms ticks drops by one and
	 * lastTickTime moves forward while ticks stays above 0; at 0 lastTickTime is left alone, so
	 * the next two paints drop ticks to -1 and -2 at once, and at -2 a second is taken, or a
	 * minute with seconds refilled to 59, and ticks returns to 9.
	 */
	private void updateTimer( ) {
		zeroValue=0;

		currentTime = System.currentTimeMillis() ; 

		if((currentTime - lastTickTime) > 100) { 
			ticks = ticks - 1 ;
			 
			if(ticks<= zeroValue) { 
				if(ticks == zeroValue - 2) {
					// At 0:00 the countdown ends: the alert arms alertTriggered and waits for
					// input, while the bomb plays the selected sound and stops.
					if(seconds == zeroValue) {
						if(minutes == zeroValue) {
							if(alertActive == true) {
								alertActive = false ;
								alertTriggered = true ;
							}
							else {
								playSound ( menuIndex ) ;
								timerActive = false ;
								System.out.println("FART ON TIME SOUND PLAYING") ;
								 
							}
						}
						else {	
							System.out.println("TIMER GOES TO 1 MINUTE MINUS") ;
							minutes = minutes - 1 ;
							seconds = 59 ;
							ticks = 9 ;
						} 
					}
					else {
						seconds = seconds - 1 ;
						ticks = 9 ;
					} 
				} 
			} 
			else {
				lastTickTime = currentTime ; 
			} 
			
		}
		repaint() ; 
	} 

	private void paintAlert( Graphics g )
	{ 			
		g.drawImage( backgroundImage , 10 , 20 , Graphics.LEFT | Graphics.TOP ) ;
		drawWrappedText( g, alertText, canvasWidth - 20 , 10 , 30 , Graphics.HCENTER | Graphics.TOP ) ;
		// Shows the seconds left with a leading 0, such as 05, in the timer font (fontSetType 1).
		drawText( g, "0" + seconds, 95 , 175 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;
		g.drawImage( cancelImage, 100, 230, Graphics.LEFT | Graphics.TOP) ;
	} 
	 
	private void paintTimer(Graphics g) { 

		g.drawImage( backgroundImage , 10 , 20 , Graphics.LEFT | Graphics.TOP ) ;
		// Drawn as minutes:seconds:ticks, seconds and ticks padded to two digits; minutes always
		// get a leading 0, which fits the picker's 0 to 5 range.
		drawText( g, "0" + minutes, 30 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;
		drawText( g, ":", 78 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;

		if( seconds < 10 ) 
			drawText( g, "0" + seconds, 100 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;
		else 
			drawText( g, "" + seconds, 100 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;

		drawText( g, ":", 148 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;
		
		if( ticks < 10 ) 
			drawText( g, "0" + ticks, 170 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;
		else 
			drawText( g, "" + ticks, 170 , 130 , Graphics.LEFT | Graphics.TOP, 0, 1 ) ;

		g.drawImage( cancelImage, 93 , 220 , Graphics.LEFT | Graphics.TOP ) ;
	} 

	private void paintBombSetup(Graphics g) {
		
		try{

			// Arrow images load on first use; a failure leaves them null.
			if( upArrow == null )
				upArrow = Image.createImage( "/UpArrow.png" );

			if( downArrow == null )
			downArrow = Image.createImage( "/DownArrow.png" ) ;
		}catch( Exception e ){}
		
		g.drawImage ( backgroundImage, 10 , 20 , Graphics.LEFT | Graphics.TOP);
		drawWrappedText(g, bombText, canvasWidth - 40, 10, 30, Graphics.HCENTER | Graphics.TOP);
		g.drawImage( cancelImage , 15 , 248, Graphics.LEFT | Graphics.TOP);
		g.drawImage( startImage , 185 , 248, Graphics.LEFT | Graphics.TOP);
		
		
		drawText(g, "MINUTE", 60 , 130 , Graphics.LEFT | Graphics.TOP, 1, 0);
		drawText(g, "" +minutes, 70 , 175 , Graphics.LEFT | Graphics.TOP, 0, 1);
		drawText(g, "SECONDS", 140 , 130 , Graphics.LEFT | Graphics.TOP, 1, 0);
		
				
		if(seconds < 10)
			drawText(g, "0" + seconds, 140 , 175 , Graphics.LEFT | Graphics.TOP, 0, 1);
		else
			drawText(g, "" + seconds, 140 , 175 , Graphics.LEFT | Graphics.TOP, 0, 1);

		// Red frames around both arrows mark the column the up and down keys change.
		if(minutesSelected)
		{
			g.setColor( 0xff0000 ) ;
			g.drawRect( 69 , 144, 26 , 26) ;
			g.drawRect( 69 , 216, 26 , 26) ;
		}
		else
		{
			g.setColor( 0xff0000 ) ;
			g.drawRect( 149 , 144, 26 , 26) ;
			g.drawRect( 149 , 216, 26 , 26) ;
		}
		g.drawImage( upArrow , 70, 145, Graphics.LEFT | Graphics.TOP);
		g.drawImage( downArrow , 70, 217, Graphics.LEFT | Graphics.TOP);
		g.drawImage( upArrow , 150, 145, Graphics.LEFT | Graphics.TOP);
		g.drawImage( downArrow , 150, 217, Graphics.LEFT | Graphics.TOP);
	}

	private void advanceFartAnimation( )
	{ 
		// Runs before each frame is drawn, so an animation started at 0 shows frames 1 to 19 and
		// then stops with animFrame left at 19.
		if( animFrame < 19 )
		{ 
			 animFrame ++ ;
		}
		else
		{ 			
			playingFart = false ;

		} 
		repaint () ;
	} 

	/**
	 * Routes each key by screen, then by the open overlay in the same priority paint uses; it only
	 * changes state and asks for a repaint.
	 */
	public final void keyPressed( int keyCode )
	{ 
		System.out.println("keyCode==>"+keyCode);
	// On the ad screen keys respond only after the ad or demo text is shown.
	if( screenState == 2 && (adLoaded == true || demoAdShown))
	{
		System.out.println("here we arrived  "+keyCode);
		if ( keyCode == -1 || keyCode == Canvas.KEY_NUM2)		
		  scrollCounter--;
		else if ( keyCode == -2 || keyCode == Canvas.KEY_NUM8)		
		  scrollCounter++;
		else if ((demoAdShown==false)&&(keyCode == -6))		
			{
				try{
					midlet.platformRequest(gameOviLink);
				}catch(Exception ex){}
			}
		else if (keyCode == -7)		
			{
				// With an update offer key -7 closes the app; otherwise it sets normalState to 0
				// and the next paint moves to the menu.
				if(updateFlag.equals("1"))
					midlet.destroyApp(true);
				else if(!updateFlag.equals("1") || demoAdShown)
					normalState = 0;
							
			}
	}
	else if( screenState == 0 )
	{ 
		if(bombSetupActive)
		{
			if ( keyCode == -1 || keyCode == Canvas.KEY_NUM2)		
			{		
				if( secondsSelected )
				{
					// Seconds up stops at 59, then rolls into the next minute while minutes is
					// under 5, so 5:59 is the most.
					if(seconds!=59)
					seconds ++ ;
					else if(minutes!=5)
					{
						minutes++;
						seconds = 0 ;
					}
				}
				else
				{
					if(minutes!=5)
					minutes ++ ;
				}
				
			}			
			else if ( keyCode == -2 || keyCode == Canvas.KEY_NUM8)		
			{ 
				if( secondsSelected )
				{
					// Seconds down stops at 1, then borrows a minute with 59 seconds, so 0:01 is
					// the least reachable this way.
					if(seconds>1)
						seconds-- ;	
					else if(minutes != 0)
					{ 
						minutes -- ;
						seconds = 59 ;
					}
					
				}
				else
				{ 
					if(minutes != 0)
						minutes-- ;
				}
				 
			}else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4)		
			{ 
				// Left and right both just swap the selected column.
				if( secondsSelected )
				{
					secondsSelected = false;
					minutesSelected = true;
				}
				else
				{
					secondsSelected = true;
					minutesSelected = false;
				}
				 
			}
			else if ( keyCode == -4 || keyCode == Canvas.KEY_NUM6)		
			{ 
				if( secondsSelected )
				{
					secondsSelected = false;
					minutesSelected = true;
				}
				else
				{
					secondsSelected = true;
					minutesSelected = false;
				}
				 
			}
			else 
				if ( keyCode ==  -6)
				{	
					bombSetupActive = false ;
					timerActive = false ;
				}
				else if ( keyCode == -7)
				{	
					bombSetupActive = false ;
					timerActive = true ;
					// ticks already counts down from 9 inside the current second, so one second is
					// taken off here, borrowing a minute at :00; from 0:30 the timer shows 00:29:09.
					if( seconds != 0 )
						seconds -- ;
					else if( minutes != 0 )
					{
						minutes -- ;
						seconds = 59 ;
					}
				} 
		}
		else if(alertTriggered) {
				// Once the alert has ended, any key plays the selected sound.
				playSound( menuIndex ) ;
				alertTriggered = false ;
				System.out.println("FART SHAKE SOUND PLAYING") ;
				 
		}
		else if(timerActive || alertActive)
		{ 
			// While a countdown runs only key -5 cancels it; other keys are ignored.
			if ( keyCode == -5)
			{	timerActive = false ;
				alertActive = false ;
				System.out.println("ALL CANCEL BUTTON PRESSED") ;
				 
			} 
		}
		else if( showingExitDialog )
		{ 
			if ( keyCode == -6)
			{	showingExitDialog = false ;
			}
			else if ( keyCode == -7)
			{	
				// Counters are saved before exiting so the usage limits carry over to the next
				// run.
				persistState((byte)1) ;				
				showingExitDialog = false ;
				midlet.destroyApp( true ) ; 

			} 
		}
		else if( showingBuyDialog )
		{ 
			if ( keyCode == -6)
			{	
				System.out.println("after_BFV  " + pendingAction );
				// A buy dialog raised by the pound key leads on to the exit dialog when declined.
				if( pendingAction == -22)
					showingExitDialog = true ;
				
				pendingAction = -100 ;
				showingBuyDialog = false ;
			}
			else if ( keyCode == -7)
			{	
				pendingAction = -100 ;
				showingBuyDialog = false ;
				
				try
				{ 
					String myUrl = midlet.getAppProperty("FullGame_URL"); 
					if( myUrl != null)
						midlet.platformRequest( myUrl ) ;
				}
				catch( Exception e )
				{} 
			}
		}
		else if(showingInfo)
		{ 
			if ( keyCode == -1)		
			  scrollCounter--;
			else if ( keyCode == -2)		
			  scrollCounter++;
			else if ( keyCode ==  -5)
				showingInfo = false ;
		}
		else
		{ 
			// The pound and star checks stand apart from the chain below, whose cases those keys
			// do not match.
			if ( keyCode == Canvas.KEY_POUND)
			{	System.out.println("EXIT BUTTON PRESSED") ;
				showingBuyDialog = true ;
				pendingAction = -22 ;
				 
			}
			else if ( keyCode == Canvas.KEY_STAR)
			{
				System.out.println("INFO BUTTON PRESSED") ;
				showingInfo = true ;
				scrollCounter = 0 ;
			}

			if ( keyCode == -2 || keyCode == Canvas.KEY_NUM8)		
			{ 
				if(menuIndex < fartCount-5)
				
				menuIndex ++ ;				
			}
			else if ( keyCode == -1 || keyCode == Canvas.KEY_NUM2)		
			{
				if( menuIndex != 0 )
					menuIndex -- ;
			}
			else if ( keyCode == -5)
			{
				playingFart = true ;
				// animFrame starts at 0, but advanceFartAnimation runs before each draw, so frames
				// 1 to 19 of animationFrames are shown.
				animFrame = 0 ;
				playSound ( menuIndex ) ;
				 
			}
			else if ( keyCode == -6)
			{	
				minutes = 0 ;
				seconds = 5 ;
				ticks = 9 ;
				// Each press counts toward the limit even when the buy dialog opens instead, so
				// the fourth and later presses open it.
				alertCount ++;
				if( alertCount <= 3 )
					alertActive = true ;
				else
					showingBuyDialog = true;
				
				System.out.println("FART ALERT BUTTON PRESSED") ;
				 
			} 
			else if ( keyCode == -7)
			{
				bombCount ++;
				if( bombCount <= 3 )
					bombSetupActive = true ;
				else
					showingBuyDialog = true;
				// The picker values reset to 0:30 whether or not the picker opens.
				minutes = 0 ;
				seconds = 30;
				ticks = 9 ;
				System.out.println("FART BOMB BUTTON PRESSED") ;
				 
			} 
		} 
	} 
	repaint() ;
	 
} 

	/**
	 * Mode 0 loads and mode 1 saves bombCount, alertCount and lastAdId in record 1 of store a01,
	 * creating the store if needed; any other mode only opens and closes it.
	 */
	public final void persistState( byte operationMode ) {
		
		RecordStore store = null ;
		ByteArrayOutputStream byteOut = null ;
		DataOutputStream dataOutput = null ;
		ByteArrayInputStream byteIn = null ;
		DataInputStream dataInput = null ;
		
		try {

		store = RecordStore.openRecordStore("a01",true );
		byte[] primaryBuffer;

		if( operationMode == 0 )//load mode
		{
			// An empty store means a first run, so both counters start at 0 and lastAdId keeps its
			// default.
			if( store.getNumRecords() > 0 )
			{
				primaryBuffer = store.getRecord( 1 );
				if(primaryBuffer!=null)
				{
					byteIn = new ByteArrayInputStream(primaryBuffer);
					dataInput = new DataInputStream( byteIn );
	
					// Fields are read in the order the save branch writes them, two ints then a
					// UTF string; changing one side means changing the other.
					bombCount = dataInput.readInt();
					alertCount  = dataInput.readInt();
					lastAdId = dataInput.readUTF( );
	
					//close streams		
					dataInput.close() ;
					byteIn.close() ;
				}
			}
			else
			{
				bombCount = 0;
				alertCount  = 0;
			}
				
		}
		else if( operationMode == 1 )//save mode
		{		
			 byteOut = new ByteArrayOutputStream();
			 dataOutput = new DataOutputStream( byteOut ) ;

												
			 dataOutput.writeInt( bombCount ) ;	
			 dataOutput.writeInt( alertCount  ) ;	
			 dataOutput.writeUTF( lastAdId ) ;

			 primaryBuffer = byteOut.toByteArray();
			
			 dataOutput.close();

			 byteOut.close();

			 // The first save adds the record, which gets id 1 in a new store; later saves
			 // overwrite it.
			 if( store.getNumRecords() == 0 )			 
				 store.addRecord(primaryBuffer, 0, primaryBuffer.length) ;
			 else
				 store.setRecord(1, primaryBuffer, 0, primaryBuffer.length);	
		}
		
		 store.closeRecordStore() ;
		

		
		}catch(Exception ex){
			System.out.println("exception  " + ex);
				}
	}

	/**
	 * Touch areas are fixed pixel boxes matched to where the images are drawn; any press in the
	 * list area also records the start point for pointerDragged.
	 */
	public final void pointerPressed( int x, int y )
	{ 

		if( x > 10 && x < 310 && y > 165 && y < 340 )
		{
			dragStartY = y ;
			dragY = y ;
		}

		if( screenState == 0 )
		{

			if(bombSetupActive)
			{
				// Minute arrows keep the 0 to 5 range and second arrows roll into minutes, as the
				// keys do.
				if( x > 70 && x < 95 && y > 145 && y< 170 )
				{
					System.out.println("MIN UP" ) ;
					if(minutes!=5)
					minutes++;
				}
				else if( x > 70 && x < 95 && y > 217 && y< 242 )
				{
					System.out.println("MIN DOWN" ) ;
					if(minutes!=0)
					minutes--;
				}
				else if( x > 150 && x < 175 && y > 145 && y< 170 )
				{
					System.out.println("SEC UP" ) ;
					if(seconds!=59)
						seconds ++ ;
					else if(minutes!=5)
					{
						minutes++;
						seconds = 0 ;
					}
				}
				else if( x > 150 && x < 175 && y > 217 && y< 242 )
				{
					System.out.println("SEC DOWN" ) ;
					if(seconds>1)
						seconds-- ;	
					else if(minutes != 0)
					{
						minutes-- ;
						seconds = 59 ;
					}
					
				}
				else if( x > 20 && x < 70 && y > 355 && y< 390 )
				{
					bombSetupActive = false ;
					timerActive = false ;
				}
				else if( x > 185 && x < 235 && y > 248 && y< 283 )
				{
					// Unlike key -7 this start leaves seconds as set, so a 0:30 setting first
					// displays 00:30:09.
					bombSetupActive = false ;
					timerActive = true ;
					
				} 
			}
			else if(alertTriggered) {				
				// Once the alert has ended, a touch anywhere in 320 by 480 plays the sound.
				if( x > 0 && x < 320 && y > 0 && y< 480 )
				{
					playSound( menuIndex ) ;
					alertTriggered = false ;
					System.out.println("FART SHAKE SOUND PLAYING") ;
					 
				} 
			}
			else if(timerActive  || alertActive)
			{
				if( x > 135 && x < 185 && y > 340 && y< 375 )
				{
					timerActive = false ;
					alertActive = false ;
					System.out.println("ALL CANCEL BUTTON PRESSED") ;
					 
				}
			}
			else if( showingExitDialog )
			{
				if( x > 20 && x < 70 && y > 355 && y< 390 )
				{
					showingExitDialog = false ;
					
				} 
				else if( x > 185 && x < 235 && y > 248 && y< 283 )
				{
					
					// Confirming exit builds the settings table and hands over to the exit-time ad
					// call; the return skips the repaint below.
					showingExitDialog = false ;
					vservConfigHashTable = new Hashtable();
					vservConfigHashTable.put("showAt","both");
					vservConfigHashTable.put("appId_end","YOUR_APP_ID");
					vservConfigHashTable.put("categoryId","23");
					vservConfigHashTable.put("viewMandatory_end","true");

					VSERV_BCI_CLASS_000 vs = new VSERV_BCI_CLASS_000(midlet, vservConfigHashTable);
					//show the ad on exit
					vs.showAtEnd();

					return;
				}
			}
			else if(showingInfo)
			{ 
					if( x > 135 && x < 185 && y > 340 && y< 375 )
					{
						showingInfo = false ;
					}
			}
			else if( showingBuyDialog )
			{
				if( x > 20 && x < 70 && y > 355 && y< 390 )
				{
					showingBuyDialog = false ;
				} 
				else if( x > 185 && x < 235 && y > 248 && y< 283 )
				{
					
					showingBuyDialog = false ;
					
					try
					{ 
						String myUrl = midlet.getAppProperty("FullGame_URL"); 
						if( myUrl != null)
							midlet.platformRequest( myUrl ) ;
					}
					catch( Exception e )
					{} 
				}
			} 
			else if( x > 5 && x < 85 && y > 400 && y< 460 )
			{
				minutes=0;
				seconds=5 ;
				ticks =  9 ;
				alertCount ++;
				if( alertCount <= 3 )
					alertActive = true ;
				else
					showingBuyDialog = true;
				System.out.println("FART SHAKE BUTTON PRESSED") ;
				 
			}
			else if( x > 225 && x < 315 && y > 400 && y< 460 )
			{
				bombCount ++;
				if( bombCount <= 3 )
					bombSetupActive = true ;
				else
					showingBuyDialog = true;
				minutes=0 ;
				seconds = 30 ;
				ticks =  9 ;
				System.out.println("FART BOMB BUTTON PRESSED") ;
				 
			}
			else if( x > 105 && x < 210 && y > 390 && y< 470 )
			{		
				System.out.println("FART NOW BUTTON PRESSED") ;

				playingFart = true ;
				animFrame = 0 ;
				playSound ( menuIndex ) ;
			   
			}
			else if( x > 200 && x < 240 && y > 0 && y< 30 )
			{
				System.out.println("EXIT BUTTON PRESSED") ;
				showingExitDialog = true ;
				 
			}
			else if( x > 0 && x < 35 && y > 0 && y< 30 )
			{
				System.out.println("INFO BUTTON PRESSED") ;
				showingInfo = true ;		
				scrollCounter = 0 ;				
			}
			
			repaint();
		}

	} 

	public final void pointerReleased( int x, int y )
	{
		// Re-arms dragging so the next press can scroll one more step.
		dragReady = true ;
		
		super.pointerReleased( x, y );	
	} 
	
	public final void pointerDragged( int x, int y )
	{ 
		
		// Drags do nothing while the bomb picker is open.
		if(bombSetupActive )
		{
		
		}
		else if(showingInfo)
		{
			if( x > 10 && x < 310 && y > 80 && y < 400 && dragReady )
			{ 
				dragY = y ;
				// A move of 5 px up from dragStartY scrolls forward and 5 px down scrolls back,
				// once per press. Example: press at y 250, drag to 244, and the info text moves on
				// one line.
				if( dragY <= dragStartY - 5 )
				{ 		
					scrollCounter ++ ;
					dragReady = false ;
				}
				else if( dragY >= dragStartY + 5  )
				{
					scrollCounter -- ;
					dragReady = false ;
				}
			}
			System.out.println("scrollCounter ==>" + scrollCounter) ;
		}
		else 
		{ 
			// In the menu an upward drag selects the next sound and a downward drag the previous
			// one, within 0 to fartCount - 5, with scrollY set to 10 or 0 to match.
			if( x > 10 && x < 310 && y > 195 && y < 375 )
			{ 
				if(dragReady)
				{
					dragY = y ;
					if( dragY <= dragStartY - 5 )
					{
						if(menuIndex  < fartCount-5)
						{ 
							menuIndex ++ ;
							scrollY = 10 ;
						}
						dragReady = false ;
					}
					else if( dragY >= dragStartY  + 5 )
					{
						if( menuIndex != 0 )
						{
							menuIndex -- ;
							scrollY = 0 ;
						}
						dragReady = false ;
					}
				}
				System.out.println("myScrollCounter ==>" + (menuIndex)) ;
			}
		} 
		
		repaint(); 
		 
	} 

	//mode 2 returns the raw bytes, mode 1 a trimmed string, any other mode the trimmed lines
	public static final Object readResource( String path , int mode )
	{
		// Reads into up to 128 chunks of 512 bytes and stops at the first short read. Example: a
		// 1300-byte stream read in full blocks gives 512, 512 and 276, so chunkCount is 3 and data
		// holds 2 * 512 + 276 = 1300 bytes; a 1024-byte stream ends with a read of -1, counted as
		// 0.
		InputStream in = instance.getClass().getResourceAsStream( path ) ;
		int read = 0 ;
		int chunkCount = 0 ;
		byte[][] chunks = new byte[128][] ;

		do
		{
			try
			{
				chunks[chunkCount] = new byte[512] ;
				read = in.read( chunks[chunkCount] ) ;
				chunkCount ++ ;
				// A short read is taken as the end; the thrown exception only serves to leave the
				// loop.
				if( read < 512 )
					throw new Exception( "last cycle" ) ;
			}
			catch( Exception e )
			{
				break ;
			}
		} while( read > 0 ) ;
		try { in.close() ; } catch( Exception e ) {}

		//end of stream reached exactly on a chunk boundary
		if( read < 0 )
			read = 0 ;

		byte[] data = new byte[ 512 * (chunkCount - 1) + read ] ;
		for( int i = 0 ; i < chunkCount - 1 ; i ++ )
			System.arraycopy( chunks[i], 0, data, i * 512, 512 ) ;
		System.arraycopy( chunks[chunkCount - 1], 0, data, (chunkCount - 1) * 512, read ) ;

		if( mode == 2 )
			return data ;

		// Bytes are decoded with the platform default charset and trimmed, dropping leading and
		// trailing whitespace, including a final newline.
		String content = new String( data ).trim() ;
		if( mode == 1 )
			return content ;

		int length = content.length() ;
		// One more line than there are newlines, so lines has room for every piece; each piece is
		// trimmed and a blank line in the middle becomes an empty string.
		int lineCount = 1 ;
		for( int i = 0 ; i < length ; i ++ )
		{
			if( content.charAt( i ) == '\n' )
				lineCount ++ ;
		}

		String[] lines = new String[ lineCount ] ;
		int lineIndex = 0 ;
		while( content.length() > 0 )
		{
			int newLine ;
			if( ( newLine = content.indexOf( "\n" ) ) >= 0 )
			{
				lines[lineIndex] = content.substring( 0, newLine ).trim() ;
				content = content.substring( newLine + 1 ) ;
			}
			else
			{
				lines[lineIndex] = content.trim() ;
				content = "" ;
			}
			lineIndex ++ ;
		}
		return lines ;
	}
	
	public static final void loadCodePage() { 
		
		String characterSet = (String) readResource("/codepage.txt" , 1 )  ; 

		// The prepended space sits at index 0, which is also where charIndex sends unknown
		// characters. Example: a file holding ABC gives " ABC", so 'B' maps to 2.
		codePage = ( " " + characterSet ).toCharArray(); 
		
		System.out.println( "character mapper loaded : " + (codePage.length) + " bytes" );
	} 

	//get position of character in character set
	public final static int charIndex( char c ) { 
		
		// Linear search where the first match wins; a character missing from codePage falls back
		// to index 0.
		for( int i = 0; i < codePage.length; i++)
			if( c == codePage [i] )
				return i; 

		//not found
		return 0; 
	}
	
	public final int charWidth( char chr, int fontSetType) {

		// The width comes from charWidths for either font set; timerCharWidth serves the timer
		// font.
		return charWidths[charIndex(chr)];
		} 

	public final int measureText( String text , int fontSetType)
	{ 	
		int width = 0 ;
		// Upper-cases first, as drawText does, so lower-case letters use the same glyphs and
		// widths.
		char chars[] = text.toUpperCase().toCharArray(); 
		for(int i = 0; i < chars.length; i++)
		width += charWidth(chars[i] , fontSetType ) ; 
		
		return width;
	}

	public final int timerCharWidth( char chr, int fontSetType ) {

		return timerCharWidths[charIndex(chr)];
		} 
	

		/**
		 * Draws each character by clipping to one glyph cell and drawing the whole sheet shifted
		 * so that cell lands at the pen position, then advances by that glyph's width.
		 */
		private void drawText( Graphics g , String text , int x , int y , int anchor , int type , int fontSetType) {
			
			
			try 
			{	
					

					if ( fontSetType == 0 )
					{
					// Cell sizes of the two sheet layouts: 9 by 12 for the text fonts and 23 by 37
					// for the timer font.
					cellWidth = 9 ;

					cellHeight = 12 ; 
			
					}
					else
					{
					cellWidth = 23 ;

					cellHeight = 37 ; 
					}

				{
					textWidth = measureText(text, 0);
					// Only RIGHT|TOP and HCENTER|TOP move x; any other anchor draws from x as
					// given. Example: a 40 px wide string centred on 120 starts at 100.
					if( anchor == ( Graphics.RIGHT | Graphics.TOP ) )
					{
						x	-=	textWidth  ;
					}
					else if( anchor == ( Graphics.HCENTER | Graphics.TOP ) )
					{
						x =  x - (measureText(text, fontSetType)/2) ;
					}
					
									char chars[] = text.toUpperCase().toCharArray() ;

				int pixelOffset = 0 ;


				char chr ;

				for( int i = 0 ; i< text.length() ; i++)
				{ 
					int charIndex = charIndex( chr = chars[i] ) ;	
					g.setClip( x + pixelOffset, y, cellWidth , cellHeight);
					
					if( fontSetType == 0 )
					{		
						{		
							// With 13 cells per row, glyph index 15 sits in column 2, row 1, so
							// with 9 by 12 cells the sheet is drawn at x - 18 and y - 12 and only
							// that cell shows through the clip.
							if( type == 0 )
								g.drawImage(	font, 
											x + pixelOffset - ( (charIndex%13) * cellWidth ),  
											y - ( (charIndex/13) * cellHeight ), 
											Graphics.LEFT | Graphics.TOP ) ;
							else if( type == 1 )
								g.drawImage(	colorFont, 
											x + pixelOffset - ( (charIndex%13) * cellWidth ),  
											y - ( (charIndex/13) * cellHeight ), 
											Graphics.LEFT | Graphics.TOP ) ;
							else 
								g.drawImage(	greenFont, 
											x + pixelOffset - ( (charIndex%13) * cellWidth ),  
											y - ( (charIndex/13) * cellHeight ), 
											Graphics.LEFT | Graphics.TOP ) ;

						}

					
						pixelOffset += charWidth(chr , 0 ) ; //0 for normal char
					}
					else
					{						
						g.drawImage(	timerFont, 
									x + pixelOffset - ( (charIndex%13) * cellWidth ),  
									y - ( (charIndex/13) * cellHeight ), 
									Graphics.LEFT | Graphics.TOP ) ;

						pixelOffset += timerCharWidth(chr , 0 ) ; //0 for normal char
					}
				}

				// Resetting the clip keeps later drawing from being confined to the last glyph
				// cell.
				g.setClip(0,0, getWidth() , getHeight());
					
				}			
			} 
			catch(Exception e )
			{ 
				System.out.println( "Exception in drawstring " + e ) ;
			}
		}

		
	private void scheduleProgressReport() {
			
			try{
			// Each report gets its own Timer, which fires once, after 500 ms, and then ends.
			final Timer timer = new Timer();
			timer.schedule(
				new TimerTask( ) {
				  public void run() {
					try {			
						System.out.println("Percentage==>"+score/150 * 100+" Score==>"+score + " level==>"+1);
						Thread.sleep(100);
						// Passes score * 100 / 225 as the percentage, so 90 gives 40, along with
						// the score and level 1.
						ProgressReporter.reportProgress(score * 100/225, score, 1);
					} catch (Throwable e) {
						System.out.println("Error in IASDK.start " + e);
					}
					timer.cancel();
				  }
				}, 500);
			}
			catch( Exception e )
			{
			}
		}

	/**
	 * Splits text into lines at spaces and '^', estimating each character as cellWidth + 1 px,
	 * then draws the visible lines starting at scrollCounter and adds arrows when more text lies
	 * above or below.
	 */
	public final void drawWrappedText( Graphics g , String text , int width, int visibleLines , int offsetY , int anchor ) {
		
		lineHeight = 15 ;  

		fontStyle = 1 ;  

		// After this decrement the draw loop runs from scrollCounter to scrollCounter +
		// visibleLines inclusive, which is the caller's count of lines.
		visibleLines -- ;

		// The fit limit is the given width plus 60; for the ad description on a 240-wide screen
		// that is 170 + 60 = 230.
		width = width + 60 ; 

		int line = -1 ; 

		char chars[] = text.toCharArray();

		int len = text.length(); 

		//start index of each line
		int lines[] = new int[ ( len * cellWidth / width ) + 50 ];   

		//pixel width of each line
		int lineWidths[] = new int  [ lines.length - 1 ] ;


		 lines [ 0 ] = -1 ; 

		 int offset = 0 ; 
		 

		//find lines, chopping them on the next space
		for( int i = 0; i < len ; i ++) 
		{ 
			if( chars [ i ] != ' ' && chars [ i ] != '^' )
				offset += ( cellWidth + 1 ) ;

			if( ( i == len - 1 ) || chars [ i ] == ' ' || chars [ i ] == '^' ) 
			{
				//keep the word on the current line if it still fits
				boolean fitsOnLine = ( line != -1 ) && ( ( lineWidths [line] + offset + 8 ) <= width ) ; 
				
				if( fitsOnLine ) 
					lineWidths [ line ] += cellWidth ; 
				else 
					line ++ ;

				lineWidths [ line ] += offset ;
				lines [ line + 1 ] = ( i == len - 1 ) ? i + 1 : i ; 
				offset = 0 ;
				
				// A '^' closes the line after its word and the next word joins the new empty line,
				// so '^^' leaves one blank line between.
				if( chars [ i ] == '^' )
				{
				chars [ i ] = ' ' ;
				line ++ ; 
				fontStyle = 1 ;
				}
			} 
		}// for() 

		StringBuffer myBuffer = new StringBuffer( 0 ) ; 

		if(scrollCounter <  0 )
			scrollCounter = 0 ;

		if( line >= visibleLines )
		{
			if(scrollCounter >= line - visibleLines )			
				scrollCounter = line - visibleLines ;
		}
		else
			scrollCounter = 0 ;
		
		lineAnchor = Graphics.LEFT | Graphics.TOP ;

		for( int i = scrollCounter; i <= ( scrollCounter + visibleLines ); i ++) 
		{ 
			if( anchor == -1 )
			{
				lineAnchor = Graphics.LEFT | Graphics.TOP ;
				textX = 6 ; 
			}

			if( anchor == ( Graphics.HCENTER | Graphics.TOP ) )
			{
				lineAnchor = Graphics.HCENTER | Graphics.TOP ;
				textX = (canvasWidth) >> 1 ; 
			}

			if( anchor == ( Graphics.LEFT | Graphics.TOP ) )
			{
				lineAnchor = Graphics.LEFT | Graphics.TOP ;
				textX = 6 ; 
			}

			if( ( i < line + 1 ) && ( i > -1 ) ) 
			{ 
				int lineStart = lines [ i ] + 1; 
				int lineEnd = lines [ i + 1 ] ;
				
				myBuffer.setLength( 0 );
				
				myBuffer.insert( 0, text.substring(lineStart, lineEnd) ) ;

				if( myBuffer.length() > 0 )
				{

					// A line starting with '~' is drawn in greenFont (style 2) and other lines in
					// colorFont (style 1); only with anchor -1 is the '~' removed and the line
					// centred.
					if( myBuffer.charAt(0) == '~' )
					{
						
						fontStyle = 2 ;
						if( anchor == -1 )
						{
							myBuffer.deleteCharAt(0) ; 
							lineAnchor = Graphics.HCENTER | Graphics.TOP ;
							textX = (canvasWidth) >> 1 ;
						}
						
						if( anchor == ( Graphics.HCENTER | Graphics.TOP ) )
						{
							lineAnchor = Graphics.HCENTER | Graphics.TOP ;
							textX = (canvasWidth) >> 1 ; 
						}
						
						if( anchor == ( Graphics.LEFT | Graphics.TOP ) )
						{
							lineAnchor = Graphics.LEFT | Graphics.TOP ;
							textX = 6 ; 
						}
					}
					else					
						fontStyle = 1 ;						
				}
				
				// HCENTER|TOP centres the line on textX; LEFT|TOP draws it from textX.
				drawText(g, myBuffer.toString(),textX,offsetY + ( ( i - scrollCounter ) * lineHeight ) + 10,  lineAnchor ,fontStyle, 0);
			}
		}	
		
		g.setColor(255,255,255);

		// The arrows sit at y 300 on the ad screen and at y 210 on the dialogs.
		if( screenState == 2 )	
		{
		drawScrollArrows(g, (canvasWidth >> 1) - 5, 300, scrollCounter > 0, scrollCounter < line - visibleLines);
		}
		else
		{
		drawScrollArrows(g, (canvasWidth >> 1) - 5, 210, scrollCounter > 0, scrollCounter < line - visibleLines);
		}
		                                        

	}
		
	/**
	 * Draws up to two 10 px wide, 5 px tall triangles from stacked lines: the down arrow pointing
	 * down from offsetY, the up arrow 10 px higher pointing up. The clip is reset to the whole
	 * canvas first so an earlier clip cannot cut the lines off.
	 */
	public final void drawScrollArrows(Graphics g, int offsetX, int offsetY , boolean up , boolean down)
	{

		g.setColor( 255, 255, 255 ) ;
		
		g.setClip(0,0, canvasWidth, canvasHeight);
		if( down )
		{
			g.drawLine(offsetX + 0, offsetY + 0, offsetX + 9, offsetY + 0);			
			g.drawLine(offsetX + 1, offsetY + 1, offsetX + 1 + 7, offsetY + 1);
			g.drawLine(offsetX + 2, offsetY + 2, offsetX + 2 + 5, offsetY + 2);
			g.drawLine(offsetX + 3, offsetY + 3, offsetX + 3 + 3, offsetY + 3);
			g.drawLine(offsetX + 4, offsetY + 4, offsetX + 4 + 1, offsetY + 4);
		}

		offsetY -= 10;
		
		if( up )
		{
			g.drawLine(offsetX + 0, offsetY + 4, offsetX + 0 + 9, offsetY + 4);			
			g.drawLine(offsetX + 1, offsetY + 3, offsetX + 1 + 7, offsetY + 3);
			g.drawLine(offsetX + 2, offsetY + 2, offsetX + 2 + 5, offsetY + 2);
			g.drawLine(offsetX + 3, offsetY + 1, offsetX + 3 + 3, offsetY + 1);
			g.drawLine(offsetX + 4, offsetY + 0, offsetX + 4 + 1, offsetY + 0);
		}
		
	}

} // class
