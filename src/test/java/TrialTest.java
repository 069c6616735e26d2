/*
 * Checks the trial counter on file-backed record stores: each game started from the grid adds one
 * to trial.shots, the count is read back after a restart, and with seven starts used the next
 * start opens the expiry screen, state 7777, whose third box ends the MIDlet. The store directory
 * is cleared once for the class, not per test, because the one test's restarts depend on the count
 * surviving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The trial: counted game starts that survive a restart, and the expiry screen.
 */
public class TrialTest
{
    @BeforeClass
    public static void freshRecordStores()
    {
        Emulator.useFreshRecordStores( "target/trial-home" );
    }

    private static Carnival toGameGrid()
    {
        Carnival midlet = Emulator.startAtMainMenu( "--rms", "file" );
        Emulator.openGameGrid();
        return midlet;
    }

    @Test
    public void gameStartsAreCountedAcrossRestartsAndTheEighthOpensTheExpiryScreenWhoseThirdBoxExits()
    {
        Carnival midlet = toGameGrid();
        assertEquals( 0, midlet.trial.shots );
        Emulator.press( Emulator.KEY_5 );
        // A fixed sleep is used because the check that follows is of the current displayable, not
        // of a state number.
        Emulator.sleep( 300 );
        assertSame( midlet.gameCanvas, midlet.display.getCurrent() );
        assertEquals( 1, midlet.trial.shots );

        midlet = toGameGrid();
        assertEquals( "the count is kept", 1, midlet.trial.shots );
        // As six more starts would leave it.
        midlet.trial.shots = 7;
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 7777 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        // 5 on the first box does nothing, and one press of 2 reaches the third box, which exits.
        Emulator.press( Emulator.KEY_5 );
        assertEquals( "only the third box selects", 7777, Carnival.state );
        Emulator.press( Emulator.KEY_2 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.sleep( 500 );
        assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );

        // A fresh start still meets the expiry screen, so the limit is not reset by a restart.
        midlet = toGameGrid();
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 7777 );
    }
}
