import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's score server, a Java SE program run beside the emulator: it keeps the
 * submitted names, countries and scores in memory, answers a submission with its rank and serves
 * the ranked list. Usage: java -cp target/classes ScoreServer PORT
 */
public final class ScoreServer
{
    /**
     * Entries in the list, each on two lines that fit the phone's screen: rank, name and score,
     * then the country.
     */
    private static final int LISTED = 8;

    /**
     * Entries ranked highest first; an entry goes after those with an equal score.
     */
    private final List<String[]> entries = new ArrayList<String[]>();

    public static void main( String[] args ) throws IOException
    {
        start( Integer.parseInt( args[0] ) );
    }

    static HttpServer start( int port ) throws IOException
    {
        final ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 );
        server.createContext( "/submit", new HttpHandler()
        {
            public void handle( HttpExchange exchange ) throws IOException
            {
                BufferedReader body = new BufferedReader( new InputStreamReader( exchange.getRequestBody(), "UTF-8" ) );
                String name = body.readLine();
                String country = body.readLine();
                String score = body.readLine();
                try
                {
                    reply( exchange, 200, scores.submit( name, country, Integer.parseInt( score.trim() ) ) );
                }
                catch( RuntimeException e )
                {
                    reply( exchange, 400, "Expected name, country and score on three lines" );
                }
            }
        } );
        server.createContext( "/scores", new HttpHandler()
        {
            public void handle( HttpExchange exchange ) throws IOException
            {
                reply( exchange, 200, scores.list() );
            }
        } );
        server.start();
        return server;
    }

    synchronized String submit( String name, String country, int score )
    {
        int rank = 0;
        while( rank < entries.size() && Integer.parseInt( entries.get( rank )[2] ) >= score )
        {
            rank++;
        }
        entries.add( rank, new String[] { name, country, String.valueOf( score ) } );
        return "Rank " + ( rank + 1 ) + " of " + entries.size();
    }

    synchronized String list()
    {
        StringBuilder list = new StringBuilder();
        for( int i = 0; i < entries.size() && i < LISTED; i++ )
        {
            String[] entry = entries.get( i );
            list.append( i + 1 ).append( ". " ).append( entry[0] ).append( ' ' ).append( entry[2] ).append( '\n' ).append( entry[1] ).append( '\n' );
        }
        return list.length() == 0 ? "No scores yet" : list.toString();
    }

    private static void reply( HttpExchange exchange, int status, String text ) throws IOException
    {
        byte[] body = text.getBytes( "UTF-8" );
        exchange.sendResponseHeaders( status, body.length );
        OutputStream out = exchange.getResponseBody();
        out.write( body );
        out.close();
    }
}
