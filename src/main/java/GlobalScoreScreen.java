/*
 * Shows the server's score list as centred lines on a black full-screen canvas. When the screen is
 * shown with mode set to 1, it puts up a loading line and fetches the list on a worker thread,
 * which replaces the lines and repaints; pound goes back to the main menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The global scorecard: the ranked list that the score server keeps.
 */
final class GlobalScoreScreen extends FullCanvas implements Runnable
{
    /**
     * 1 when the menu opens the screen: the list is fetched when it shows.
     */
    int mode;

    private final Carnival midlet;
    Vector lines = new Vector();

    GlobalScoreScreen( Carnival midlet )
    {
        this.midlet = midlet;
    }

    protected void showNotify()
    {
        if( mode == 1 )
        {
            // Clearing the mode first means a later return to this screen shows the old list
            // without fetching again, unless mode is set back to 1.
            mode = 0;
            lines.removeAllElements();
            lines.addElement( "Loading..." );
            new Thread( this ).start();
        }
    }

    public void run()
    {
        String reply = SubmitForm.request( midlet, "scores", null );
        Vector fetched = new Vector();
        if( reply == null )
        {
            fetched.addElement( SubmitForm.UNREACHABLE );
        }
        else
        {
            // Splits on newlines: "a\nb\n" gives "a" and "b", since the last newline leaves start
            // equal to the length, while "a\n\nb" keeps an empty middle line.
            for( int start = 0, end; start < reply.length(); start = end + 1 )
            {
                end = reply.indexOf( '\n', start );
                if( end < 0 )
                {
                    end = reply.length();
                }
                fetched.addElement( reply.substring( start, end ) );
            }
        }
        // Built aside and swapped in whole, so a paint never sees a half-filled list.
        lines = fetched;
        repaint();
    }

    protected void paint( Graphics g )
    {
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        TextRenderer.drawText( g, "GLOBAL SCORECARD", getWidth() / 2, 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontHighlight );
        for( int i = 0; i < lines.size(); i++ )
        {
            TextRenderer.drawText( g, (String) lines.elementAt( i ), getWidth() / 2, 50 + i * 15, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
        }
        TextRenderer.drawText( g, "Back(#)", getWidth() - 40, getHeight() - 40, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
    }

    protected void keyPressed( int keyCode )
    {
        if( keyCode == KEY_POUND || keyCode == -7 )
        {
            Carnival.state = 2;
            midlet.display.setCurrent( midlet.menuCanvas );
        }
    }
}
