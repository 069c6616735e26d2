/*
 * Plays games through to the name form and the country picker, and drives the top-score table both
 * through the menus and by calling saveScore and loadScores on the table's arrays directly. The
 * table lives in menuCanvas.scoreNames and scores: five ranked slots and a sixth that saveScore
 * reads as the new entry. It is written to the record store "scores", and the file-backed stores
 * keep it across a restart. Each test gets a fresh record-store directory first, so no table or
 * trial count carries over from another test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Name entry, the country picker and the saved top-score table.
 */
public class TopScoreTest
{
    @Before
    public void freshRecordStores()
    {
        // Unlike TrialTest, the stores are cleared before every test, because each one here
        // expects an empty or self-made table.
        Emulator.useFreshRecordStores( "target/topscore-home" );
    }

    private static void openTopScore()
    {
        // Three presses of 8 reach index 3, the top-score item, at state 23.
        for( int i = 0; i < 3; i++ )
        {
            Emulator.press( Emulator.KEY_8 );
        }
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 23 );
    }

    @Test
    public void aFinishedGameEnteredUnderANameAndCountryStandsInTopScoreAfterARestart()
    {
        // MicroEmulator's --rms file option keeps record stores on disk, which the second start
        // below needs.
        Carnival midlet = Emulator.startAtMainMenu( "--rms", "file" );
        Emulator.startGame( midlet, 3 );
        Emulator.finishGame( midlet.gameCanvas, 345 );
        // Pound after 345, a score that enters the empty table, opens the name form and returns to
        // the menu after the country is chosen.
        Emulator.press( Emulator.POUND );
        assertSame( midlet.nameForm, midlet.display.getCurrent() );
        ( (TextField) midlet.nameForm.get( 0 ) ).setString( "Ann" );
        Emulator.command( midlet.nameForm, "OK" );
        Emulator.waitForState( 99999 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        // 6 then 8 moves one country past the first, so 5 picks Bangladesh, not Algeria.
        Emulator.press( Emulator.KEY_6 );
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 2 );
        assertEquals( "Bangladesh", midlet.nameForm.country );
        openTopScore();
        assertEquals( "Ann", midlet.menuCanvas.scoreNames[0] );
        assertEquals( 345, midlet.menuCanvas.scores[0] );

        midlet = Emulator.startAtMainMenu( "--rms", "file" );
        openTopScore();
        assertEquals( "Ann", midlet.menuCanvas.scoreNames[0] );
        assertEquals( 345, midlet.menuCanvas.scores[0] );
        // The second slot stays 0, so the restart read back only the one entry.
        assertEquals( 0, midlet.menuCanvas.scores[1] );
    }

    private static void setTable( MenuCanvas menu, int[] scores )
    {
        for( int i = 0; i < 5; i++ )
        {
            menu.scoreNames[i] = "P" + i;
            menu.scores[i] = scores[i];
        }
    }

    @Test
    public void aScoreRanksAheadOfLowerAndEqualScoresAndTheTableReadsBackAsWritten()
    {
        MenuCanvas menu = Emulator.startAtMainMenu( "--rms", "file" ).menuCanvas;
        setTable( menu, new int[] { 500, 400, 300, 200, 100 } );
        // A tie of 300 ranks ahead of P2's equal 300, giving P0, P1, Tie, P2, P3; P4's 100 drops
        // off, and slot 5 keeps the entry it was given.
        menu.scoreNames[5] = "Tie";
        menu.scores[5] = 300;
        menu.midlet.nameForm.saveScore();
        assertArrayEquals( new String[] { "P0", "P1", "Tie", "P2", "P3", "Tie" }, menu.scoreNames );
        assertArrayEquals( new int[] { 500, 400, 300, 300, 200, 300 }, menu.scores );

        menu.scoreNames[5] = "Top";
        // 900 beats everything and goes first, pushing the rest down one, so P3's 200 is the entry
        // that drops.
        menu.scores[5] = 900;
        menu.midlet.nameForm.saveScore();
        assertEquals( "Top", menu.scoreNames[0] );
        assertEquals( "P3 dropped off", "P2", menu.scoreNames[4] );

        menu.scoreNames[5] = "Low";
        // 10 is below all five ranked scores, so the table is unchanged and only slot 5 holds it.
        menu.scores[5] = 10;
        menu.midlet.nameForm.saveScore();
        assertArrayEquals( new int[] { 900, 500, 400, 300, 300, 10 }, menu.scores );

        String[] names = (String[]) menu.scoreNames.clone();
        int[] scores = (int[]) menu.scores.clone();
        // The arrays are zeroed so loadScores must rebuild them from the record text alone.
        setTable( menu, new int[5] );
        menu.loadScores( new String( Carnival.readRecord( "scores" ) ) );
        assertArrayEquals( names, menu.scoreNames );
        assertArrayEquals( scores, menu.scores );
        assertNull( "a table without extra info", menu.midlet.extraInfo );
        // Text after a "$" goes to extraInfo and leaves the scores as read; a table without it
        // leaves extraInfo null.
        menu.loadScores( new String( Carnival.readRecord( "scores" ) ) + "$info" );
        assertArrayEquals( scores, menu.scores );
        assertEquals( "info", menu.midlet.extraInfo );
    }

    @Test
    public void noWithAScoreBelowTheTableReturnsToTheMenuWithoutAskingForAName()
    {
        Carnival midlet = Emulator.startAtMainMenu( "--rms", "file" );
        setTable( midlet.menuCanvas, new int[] { 500, 400, 300, 200, 100 } );
        Emulator.startGame( midlet, 3 );
        // 99 is below the lowest entry, 100, so pound goes straight back to the menu with no name
        // form and the table unchanged.
        Emulator.finishGame( midlet.gameCanvas, 99 );
        Emulator.press( Emulator.POUND );
        Emulator.waitForState( 2 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        assertEquals( 100, midlet.menuCanvas.scores[4] );
    }
}
