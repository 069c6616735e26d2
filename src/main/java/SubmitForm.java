/*
 * Sends a score to the server and shows the reply beneath the entry. setScore builds a three-line
 * body of name, the country the name form holds, and score; Submit posts it on a worker thread,
 * and Back returns to the main menu. The static request helper does the HTTP work for this form
 * and for the global scorecard, turning every failure into null.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Sends the player's name, country and score to the score server and shows its answer. The
 * server's address is the JAD property Score-Server-URL.
 */
final class SubmitForm extends Form implements CommandListener, Runnable
{
    static final String UNREACHABLE = "Can't reach the score server.";

    private final Carnival midlet;
    private final Command submit = new Command( "Submit", Command.OK, 1 );
    private final StringItem entry = new StringItem( null, "" );
    private final StringItem answer = new StringItem( null, "" );
    private String message;

    SubmitForm( Carnival midlet )
    {
        super( "Submit score" );
        this.midlet = midlet;
        append( entry );
        append( answer );
        addCommand( submit );
        addCommand( new Command( "Back", Command.BACK, 2 ) );
        setCommandListener( this );
    }

    void setScore( int score, String name )
    {
        message = name + "\n" + midlet.nameForm.country + "\n" + score;
        entry.setText( "Name: " + name + "\nCountry: " + midlet.nameForm.country + "\nScore: " + score );
        answer.setText( "" );
    }

    public void commandAction( Command command, Displayable shown )
    {
        if( command == submit )
        {
            // The network call runs on its own thread, and its reply replaces this text when it
            // arrives.
            answer.setText( "Sending..." );
            new Thread( this ).start();
        }
        else
        {
            // Any command other than Submit, which here is Back, goes to the main menu.
            Carnival.state = 2;
            midlet.display.setCurrent( midlet.menuCanvas );
        }
    }

    public void run()
    {
        String reply = request( midlet, "submit", message );
        answer.setText( reply == null ? UNREACHABLE : reply );
    }

    /**
     * Asks the score server for path, posting body when it is not null. Returns the answer, or
     * null when the server can't be reached.
     */
    static String request( Carnival midlet, String path, String body )
    {
        HttpConnection connection = null;
        try
        {
            // The path is appended straight to the property; a missing property gives "null" plus
            // the path, which fails to open and so returns null.
            connection = (HttpConnection) Connector.open( midlet.getAppProperty( "Score-Server-URL" ) + path );
            if( body != null )
            {
                connection.setRequestMethod( HttpConnection.POST );
                OutputStream out = connection.openOutputStream();
                out.write( body.getBytes( "UTF-8" ) );
                out.close();
            }
            // Any status but 200 gives null just as an exception does, so callers cannot tell a
            // refusal from a lost connection.
            if( connection.getResponseCode() != HttpConnection.HTTP_OK )
            {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // Collects every byte up to the end of the stream before decoding, so a multi-byte
            // UTF-8 character is never split.
            for( int b = in.read(); b != -1; b = in.read() )
            {
                reply.write( b );
            }
            in.close();
            return new String( reply.toByteArray(), "UTF-8" );
        }
        catch( Exception e )
        {
            return null;
        }
        finally
        {
            // Runs on every path, the early null return included; a failing close is ignored so it
            // cannot replace the result.
            try
            {
                if( connection != null )
                {
                    connection.close();
                }
            }
            catch( Exception e ) {}
        }
    }
}
