/*
 * Starts the game once, on the first startApp: it builds the shared font, the trial counter and
 * every screen, loads the saved local score table and the menu music, and shows the menu canvas.
 * Each startApp then starts a fresh loop thread that steps whichever of the two canvases is shown,
 * and pauseApp and destroyApp end that thread by clearing the loop field. The other screens reach
 * each other through this object's fields, and the two static helpers keep one record per record
 * store.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet. It creates the screens, shows the menu canvas and runs the loop that steps the shown
 * canvas ten times a second.
 */
public final class Carnival extends MIDlet implements Runnable
{
    /**
     * The menu screen that MenuCanvas draws; 0 is the loading screen.
     */
    static int state;

    /**
     * The full-screen canvas size, read before GameCanvas copies it.
     */
    int width;
    int height;
    /**
     * 0 while sound is on.
     */
    int soundOff;
    Display display;
    /**
     * The menu music.
     */
    Player player;
    InputStream musicStream;
    Font font;
    String extraInfo;

    MenuCanvas menuCanvas;
    GameCanvas gameCanvas;
    Trial trial;
    NameForm nameForm;
    SubmitForm submitForm;
    GlobalScoreScreen globalScoreScreen;

    /**
     * The running loop thread; clearing it ends the loop.
     */
    private Thread loop;

    protected void startApp()
    {
        // A null display marks the first start; a resume after pauseApp skips this setup, keeps
        // every screen and its state, and only starts a new loop.
        if( display == null )
        {
            state = 0;
            display = Display.getDisplay( this );
            font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
            trial = new Trial();
            menuCanvas = new MenuCanvas( this );
            width = menuCanvas.getWidth();
            height = menuCanvas.getHeight();
            gameCanvas = new GameCanvas( this );
            nameForm = new NameForm( this );
            submitForm = new SubmitForm( this );
            globalScoreScreen = new GlobalScoreScreen( this );
            // A first run finds no record, so loadScores is skipped and the menu keeps the scores
            // it starts with.
            byte[] table = readRecord( "scores" );
            if( table != null )
            {
                menuCanvas.loadScores( new String( table ) );
            }
            // As MenuCanvas.loadMedia does after a game; a failure leaves the game silent.
            try
            {
                musicStream = getClass().getResourceAsStream( "/intro.mid" );
                player = Manager.createPlayer( musicStream, "audio/midi" );
                player.realize();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            display.setCurrent( menuCanvas );
        }
        // A new thread on every start: an older one, if still sleeping, sees that loop no longer
        // names it and ends after its current step.
        loop = new Thread( this );
        loop.start();
    }

    protected void pauseApp()
    {
        loop = null;
    }

    protected void destroyApp( boolean unconditional )
    {
        loop = null;
    }

    /**
     * Asks the shown canvas to repaint every 100 ms; each paint is one step of the game.
     */
    public void run()
    {
        // The check runs once per 100 ms step, so an old thread ends within one step of loop being
        // cleared or replaced.
        while( loop == Thread.currentThread() )
        {
            Displayable shown = display.getCurrent();
            // Forms and the global scorecard are not stepped; the loop only sleeps while they
            // show.
            if( shown == menuCanvas )
            {
                menuCanvas.refresh();
            }
            else if( shown == gameCanvas )
            {
                gameCanvas.requestRedraw();
            }
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException e )
            {
                return;
            }
        }
    }

    /**
     * The first record of the named store, or null when there is none.
     */
    static byte[] readRecord( String store )
    {
        try
        {
            // Opening with create set to true makes a missing store empty instead of failing, so a
            // first run returns null without logging an error.
            RecordStore records = RecordStore.openRecordStore( store, true );
            // Record ID 1 is taken as the first record; writeRecord adds only to an empty store,
            // where the new record gets that ID.
            byte[] data = records.getNumRecords() > 0 ? records.getRecord( 1 ) : null;
            records.closeRecordStore();
            return data;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps data as the first record of the named store.
     */
    static void writeRecord( String store, byte[] data )
    {
        try
        {
            RecordStore records = RecordStore.openRecordStore( store, true );
            if( records.getNumRecords() > 0 )
            {
                // Replaces the data in place, so the store never holds more than the one record
                // this class writes.
                records.setRecord( 1, data, 0, data.length );
            }
            else
            {
                records.addRecord( data, 0, data.length );
            }
            records.closeRecordStore();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
