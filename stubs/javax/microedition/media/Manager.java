package javax.microedition.media;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.microemu.midp.media.BasicPlayer;

/**
 * Plain stand-in for the phone's AMR playback, which MicroEmulator lacks; it comes before
 * MicroEmulator's Manager on the classpath. A Player made from an AMR-NB clip plays nothing aloud:
 * it is STARTED from start() until the clip's length, 20 ms per AMR frame, has passed.
 */
public final class Manager
{
	// Speech bytes that follow each frame's header byte, by frame type (AMR-NB, RFC 4867).
	private static final int[] FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 } ;

	private static final Timer clock = new Timer( true ) ;

	public static Player createPlayer( InputStream stream, String type ) throws IOException, MediaException
	{
		if( !"audio/amr".equals( type ) )
			throw new MediaException( "Unsupported content type " + type ) ;

		DataInputStream in = new DataInputStream( stream ) ;
		byte[] magic = new byte[ 6 ] ;
		in.readFully( magic ) ;
		if( !"#!AMR\n".equals( new String( magic, "ISO-8859-1" ) ) )
			throw new MediaException( "Not an AMR clip" ) ;

		int frames = 0 ;
		for( int header ; ( header = in.read( ) ) != -1 ; frames ++ )
			in.readFully( new byte[ FRAME_BYTES[ ( header >> 3 ) & 15 ] ] ) ;
		in.close( ) ;

		return new AmrPlayer( frames * 20L ) ;
	}

	private static final class AmrPlayer extends BasicPlayer
	{
		private final long duration ;

		AmrPlayer( long duration )
		{
			this.duration = duration ;
			setState( PREFETCHED ) ;
		}

		public synchronized void start( )
		{
			setState( STARTED ) ;
			clock.schedule( new TimerTask( ) {
				public void run( )
				{
					setState( PREFETCHED ) ;
				}
			}, duration ) ;
		}

		public String getContentType( )
		{
			return "audio/amr" ;
		}

		public void close( )
		{
			setState( CLOSED ) ;
		}

		public Control getControl( String type )
		{
			return null ;
		}

		public Control[] getControls( )
		{
			return new Control[ 0 ] ;
		}
	}
}
