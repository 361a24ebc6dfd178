import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Fart in MicroEmulator's Headless runner, as the phone starts it, and presses its keys and
 * taps its screen through the host's event queue. Saved records live under target/home.
 */
public class Phone
{
	public static final String JAD = "src/main/jad/Fart.jad" ;

	static final ByteArrayOutputStream output = new ByteArrayOutputStream( ) ;

	static
	{
		deleteTree( new File( System.getProperty( "user.home" ), ".microemulator" ) ) ;
		final PrintStream console = System.out ;
		System.setOut( new PrintStream( new java.io.OutputStream( ) {
			public synchronized void write( int b )
			{
				console.write( b ) ;
				output.write( b ) ;
			}
		}, true ) ) ;
	}

	public static Fart midlet ;

	/** Starts the MIDlet as a new launch would, and waits until its canvas shows. */
	public static FartCanvas start( String jad ) throws Exception
	{
		// A new launch is a new VM on the phone: the previous app and its paint loop are gone.
		FartCanvas previous = FartCanvas.instance ;
		if( previous != null )
		{
			if( !ended( ) )
				midlet.destroyApp( true ) ;
			FartCanvas.stopped = 1 ;
			// The host's event queue ends with the app, so a loop may wait in serviceRepaints.
			previous.thread.join( 1000 ) ;
		}
		FartCanvas.stopped = 0 ;
		Headless.main( new String[] { "--rms", "file", "--appclassloader", "system", "--device", "device/device.xml",
				"--propertiesjad", jad, "Fart" } ) ;
		waitFor( "the canvas shows", ( ) -> FartCanvas.instance != previous && FartCanvas.instance.isShown( ), 10000 ) ;
		midlet = (Fart) MIDletBridge.getCurrentMIDlet( ) ;
		return FartCanvas.instance ;
	}

	/** Starts the MIDlet and goes past the demo offer to the menu. */
	public static FartCanvas startToMenu( ) throws Exception
	{
		FartCanvas canvas = start( JAD ) ;
		waitFor( "the demo offer", ( ) -> canvas.demoAdShown, 15000 ) ;
		key( -7 ) ;
		waitFor( "the menu", ( ) -> canvas.screenState == 0, 2000 ) ;
		return canvas ;
	}

	public static boolean ended( )
	{
		return !( MIDletBridge.getCurrentMIDlet( ) instanceof Fart ) ;
	}

	static DisplayAccess display( )
	{
		return MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess( ) ;
	}

	public static void key( int keyCode ) throws Exception
	{
		display( ).keyPressed( keyCode ) ;
		display( ).keyReleased( keyCode ) ;
		settle( ) ;
	}

	public static void tap( int x, int y ) throws Exception
	{
		display( ).pointerPressed( x, y ) ;
		display( ).pointerReleased( x, y ) ;
		settle( ) ;
	}

	public static void drag( int x, int fromY, int toY ) throws Exception
	{
		display( ).pointerPressed( x, fromY ) ;
		settle( ) ;
		display( ).pointerDragged( x, toY ) ;
		settle( ) ;
		display( ).pointerReleased( x, toY ) ;
		settle( ) ;
	}

	/** Waits until the host has handled every event queued before this call, or the app ended. */
	static void settle( ) throws Exception
	{
		CountDownLatch done = new CountDownLatch( 1 ) ;
		Display.getDisplay( midlet ).callSerially( done::countDown ) ;
		waitFor( "the host's event queue", ( ) -> done.getCount( ) == 0 || ended( ), 5000 ) ;
	}

	public interface Condition
	{
		boolean holds( ) throws Exception ;
	}

	public static void waitFor( String what, Condition condition, long millis ) throws Exception
	{
		long end = System.currentTimeMillis( ) + millis ;
		while( !condition.holds( ) )
		{
			if( System.currentTimeMillis( ) > end )
				throw new AssertionError( "timed out waiting for " + what ) ;
			Thread.sleep( 20 ) ;
		}
	}

	public static String output( )
	{
		return output.toString( ) ;
	}

	public static Object field( Object canvas, String name ) throws Exception
	{
		Field field = FartCanvas.class.getDeclaredField( name ) ;
		field.setAccessible( true ) ;
		return field.get( canvas ) ;
	}

	static void deleteTree( File file )
	{
		File[] children = file.listFiles( ) ;
		if( children != null )
			for( File child : children )
				deleteTree( child ) ;
		file.delete( ) ;
	}
}
