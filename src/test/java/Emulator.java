import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator does, in this JVM, and presses its keys through the
 * emulator's display, so that key events and paints take turns as on a phone.
 */
final class Emulator
{
    interface Condition
    {
        boolean holds();
    }

    static Carnival start( String... options )
    {
        String[] arguments = { "--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", "target/carnival.jad", "Carnival" };
        String[] all = new String[options.length + arguments.length];
        System.arraycopy( options, 0, all, 0, options.length );
        System.arraycopy( arguments, 0, all, options.length, arguments.length );
        Headless.main( all );
        waitFor( "the MIDlet to start", new Condition()
        {
            public boolean holds()
            {
                return MIDletBridge.getCurrentMIDlet() instanceof Carnival && ( (Carnival) MIDletBridge.getCurrentMIDlet() ).gameCanvas != null;
            }
        } );
        return (Carnival) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess( MIDletBridge.getCurrentMIDlet() ).getDisplayAccess();
    }

    /**
     * Presses and releases a key, then lets the game take a few steps.
     */
    static void press( int keyCode )
    {
        display().keyPressed( keyCode );
        display().keyReleased( keyCode );
        sleep( 350 );
    }

    static void waitForState( final int state )
    {
        waitFor( "menu state " + state + " (now " + Carnival.state + ")", new Condition()
        {
            public boolean holds()
            {
                return Carnival.state == state;
            }
        } );
    }

    static void waitFor( String what, Condition condition )
    {
        long end = System.currentTimeMillis() + 20000;
        while( !condition.holds() )
        {
            if( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "timed out waiting for " + what );
            }
            sleep( 50 );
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
