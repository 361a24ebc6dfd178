import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Plain stand-in for the exit-ad SDK: showAtEnd shows a placeholder ad screen for three seconds,
 * then ends the application.
 */
public class VSERV_BCI_CLASS_000
{
	private final MIDlet midlet ;

	private final Hashtable config ;

	public VSERV_BCI_CLASS_000( MIDlet midlet, Hashtable config )
	{
		this.midlet = midlet ;
		this.config = config ;
	}

	public void showAtEnd( )
	{
		Form ad = new Form( "Advertisement" ) ;
		ad.append( "Exit ad for app " + config.get( "appId_end" ) + ", category " + config.get( "categoryId" ) ) ;
		Display.getDisplay( midlet ).setCurrent( ad ) ;
		System.out.println( "VSERV: exit ad shown" ) ;

		new Timer( ).schedule( new TimerTask( ) {
			public void run( )
			{
				midlet.notifyDestroyed( ) ;
			}
		}, 3000 ) ;
	}
}
