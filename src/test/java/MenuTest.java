/*
 * Starts the MIDlet through the emulator and walks the main menu and its sub-screens with key
 * presses, checking after each press the state number, the current displayable and the menu
 * canvas's fields. The tests treat state numbers as screens: 8888 and then 1 pass before the main
 * menu, which is state 2; 20, 21, 211 and 25 are the start-game text, the instructions list, an
 * instruction page and about; 3 is the game grid. Every test starts afresh, so the cursor begins
 * on the first of the seven items and items are reached by counting presses of 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu screens, played through the MIDlet as MicroEmulator starts it.
 */
public class MenuTest
{
    @Test
    public void startShowsLoadingSplashIntroThenTheMainMenuWhoseCursorWraps()
    {
        Carnival midlet = Emulator.start();
        // The 240 by 320 screen is what the layout checks in the other tests assume.
        assertEquals( 240, midlet.width );
        assertEquals( 320, midlet.height );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        Emulator.waitForState( 8888 );
        Emulator.waitForState( 1 );
        assertEquals( 1, midlet.trial.frame );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 2 );
        assertEquals( 7, midlet.menuCanvas.menuItems.length );
        // The cursor wraps both ways: 2 at item 0 gives 6, the last of seven, and 8 at 6 gives 0
        // again.
        Emulator.press( Emulator.KEY_2 );
        assertEquals( 6, midlet.menuCanvas.menuCursor );
        Emulator.press( Emulator.KEY_8 );
        assertEquals( 0, midlet.menuCanvas.menuCursor );
        // The raw key code -2 moves the cursor down as 8 does, from 0 to 1.
        Emulator.press( -2 );
        assertEquals( 1, midlet.menuCanvas.menuCursor );
    }

    @Test
    public void startGamePagesTheIntroTextAndOpensTheChosenGame()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 20 );
        assertEquals( 1, midlet.menuCanvas.page );
        Emulator.press( Emulator.KEY_8 );
        assertEquals( 2, midlet.menuCanvas.page );
        // The text has two pages, so a further 8 on the second page leaves it there.
        Emulator.press( Emulator.KEY_8 );
        assertEquals( "two pages at most", 2, midlet.menuCanvas.page );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 3 );
        // On the grid, 6 steps the game index by one and 8 and 2 by two, so from the first game it
        // goes to 1, then 3, then back to 1.
        Emulator.press( Emulator.KEY_6 );
        Emulator.press( Emulator.KEY_8 );
        assertEquals( 3, midlet.menuCanvas.gameIndex );
        Emulator.press( Emulator.KEY_2 );
        assertEquals( 1, midlet.menuCanvas.gameIndex );
        Emulator.press( Emulator.KEY_5 );
        // A fixed sleep is used because the change checked next is of the current displayable, not
        // of the state number.
        Emulator.sleep( 500 );
        assertSame( midlet.gameCanvas, midlet.display.getCurrent() );
        // Game index 1 opens level 2, starting on screen 2, the level's instructions.
        assertEquals( 2, midlet.gameCanvas.level );
        assertEquals( "the level's instructions", 2, midlet.gameCanvas.screen );
        // The game's instruction pages advance the menu canvas's page counter, not one of the game
        // canvas.
        Emulator.press( Emulator.KEY_8 );
        assertEquals( "their second page", 2, midlet.menuCanvas.page );
    }

    @Test
    public void instructionsListEachGamesPagesAndReturn()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 21 );
        // 8 then 5 in the list opens an entry below the first, at state 211.
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 211 );
        assertEquals( 1, midlet.menuCanvas.page );
        Emulator.press( Emulator.KEY_8 );
        assertEquals( 2, midlet.menuCanvas.page );
        Emulator.press( Emulator.KEY_2 );
        assertEquals( 1, midlet.menuCanvas.page );
        // 5 on an instruction page goes straight back to the main menu, not to the list.
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 2 );
    }

    @Test
    public void soundTogglesItsLabelAndTheMusic()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        // Two presses of 8 reach the third item, index 2, whose label shows the current sound
        // setting.
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        assertEquals( "SOUND OFF", midlet.menuCanvas.menuItems[2] );
        assertEquals( 1, midlet.soundOff );
        // A stopped MMAPI Player falls back to PREFETCHED, so this state means the music was
        // stopped, not closed.
        assertEquals( "the music stopped", Player.PREFETCHED, midlet.player.getState() );
        Emulator.press( Emulator.KEY_5 );
        assertEquals( "SOUND ON", midlet.menuCanvas.menuItems[2] );
        assertEquals( 0, midlet.soundOff );
        assertEquals( "the music plays again", Player.STARTED, midlet.player.getState() );
        // Toggling the sound never leaves the main menu.
        assertEquals( 2, Carnival.state );
    }

    @Test
    public void aboutShowsItsPageAndReturns()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        // Five presses of 8 reach index 5, about, which opens state 25.
        for( int i = 0; i < 5; i++ )
        {
            Emulator.press( Emulator.KEY_8 );
        }
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 25 );
        // The page's ninth text line is the fixed last line checked here.
        assertEquals( "Get Hooked!", midlet.menuCanvas.textLines[8] );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 2 );
    }

    @Test
    public void exitEndsTheMidlet()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        // 2 at the first item wraps to the last, exit; after it the emulator no longer holds this
        // MIDlet as current.
        Emulator.press( Emulator.KEY_2 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.sleep( 500 );
        assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
    }
}
