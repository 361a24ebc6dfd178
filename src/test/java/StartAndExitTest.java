/*
 * Tests that each launch the app anew through Phone.start. They cover the start-up sequence, the
 * limits on the free alert and bomb and how those limits survive a relaunch, and both ways of
 * leaving: the exit dialog's soft key and a tap that shows an exit ad before the app ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Start, exit, saved state and the free uses of the alert and the bomb: each test starts the app anew. */
public class StartAndExitTest extends Phone
{
	@Test
	public void startShowsTheOfferScreenThenTheDemoAdThenTheMenu( ) throws Exception
	{
		long started = System.currentTimeMillis( ) ;
		FartCanvas canvas = start( JAD ) ;
		waitFor( "the offer screen", ( ) -> canvas.screenState == 2, 2000 ) ;
		for( int i = 0 ; i < 15 ; i ++ )
			assertNotNull( "sound " + i, canvas.sounds[ i ] ) ;
		assertEquals( 84, FartCanvas.codePage.length ) ;
		// -7 is ignored on the offer screen until the demo offer has shown.
		key( -7 ) ;
		assertEquals( "please wait: the soft keys are not live yet", 2, canvas.screenState ) ;

		waitFor( "the demo offer", ( ) -> canvas.demoAdShown, 15000 ) ;
		assertTrue( System.currentTimeMillis( ) - started > 9000 ) ;
		assertEquals( "http://localhost:8080/game/demo", canvas.gameOviLink ) ;
		key( -7 ) ;
		waitFor( "the menu", ( ) -> canvas.screenState == 0, 2000 ) ;
	}

	@Test
	public void alertAndBombAreFreeThreeTimesAndTheCountsSurviveARestart( ) throws Exception
	{
		FartCanvas canvas = startToMenu( ) ;
		// 0 stands for the tap at (40, 430). Both keys and taps count as uses, and -5 cancels each
		// alert.
		int[] uses = { -6, -6, 0 } ;
		for( int use : uses )
		{
			if( use == 0 )
				tap( 40, 430 ) ;
			else
				key( use ) ;
			assertTrue( canvas.alertActive ) ;
			key( -5 ) ;
		}
		// The fourth use opens the buy dialog instead, and -6 dismisses it without reaching the
		// exit dialog.
		key( -6 ) ;
		assertFalse( canvas.alertActive ) ;
		assertTrue( "the fourth alert offers the full version", canvas.showingBuyDialog ) ;
		key( -6 ) ;
		assertFalse( canvas.showingBuyDialog || canvas.showingExitDialog ) ;
		for( int i = 0 ; i < 3 ; i ++ )
		{
			key( -7 ) ;
			assertTrue( canvas.bombSetupActive ) ;
			key( -6 ) ;
		}
		// The fourth bomb is asked for by tap at (270, 430), after three by -7.
		tap( 270, 430 ) ;
		assertTrue( "the fourth bomb offers the full version", canvas.showingBuyDialog ) ;
		key( -6 ) ;

		key( '#' ) ;
		key( -6 ) ;
		assertTrue( canvas.showingExitDialog ) ;
		// -7 in the exit dialog ends the app. stopped is 1, the value Fart.destroyApp sets.
		key( -7 ) ;
		waitFor( "the app to end", Phone::ended, 3000 ) ;
		assertEquals( 1, FartCanvas.stopped ) ;

		FartCanvas again = start( JAD ) ;
		// Both counts of 4 come back after a relaunch, and lastAdId is "0".
		assertEquals( 4, again.alertCount ) ;
		assertEquals( 4, again.bombCount ) ;
		assertEquals( "0", again.lastAdId ) ;
	}

	@Test
	public void exitByTapShowsTheExitAdThenEnds( ) throws Exception
	{
		FartCanvas canvas = startToMenu( ) ;
		// A tap at (220, 15) opens the exit dialog, and one at (30, 370) closes it. (205, 260)
		// confirms, showing a Form first, and the app ends within 5 s.
		tap( 220, 15 ) ;
		assertTrue( canvas.showingExitDialog ) ;
		tap( 30, 370 ) ;
		assertFalse( canvas.showingExitDialog ) ;
		tap( 220, 15 ) ;
		tap( 205, 260 ) ;
		assertTrue( Display.getDisplay( midlet ).getCurrent( ) instanceof Form ) ;
		assertFalse( ended( ) ) ;
		waitFor( "the app to end after its ad", Phone::ended, 5000 ) ;
	}
}
