/*
 * Plays a game through the emulator to the score submission form and sends the score to a
 * ScoreServer started on port 8080, or to no server at all, then reads the global scorecard screen
 * line by line. submitGame and globalScorecard must run in that order on the same MIDlet: the
 * second starts from the submit form that the first leaves open, backs out to the main menu and
 * returns there after reading. The first test seeds one earlier entry over HTTP so the rank and
 * the list order can be checked; the second starts no server, so both screens must show the
 * unreachable message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Score submission and the global scorecard, against the stand-in score server.
 */
public class GlobalScoreTest
{
    private static Carnival submitGame( String name )
    {
        Carnival midlet = Emulator.startAtMainMenu();
        Emulator.startGame( midlet, 3 );
        Emulator.finishGame( midlet.gameCanvas, 345 );
        // Star at the end of the game leads to the name form and later to the submit form, where
        // pound in TopScoreTest leads back to the menu after the country is chosen.
        Emulator.press( Emulator.STAR );
        assertSame( midlet.nameForm, midlet.display.getCurrent() );
        ( (TextField) midlet.nameForm.get( 0 ) ).setString( name );
        Emulator.command( midlet.nameForm, "OK" );
        // State 99999 is the country picker, as TopScoreTest shows; pressing 5 at once keeps its
        // first country, which the form text below expects to be Algeria.
        Emulator.waitForState( 99999 );
        Emulator.press( Emulator.KEY_5 );
        // After the country is chosen, this path ends at state 11 with the submit form showing,
        // not at the main menu.
        Emulator.waitForState( 11 );
        assertSame( midlet.submitForm, midlet.display.getCurrent() );
        assertEquals( "Name: " + name + "\nCountry: Algeria\nScore: 345", ( (StringItem) midlet.submitForm.get( 0 ) ).getText() );
        Emulator.command( midlet.submitForm, "Submit" );
        // Item 1 of the form holds the server's answer; the wait ends on any text that does not
        // start with "Sending", so it covers a rank as well as the unreachable message.
        final StringItem answer = (StringItem) midlet.submitForm.get( 1 );
        Emulator.waitFor( "the server's answer", new Emulator.Condition()
        {
            public boolean holds()
            {
                return !answer.getText().startsWith( "Sending" );
            }
        } );
        return midlet;
    }

    private static String globalScorecard( Carnival midlet )
    {
        // Back returns to the main menu, state 2; four presses of 8 then move the cursor from the
        // first item to the fifth, whose screen is state 24, which relies on the cursor starting
        // at the first item.
        Emulator.command( midlet.submitForm, "Back" );
        Emulator.waitForState( 2 );
        for( int i = 0; i < 4; i++ )
        {
            Emulator.press( Emulator.KEY_8 );
        }
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 24 );
        Emulator.press( Emulator.STAR );
        assertSame( midlet.globalScoreScreen, midlet.display.getCurrent() );
        final GlobalScoreScreen screen = midlet.globalScoreScreen;
        Emulator.waitFor( "the list", new Emulator.Condition()
        {
            public boolean holds()
            {
                return !"Loading...".equals( screen.lines.elementAt( 0 ) );
            }
        } );
        // Each screen line is followed by "|", so the two-line entries come out as "1. Bob
        // 500|Nepal|2. Ann 345|Algeria|".
        String shown = "";
        for( int i = 0; i < screen.lines.size(); i++ )
        {
            shown += screen.lines.elementAt( i ) + "|";
        }
        Emulator.press( Emulator.POUND );
        Emulator.waitForState( 2 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        return shown;
    }

    @Test
    public void aSubmittedScoreShowsItsRankAndStandsInTheGlobalScorecard() throws Exception
    {
        HttpServer server = ScoreServer.start( 8080 );
        try
        {
            // Bob's 500 goes in over HTTP as the three lines the /submit handler reads; Ann's 345
            // is lower, so her answer must be rank 2 of 2 and she must be listed second.
            HttpURLConnection earlier = (HttpURLConnection) new URL( "http://localhost:8080/submit" ).openConnection();
            earlier.setDoOutput( true );
            OutputStream out = earlier.getOutputStream();
            out.write( "Bob\nNepal\n500\n".getBytes( "UTF-8" ) );
            out.close();
            assertEquals( 200, earlier.getResponseCode() );

            Carnival midlet = submitGame( "Ann" );
            assertEquals( "Rank 2 of 2", ( (StringItem) midlet.submitForm.get( 1 ) ).getText() );
            assertEquals( "1. Bob 500|Nepal|2. Ann 345|Algeria|", globalScorecard( midlet ) );
        }
        finally
        {
            // Stopping in finally frees port 8080 even when an assertion fails, since the other
            // test needs nothing listening there.
            server.stop( 0 );
        }
    }

    @Test
    public void bothScreensSayWhenTheServerCannotBeReached()
    {
        Carnival midlet = submitGame( "Cy" );
        assertEquals( SubmitForm.UNREACHABLE, ( (StringItem) midlet.submitForm.get( 1 ) ).getText() );
        // With no server, the scorecard holds the message as its single line.
        assertEquals( SubmitForm.UNREACHABLE + "|", globalScorecard( midlet ) );
        // The message must fit on one line of fixed-width glyphs: with a glyph width of w and a
        // screen 240 pixels wide, it may hold at most 240 / w characters.
        assertTrue( SubmitForm.UNREACHABLE.length() * TextRenderer.GLYPH_WIDTH <= midlet.globalScoreScreen.getWidth() );
    }
}
