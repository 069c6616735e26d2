/*
 * Drives the game inside MicroEmulator's headless mode for the tests. start launches the MIDlet
 * with a fixed device and the game's JAD, and the other helpers press keys through the emulator's
 * display access, then poll the game's own fields, above all the static Carnival.state, until the
 * expected screen appears or 30 seconds pass. The navigation helpers build on each other
 * (startAtMainMenu, then openGameGrid or startGame, then play), so each expects the screen the
 * previous one left.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator does, in this JVM, and presses its keys through the
 * emulator's display, so that key events and paints take turns as on a phone.
 */
final class Emulator
{
    /**
     * Key codes equal the characters on the keys, as MIDP defines for the number keys, star and
     * pound; KEY_5 is 53, the code of '5'.
     */
    static final int KEY_0 = 48, KEY_1 = 49, KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, STAR = 42, POUND = 35;

    interface Condition
    {
        boolean holds();
    }

    /**
     * Ends the running MIDlet, if any, and starts the game; options go before the usual
     * arguments (for example "--rms", "file").
     */
    static Carnival start( String... options )
    {
        MIDlet running = MIDletBridge.getCurrentMIDlet();
        // Destroying the old MIDlet clears its loop field, so its stepping thread ends within a
        // step.
        if( running instanceof Carnival )
        {
            ( (Carnival) running ).destroyApp( true );
        }
        // The system class loader lets the test cast the MIDlet to Carnival and read the same
        // static state the game writes.
        String[] arguments = { "--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", "target/carnival.jad", "Carnival" };
        String[] all = new String[options.length + arguments.length];
        System.arraycopy( options, 0, all, 0, options.length );
        System.arraycopy( arguments, 0, all, options.length, arguments.length );
        Headless.main( all );
        // Ready only once startApp has got far enough to show a screen.
        waitFor( "the MIDlet to start", new Condition()
        {
            public boolean holds()
            {
                MIDlet started = MIDletBridge.getCurrentMIDlet();
                return started instanceof Carnival && ( (Carnival) started ).display != null && ( (Carnival) started ).display.getCurrent() != null;
            }
        } );
        return (Carnival) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Keeps record stores in files under a new, empty home folder, for tests that restart the
     * MIDlet with "--rms", "file".
     */
    static void useFreshRecordStores( String home )
    {
        File folder = new File( home );
        delete( folder );
        System.setProperty( "user.home", folder.getAbsolutePath() );
    }

    private static void delete( File file )
    {
        // listFiles is null for a plain file or a missing path, so the recursion stops there;
        // children go first because a folder must be empty to be deleted.
        File[] inside = file.listFiles();
        for( int i = 0; inside != null && i < inside.length; i++ )
        {
            delete( inside[i] );
        }
        file.delete();
    }

    /**
     * Starts the game and goes from the loading screen through the splash and the intro to the
     * main menu.
     */
    static Carnival startAtMainMenu( String... options )
    {
        Carnival midlet = start( options );
        waitForState( 1 );
        press( KEY_5 );
        waitForState( 2 );
        return midlet;
    }

    /**
     * From the main menu, START GAME, then past the intro text to the grid of games.
     */
    static void openGameGrid()
    {
        press( KEY_5 );
        waitForState( 20 );
        press( KEY_5 );
        waitForState( 3 );
    }

    /**
     * From the main menu, START GAME, then the game at the given cell of the grid (0 to 3):
     * leaves the game canvas on that level's instructions.
     */
    static void startGame( final Carnival midlet, int cell )
    {
        openGameGrid();
        // The grid is two by two: odd cells are in the right column and cells 2 and 3 in the lower
        // row, so cell 3 takes both moves.
        if( cell % 2 == 1 )
        {
            press( KEY_6 );
        }
        if( cell >= 2 )
        {
            press( KEY_8 );
        }
        press( KEY_5 );
        waitFor( "the instructions", new Condition()
        {
            public boolean holds()
            {
                return midlet.display.getCurrent() == midlet.gameCanvas && midlet.gameCanvas.screen == 2;
            }
        } );
    }

    /**
     * From a level's instructions or attempt screen, starts the attempt and waits for live play.
     */
    static void play( final GameCanvas game )
    {
        if( game.screen == 2 )
        {
            press( KEY_5 );
        }
        waitFor( "the attempt screen", new Condition()
        {
            public boolean holds()
            {
                return game.screen == 0 && game.state == 0;
            }
        } );
        press( KEY_5 );
        waitFor( "live play", new Condition()
        {
            public boolean holds()
            {
                // Level 1 reaches live play in phase 3, every other level in phase 1.
                return game.state == 1 && game.phase == ( game.level == 1 ? 3 : 1 );
            }
        } );
    }

    /**
     * Chooses a screen's command by its label, as a soft key or the menu does.
     */
    static void command( Displayable screen, String label )
    {
        try
        {
            // Reads the screen's commands through the declared getCommands method by reflection,
            // since Displayable has no public way to list them.
            Method commands = Displayable.class.getDeclaredMethod( "getCommands" );
            commands.setAccessible( true );
            Vector all = (Vector) commands.invoke( screen );
            for( int i = 0; i < all.size(); i++ )
            {
                Command command = (Command) all.elementAt( i );
                if( command.getLabel().equals( label ) )
                {
                    display().commandAction( command, screen );
                    sleep( 350 );
                    return;
                }
            }
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
        // Reached only when no label matched, since a match returns inside the loop.
        throw new AssertionError( "no command " + label );
    }

    /**
     * Ends the game with the given total on the scorecard and leaves it, which opens the submit
     * prompt. The game canvas must be shown.
     */
    static void finishGame( GameCanvas game, int totalScore )
    {
        // Jumps straight to the last attempt of the last level on the scorecard screen; the short
        // sleep lets a step draw it before KEY_5 leaves it for menu state 13.
        game.level = 4;
        game.attemptNo = 3;
        game.totalScore = totalScore;
        game.screen = 1;
        sleep( 200 );
        press( KEY_5 );
        waitForState( 13 );
    }

    static DisplayAccess display()
    {
        // Looked up on each call, so it follows the MIDlet that start launched last.
        return MIDletBridge.getMIDletAccess( MIDletBridge.getCurrentMIDlet() ).getDisplayAccess();
    }

    /**
     * Presses and releases a key, then lets the game take a few steps.
     */
    static void press( int keyCode )
    {
        display().keyPressed( keyCode );
        display().keyReleased( keyCode );
        // 350 ms covers about three 100 ms steps of the game loop.
        sleep( 350 );
    }

    static void waitForState( final int state )
    {
        waitFor( "menu state " + state, new Condition()
        {
            public boolean holds()
            {
                return Carnival.state == state;
            }
        } );
    }

    static void waitFor( String what, Condition condition )
    {
        // Polls every 20 ms; the failure names what was awaited and the menu state at that moment,
        // to show where navigation stopped.
        long end = System.currentTimeMillis() + 30000;
        while( !condition.holds() )
        {
            if( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "timed out waiting for " + what + "; menu state " + Carnival.state );
            }
            sleep( 20 );
        }
    }

    static void sleep( long millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch( InterruptedException e )
        {
            throw new RuntimeException( e );
        }
    }
}
