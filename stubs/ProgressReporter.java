/**
 * Plain stand-in for the progress-reporting SDK: it prints each report instead of sending it.
 */
public class ProgressReporter
{
	public static void reportProgress( int percent, int score, int level )
	{
		System.out.println( "ProgressReporter: percent=" + percent + " score=" + score + " level=" + level ) ;
	}
}
