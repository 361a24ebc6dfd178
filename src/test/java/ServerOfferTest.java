/*
 * Each test starts a local HTTP server on a free port and writes a copy of the JAD, pointing at
 * that server, to target/offer.jad. It then relaunches the app through Phone.start, waits until
 * the offer has loaded, and checks the fields parsed from the reply and how the offer screen
 * reacts to keys. stopServer shuts the server down after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The server offer against the ad server stand-in, each offer on a new launch of the app. */
public class ServerOfferTest extends Phone
{
	HttpServer server ;

	@After
	public void stopServer( )
	{
		server.stop( 0 ) ;
	}

	FartCanvas offer( ) throws Exception
	{
		// Port 0 asks for any free port, so the real one is read back from the bound address.
		String url = "http://localhost:" + server.getAddress( ).getPort( ) + "/ad" ;
		Path jad = Paths.get( "target", "offer.jad" ) ;
		Files.write( jad, new String( Files.readAllBytes( Paths.get( JAD ) ), "UTF-8" )
				.replace( "http://localhost:8080/ad", url ).getBytes( "UTF-8" ) ) ;
		return start( jad.toString( ) ) ;
	}

	@Test
	public void offerIsRequestedParsedShownSavedAndOpened( ) throws Exception
	{
		server = AdServer.start( 0, "0" ) ;
		String base = "http://localhost:" + server.getAddress( ).getPort( ) ;
		int mark = output( ).length( ) ;
		FartCanvas canvas = offer( ) ;
		// Read right after launch, lastAdId still holds the saved id that goes out as lastad.
		// AdServer answers with that id plus one.
		int last = Integer.parseInt( canvas.lastAdId ) ;
		waitFor( "the offer's icon", ( ) -> canvas.adLoaded, 5000 ) ;
		assertTrue( output( ).indexOf( "AdServer: request game=Fart&appversion=1.1.1&lastad=" + last, mark ) > 0 ) ;
		assertEquals( "" + ( last + 1 ), canvas.lastAdId ) ;
		assertEquals( "Space Racer Deluxe", canvas.gameName ) ;
		assertEquals( base + "/icon.png", canvas.iconUrl ) ;
		assertTrue( canvas.gameDescription.startsWith( "Offer " + ( last + 1 ) + ": race" ) ) ;
		assertEquals( base + "/game/" + ( last + 1 ), canvas.gameOviLink ) ;
		assertEquals( "0", canvas.updateFlag ) ;
		assertEquals( 48, canvas.adImage.getWidth( ) ) ;
		// The pause lets a paint happen; any printed text containing "Excep" would mean drawing
		// the offer failed.
		Thread.sleep( 100 ) ;
		assertTrue( "the name, icon and description are drawn", output( ).indexOf( "Excep", mark ) < 0 ) ;

		key( '8' ) ;
		key( '8' ) ;
		Thread.sleep( 100 ) ;
		// Two down presses move the description by two steps.
		assertEquals( "the description scrolls", 2, FartCanvas.scrollCounter ) ;
		// -6 opens gameOviLink through the phone; -7 leaves the offer for the menu.
		key( -6 ) ;
		waitFor( "the phone to open the link", ( ) -> output( ).contains( "the following URL: " + base + "/game/" + ( last + 1 ) ), 2000 ) ;
		key( -7 ) ;
		waitFor( "the menu", ( ) -> canvas.screenState == 0, 2000 ) ;

		mark = output( ).length( ) ;
		// A new launch sends the id that the previous offer saved, here last + 1.
		FartCanvas again = offer( ) ;
		waitFor( "the next offer", ( ) -> again.adLoaded, 5000 ) ;
		assertTrue( output( ).indexOf( "&lastad=" + ( last + 1 ), mark ) > 0 ) ;
	}

	@Test
	public void updateOfferEndsTheAppOnTheRightSoftKey( ) throws Exception
	{
		server = AdServer.start( 0, "1" ) ;
		FartCanvas canvas = offer( ) ;
		waitFor( "the offer's icon", ( ) -> canvas.adLoaded, 5000 ) ;
		assertEquals( "1", canvas.updateFlag ) ;
		// With updateFlag "1", -7 ends the app instead of going to the menu.
		key( -7 ) ;
		waitFor( "the app to end", Phone::ended, 3000 ) ;
	}

	@Test
	public void longNamesWithOneOrNoSpaceAreDrawnWithTheRest( ) throws Exception
	{
		server = AdServer.start( 0, "0" ) ;
		// These names have one space or none. Each loop swaps /ad for a fixed reply, while the
		// icon still comes from AdServer's /icon.png.
		for( String name : new String[] { "Space Racerdeluxe", "SpaceRacerDeluxe" } )
		{
			server.removeContext( "/ad" ) ;
			server.createContext( "/ad", exchange -> AdServer.send( exchange, ( "5~" + name + "~http://localhost:"
					+ server.getAddress( ).getPort( ) + "/icon.png~Desc~link~0~" ).getBytes( "UTF-8" ) ) ) ;
			int mark = output( ).length( ) ;
			FartCanvas canvas = offer( ) ;
			waitFor( "the offer's icon", ( ) -> canvas.adLoaded, 5000 ) ;
			Thread.sleep( 100 ) ;
			assertEquals( name, canvas.gameName ) ;
			assertTrue( name + ": the name, icon and description are drawn", output( ).indexOf( "Excep", mark ) < 0 ) ;
		}
	}

	@Test
	public void bodyWithoutASeparatorLeavesTheLaterFields( ) throws Exception
	{
		server = HttpServer.create( new InetSocketAddress( "localhost", 0 ), 0 ) ;
		// Every path answers with an id and a name but no separator after the name, so only the id
		// is stored. The name and icon URL stay empty, no image loads, and the app stays on
		// screenState 2.
		server.createContext( "/", exchange -> AdServer.send( exchange, "9~Broken Game".getBytes( "UTF-8" ) ) ) ;
		server.start( ) ;
		FartCanvas canvas = offer( ) ;
		waitFor( "the body", ( ) -> canvas.lastAdId.equals( "9" ), 5000 ) ;
		Thread.sleep( 200 ) ;
		assertEquals( "", canvas.gameName ) ;
		assertEquals( "", canvas.iconUrl ) ;
		assertNull( canvas.adImage ) ;
		assertEquals( 2, canvas.screenState ) ;
	}
}
