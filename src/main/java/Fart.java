import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the full-screen FartCanvas, and ends its paint loop
 * when the application is destroyed.
 */
public class Fart extends MIDlet
{
	private FartCanvas canvas ;

	protected void startApp( )
	{
		if( canvas == null )
			canvas = new FartCanvas( this ) ;

		Display.getDisplay( this ).setCurrent( canvas ) ;
	}

	protected void pauseApp( )
	{
	}

	public void destroyApp( boolean unconditional )
	{
		FartCanvas.stopped = 1 ;
		notifyDestroyed( ) ;
	}
}
