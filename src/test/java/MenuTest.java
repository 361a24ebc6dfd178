/*
 * Tests that share one running app, started once in startApp, and drive it through Phone's key,
 * tap and drag helpers, reading FartCanvas fields directly or through reflection. JUnit 4 does not
 * fix the order of the tests. For that reason backOnTheMenu requires every test to end where it
 * began: on screenState 0 with no alert, timer, info or dialog showing, and with the current sound
 * stopped. Each test therefore undoes its own navigation, for example by pressing back up to
 * menuIndex 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.microemu.device.impl.Rectangle;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;

/** Width, menu, fart now, alert, bomb, info and buy on one running app, each test starting and ending on the menu. */
public class MenuTest extends Phone
{
	/**
	 * Shared by every test and assigned only once, so state that one test leaves behind is what
	 * the next test starts from.
	 */
	static FartCanvas canvas ;

	@BeforeClass
	public static void startApp( ) throws Exception
	{
		canvas = startToMenu( ) ;
	}

	@After
	public void backOnTheMenu( ) throws Exception
	{
		// A press while a sound plays adds nothing (see fartNowPlaysTheChosenSoundOnce), so a
		// sound still playing here would silently swallow the next test's first press.
		waitFor( "no sound playing", ( ) -> canvas.sounds[ canvas.menuIndex ].getState( ) != Player.STARTED, 3000 ) ;
		assertEquals( 0, canvas.screenState ) ;
		assertFalse( canvas.alertActive || canvas.alertTriggered || canvas.bombSetupActive || canvas.timerActive
				|| canvas.showingInfo || canvas.showingBuyDialog || canvas.showingExitDialog ) ;
	}

	/**
	 * seconds and minutes are read by reflection; Field.get boxes an int field as an Integer,
	 * which the cast unwraps.
	 */
	static int seconds( ) throws Exception
	{
		return (Integer) field( canvas, "seconds" ) ;
	}

	static int minutes( ) throws Exception
	{
		return (Integer) field( canvas, "minutes" ) ;
	}

	@Test
	public void browsesTheNamesWithKeysAndDrags( ) throws Exception
	{
		// '8' and -2 both move down one row each, taking menuIndex from 0 to 2.
		key( '8' ) ;
		key( -2 ) ;
		assertEquals( 2, canvas.menuIndex ) ;
		// The chosen name sits two entries past menuIndex, so menuIndex 2 shows fartNames[4].
		assertEquals( "Buttoxic Waste", canvas.fartNames[ canvas.menuIndex + 2 ] ) ;
		key( '2' ) ;
		// Each 20-pixel upward drag moves down one row, so two drags take menuIndex from 1 to 3;
		// the opposite drag then moves back up one.
		drag( 120, 300, 280 ) ;
		drag( 120, 300, 280 ) ;
		assertEquals( 3, canvas.menuIndex ) ;
		drag( 120, 280, 300 ) ;
		key( -1 ) ;
		// Five ups from menuIndex 1 stop at 0, showing the lower clamp.
		for( int i = 0 ; i < 5 ; i ++ )
			key( '2' ) ;
		assertEquals( 0, canvas.menuIndex ) ;
		// Twenty downs stop at 14, where the chosen name is fartNames[16].
		for( int i = 0 ; i < 20 ; i ++ )
			key( '8' ) ;
		assertEquals( "the last name stays on the middle row", 14, canvas.menuIndex ) ;
		assertEquals( "Yellow Cello", canvas.fartNames[ canvas.menuIndex + 2 ] ) ;
		// Fourteen ups return to menuIndex 0 for backOnTheMenu.
		for( int i = 0 ; i < 14 ; i ++ )
			key( -1 ) ;
	}

	@Test
	public void fartNowPlaysTheChosenSoundOnce( ) throws Exception
	{
		key( '8' ) ;
		int score = canvas.score ;
		// -5 plays sounds[menuIndex] and adds 15 to score.
		key( -5 ) ;
		assertEquals( Player.STARTED, canvas.sounds[ 1 ].getState( ) ) ;
		assertEquals( score + 15, canvas.score ) ;
		key( -5 ) ;
		assertEquals( "a press while it plays adds nothing", score + 15, canvas.score ) ;
		waitFor( "the animation", ( ) -> !canvas.playingFart, 2000 ) ;
		waitFor( "the sound to end", ( ) -> canvas.sounds[ 1 ].getState( ) != Player.STARTED, 3000 ) ;
		// A tap at (150, 395) starts the same sound as -5 does, once the previous playback has
		// ended.
		tap( 150, 395 ) ;
		assertEquals( Player.STARTED, canvas.sounds[ 1 ].getState( ) ) ;
		key( '2' ) ;
	}

