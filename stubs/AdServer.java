import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Plain stand-in for the ad server behind the JAD's GAME-NAME, on this machine. /ad answers
 * id~name~iconUrl~description~link~updateFlag~ with the ad after the request's lastad, and
 * /icon.png serves that ad's icon.
 * Run: java stubs/AdServer.java [port, default 8080] [updateFlag, default 0]
 */
public class AdServer
{
	public static HttpServer start( int port, final String updateFlag ) throws IOException
	{
		final HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 ) ;
		final String base = "http://localhost:" + server.getAddress( ).getPort( ) ;

		server.createContext( "/ad", new HttpHandler( ) {
			public void handle( HttpExchange exchange ) throws IOException
			{
				String query = exchange.getRequestURI( ).getQuery( ) ;
				System.out.println( "AdServer: request " + query ) ;
				int id = Integer.parseInt( query.replaceAll( ".*lastad=(\\d+).*", "$1" ) ) + 1 ;
				send( exchange, ( id + "~Space Racer Deluxe~" + base + "/icon.png~"
						+ "Offer " + id + ": race through the galaxies, dodge the asteroids and collect every star on the way to the last planet.~"
						+ base + "/game/" + id + "~" + updateFlag + "~" ).getBytes( "UTF-8" ) ) ;
			}
		} ) ;

		server.createContext( "/icon.png", new HttpHandler( ) {
			public void handle( HttpExchange exchange ) throws IOException
			{
				BufferedImage icon = new BufferedImage( 48, 48, BufferedImage.TYPE_INT_RGB ) ;
				Graphics2D g = icon.createGraphics( ) ;
				g.setColor( Color.MAGENTA ) ;
				g.fillRect( 0, 0, 48, 48 ) ;
				ByteArrayOutputStream png = new ByteArrayOutputStream( ) ;
				ImageIO.write( icon, "png", png ) ;
				send( exchange, png.toByteArray( ) ) ;
			}
		} ) ;

		server.start( ) ;
		System.out.println( "AdServer: listening on " + base ) ;
		return server ;
	}

	static void send( HttpExchange exchange, byte[] body ) throws IOException
	{
		exchange.sendResponseHeaders( 200, body.length ) ;
		OutputStream out = exchange.getResponseBody( ) ;
		out.write( body ) ;
		out.close( ) ;
	}

	public static void main( String[] args ) throws IOException
	{
		start( args.length > 0 ? Integer.parseInt( args[ 0 ] ) : 8080, args.length > 1 ? args[ 1 ] : "0" ) ;
	}
}
