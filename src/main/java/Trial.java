/*
 * Counts game starts across restarts: the constructor reads the count from the trial store's
 * single byte and loads the splash, and unloadImages frees the splash and writes the count back.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The trial that limits a copy which is not activated. Each game start is counted, and the count
 * is kept in a record store so that it survives a restart.
 */
final class Trial
{
    /**
     * 1: a splash shows after loading and before each new game.
     */
    int screen = 1;
    /**
     * 0: not activated, so each game start is counted.
     */
    int phase;
    /**
     * Game starts used.
     */
    int shots;
    /**
     * Splashes shown.
     */
    int frame;
    /**
     * Play time, one unit per 10 game frames.
     */
    int playTime;
    Image splashImage;

    Trial()
    {
        byte[] used = Carnival.readRecord( "trial" );
        if( used != null )
        {
            // The count is kept in one byte, read back as a signed value.
            shots = used[0];
        }
        loadImages();
    }

    /**
     * Loads the splash, which the menu draws after loading and before each new game.
     */
    void loadImages()
    {
        try
        {
            splashImage = Image.createImage( "/splash.png" );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Frees the splash and records the starts used. The menu calls this right after counting a
     * game start, and before it exits.
     */
    void unloadImages()
    {
        splashImage = null;
        // Written only here, so the stored count is as fresh as the last call to this method.
        Carnival.writeRecord( "trial", new byte[] { (byte) shots } );
    }
}