	@Test
	public void scoreWrapsAfter225AndEveryThirdSoundReportsProgress( ) throws Exception
	{
		// Waits for every sound to stop, not only the current one, because a playing sound makes
		// -5 add nothing.
		waitFor( "no sound playing", ( ) -> { for( Player p : canvas.sounds ) if( p.getState( ) == Player.STARTED ) return false ; return true ; }, 3000 ) ;
		canvas.score = 0 ;
		canvas.soundCounter = 0 ;
		// Searching from mark ignores any report printed before this test.
		int mark = output( ).length( ) ;
		// One press for each of the 15 sounds, moving down between presses, gives 15 × 15 = 225.
		for( int i = 0 ; i < 15 ; i ++ )
		{
			key( -5 ) ;
			// The third sound (i == 2) brings score to 45. Its report is missing straight after
			// the press and present 800 ms later, so it arrives after a delay.
			if( i == 2 )
			{
				assertEquals( -1, output( ).indexOf( "ProgressReporter", mark ) ) ;
				Thread.sleep( 800 ) ;
				assertTrue( output( ).indexOf( "ProgressReporter: percent=20 score=45 level=1", mark ) > 0 ) ;
			}
			if( i < 14 )
				key( '8' ) ;
		}
		assertEquals( 225, canvas.score ) ;
		waitFor( "the last sound to end", ( ) -> canvas.sounds[ 14 ].getState( ) != Player.STARTED, 3000 ) ;
		// Once the sound has ended, one more press takes score from 225 to 0 rather than to 240.
		key( -5 ) ;
		assertEquals( 0, canvas.score ) ;
		for( int i = 0 ; i < 14 ; i ++ )
			key( '2' ) ;
	}

	@Test
	public void alertCountsDownThenTheNextKeyPlaysAndSelectCancels( ) throws Exception
	{
		int alerts = canvas.alertCount ;
		key( -6 ) ;
		assertTrue( canvas.alertActive ) ;
		assertEquals( alerts + 1, canvas.alertCount ) ;
		// A second -6 does not cancel the alert; only -5 does, as the later part of this test
		// shows.
		key( -6 ) ;
		assertTrue( "only select cancels", canvas.alertActive ) ;
		waitFor( "the alert to fire", ( ) -> canvas.alertTriggered, 9000 ) ;
		assertFalse( canvas.alertActive ) ;
		assertTrue( canvas.sounds[ 0 ].getState( ) != Player.STARTED ) ;
		// Once the alert has fired, any key, here '3', plays sounds[menuIndex], which is 0, and
		// clears alertTriggered.
		key( '3' ) ;
		assertEquals( Player.STARTED, canvas.sounds[ 0 ].getState( ) ) ;
		assertFalse( canvas.alertTriggered ) ;

		key( -6 ) ;
		key( -5 ) ;
		assertFalse( canvas.alertActive ) ;
	}

	@Test
	public void bombSetupCarriesBorrowsAndKeepsItsLimits( ) throws Exception
	{
		key( -7 ) ;
		assertTrue( canvas.bombSetupActive ) ;
		// Thirty ups land exactly on 1:00, with 0:59 plus one carrying into the minutes.
		for( int i = 0 ; i < 30 ; i ++ )
			key( '2' ) ;
		assertEquals( 1, minutes( ) ) ;
		assertEquals( "59 up carries into the next minute", 0, seconds( ) ) ;
		key( -2 ) ;
		assertEquals( "down from :00 borrows a minute", 0, minutes( ) ) ;
		assertEquals( 59, seconds( ) ) ;
		// Sixty downs from 0:59 stop at 0:01 instead of reaching 0:00.
		for( int i = 0 ; i < 60 ; i ++ )
			key( '8' ) ;
		assertEquals( "0:01 is the least", 1, seconds( ) ) ;
		// '4' and '6' appear to switch which field the up key changes: minutes rise to 5 and stop,
		// then the seconds stop at 5:59 instead of carrying.
		key( '4' ) ;
		for( int i = 0 ; i < 7 ; i ++ )
			key( -1 ) ;
		assertEquals( 5, minutes( ) ) ;
		key( '6' ) ;
		for( int i = 0 ; i < 60 ; i ++ )
			key( -1 ) ;
		assertEquals( "5:59 is the most", 5, minutes( ) ) ;
		assertEquals( 59, seconds( ) ) ;
		// A tap at (80, 230) lowers the minutes (5:59 to 4:59), and a tap at (160, 150) raises the
		// seconds, carrying 4:59 into 5:00.
		tap( 80, 230 ) ;
		assertEquals( 4, minutes( ) ) ;
		tap( 160, 150 ) ;
		assertEquals( "a tap carries like the key", 5, minutes( ) ) ;
		assertEquals( 0, seconds( ) ) ;
		key( -6 ) ;
	}

	@Test
	public void bombCountsDownToItsSoundAndSelectCancels( ) throws Exception
	{
		key( -7 ) ;
		for( int i = 0 ; i < 30 ; i ++ )
			tap( 160, 150 ) ;
		// Pressing -7 again starts the countdown, which already reads 0:59 straight after starting
		// from 1:00.
		key( -7 ) ;
		assertTrue( canvas.timerActive ) ;
		assertEquals( "starting at 1:00 borrows a minute", 0, minutes( ) ) ;
		assertEquals( 59, seconds( ) ) ;
		key( -6 ) ;
		assertTrue( canvas.timerActive ) ;
		key( -5 ) ;
		assertFalse( canvas.timerActive ) ;

		key( -7 ) ;
		// Twenty-nine downs leave the timer at 0:01, which the tap on (205, 260) then starts.
		for( int i = 0 ; i < 29 ; i ++ )
			tap( 160, 230 ) ;
		tap( 205, 260 ) ;
		assertTrue( "a tap on start starts it", canvas.timerActive ) ;
		assertEquals( 1, seconds( ) ) ;
		waitFor( "the bomb", ( ) -> !canvas.timerActive, 4000 ) ;
		assertEquals( Player.STARTED, canvas.sounds[ 0 ].getState( ) ) ;
		assertEquals( 0, seconds( ) ) ;
		assertEquals( 0, minutes( ) ) ;
	}

	@Test
	public void infoScrollsWithinItsTextAndCloses( ) throws Exception
	{
		key( '*' ) ;
		assertTrue( canvas.showingInfo ) ;
		// Up at the top leaves scrollCounter at 0. The clamps are polled with waitFor instead of
		// being asserted at once.
		key( -1 ) ;
		waitFor( "the clamp at the top", ( ) -> FartCanvas.scrollCounter == 0, 1000 ) ;
		for( int i = 0 ; i < 200 ; i ++ )
			key( -2 ) ;
		waitFor( "the clamp at the end", ( ) -> FartCanvas.scrollCounter < 200, 1000 ) ;
		int last = FartCanvas.scrollCounter ;
		assertTrue( last > 10 ) ;
		// A 20-pixel upward drag at the end leaves the counter unchanged, while a downward drag
		// scrolls back exactly one step.
		drag( 120, 200, 180 ) ;
		Thread.sleep( 100 ) ;
		assertEquals( "no scrolling past the end", last, FartCanvas.scrollCounter ) ;
		drag( 120, 200, 220 ) ;
		assertEquals( last - 1, FartCanvas.scrollCounter ) ;
		key( -5 ) ;
		assertFalse( canvas.showingInfo ) ;
	}

	@Test
	public void poundOffersTheFullVersionWhoseConfirmOpensItsUrl( ) throws Exception
	{
		key( '#' ) ;
		assertTrue( canvas.showingBuyDialog ) ;
		// -7 confirms the offer; the emulator prints the URL that the app asks the phone to open.
		key( -7 ) ;
		assertFalse( canvas.showingBuyDialog ) ;
		waitFor( "the phone to open the URL", ( ) -> output( ).contains( "the following URL: http://localhost:8080/buy/fart" ), 2000 ) ;
		assertFalse( "confirming buys, it does not go on to exit", canvas.showingExitDialog ) ;

		int mark = output( ).length( ) ;
		key( '#' ) ;
		// (205, 260) confirms by tap as well; it is the same point that starts the bomb.
		tap( 205, 260 ) ;
		assertFalse( canvas.showingBuyDialog ) ;
		waitFor( "a tap on confirm to open it", ( ) -> output( ).indexOf( "/buy/fart", mark ) > 0, 2000 ) ;

		key( '#' ) ;
		// -6 cancels the offer and opens the exit dialog, which a second -6 closes.
		key( -6 ) ;
		assertTrue( "its cancel goes on to the exit dialog", canvas.showingExitDialog ) ;
		key( -6 ) ;
	}

	@Test
	public void anyWidthBut240ShowsTheMessageUntil240Again( ) throws Exception
	{
		// At any width but 240, screenState 1 ignores keys: -5 leaves score unchanged.
		resize( 320 ) ;
		assertEquals( 1, canvas.screenState ) ;
		int score = canvas.score ;
		key( -5 ) ;
		assertEquals( "keys do nothing meanwhile", score, canvas.score ) ;
		resize( 240 ) ;
		assertEquals( 0, canvas.screenState ) ;
	}

	/**
	 * Keeps the height at 400, tells the display that its size changed, then lets the host handle
	 * the event and repaint before the caller asserts.
	 */
	static void resize( int width ) throws Exception
	{
		( (DeviceDisplayImpl) DeviceFactory.getDevice( ).getDeviceDisplay( ) ).setDisplayRectangle( new Rectangle( 0, 0, width, 400 ) ) ;
		display( ).sizeChanged( ) ;
		settle( ) ;
		Thread.sleep( 100 ) ;
	}
}
