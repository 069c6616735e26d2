/*
 * Runs four keypad mini-games and the screens between them on one full-screen canvas: a gallery
 * where two ducks cross the screen, a six-hole whack game, a timed push contest, and a
 * power-and-aim punch whose score sets how far the view climbs. The fields screen, level, state,
 * phase, subPhase and gameMode form nested state machines. paint draws and also moves each of them
 * forward by one step per repaint, while the key handlers only set flags that paint acts on later.
 * Each level loads its images and two MIDI players while it opens and drops them when the attempt
 * ends on screen 21. loadImages and unloadImages reload or drop them when the canvas is shown
 * again or put aside. The best total of each level is kept in levelScores and summed for the
 * scorecard after level 4.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Full-screen canvas that both renders and steps the game. There is no separate update method, so
 * every state change below happens as a side effect of paint or of a key event.
 */
final class GameCanvas
    extends FullCanvas
{
    /**
     * Owning MIDlet. It supplies the screen size, the sound switch soundOff, the play-time counter
     * in trial, the display, and the menu canvas whose game names and paged-text drawer are reused
     * here.
     */
    Carnival game;

    /**
     * Sum of the four entries of levelScores. It is computed once, when the last attempt of level
     * 4 ends, and shown on the scorecard (screen 1).
     */
    int totalScore;
    /**
     * In-game step counter that wraps from 1000000 back to 0. Every tenth value spends one unit of
     * shots. Level 4 uses every third value to decay power, and level 3 uses every second value to
     * blink its prompt.
     */
    int tick;
    /**
     * Frame counter that wraps after 1000. Every tenth frame adds one to game.trial.playTime,
     * whatever screen is showing, as long as the game is not paused.
     */
    int frame;
    /**
     * While true, paint draws only the PAUSED banner and no state moves on, and every key except
     * pound / -7 returns at once. unloadImages sets it, loadImages clears it and the pound key
     * toggles it.
     */
    boolean paused;
    /**
     * Current game, 1 to 4. It selects the branch in paint and in the key handlers, the assets
     * that are loaded, and the slot levelScores[level - 1] that receives the attempt's total.
     */
    int level;
    /**
     * Top-level screen. 0 plays the current level, 1 is the scorecard and 2 the level's
     * instructions. 21 closes an attempt, and 22 and 220 load images and then move on to 2 and 0.
     * Screens 21, 22 and 220 each last exactly one paint.
     */
    int screen;
    /**
     * Remaining time in units of ten steps, set by resetLevel to 60, or 90 for level 3. When it
     * runs out, levels 1 and 2 end the round and level 3 counts it as a loss. Level 3 also takes
     * what is left as its score.
     */
    int shots;
    /**
     * Loading sub-step inside state 1. Level 1 runs 0 to 3 and plays in 3; levels 2 to 4 load in 0
     * and play in 1. The pause, quit and play keys act only once phase has reached the playing
     * value.
     */
    int phase;
    /**
     * 0 shows the level's intro card and waits for key 5; 1 runs the loading and play. resetLevel
     * puts it back to 0 for every attempt.
     */
    int state;
    /**
     * Shots or swings left in levels 1 and 2, 50 per attempt. Reaching 0 ends the round just as
     * the clock does, and the fire keys refuse to act at 0.
     */
    int balls;
    /**
     * Level score. It rises by 10 per hit in levels 1 and 2. In level 4 it is the computed punch
     * value, which also sets how far the view climbs.
     */
    int score;
    /**
     * The attempt's result, compared with levelScores. In levels 1 and 2 it is the score scaled by
     * accuracy, in level 3 the shots left, and in level 4 scrollY scaled to 0..170.
     */
    int total;
    /**
     * Best total for each level, indexed by level - 1. An entry is replaced only when an attempt's
     * total is larger.
     */
    int levelScores[] = {
        0, 0, 0, 0
    };
    /**
     * Percentage of swings that scored: hits (score / 10) times 100, divided by attempts, all in
     * integer arithmetic.
     */
    int accuracy;

    /**
     * Hit results for the two ducks in the current frame. The left duck is tested first in each
     * pass, so its flag is already set when the right duck is tested.
     */
    boolean leftHit;
    boolean rightHit;

    /**
     * Screen size, copied from the MIDlet once in the constructor. It is used for edge checks,
     * centring and scrolling offsets.
     */
    int height;
    int width;

    /**
     * Source of every random delay, direction and target. Math.abs(nextInt() % n) is used
     * throughout, which gives a value from 0 to n - 1.
     */
    Random random;

    /**
     * Full-screen background of the current screen: the level's gamebg image during play,
     * intro.png on the menu-style screens, and the tile stacked five high in level 4.
     */
    Image gameBg;
    /**
     * Left and right halves of the level 1 scene in three stages. Stages 0 and 1 are drawn only
     * during the first two phases and are dropped when phase 2 runs; stage 2 stays as the backdrop
     * during play.
     */
    Image bgLeft0;
    Image bgLeft1;
    Image bgLeft2;
    Image bgRight0;
    Image bgRight1;
    Image bgRight2;

    /**
     * Image drawn next to menuBg on every card-style screen. The file it holds depends on the
     * screen, for example the attempt-number picture loaded by screen 220, or m0.png while a level
     * is being played.
     */
    Image handImage;
    /**
     * Backing panel for the intro, result and scorecard text. Like handImage, its file changes
     * with the screen: imgattemptbg, sbg or menubg.
     */
    Image menuBg;
    /**
     * Target sprites whose meaning depends on the level. In level 1 they are the left duck's two
     * poses, in level 2 the three rising segments of a rat, and in level 3 two images that stay in
     * place while ratImages shows the moving figure.
     */
    Image hitImages[];
    /**
     * The right duck's two poses in level 1. In level 3 it holds seven frames, 0 to 6, chosen by
     * sweepState to show the push position.
     */
    Image ratImages[];

    /**
     * Per-level sprites that reuse one name. gun holds gun.png in level 1 and bat1.png in levels 2
     * and 4. cursor holds cursor.png, bat0.png or arrowd.png. panel is the score bar, except in
     * level 4 where it holds splat.png.
     */
    Image gun;
    Image cursor;
    Image border;
    /**
     * Muzzle flash frames for level 1. hits holds two splash sprites in level 1 and three images
     * in level 2: two banner states and the whack splash.
     */
    Image fires[];
    Image hits[];
    Image panel;
    Image paintball;
    Image dash;
    Image num;
    /**
     * Digit sprites, where the index is the digit. nums feeds the clock and, in level 4, the rung
     * labels. numm feeds balls, score and total.
     */
    Image nums[];
    Image numm[];
    /**
     * Header image for levels 2 to 4. It slides off the top during phase 0 and is dropped
     * afterwards.
     */
    Image lbl;
    /**
     * Level 4 scenery: the ground, repeated rung, box, top marker and two pipe images that make
     * the power gauge.
     */
    Image base;
    Image inpipe;
    Image outpipe;
    Image rung;
    Image box;
    Image end;

    /**
     * Only caches references and the screen size. Every image field stays null until a loading
     * screen or loadImages fills it.
     */
    public GameCanvas( Carnival midlet )
    {
        game = midlet;

        width = game.width;

        height = game.height;

        random = new Random();
    }

    /**
     * Restores the assets of a level in progress when the canvas is shown again. It first has the
     * menu canvas release its resources. Then, only while a level is being played (screen 0, state
     * 1), it closes the old players and loads the same images and sounds that the level's loading
     * phase would load. What gets reloaded depends on level alone, not on phase.
     */
    public final void loadImages()
    {
        // Frees whatever the menu canvas holds before this canvas allocates its own images.
        game.menuCanvas.releaseResources();

        try
        {
            // Outside active play there is nothing to restore, because the menu-style screens load
            // their own images as they are entered.
            if( screen == 0 && state == 1 )
            {
                // Closing first stops the previous players and streams before their fields are
                // overwritten by new ones.
                closePlayers();
                // Any image that fails to load throws to the outer catch, which logs it and skips
                // every load after it. Fields that were not reached keep whatever they held
                // before.
                gameBg = Image.createImage( "/gamebg" + level + ".png" );
                menuBg = Image.createImage( "/sbg.png" );
                handImage = Image.createImage( "/m0.png" );
                switch( level )
                {
                case 1:
                    // Each sound is created in its own try, so a missing or unplayable file loses
                    // only that sound and the image loads below still run.
                    try
                    {
                        startStream = getClass().getResourceAsStream( "/shoot1.mid" );
                        startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                        startPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    try
                    {
                        endStream = getClass().getResourceAsStream( "/correct1.mid" );
                        endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                        endPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    bgLeft2 = Image.createImage( "/bg1l2.png" );
                    bgRight2 = Image.createImage( "/bg1r2.png" );
                    gun = Image.createImage( "/gun.png" );
                    cursor = Image.createImage( "/cursor.png" );
                    panel = Image.createImage( "/panel.png" );
                    border = Image.createImage( "/bdr.png" );
                    paintball = Image.createImage( "/bullet.png" );
                    dash = Image.createImage( "/dash.png" );
                    num = Image.createImage( "/imgscore.png" );
                    // New arrays are created, so all ten digits are loaded afresh. An entry is
                    // null only if a load before it failed.
                    nums = new Image[10];
                    numm = new Image[10];

                    for( int i = 0; i < nums.length; i++ )
                    {
                        nums[i] = Image.createImage( "/tn" + i + ".png" );
                        numm[i] = Image.createImage( "/n" + i + ".png" );
                    }

                    fires = new Image[2];
                    hits = new Image[2];
                    hitImages = new Image[2];
                    ratImages = new Image[2];

                    for( int i = 0; i < hitImages.length; i++ )
                    {
                        hitImages[i] = Image.createImage( "/duckl" + i + ".png" );
                        ratImages[i] = Image.createImage( "/duckr" + i + ".png" );
                        fires[i] = Image.createImage( "/fire" + i + ".png" );
                        hits[i] = Image.createImage( "/hit1" + i + ".png" );
                    }

                    break;

                case 2:
                    try
                    {
                        startStream = getClass().getResourceAsStream( "/hit2.mid" );
                        startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                        startPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    try
                    {
                        endStream = getClass().getResourceAsStream( "/correct2.mid" );
                        endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                        endPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    gun = Image.createImage( "/bat1.png" );
                    cursor = Image.createImage( "/bat0.png" );
                    panel = Image.createImage( "/panel.png" );
                    paintball = Image.createImage( "/mallet.png" );
                    dash = Image.createImage( "/dash.png" );
                    num = Image.createImage( "/imgscore.png" );
                    nums = new Image[10];
                    numm = new Image[10];

                    for( int i = 0; i < nums.length; i++ )
                    {
                        nums[i] = Image.createImage( "/tn" + i + ".png" );
                        numm[i] = Image.createImage( "/n" + i + ".png" );
                    }

                    // Level 2 needs three frames: two banner states plus the whack splash, and
                    // three rat segments.
                    hits = new Image[3];
                    hitImages = new Image[3];
                    for( int i = 0; i < hitImages.length; i++ )
                    {
                        hitImages[i] = Image.createImage( "/rat" + i + ".png" );
                        hits[i] = Image.createImage( "/hit2" + i + ".png" );
                    }

                    break;

                case 3:
                    try
                    {
                        startStream = getClass().getResourceAsStream( "/press.mid" );
                        startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                        startPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    panel = Image.createImage( "/panel.png" );
                    num = Image.createImage( "/imgscore.png" );
                    cursor = Image.createImage( "/arrowd.png" );
                    nums = new Image[10];
                    numm = new Image[10];
                    for( int i = 0; i < nums.length; i++ )
                    {
                        nums[i] = Image.createImage( "/tn" + i + ".png" );
                        numm[i] = Image.createImage( "/n" + i + ".png" );
                    }

                    // Level 3 has seven frames for the moving figure and two fixed images, and it
                    // creates only the start sound.
                    ratImages = new Image[7];
                    hitImages = new Image[2];
                    for( int i = 0; i < hitImages.length; i++ )
                    {
                        hitImages[i] = Image.createImage( "/m" + i + ".png" );
                    }

                    for( int i = 0; i < ratImages.length; i++ )
                    {
                        ratImages[i] = Image.createImage( "/h" + i + ".png" );
                    }
                    break;

                case 4:
                    try
                    {
                        startStream = getClass().getResourceAsStream( "/hit4.mid" );
                        startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                        startPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    try
                    {
                        endStream = getClass().getResourceAsStream( "/up4.mid" );
                        endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                        endPlayer.realize();
                    }
                    catch( IOException ioe )
                    {
                        System.out.println( "" + ioe );
                    }
                    catch( MediaException me )
                    {
                        me.printStackTrace();
                    }

                    // Level 4 uses its own digit files: nums for the rung labels and numm for the
                    // final total.
                    numm = new Image[10];
                    nums = new Image[10];
                    for( int i = 0; i < numm.length; i++ )
                    {
                        nums[i] = Image.createImage( "/n4" + i + ".png" );
                        numm[i] = Image.createImage( "/s" + i + ".png" );
                    }

                    border = Image.createImage( "/bdr.png" );
                    base = Image.createImage( "/base.png" );
                    rung = Image.createImage( "/bbg.png" );
                    box = Image.createImage( "/box.png" );
                    end = Image.createImage( "/end.png" );
                    gun = Image.createImage( "/bat1.png" );
                    cursor = Image.createImage( "/bat0.png" );
                    inpipe = Image.createImage( "/p0.png" );
                    outpipe = Image.createImage( "/p1.png" );
                    panel = Image.createImage( "/splat.png" );
                    menuBg = Image.createImage( "/sbg.png" );
                    handImage = Image.createImage( "/m0.png" );
                    break;

                default:
                    break;
                }
            }
        }
        catch( Exception ex )
        {
            System.out.println( "Error in image loading" + ex );
        }

        // Cleared in every case, so showing the canvas also resumes a game that unloadImages had
        // paused.
        paused = false;
    }

    /**
     * Counterpart of loadImages. Under the same screen 0, state 1 condition, it closes the players
     * and drops the level's image and sound references so the memory can be reclaimed, then marks
     * the game paused. While paused, paint draws only the banner, so it does not draw the dropped
     * images.
     */
    public final void unloadImages()
    {
        try
        {
            if( screen == 0 && state == 1 )
            {
                // Players are closed before their references are dropped, so no open player is
                // left behind unreferenced.
                closePlayers();
                switch( level )
                {
                case 1:
                    menuBg = null;
                    handImage = null;
                    gameBg = null;
                    bgLeft2 = null;
                    bgRight2 = null;
                    gun = null;
                    cursor = null;
                    panel = null;
                    border = null;
                    paintball = null;
                    dash = null;
                    num = null;
                    nums = null;
                    numm = null;
                    fires = null;
                    hits = null;
                    hitImages = null;
                    ratImages = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;

                    // Asks the runtime to reclaim the dropped images now, rather than when the
                    // next allocation needs the memory.
                    System.gc();
                    break;
                case 2:
                    menuBg = null;
                    handImage = null;
                    gameBg = null;
                    gun = null;
                    cursor = null;
                    panel = null;
                    paintball = null;
                    dash = null;
                    num = null;
                    nums = null;
                    numm = null;
                    hits = null;
                    hitImages = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;

                    System.gc();
                    break;
                case 3:
                    menuBg = null;
                    handImage = null;
                    gameBg = null;
                    panel = null;
                    num = null;
                    nums = null;
                    numm = null;
                    hitImages = null;
                    ratImages = null;
                    cursor = null;
                    startPlayer = null;
                    startStream = null;

                    System.gc();
                    break;
                case 4:
                    menuBg = null;
                    handImage = null;
                    gameBg = null;
                    border = null;
                    base = null;
                    rung = null;
                    box = null;
                    numm = null;
                    nums = null;
                    end = null;
                    gun = null;
                    cursor = null;
                    inpipe = null;
                    outpipe = null;
                    panel = null;
                    menuBg = null;
                    handImage = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;

                    System.gc();

                    break;
                default:
                    break;
                }
            }
        }
        catch( Exception ex )
        {
            System.out.println( "Error in image loading" + ex );
        }

        // Set even when nothing was dropped, so the canvas always comes back paused until
        // loadImages runs.
        paused = true;
    }

    /**
     * Closes the level's players and their streams before their references are dropped or
     * replaced. One that is null or fails to close is skipped.
     */
    private void closePlayers()
    {
        try
        {
            startPlayer.close();
        }
        catch( Exception e ) {}
        try
        {
            endPlayer.close();
        }
        catch( Exception e ) {}
        try
        {
            startStream.close();
        }
        catch( Exception e ) {}
        try
        {
            endStream.close();
        }
        catch( Exception e ) {}
    }

    /**
     * The platform calls this when the canvas becomes visible. Reloading here lets a level resume
     * after the menu or another display was shown.
     */
    public final void showNotify()
    {
        loadImages();
    }

    // Checks whether the crosshair centred at (x, y) overlaps a duck whose reference point is (targetX, targetY)
    private static boolean hitTest( int x, int y, int targetX, int targetY )
    {
        // The sight's box is 14 px wide starting at left = x - 7 and 13 px tall starting at top =
        // y - 7; the target box is 17 px by 17 px from (targetX, targetY). Example: sight at (120,
        // 170) against target (110, 160) gives left 113 and top 163. Since 127 >= 110, 113 <= 127,
        // 177 >= 163 and 176 >= 160, it is a hit.
        int left = x - 7;
        int top = y - 7;
        return left + 14 >= targetX && left <= targetX + 17 && targetY + 17 >= top && top + 13 >= targetY;
    }

    /**
     * Draws the current screen and, as a side effect, moves every state machine forward by one
     * frame: timers count, sprites move, hits score and screens switch. A screen change made here
     * is drawn on the next paint, so the game advances only as often as the canvas is repainted.
     * While paused, nothing advances.
     */
    public final void paint( Graphics g )
    {
        if( !paused )
        {
            // Wraps at 1000 so the counter stays small; only frame % 10 is ever read.
            frame = frame < 1000 ? frame + 1 : 0;
            if( frame % 10 == 0 )
            {
                game.trial.playTime++;
            }

            // The whole area is cleared each frame before drawing.
            g.setColor( 0, 0, 0 );
            g.fillRect( 0, 0, 250, 320 );
            // screen 0 is play. 1 and 2 are the scorecard and instruction cards, and 21, 22 and
            // 220 are the one-frame transition steps further down.
            switch( screen )
            {
            case 0:
            {
                switch( level )
                {
                case 1:
                    // The level background is drawn first in every state; everything else is
                    // layered on top.
                    g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                    // state 0 shows the scene, the intro panel and the attempt picture and waits
                    // for key 5. state 1 runs the slide-in, the loading and the play.
                    switch( state )
                    {
                    case 0:
                        g.drawImage( bgLeft0, 9, 41, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( bgRight0, 119, 41, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( menuBg, width / 2, 85, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( handImage, 148, 143, Graphics.TOP | Graphics.LEFT );
                        break;

                    case 1:
                        // Phases 0 and 1 last one frame each and draw the scene halves at their
                        // first two positions. Phase 2 swaps in the play assets, and phase 3 is
                        // play.
                        switch( phase )
                        {
                        case 0:
                            g.drawImage( bgLeft0, 14, 56, Graphics.TOP | Graphics.LEFT );
                            g.drawImage( bgRight0, 119, 56, Graphics.TOP | Graphics.LEFT );
                            phase = 1;
                            break;

                        case 1:
                            g.drawImage( bgLeft1, 14, 56, Graphics.TOP | Graphics.LEFT );
                            g.drawImage( bgRight1, 148, 56, Graphics.TOP | Graphics.LEFT );
                            phase = 2;
                            break;

                        case 2:
                            g.drawImage( bgLeft2, 14, 56, Graphics.TOP | Graphics.LEFT );
                            g.drawImage( bgRight2, 170, 56, Graphics.TOP | Graphics.LEFT );
                            // The slide-in images are not needed after this frame, so they are
                            // dropped before the play assets load and the two sets are not held
                            // together.
                            bgLeft0 = null;
                            bgRight0 = null;
                            bgLeft1 = null;
                            bgRight1 = null;
                            menuBg = null;
                            handImage = null;
                            System.gc();
                            try
                            {
                                // The start sound is played for each shot and the end sound for
                                // each duck that is hit.
                                startStream = getClass().getResourceAsStream( "/shoot1.mid" );
                                startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                                startPlayer.realize();
                            }
                            catch( IOException ioe )
                            {
                                System.out.println( "" + ioe );
                            }
                            catch( MediaException me )
                            {
                                me.printStackTrace();
                            }

                            try
                            {
                                endStream = getClass().getResourceAsStream( "/correct1.mid" );
                                endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                                endPlayer.realize();
                            }
                            catch( IOException ioe )
                            {
                                System.out.println( "" + ioe );
                            }
                            catch( MediaException me )
                            {
                                me.printStackTrace();
                            }

                            try
                            {
                                gun = Image.createImage( "/gun.png" );
                                cursor = Image.createImage( "/cursor.png" );
                                panel = Image.createImage( "/panel.png" );
                                border = Image.createImage( "/bdr.png" );
                                paintball = Image.createImage( "/bullet.png" );
                                dash = Image.createImage( "/dash.png" );
                                num = Image.createImage( "/imgscore.png" );
                                nums = new Image[10];
                                numm = new Image[10];
                                // From here on, menuBg and handImage hold the result-panel images
                                // shown when the round ends.
                                menuBg = Image.createImage( "/sbg.png" );
                                handImage = Image.createImage( "/m0.png" );
                                for( int i = 0; i < nums.length; i++ )
                                {
                                    nums[i] = Image.createImage( "/tn" + i + ".png" );
                                    numm[i] = Image.createImage( "/n" + i + ".png" );
                                }

                                fires = new Image[2];
                                hits = new Image[2];
                                hitImages = new Image[2];
                                ratImages = new Image[2];
                                for( int i = 0; i < hitImages.length; i++ )
                                {
                                    hitImages[i] = Image.createImage( "/duckl" + i + ".png" );
                                    ratImages[i] = Image.createImage( "/duckr" + i + ".png" );
                                    fires[i] = Image.createImage( "/fire" + i + ".png" );
                                    hits[i] = Image.createImage( "/hit1" + i + ".png" );
                                }

                            }
                            catch( Exception ex )
                            {
                                // On a failure phase still moves to 3, so play starts with
                                // whatever did load.
                                System.out.println( "Error in image 0" + ex );
                            }
                            phase = 3;
                            break;

                        case 3:
                            g.drawImage( bgLeft2, 14, 56, Graphics.TOP | Graphics.LEFT );
                            g.drawImage( bgRight2, 170, 56, Graphics.TOP | Graphics.LEFT );
                            // moveDir is set while a direction key is held and cleared on release,
                            // so the sight moves 8 px per frame as long as the key is down.
                            // cursorY is an offset from y = 170, kept within -40..40, so the sight
                            // is drawn between 130 and 210. Key 8 raises cursorY, which moves the
                            // sight down. cursorX moves only while it is more than half the
                            // sight's width from the edge it moves toward.
                            switch( moveDir )
                            {
                            default:
                                break;

                            case 8:
                                if( cursorY < 40 )
                                {
                                    cursorY += 8;
                                }
                                break;

                            case 2:
                                if( cursorY > -40 )
                                {
                                    cursorY -= 8;
                                }
                                break;

                            case 4:
                                if( cursorX > cursor.getWidth() / 2 )
                                {
                                    cursorX = cursorX - 8;
                                }
                                break;

                            case 6:
                                if( cursorX < width - cursor.getWidth() / 2 )
                                {
                                    cursorX = cursorX + 8;
                                }
                                break;
                            }
                            // Each duck's duckState is 0 down, 1 up and shootable, 2 just hit
                            // (splash and end sound), 3 starting the rising pop, or -1 down until
                            // it wraps. Index 0 is the left duck, drawn with hitImages; index 1 is
                            // the right duck, drawn with ratImages.
                            for( int i = 0; i < duckState.length; i++ )
                            {
                                switch( i )
                                {
                                case 0:
                                {
                                    // left duck moves right and wraps back off-screen
                                    if( gameMode == 0 )
                                    {
                                        // At 6 px per frame from -50. The wrap also clears the
                                        // pop, the state and the timer, so every new pass starts
                                        // as a fresh duck that is down.
                                        if( duckX[i] < width )
                                        {
                                            duckX[i] += 6;
                                        }
                                        else
                                        {
                                            popFlags[i] = 0;
                                            duckState[i] = 0;
                                            duckTimers[i] = 0;
                                            duckX[i] = -50;
                                        }
                                    }

                                    // Movement and every state decision here run only while
                                    // gameMode is 0, so the ducks freeze in their last pose once
                                    // the round ends.
                                    switch( duckState[i] )
                                    {
                                    default:
                                        break;
                                    case 0:
                                        // While in the left half, the duck stays down for 5 frames
                                        // and then picks down or up at random. A duck that is
                                        // still down at the midpoint is forced up.
                                        if( gameMode == 0 )
                                        {
                                            if( duckX[i] < width / 2 )
                                            {
                                                if( duckTimers[i] < 5 )
                                                {
                                                    duckTimers[i]++;
                                                }
                                                else
                                                {
                                                    duckTimers[i] = 0;
                                                    // Math.abs(nextInt() % 2) is 0 or 1, so the duck
                                                    // either waits another 5 frames or comes up now.
                                                    duckState[i] = Math.abs( random.nextInt() % 2 );
                                                }
                                            }
                                            else
                                            {
                                                duckState[i] = 1;
                                            }
                                        }
                                        // Not shootable here, so no stale hit blocks the right duck.
                                        leftHit = false;
                                        g.drawImage( hitImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[1], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        // The aim point is the sight's centre (cursorX, 170 +
                                        // cursorY). The target point is 9 px into the duck and 14
                                        // px below the top of its up image, because duckY is the
                                        // duck's bottom edge. The test runs every frame, but a
                                        // point is scored only on the frame the shot fires
                                        // (subPhase 1).
                                        leftHit = hitTest( cursorX, 170 + cursorY, duckX[i] + 9, duckY[i] - hitImages[1].getHeight() + 14 );
                                        if( leftHit && subPhase == 1 )
                                        {
                                            // The duck leaves the shootable state here, so it can
                                            // score only once per pass.
                                            score += 10;
                                            duckTimers[i] = 0;
                                            duckState[i] = 2;
                                            leftHit = false;
                                        }
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[1], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        // The splash is centred on the duck's width and sits on
                                        // its bottom edge.
                                        g.drawImage( hits[0], duckX[i] + hitImages[1].getWidth() / 2, duckY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                        if( game.soundOff == 0 )
                                        {
                                            try
                                            {
                                                endPlayer.start();
                                            }
                                            catch( Exception e ) {}
                                        }

                                        // State 2 lasts a single frame, so the end sound is
                                        // started once per hit.
                                        duckState[i] = 3;
                                        break;

                                    case 3:
                                        // The pop starts at the duck's centre and bottom; after
                                        // this, the block following the switch moves it.
                                        popX[i] = duckX[i] + hitImages[0].getWidth() / 2;
                                        popY[i] = duckY[i];
                                        g.drawImage( hitImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        g.drawImage( hits[1], popX[i], popY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                        popFlags[i] = 1;
                                        duckState[i] = -1;
                                        break;

                                    case -1:
                                        g.drawImage( hitImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        break;
                                    }
                                    // The pop climbs 15 px per frame while it is below y = 70.
                                    // Example: from duckY 204 it is drawn at 204, then 189, 174
                                    // and so on down to 84, and it is cleared once popY reaches
                                    // 69.
                                    if( popFlags[i] == 1 )
                                    {
                                        if( popY[i] > 70 )
                                        {
                                            g.drawImage( hits[1], popX[i], popY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                            popY[i] -= 15;
                                        }
                                        else
                                        {
                                            popFlags[i] = 0;
                                        }
                                    }
                                    break;
                                }

                                case 1:
                                {
                                    // right duck moves left and wraps back off-screen
                                    if( gameMode == 0 )
                                    {
                                        // The right duck moves at 4 px per frame. Once the right
                                        // edge is off-screen it restarts at x = 240 as a fresh
                                        // duck that is down.
                                        if( duckX[i] + hitImages[0].getWidth() > 0 )
                                        {
                                            duckX[i] -= 4;
                                        }
                                        else
                                        {
                                            popFlags[i] = 0;
                                            duckState[i] = 0;
                                            duckTimers[i] = 0;
                                            duckX[i] = 240;
                                        }
                                    }

                                    switch( duckState[i] )
                                    {
                                    default:
                                        break;
                                    case 0:
                                        if( gameMode == 0 )
                                        {
                                            // Mirror of the left duck: it may stay down while in
                                            // the right half and is forced up once it crosses the
                                            // midpoint.
                                            if( duckX[i] > width / 2 )
                                            {
                                                if( duckTimers[i] < 5 )
                                                {
                                                    duckTimers[i]++;
                                                }
                                                else
                                                {
                                                    duckTimers[i] = 0;
                                                    duckState[i] = Math.abs( random.nextInt() % 2 );
                                                }
                                            }
                                            else
                                            {
                                                duckState[i] = 1;
                                            }
                                        }
                                        g.drawImage( ratImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( ratImages[1], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        // Same test as the left duck, but 23 px into the sprite. A
                                        // point is scored only if leftHit is false at this point
                                        // in the frame.
                                        rightHit = hitTest( cursorX, 170 + cursorY, duckX[i] + 23, duckY[i] - ratImages[1].getHeight() + 14 );
                                        if( !leftHit && rightHit && subPhase == 1 )
                                        {
                                            score += 10;
                                            duckTimers[i] = 0;
                                            duckState[i] = 2;
                                        }
                                        break;

                                    case 2:
                                        if( game.soundOff == 0 )
                                        {
                                            try
                                            {
                                                endPlayer.start();
                                            }
                                            catch( Exception e ) {}
                                        }
                                        g.drawImage( ratImages[1], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        g.drawImage( hits[0], duckX[i] + ratImages[1].getWidth() / 2, duckY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                        duckState[i] = 3;
                                        break;

                                    case 3:
                                        // The pop starts at the centre and bottom edge, exactly as
                                        // for the left duck.
                                        popX[i] = duckX[i] + hitImages[0].getWidth() / 2;
                                        popY[i] = duckY[i];
                                        g.drawImage( ratImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        g.drawImage( hits[1], popX[i], popY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                        popFlags[i] = 1;
                                        duckState[i] = -1;
                                        break;

                                    case -1:
                                        g.drawImage( ratImages[0], duckX[i], duckY[i], Graphics.BOTTOM | Graphics.LEFT );
                                        break;
                                    }
                                    if( popFlags[i] == 1 )
                                    {
                                        if( popY[i] > 70 )
                                        {
                                            g.drawImage( hits[1], popX[i], popY[i], Graphics.BOTTOM | Graphics.HCENTER );
                                            popY[i] -= 15;
                                        }
                                        else
                                        {
                                            popFlags[i] = 0;
                                        }
                                    }
                                    break;
                                }

                                default:
                                    break;
                                }
                            }

                            // The borders are drawn after the ducks, so ducks entering or leaving
                            // pass under the frame. The sight is drawn on top of both.
                            g.drawImage( border, -1, 56, Graphics.TOP | Graphics.LEFT );
                            g.drawImage( border, width + 1, 56, Graphics.TOP | Graphics.RIGHT );
                            g.drawImage( cursor, cursorX, 170 + cursorY, Graphics.VCENTER | Graphics.HCENTER );
                            // subPhase runs the shot. Key 5 sets it to 1, then there is one frame
                            // each of flash 0, flash 1 and a blank before it returns to 0 and
                            // another shot is allowed. The duck tests above ran while subPhase was
                            // still 1, so each shot is checked in exactly one frame.
                            switch( subPhase )
                            {
                            case 0:
                                break;

                            case 1:
                                if( game.soundOff == 0 )
                                {
                                    try
                                    {
                                        startPlayer.start();
                                    }
                                    catch( Exception e ) {}
                                }
                                // The flash is placed relative to the gun, which sits at (cursorX
                                // + 10, 210 + cursorY / 4) and so moves only a quarter as far
                                // vertically as the sight.
                                g.drawImage( fires[0], cursorX + 10 - 16, 210 + cursorY / 4 - 8, Graphics.TOP | Graphics.LEFT );
                                subPhase = 2;
                                break;

                            case 2:
                                g.drawImage( fires[1], cursorX + 10 - 27, 210 + cursorY / 4 - 15, Graphics.TOP | Graphics.LEFT );
                                subPhase = 3;
                                break;

                            case 3:
                                subPhase = 0;
                                break;
                            }
                            // gameMode 0 is play, 1 computes the result once, 2 scrolls the result
                            // panel up, and 3 holds it until key 5 closes the attempt.
                            switch( gameMode )
                            {
                            case 0:
                                // Every tenth step spends one unit of the clock. The round ends
                                // when the clock is already at zero or no balls are left.
                                tick = tick < 1000000 ? tick + 1 : 0;
                                if( tick % 10 == 0 )
                                {
                                    if( shots > 0 )
                                    {
                                        shots--;
                                    }
                                    else
                                    {
                                        gameMode = 1;
                                    }
                                }
                                if( balls == 0 )
                                {
                                    gameMode = 1;
                                }
                                g.drawImage( gun, cursorX + 10, 210 + cursorY / 4, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( panel, 0, height, Graphics.BOTTOM | Graphics.LEFT );
                                g.drawImage( paintball, 54, 286, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( dash, 78, 283, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( num, 97, 286, Graphics.TOP | Graphics.LEFT );
                                drawShots( g );
                                drawBallsLeft( g );
                                drawScoreDigits( g );
                                break;

                            case 1:
                                if( attempts > 0 )
                                {
                                    // Example: 7 hits give a score of 70; with 10 shots fired,
                                    // accuracy = 7 * 100 / 10 = 70 and total = 70 * 70 / 100 = 49.
                                    // With no shots fired everything is zeroed, which also avoids
                                    // dividing by zero.
                                    accuracy = ( score / 10 * 100 ) / attempts;
                                    total = ( score * accuracy ) / 100;
                                } else
                                {
                                    score = 0;
                                    accuracy = 0;
                                    total = 0;
                                }
                                gameMode = 2;
                                break;

                            case 2:
                                // The panel starts one screen height plus 300 px lower than its
                                // final offset and climbs 15 px per frame. After 20 frames
                                // scrollOffset is 300 and mode 3 takes over, drawing it at the
                                // same place.
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "Score:" + score, game.width / 2, 245 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Acc%:" + accuracy, game.width / 2, 260 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Total:" + total, game.width / 2, 275 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                if( scrollOffset < 300 )
                                {
                                    scrollOffset += 15;
                                } else
                                {
                                    gameMode = 3;
                                }
                                break;

                            // Mode 3 draws the same panel without moving it. It waits for key 5,
                            // which keyPressed turns into screen 21.
                            case 3:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "Score:" + score, game.width / 2, 245 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Acc%:" + accuracy, game.width / 2, 260 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Total:" + total, game.width / 2, 275 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;

                // Level 2 also draws its background first and splits into intro (state 0) and play
                // (state 1).
                case 2:
                    g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                    switch( state )
                    {
                    case 0:
                        g.drawImage( lbl, width / 2, 0, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( menuBg, width / 2, 85, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( handImage, 148, 143, Graphics.TOP | Graphics.LEFT );
                        break;
                    case 1:
                        switch( phase )
                        {
                        case 0:
                            // The header slides up 5 px per frame for 13 frames. On the frame
                            // scrollOffset reaches 65 the code falls through to load the play
                            // assets.
                            if( scrollOffset < 65 )
                            {
                                g.drawImage( lbl, width / 2, 0 - scrollOffset, Graphics.HCENTER | Graphics.TOP );
                                scrollOffset += 5;
                                break;
                            }
                            try
                            {
                                // The header and intro images are dropped first, so they are not
                                // held at the same time as the play set.
                                menuBg = null;
                                handImage = null;
                                lbl = null;
                                System.gc();
                                try
                                {
                                    startStream = getClass().getResourceAsStream( "/hit2.mid" );
                                    startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                                    startPlayer.realize();
                                }
                                catch( IOException ioe )
                                {
                                    System.out.println( "" + ioe );
                                }
                                catch( MediaException me )
                                {
                                    me.printStackTrace();
                                }

                                try
                                {
                                    endStream = getClass().getResourceAsStream( "/correct2.mid" );
                                    endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                                    endPlayer.realize();
                                }
                                catch( IOException ioe )
                                {
                                    System.out.println( "" + ioe );
                                }
                                catch( MediaException me )
                                {
                                    me.printStackTrace();
                                }

                                // These become the result-panel images shown when the round ends.
                                menuBg = Image.createImage( "/sbg.png" );
                                handImage = Image.createImage( "/m0.png" );

                                gun = Image.createImage( "/bat1.png" );
                                cursor = Image.createImage( "/bat0.png" );
                                panel = Image.createImage( "/panel.png" );
                                paintball = Image.createImage( "/mallet.png" );
                                dash = Image.createImage( "/dash.png" );
                                num = Image.createImage( "/imgscore.png" );
                                nums = new Image[10];
                                numm = new Image[10];
                                for( int i = 0; i < nums.length; i++ )
                                {
                                    nums[i] = Image.createImage( "/tn" + i + ".png" );
                                    numm[i] = Image.createImage( "/n" + i + ".png" );
                                }

                                hits = new Image[3];
                                hitImages = new Image[3];
                                for( int i = 0; i < hitImages.length; i++ )
                                {
                                    hitImages[i] = Image.createImage( "/rat" + i + ".png" );
                                    hits[i] = Image.createImage( "/hit2" + i + ".png" );
                                }

                            }
                            catch( Exception ex )
                            {
                                System.out.println( "Error in image 0" + ex );
                            }
                            // scrollOffset is reused by the result panel, so it is reset before
                            // play starts.
                            scrollOffset = 0;
                            phase = 1;
                            break;

                        case 1:
                            // hits[0] is shown while the bat is idle and hits[1] while a swing is
                            // in progress.
                            if( subPhase == 0 )
                            {
                                g.drawImage( hits[0], 42, 18, Graphics.TOP | Graphics.LEFT );
                            } else
                            {
                                g.drawImage( hits[1], 42, 18, Graphics.TOP | Graphics.LEFT );
                            }
                            // Each of the six holes has its own cycle. State 0 is hidden. States 1
                            // and 2 rise over two frames. State 3 is fully up. States 4 and 5 sink
                            // over two frames and draw new random timers. -1 is whacked. In this
                            // level, duckX and duckY are counters, not positions.
                            for( int i = 0; i < duckState.length; i++ )
                            {
                                switch( duckState[i] )
                                {
                                case 0:
                                    // hidden: wait a random delay before popping up
                                    if( gameMode == 0 )
                                    {
                                        // duckY counts up to the random delay in duckTimers (0 to
                                        // 39 frames) and is set back to 0 before the next state
                                        // uses it.
                                        if( duckY[i] < duckTimers[i] )
                                        {
                                            duckY[i]++;
                                        }
                                        else
                                        {
                                            duckY[i] = 0;
                                            duckState[i] = 1;
                                        }
                                    }
                                    break;

                                case 1:
                                    switch( i )
                                    {
                                    case 0:
                                        // Hole positions are fixed: holes 0 to 2 form the upper
                                        // row and 3 to 5 the lower row, matching keys 1 to 3 and 4
                                        // to 6.
                                        g.drawImage( hitImages[0], 34, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[0], 100, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[0], 165, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hitImages[0], 25, 145, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hitImages[0], 98, 145, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hitImages[0], 176, 145, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }
                                    // Transitions happen only while gameMode is 0, so once the
                                    // round ends every rat is drawn frozen in its last pose.
                                    if( gameMode == 0 )
                                    {
                                        duckState[i] = 2;
                                    }
                                    break;

                                case 2:
                                    switch( i )
                                    {
                                    case 0:
                                        g.drawImage( hitImages[0], 34, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 34, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[0], 100, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 100, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[0], 165, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 165, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hitImages[0], 25, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 25, 155, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hitImages[0], 98, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 98, 155, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hitImages[0], 176, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 176, 155, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }
                                    if( gameMode == 0 )
                                    {
                                        duckY[i] = 0;
                                        duckState[i] = 3;
                                    }
                                    break;

                                case 3:
                                    switch( i )
                                    {
                                    case 0:
                                        g.drawImage( hitImages[0], 34, 71, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 34, 98, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 37, 116, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[0], 100, 71, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 100, 98, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 103, 116, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[0], 165, 71, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 165, 98, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 168, 116, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hitImages[0], 25, 116, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 25, 143, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 28, 161, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hitImages[0], 98, 116, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 98, 143, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 101, 161, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hitImages[0], 176, 116, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 176, 143, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[2], 179, 161, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }

                                    // fully up: stay for a random time
                                    if( gameMode == 0 )
                                    {
                                        // The hold counter runs up to duckX, a random 0 to 19
                                        // frames drawn by resetLevel or on respawn.
                                        if( duckY[i] < duckX[i] )
                                        {
                                            duckY[i]++;
                                        }
                                        else
                                        {
                                            duckY[i] = 0;
                                            duckState[i] = 4;
                                        }
                                    }
                                    break;

                                case 4:
                                    switch( i )
                                    {
                                    case 0:
                                        g.drawImage( hitImages[0], 34, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 34, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[0], 100, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 100, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[0], 165, 83, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 165, 110, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hitImages[0], 25, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 25, 155, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hitImages[0], 98, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 98, 155, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hitImages[0], 176, 128, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( hitImages[1], 176, 155, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }

                                    if( gameMode == 0 )
                                    {
                                        duckState[i] = 5;
                                    }
                                    break;

                                case 5:
                                    switch( i )
                                    {
                                    case 0:
                                        g.drawImage( hitImages[0], 34, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hitImages[0], 100, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hitImages[0], 165, 100, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hitImages[0], 25, 145, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hitImages[0], 98, 145, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hitImages[0], 176, 145, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }

                                    if( gameMode == 0 )
                                    {
                                        // The rat returns to hidden with a new random delay and
                                        // hold, so its next appearance is not predictable from
                                        // this one.
                                        duckTimers[i] = Math.abs( random.nextInt() % 40 );
                                        duckX[i] = Math.abs( random.nextInt() % 20 );
                                        duckY[i] = 0;
                                        duckState[i] = 0;
                                    }
                                    break;

                                // Only the swing code sets -1, and only for a rat in one of the
                                // visible states 1 to 5. The splash is drawn for exactly one
                                // frame.
                                case -1:
                                    switch( i )
                                    {
                                    case 0:
                                        g.drawImage( hits[2], 0, 87, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 1:
                                        g.drawImage( hits[2], 66, 87, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 2:
                                        g.drawImage( hits[2], 130, 87, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 3:
                                        g.drawImage( hits[2], -10, 131, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 4:
                                        g.drawImage( hits[2], 66, 131, Graphics.TOP | Graphics.LEFT );
                                        break;

                                    case 5:
                                        g.drawImage( hits[2], 141, 131, Graphics.TOP | Graphics.LEFT );
                                        break;
                                    }
                                    // whacked rat scores and respawns
                                    if( gameMode == 0 )
                                    {
                                        // Points are added here, on the frame after the swing
                                        // marked the rat, because the swing code runs after this
                                        // loop.
                                        score += 10;
                                        duckTimers[i] = Math.abs( random.nextInt() % 40 );
                                        duckX[i] = Math.abs( random.nextInt() % 20 );
                                        duckY[i] = 0;
                                        duckState[i] = 0;
                                    }
                                    break;
                                }
                            }

                            // subPhase 0 is the idle bat sweeping left and right. Keys 1 to 6 set
                            // subPhase 1 to 6 to swing at hole subPhase - 1. Each swing runs
                            // aimState 0 (bat over the hole), 1 (the strike), then 2 (one more
                            // frame) before returning to idle.
                            switch( subPhase )
                            {
                            case 0:
                                g.drawImage( cursor, cursorX, cursorY, Graphics.TOP | Graphics.LEFT );
                                if( gameMode == 0 )
                                {
                                    // The idle bat moves 8 px per frame and turns at either edge;
                                    // aimDir 0 is rightward and 1 leftward.
                                    switch( aimDir )
                                    {
                                    default:
                                        break;

                                    case 0:
                                        if( cursorX + cursor.getWidth() >= width )
                                        {
                                            aimDir = 1;
                                        }
                                        else
                                        {
                                            cursorX += 8;
                                        }
                                        break;

                                    case 1:
                                        if( cursorX <= 0 )
                                        {
                                            aimDir = 0;
                                        } else
                                        {
                                            cursorX = cursorX - 8;
                                        }
                                        break;
                                    }
                                }
                                break;

                            case 1:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 48, 31, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 32, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        // A duckState above 0 covers every visible pose, 1 to 5. A
                                        // hidden rat (0) or one already whacked (-1) counts as a
                                        // miss.
                                        if( duckState[0] > 0 )
                                        {
                                            duckState[0] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            // A miss goes straight back to idle and plays the
                                            // start sound instead of the end sound.
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 32, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;

                            // Holes 2 to 6 repeat the same three steps, each with its own bat
                            // positions and rat index.
                            case 2:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 113, 31, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 98, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        if( duckState[1] > 0 )
                                        {
                                            duckState[1] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 98, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;

                            case 3:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 177, 31, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 162, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        if( duckState[2] > 0 )
                                        {
                                            duckState[2] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 162, 67, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;

                            case 4:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 37, 77, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 22, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        if( duckState[3] > 0 )
                                        {
                                            duckState[3] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 22, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;

                            case 5:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 113, 77, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 98, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        if( duckState[4] > 0 )
                                        {
                                            duckState[4] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 98, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;

                            case 6:
                                switch( aimState )
                                {
                                default:
                                    break;

                                case 0:
                                    g.drawImage( cursor, 188, 77, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        aimState = 1;
                                    }
                                    break;

                                case 1:
                                    g.drawImage( gun, 173, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        if( duckState[5] > 0 )
                                        {
                                            duckState[5] = -1;
                                            aimState = 2;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    endPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        } else
                                        {
                                            subPhase = 0;
                                            aimState = 0;
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    g.drawImage( gun, 173, 113, Graphics.TOP | Graphics.LEFT );
                                    if( gameMode == 0 )
                                    {
                                        subPhase = 0;
                                        aimState = 0;
                                    }
                                    break;
                                }
                                break;
                            }
                            // The clock, ball count and result flow match level 1, but this level
                            // has no gun sprite and draws the mallet icon slightly further left.
                            switch( gameMode )
                            {
                            case 0:
                                tick = tick < 1000000 ? tick + 1 : 0;
                                if( tick % 10 == 0 )
                                {
                                    if( shots > 0 )
                                    {
                                        shots--;
                                    }
                                    else
                                    {
                                        gameMode = 1;
                                    }
                                }
                                if( balls == 0 )
                                {
                                    gameMode = 1;
                                }
                                g.drawImage( panel, 0, height, Graphics.BOTTOM | Graphics.LEFT );
                                g.drawImage( paintball, 52, 286, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( dash, 78, 283, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( num, 97, 286, Graphics.TOP | Graphics.LEFT );
                                drawShots( g );
                                drawBallsLeft( g );
                                drawScoreDigits( g );
                                break;

                            case 1:
                                if( attempts > 0 )
                                {
                                    // Example: 12 whacks from 20 swings give score 120, accuracy
                                    // 12 * 100 / 20 = 60 and total 120 * 60 / 100 = 72.
                                    accuracy = ( score / 10 * 100 ) / attempts;
                                    total = ( score * accuracy ) / 100;
                                } else
                                {
                                    score = 0;
                                    accuracy = 0;
                                    total = 0;
                                }
                                gameMode = 2;
                                break;

                            case 2:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "Score:" + score, game.width / 2, 245 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Acc%:" + accuracy, game.width / 2, 260 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Total:" + total, game.width / 2, 275 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                if( scrollOffset < 300 )
                                {
                                    scrollOffset += 15;
                                } else
                                {
                                    gameMode = 3;
                                }
                                break;

                            case 3:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "Score:" + score, game.width / 2, 245 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Acc%:" + accuracy, game.width / 2, 260 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Total:" + total, game.width / 2, 275 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;

                case 3:
                    // Level 3 follows the same intro and header slide as level 2 before loading
                    // its own assets.
                    g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                    switch( state )
                    {
                    case 0:
                        g.drawImage( lbl, width / 2, 0, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( menuBg, width / 2, 85, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( handImage, 148, 143, Graphics.TOP | Graphics.LEFT );
                        break;
                    case 1:
                        switch( phase )
                        {
                        case 0:
                            // Same 13-frame header slide as level 2, then the loading runs on the
                            // frame it reaches 65.
                            if( scrollOffset < 65 )
                            {
                                g.drawImage( lbl, width / 2, 0 - scrollOffset, Graphics.HCENTER | Graphics.TOP );
                                scrollOffset += 5;
                                break;
                            }
                            try
                            {
                                lbl = null;
                                menuBg = null;
                                handImage = null;
                                System.gc();
                                try
                                {
                                    startStream = getClass().getResourceAsStream( "/press.mid" );
                                    startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                                    startPlayer.realize();
                                }
                                catch( IOException ioe )
                                {
                                    System.out.println( "" + ioe );
                                }
                                catch( MediaException me )
                                {
                                    me.printStackTrace();
                                }

                                panel = Image.createImage( "/panel.png" );
                                num = Image.createImage( "/imgscore.png" );
                                cursor = Image.createImage( "/arrowd.png" );
                                menuBg = Image.createImage( "/sbg.png" );
                                handImage = Image.createImage( "/m0.png" );
                                nums = new Image[10];
                                numm = new Image[10];
                                for( int i = 0; i < nums.length; i++ )
                                {
                                    nums[i] = Image.createImage( "/tn" + i + ".png" );
                                    numm[i] = Image.createImage( "/n" + i + ".png" );
                                }

                                ratImages = new Image[7];
                                hitImages = new Image[2];
                                for( int i = 0; i < hitImages.length; i++ )
                                {
                                    hitImages[i] = Image.createImage( "/m" + i + ".png" );
                                }

                                for( int i = 0; i < ratImages.length; i++ )
                                {
                                    ratImages[i] = Image.createImage( "/h" + i + ".png" );
                                }

                            }
                            catch( Exception ex )
                            {
                                System.out.println( "Error in image 0" + ex );
                            }
                            scrollOffset = 0;
                            phase = 1;
                            break;

                        case 1:
                            // gameMode 0 is the contest, 1 records the shots left as the total, 2
                            // raises the win panel and 3 holds it. A loss skips modes 1 to 3,
                            // because sweepState -4 sends paint straight to screen 21.
                            switch( gameMode )
                            {
                            case 0:
                                // sweepState is the push-of-war position: -4 lost, 4 won
                                switch( sweepState )
                                {
                                default:
                                    break;

                                // -3 and 3 are one-frame stepping stones: each moves straight to
                                // -4 or 4, and the contest ends on the frame after that.
                                case -4:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    // wobble alternates between 0 and 1 each frame, giving the
                                    // moving figure a one-pixel shake.
                                    g.drawImage( ratImages[6], 41 + wobble, 164, Graphics.TOP | Graphics.LEFT );
                                    screen = 21;
                                    break;

                                case -3:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[6], 41 + wobble, 164, Graphics.TOP | Graphics.LEFT );
                                    sweepState = -4;
                                    break;

                                case -2:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[5], 69 + wobble, 164, Graphics.TOP | Graphics.LEFT );
                                    break;

                                case -1:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[4], 86 + wobble, 147, Graphics.TOP | Graphics.LEFT );
                                    break;

                                case 0:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[0], 99 + wobble, 138, Graphics.TOP | Graphics.LEFT );
                                    break;

                                case 1:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( hitImages[1], 73, 121, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[1], 98 + wobble, 157, Graphics.TOP | Graphics.LEFT );
                                    break;

                                case 2:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( hitImages[1], 73, 121, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[2], 97 + wobble, 164, Graphics.TOP | Graphics.LEFT );
                                    break;

                                case 3:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( hitImages[1], 73, 121, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[3], 97, 164, Graphics.TOP | Graphics.LEFT );
                                    sweepState = 4;
                                    break;

                                case 4:
                                    g.drawImage( hitImages[0], 55, 84, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( hitImages[1], 73, 121, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( ratImages[3], 97, 164, Graphics.TOP | Graphics.LEFT );
                                    gameMode = 1;
                                    break;
                                }
                                // The left bar is the player's: a white 60 px box filled red up to
                                // powerFill. The right bar is the opponent's: red underneath, with
                                // a white cover 60 - powerDrain wide, so the red part grows from
                                // the right. Example: powerDrain 24 leaves 36 px white and 24 px
                                // red.
                                TextRenderer.drawText( g, "POWER", game.width / 2, 21, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                g.setColor( 255, 255, 255 );
                                g.fillRect( 30, 20, 60, 10 );
                                g.setColor( 255, 0, 0 );
                                g.fillRect( width - 30 - 60, 20, 60, 10 );
                                g.setColor( 255, 0, 0 );
                                g.fillRect( 30, 20, powerFill, 10 );
                                g.setColor( 255, 255, 255 );
                                g.fillRect( width - 30 - 60, 20, 60 - powerDrain, 10 );
                                g.setColor( 0, 0, 0 );
                                g.drawRect( 30, 20, 60, 10 );
                                g.setColor( 0, 0, 0 );
                                g.drawRect( width - 30 - 60, 20, 60, 10 );
                                // The contest advances only while sweepState is strictly between
                                // -4 and 4. The clock runs only in subPhase 0 and 1, so it stops
                                // while either side is pushing.
                                if( sweepState > -4 && sweepState < 4 )
                                {
                                    if( subPhase < 2 )
                                    {
                                        tick = tick < 1000000 ? tick + 1 : 0;
                                        if( tick % 10 == 0 )
                                        {
                                            if( shots > 0 )
                                            {
                                                shots--;
                                            } else
                                            {
                                                // Running out of time is treated as a loss.
                                                sweepState = -4;
                                            }
                                        }
                                    }
                                    wobble = wobble < 1 ? wobble + 1 : 0;
                                    // subPhase 0 waits for the player while the opponent's meter
                                    // builds. 1 fills the player's meter after a good press of 5.
                                    // 2 is the player's push, powered by releases of key 0. 3 is
                                    // the opponent's push.
                                    switch( subPhase )
                                    {
                                    case 0:
                                        // opponent's meter: wait, then fill one step
                                        switch( drainState )
                                        {
                                        case 0:
                                            // The opponent waits roundLimit * 12 frames, which is
                                            // 48 to 96 because roundLimit is 4 to 8, then adds one
                                            // step, up to five.
                                            if( timer < roundLimit * 12 )
                                            {
                                                timer++;
                                            } else if( meterStep < 5 )
                                            {
                                                meterStep++;
                                                drainState = 1;
                                            }
                                            g.setColor( 0, 0, 0 );
                                            break;

                                        case 1:
                                            // Each step raises powerDrain by 1 per frame up to 12
                                            // * meterStep, and then a new random wait starts. The
                                            // fifth step, at 60 (a full bar), starts the
                                            // opponent's push instead.
                                            switch( meterStep )
                                            {
                                            default:
                                                break;

                                            case 1:
                                                if( powerDrain < 12 )
                                                {
                                                    powerDrain++;
                                                } else
                                                {
                                                    timer = 0;
                                                    // A fresh wait of 4 to 8 units is drawn after every
                                                    // step, so the opponent's pace varies.
                                                    roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
                                                    drainState = 0;
                                                }
                                                break;

                                            case 2:
                                                if( powerDrain < 24 )
                                                {
                                                    powerDrain++;
                                                } else
                                                {
                                                    timer = 0;
                                                    roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
                                                    drainState = 0;
                                                }
                                                break;

                                            case 3:
                                                if( powerDrain < 36 )
                                                {
                                                    powerDrain++;
                                                } else
                                                {
                                                    timer = 0;
                                                    roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
                                                    drainState = 0;
                                                }
                                                break;

                                            case 4:
                                                if( powerDrain < 48 )
                                                {
                                                    powerDrain++;
                                                } else
                                                {
                                                    timer = 0;
                                                    roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
                                                    drainState = 0;
                                                }
                                                break;

                                            case 5:
                                                if( powerDrain < 60 )
                                                {
                                                    powerDrain++;
                                                } else
                                                {
                                                    timer = 0;
                                                    roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
                                                    drainState = 0;
                                                    subPhase = 3;
                                                }
                                                break;
                                            }
                                            break;

                                        default:
                                            break;
                                        }
                                        break;

                                    case 1:
                                        // A good press adds one to powerLevel. The bar then fills
                                        // 2 px per frame up to 12 * powerLevel and returns to
                                        // waiting. At powerLevel 5 the full 60 px bar starts the
                                        // player's push instead.
                                        switch( powerLevel )
                                        {
                                        case 1:
                                            if( powerFill < 12 )
                                            {
                                                powerFill += 2;
                                            } else
                                            {
                                                subPhase = 0;
                                            }
                                            break;

                                        case 2:
                                            if( powerFill < 24 )
                                            {
                                                powerFill += 2;
                                            } else
                                            {
                                                subPhase = 0;
                                            }
                                            break;

                                        case 3:
                                            if( powerFill < 36 )
                                            {
                                                powerFill += 2;
                                            } else
                                            {
                                                subPhase = 0;
                                            }
                                            break;

                                        case 4:
                                            if( powerFill < 48 )
                                            {
                                                powerFill += 2;
                                            } else
                                            {
                                                subPhase = 0;
                                            }
                                            break;

                                        case 5:
                                            if( powerFill < 60 )
                                            {
                                                powerFill += 2;
                                            } else
                                            {
                                                subPhase = 2;
                                            }
                                            break;

                                        default:
                                            break;
                                        }
                                        break;

                                    case 3:
                                        // The opponent's push drains the red bar by 1 px per
                                        // frame. When it is empty, the figure steps once toward -3
                                        // (not past it) and the opponent's steps restart from 0.
                                        if( powerDrain > 0 )
                                        {
                                            powerDrain--;
                                        } else
                                        {
                                            if( sweepState > -3 )
                                            {
                                                sweepState--;
                                                wobble = 0;
                                            }
                                            meterStep = 0;
                                            subPhase = 0;
                                        }
                                        break;

                                    // While powerFill drains by 1 px per frame the start sound
                                    // plays, and each release of key 0 adds to hitCount. When the
                                    // bar is empty, a count above roundState (10 to 15) moves the
                                    // figure one step toward 3. Either way, power, threshold and
                                    // count are reset. Example: a full 60 px bar gives 60 frames,
                                    // and 16 releases beat any threshold.
                                    case 2:
                                        tick = tick < 1000000 ? tick + 1 : 0;
                                        // The prompt blinks: it is drawn over a black box only on
                                        // even steps.
                                        if( tick % 2 == 0 )
                                        {
                                            g.setColor( 0, 0, 0 );
                                            g.fillRect( ( width / 2 ) - 34, ( height / 2 ) - 4, 60, 15 );
                                            TextRenderer.drawText( g, "Press '0'", width / 2, height / 2, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                        }
                                        if( powerFill > 0 )
                                        {
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.start();
                                                }
                                                catch( Exception e ) {}
                                            }
                                            powerFill--;
                                        } else
                                        {
                                            if( game.soundOff == 0 )
                                            {
                                                try
                                                {
                                                    startPlayer.stop();
                                                }
                                                catch( Exception e ) {}
                                            }
                                            // The step is allowed only below 3, so the figure
                                            // reaches 3 one step at a time and then the win path
                                            // takes over.
                                            if( hitCount > roundState && sweepState < 3 )
                                            {
                                                wobble = 0;
                                                sweepState++;
                                            }
                                            powerLevel = 0;
                                            roundState = Math.abs( random.nextInt() % 6 ) + 10;
                                            hitCount = 0;
                                            subPhase = 0;
                                        }
                                        break;

                                    default:
                                        break;
                                    }
                                }
                                g.drawImage( panel, 0, height, Graphics.BOTTOM | Graphics.LEFT );
                                drawShots( g );
                                // The arrow moves one slot per frame across slots 0 to 4 and back,
                                // and only while neither side is pushing and the contest is not at
                                // its last step.
                                if( sweepState > -3 && sweepState < 3 && ( subPhase == 0 || subPhase == 1 ) )
                                {
                                    switch( sweepDir )
                                    {
                                    default:
                                        break;

                                    case 1:
                                        if( cursorX > 0 )
                                        {
                                            cursorX--;
                                        } else
                                        {
                                            sweepDir = 0;
                                        }
                                        break;

                                    case 0:
                                        if( cursorX < 4 )
                                        {
                                            cursorX++;
                                        } else
                                        {
                                            sweepDir = 1;
                                        }
                                        break;
                                    }
                                }
                                // Slot k is drawn centred at x = 72 + 24k. The target mark at 93 +
                                // 24 * targetSlot lines up with slot targetSlot + 1, which is the
                                // slot keyPressed requires. Example: targetSlot 0 puts the mark at
                                // 93..99, and the arrow at slot 1 is centred at 96.
                                g.drawImage( cursor, 72 + cursorX * 24, 50, Graphics.BOTTOM | Graphics.HCENTER );
                                g.setColor( 255, 0, 0 );
                                g.fillRect( 72, 50, 96, 10 );
                                switch( subPhase )
                                {
                                // The mark is green while waiting or during the opponent's push,
                                // and black while the player's meter fills or pushes.
                                case 0:
                                case 3:
                                    g.setColor( 0, 255, 0 );
                                    g.fillRect( 93 + 24 * targetSlot, 50, 6, 10 );
                                    break;

                                case 1:
                                case 2:
                                    g.setColor( 0, 0, 0 );
                                    g.fillRect( 93 + 24 * targetSlot, 50, 6, 10 );
                                    break;

                                default:
                                    break;
                                }
                                g.setColor( 0, 0, 0 );
                                g.drawRect( 72, 50, 96, 10 );
                                break;

                            case 1:
                                // The clock units left become the score, so a faster win scores
                                // more.
                                total = shots;
                                gameMode = 2;
                                break;

                            // The win panel rises 15 px per frame to scrollOffset 300 and then
                            // holds in mode 3 until key 5.
                            case 2:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "You Win", game.width / 2, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Your Score:" + total, game.width / 2, 270 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                if( scrollOffset < 300 )
                                    scrollOffset += 15;
                                else
                                {
                                    gameMode = 3;
                                }
                                break;

                            case 3:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                TextRenderer.drawText( g, "You Win", game.width / 2, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                TextRenderer.drawText( g, "Your Score:" + total, game.width / 2, 270 + height - scrollOffset, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;

                case 4:
                    switch( state )
                    {
                    // The intro view draws the starting section of the climb, with the header and
                    // the intro panel on top.
                    case 0:
                        g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( border, 0, 0, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( border, width, 0, Graphics.TOP | Graphics.RIGHT );
                        g.drawImage( base, 0, 98, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( rung, 72, -44, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( rung, 72, 27, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( box, 95, 103 - boxOffset, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( lbl, width / 2, 0, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( menuBg, width / 2, 85, Graphics.HCENTER | Graphics.TOP );
                        g.drawImage( handImage, 148, 143, Graphics.TOP | Graphics.LEFT );
                        break;

                    case 1:
                        g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( border, 0, 0, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( border, width, 0, Graphics.TOP | Graphics.RIGHT );
                        g.drawImage( base, 0, 98, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( rung, 72, -44, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( rung, 72, 27, Graphics.TOP | Graphics.LEFT );
                        g.drawImage( box, 95, 103 - boxOffset, Graphics.TOP | Graphics.LEFT );
                        switch( phase )
                        {
                        case 0:
                            // Same 13-frame header slide as levels 2 and 3, then the loading runs
                            // on the frame it reaches 65.
                            if( scrollOffset < 65 )
                            {
                                g.drawImage( lbl, width / 2, 0 - scrollOffset, Graphics.HCENTER | Graphics.TOP );
                                scrollOffset += 5;
                                break;
                            }
                            try
                            {
                                // The header and intro images are dropped before the play set
                                // loads. base, rung, box and border were already loaded by screen
                                // 220.
                                lbl = null;
                                menuBg = null;
                                handImage = null;
                                System.gc();
                                numm = new Image[10];
                                nums = new Image[10];
                                for( int i = 0; i < numm.length; i++ )
                                {
                                    nums[i] = Image.createImage( "/n4" + i + ".png" );
                                    numm[i] = Image.createImage( "/s" + i + ".png" );
                                }

                                end = Image.createImage( "/end.png" );
                                gun = Image.createImage( "/bat1.png" );
                                cursor = Image.createImage( "/bat0.png" );
                                inpipe = Image.createImage( "/p0.png" );
                                outpipe = Image.createImage( "/p1.png" );
                                panel = Image.createImage( "/splat.png" );
                                menuBg = Image.createImage( "/sbg.png" );
                                handImage = Image.createImage( "/m0.png" );
                                try
                                {
                                    startStream = getClass().getResourceAsStream( "/hit4.mid" );
                                    startPlayer = Manager.createPlayer( startStream, "audio/midi" );
                                    startPlayer.realize();
                                }
                                catch( IOException ioe )
                                {
                                    System.out.println( "" + ioe );
                                }
                                catch( MediaException me )
                                {
                                    me.printStackTrace();
                                }

                                try
                                {
                                    endStream = getClass().getResourceAsStream( "/up4.mid" );
                                    endPlayer = Manager.createPlayer( endStream, "audio/midi" );
                                    endPlayer.realize();
                                }
                                catch( IOException ioe )
                                {
                                    System.out.println( "" + ioe );
                                }
                                catch( MediaException me )
                                {
                                    me.printStackTrace();
                                }

                            }
                            catch( Exception ex )
                            {
                                System.out.println( "Error in image 0" + ex );
                            }
                            scrollOffset = 0;
                            phase = 1;
                            break;

                        case 1:
                            // The scene is five background tiles stacked upward: tile i sits at y
                            // = scrollY - height * i. Only tiles overlapping the band from one
                            // screen above down to the bottom are drawn. As scrollY grows the
                            // stack slides down, so the view climbs.
                            for( int i = 0; i < 5; i++ )
                            {
                                if( -height * i + scrollY >= -height && -height * i + scrollY < height )
                                {
                                    g.drawImage( gameBg, 0, -height * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( border, 0, -height * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                    g.drawImage( border, width, -height * i + scrollY, Graphics.TOP | Graphics.RIGHT );
                                }
                            }

                            g.drawImage( base, 0, 98 + scrollY, Graphics.TOP | Graphics.LEFT );
                            // Seventeen rungs, 71 px apart, with rung i at y = 27 - 71i + scrollY.
                            // A rung is drawn only within half a screen of the visible area. Its
                            // label is i followed by 0: rungs 0 to 9 use two digits and 10 to 16
                            // use three. Example: rung 12 draws 1, 2, 0.
                            for( int i = 0; i < 17; i++ )
                            {
                                if( 27 - 71 * i + scrollY >= -height / 2 && 27 - 71 * i + scrollY < height + height / 2 )
                                {
                                    if( i >= 0 && i <= 9 )
                                    {
                                        g.drawImage( nums[i], 175, 90 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( nums[0], 187, 90 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                    } else
                                    {
                                        g.drawImage( nums[1], 175, 53 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( nums[i - 10], 187, 53 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( nums[0], 199, 53 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                        // The digits 1, 7, 0 are drawn at y = -1143 + scrollY,
                                        // above rung 16's label, whenever any rung from 10 up is
                                        // in view.
                                        g.drawImage( nums[1], 175, -1143 + scrollY, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( nums[7], 187, -1143 + scrollY, Graphics.TOP | Graphics.LEFT );
                                        g.drawImage( nums[0], 199, -1143 + scrollY, Graphics.TOP | Graphics.LEFT );
                                    }
                                    g.drawImage( rung, 72, 27 - 71 * i + scrollY, Graphics.TOP | Graphics.LEFT );
                                }
                            }

                            // The top marker sits four screen heights above the start and is drawn
                            // once it comes within half a screen of the top.
                            if( 33 - height * 4 + scrollY >= -height / 2 )
                            {
                                g.drawImage( end, 72, 33 - height * 4 + scrollY, Graphics.TOP | Graphics.LEFT );
                            }
                            // The box stays fixed on screen rather than moving with scrollY.
                            g.drawImage( box, 95, 103 - boxOffset, Graphics.TOP | Graphics.LEFT );
                            // In subPhase 0 the reticle bounces inside x 17..177 and y 100..150
                            // while key 5 pumps power and power decays. Key 0 sets subPhase 1: the
                            // bat is drawn and the punch point fixed. subPhase 2 scores and plays
                            // the sounds, 3 climbs the view up to the score, and 4 raises the
                            // result panel.
                            switch( subPhase )
                            {
                            case 0:
                                tick = tick < 1000000 ? tick + 1 : 0;
                                if( tick % 3 == 0 )
                                {
                                    // Power decays by 6 on every third step and grows by 8 on each
                                    // release of key 5, and is clamped at 0.
                                    powerLevel = powerLevel > 6 ? powerLevel - 6 : 0;
                                }
                                g.drawImage( cursor, cursorX, cursorY, Graphics.TOP | Graphics.LEFT );
                                // Position is clamped and the direction reversed before the move,
                                // so a fast reticle can pass a bound by one step until the next
                                // frame pulls it back.
                                if( cursorX < 17 )
                                {
                                    cursorX = 17;
                                    velX = -velX;
                                }
                                if( cursorX > 177 )
                                {
                                    cursorX = 177;
                                    velX = -velX;
                                }
                                if( cursorY < 100 )
                                {
                                    cursorY = 100;
                                    velY = -velY;
                                }
                                if( cursorY > 150 )
                                {
                                    cursorY = 150;
                                    velY = -velY;
                                }
                                // Speed grows with power. The multiplier powerLevel / 30 + 1 runs
                                // from 1 at power 0 to 7 at 204, so the reticle moves 2 to 14 px
                                // per frame on each axis.
                                cursorX += velX * ( powerLevel / 30 + 1 );
                                cursorY += velY * ( powerLevel / 30 + 1 );
                                // The gauge draws outpipe in full, then inpipe through a clip
                                // whose height shrinks as power rises: (300 + scrollY) -
                                // powerLevel * 300 / 204. Example: at powerLevel 102 the clip is
                                // 150 + scrollY px tall.
                                g.drawImage( outpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                g.setClip( 211, 0 + scrollY, 29, ( 300 + scrollY ) - ( ( powerLevel * 300 ) / 204 ) );
                                g.drawImage( inpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                break;

                            case 1:
                                g.drawImage( gun, cursorX - 15, cursorY + 35, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( outpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                g.setClip( 211, 0 + scrollY, 29, ( 300 + scrollY ) - ( ( powerLevel * 300 ) / 204 ) );
                                g.drawImage( inpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                // The bat is drawn at (cursorX - 15, cursorY + 35), and the punch
                                // point sits 22 px right and 52 px below it, at (cursorX + 7,
                                // cursorY + 87). Example: a reticle at (113, 110) gives (120,
                                // 197).
                                ballX = ( cursorX - 15 ) + 22;
                                ballY = ( cursorY + 35 ) + 52;
                                subPhase = 2;
                                break;

                            case 2:
                                if( game.soundOff == 0 )
                                {
                                    try
                                    {
                                        startPlayer.start();
                                    }
                                    catch( Exception e ) {}
                                }
                                g.drawImage( panel, ( cursorX - 15 ) - 32, ( cursorY + 35 ) + 24, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( gun, cursorX - 15, cursorY + 35, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( outpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                g.setClip( 211, 0 + scrollY, 29, ( 300 + scrollY ) - ( ( powerLevel * 300 ) / 204 ) );
                                g.drawImage( inpipe, 211, 0 + scrollY, Graphics.TOP | Graphics.LEFT );
                                computeHitZone();
                                // The score combines power and aim: powerLevel is scaled to
                                // 0..1200, multiplied by hitZone + 1 and divided by 5. Example:
                                // full power 204 with a centre hit (4) gives 1200 * 5 / 5 = 1200.
                                // Power 102 with a miss (0) gives 600 / 5 = 120.
                                score = ( ( ( powerLevel * 1200 ) / 204 ) * ( hitZone + 1 ) ) / 5;
                                if( game.soundOff == 0 )
                                {
                                    try
                                    {
                                        endPlayer.start();
                                    }
                                    catch( Exception e ) {}
                                }

                                subPhase = 3;
                                break;

                            case 3:
                                g.drawImage( cursor, cursorX, cursorY + scrollY, Graphics.TOP | Graphics.LEFT );
                                // The view climbs 10 px per frame until it is within 10 of the
                                // score, then snaps to it. total then maps scrollY 0..1200 onto
                                // 0..170: 1200 gives 170 and 120 gives 17.
                                if( scrollY < score - 10 )
                                    scrollY += 10;
                                else
                                {
                                    scrollY = score;
                                    total = ( scrollY * 170 ) / 1200;
                                    subPhase = 4;
                                }
                                break;

                            // The result panel rises 15 px per frame, then gameMode 3 lets key 5
                            // close the attempt.
                            case 4:
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                drawTotalDigits( g );
                                if( scrollOffset < 300 )
                                    scrollOffset += 15;
                                else
                                {
                                    gameMode = 3;
                                }
                                break;

                            case 5:
                                gameMode = 3;
                                g.drawImage( handImage, 53, 144 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                g.drawImage( menuBg, 28, 229 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
                                drawTotalDigits( g );
                                break;

                            default:
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }

            case 1:
                // Scorecard: one line per level with the menu canvas's game name and the level's
                // best total, then the sum computed when level 4 ended.
                g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                g.drawImage( menuBg, game.width / 2, 72, Graphics.HCENTER | Graphics.TOP );
                g.drawImage( handImage, 44, 38, Graphics.TOP | Graphics.LEFT );
                TextRenderer.drawText( g, "Scorecard", game.width / 2, 85, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                for( int i = 0; i < 4; i++ )
                {
                    TextRenderer.drawText( g, game.menuCanvas.gameNames[i] + ":" + levelScores[i], game.width / 2, 105 + i * 15, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                }
                TextRenderer.drawText( g, "Total Score: " + totalScore, game.width / 2, 170, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                break;

            case 2:
                // Instruction card for the current level. The level's lines go to the menu
                // canvas's paged-text drawer, and keys 8 and 2 change menuCanvas.page.
                g.drawImage( gameBg, 0, 0, Graphics.TOP | Graphics.LEFT );
                g.drawImage( menuBg, game.width / 2, 103, Graphics.HCENTER | Graphics.TOP );
                g.drawImage( handImage, 57, 75, Graphics.TOP | Graphics.LEFT );
                TextRenderer.drawText( g, game.menuCanvas.gameNames[level - 1], game.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal );
                switch( level )
                {
                case 1:
                    // textLines is replaced on every paint, so the menu canvas always pages
                    // through the text of the level being shown.
                    game.menuCanvas.textLines = ( new String[] {
                        "Use your mobile", "keypad to shoot as", "many ducks as you", "can in 60 seconds.", "You have 3 attempts", "and your best attempt", "score is carried forward", "to the total scorecard"
                    } );
                    game.menuCanvas.drawPagedText( g, game.menuCanvas.textLines, 150, 8, 15, TextRenderer.fontNormal );
                    break;

                case 2:
                    game.menuCanvas.textLines = ( new String[] {
                        "Use the mallet to whack", "the rats that pop up.", "Press the corresponding", "number on the hole where", "the rats appear to give", "them a sound whack.", "You have 60 seconds per", "attempt and the best", "of 3 attempt scores", "is carried forward to", "the total scorecard"
                    } );
                    game.menuCanvas.drawPagedText( g, game.menuCanvas.textLines, 165, 6, 15, TextRenderer.fontNormal );
                    break;

                case 3:
                    game.menuCanvas.textLines = ( new String[] {
                        "Press the joystick / 5", "when the arrow is over", "over meter to build up", "your power. When the", "power meter is full,", "rapidly press '0' to", "push against Bonzo", "the Clown.You have", "3 attempts and your", "best attempt score is", "carried forward to", "the total scorecard"
                    } );
                    game.menuCanvas.drawPagedText( g, game.menuCanvas.textLines, 165, 6, 15, TextRenderer.fontNormal );
                    break;

                case 4:
                    game.menuCanvas.textLines = ( new String[] {
                        "Press the joystick / 5", "to rapidly build up", "your power meter.", "When you have built", "up enough power, time", "yourself perfectly and", "press '0' to punch the", "target in the centre.", "You have 3 attempts", "and your best attempt", "score is carried forward", "to the total scorecard"
                    } );
                    game.menuCanvas.drawPagedText( g, game.menuCanvas.textLines, 165, 6, 15, TextRenderer.fontNormal );
                    break;

                default:
                    break;
                }
                break;

            case 21:
                // end of an attempt: free level resources, keep the best score, move on
                closePlayers();
                // Drops the level's assets and settles its total. Level 2 recomputes it here,
                // level 3 takes the shots left, and levels 1 and 4 keep the total set during play.
                switch( level )
                {
                case 1:
                    gameBg = null;
                    bgLeft2 = null;
                    bgRight2 = null;
                    gun = null;
                    cursor = null;
                    panel = null;
                    border = null;
                    paintball = null;
                    dash = null;
                    num = null;
                    nums = null;
                    numm = null;
                    fires = null;
                    hits = null;
                    hitImages = null;
                    ratImages = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;
                    System.gc();
                    break;

                case 2:
                    gameBg = null;
                    gun = null;
                    cursor = null;
                    panel = null;
                    paintball = null;
                    dash = null;
                    num = null;
                    nums = null;
                    numm = null;
                    hits = null;
                    hitImages = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;

                    System.gc();

                    // Same formula and zero guard as in play, applied again so the total matches
                    // the final score and attempts.
                    if( attempts > 0 )
                    {
                        accuracy = ( ( score / 10 ) * 100 ) / attempts;
                        total = ( score * accuracy ) / 100;
                    } else
                    {
                        score = 0;
                        accuracy = 0;
                        total = 0;
                    }
                    break;

                case 3:
                    gameBg = null;
                    panel = null;
                    num = null;
                    nums = null;
                    numm = null;
                    hitImages = null;
                    ratImages = null;
                    cursor = null;
                    startPlayer = null;
                    startStream = null;
                    System.gc();
                    // The clock units left are the level 3 total, on a win or a loss.
                    total = shots;
                    break;

                case 4:
                    gameBg = null;
                    border = null;
                    base = null;
                    rung = null;
                    box = null;
                    numm = null;
                    end = null;
                    gun = null;
                    cursor = null;
                    inpipe = null;
                    outpipe = null;
                    panel = null;
                    menuBg = null;
                    handImage = null;
                    startPlayer = null;
                    endPlayer = null;
                    startStream = null;
                    endStream = null;

                    System.gc();
                    break;

                default:
                    break;
                }

                // Only an improvement replaces the stored best for this level.
                if( total > levelScores[level - 1] )
                {
                    levelScores[level - 1] = total;
                }
                // The menu-style images are needed next by screen 22, screen 1 or the loading
                // screen 220.
                try
                {
                    menuBg = Image.createImage( "/menubg.png" );
                    handImage = Image.createImage( "/imghand.png" );
                    gameBg = Image.createImage( "/intro.png" );
                }
                catch( Exception ex )
                {
                    System.out.println( "Error in image 220" + ex );
                }
                // Attempts advance first: up to attempt 3, each new attempt goes through screen
                // 220, which loads its intro. After the third, the next level starts at attempt 1
                // through screen 22, which leads to its instructions. After level 4 the scorecard
                // is shown.
                if( attemptNo < 3 )
                {
                    attemptNo++;
                    resetLevel();
                    screen = 220;
                } else
                if( level < 4 )
                {
                    level++;
                    resetLevel();
                    attemptNo = 1;
                    screen = 22;
                } else
                {
                    totalScore = levelScores[0] + levelScores[1] + levelScores[2] + levelScores[3];
                    screen = 1;
                }
                break;

            case 22:
                // The images are dropped and collection requested before the fresh copies load, so
                // two copies are not held at once. Then the instructions are shown.
                gameBg = null;
                handImage = null;
                menuBg = null;
                System.gc();
                try
                {
                    menuBg = Image.createImage( "/menubg.png" );
                    handImage = Image.createImage( "/imghand.png" );
                    gameBg = Image.createImage( "/intro.png" );
                }
                catch( Exception ex )
                {
                    System.out.println( "Error in image 220" + ex );
                }
                screen = 2;
                break;

            case 220:
                // Prepares an attempt. resetLevel sets the level back to state 0 and phase 0, then
                // the attempt-numbered picture and the level's intro images are loaded. Screen 0
                // then shows the intro until key 5.
                resetLevel();
                gameBg = null;
                handImage = null;
                menuBg = null;
                System.gc();
                try
                {
                    // These three are replaced on every attempt, so the intro shows the picture
                    // for the current attemptNo.
                    menuBg = Image.createImage( "/imgattemptbg.png" );
                    gameBg = Image.createImage( "/gamebg" + level + ".png" );
                    handImage = Image.createImage( "/imgattempt" + attemptNo + ".png" );
                    switch( level )
                    {
                    case 1:
                        // Level 1 loads all three stages of both scene halves, because the
                        // slide-in draws stages 0 and 1 before play uses stage 2.
                        bgLeft0 = Image.createImage( "/bg1l0.png" );
                        bgRight0 = Image.createImage( "/bg1r0.png" );
                        bgLeft1 = Image.createImage( "/bg1l1.png" );
                        bgRight1 = Image.createImage( "/bg1r1.png" );
                        bgLeft2 = Image.createImage( "/bg1l2.png" );
                        bgRight2 = Image.createImage( "/bg1r2.png" );
                        break;
                    case 2:
                        lbl = Image.createImage( "/header2.png" );
                        break;
                    case 3:
                        lbl = Image.createImage( "/header3.png" );
                        break;
                    case 4:
                        border = Image.createImage( "/bdr.png" );
                        lbl = Image.createImage( "/header4.png" );
                        base = Image.createImage( "/base.png" );
                        rung = Image.createImage( "/bbg.png" );
                        box = Image.createImage( "/box.png" );
                        break;
                    default:
                        break;
                    }

                }
                catch( Exception ex )
                {
                    System.out.println( "Error in image 220" + ex );
                }
                screen = 0;
                break;

            default:
                break;
            }
        } else
        {
            // When paused, only a white band with PAUSED is drawn; no counters or states change.
            g.setColor( 255, 255, 255 );
            g.fillRect( 0, height / 2 - 10, width, 20 );
            g.setColor( 0, 0, 0 );
            g.drawString( "PAUSED", width / 2, height / 2 - 6, Graphics.HCENTER | Graphics.TOP );
        }
        g.setColor( 0, 0, 0 );
        // A black strip covers the bottom 20 px on every paint, paused or not.
        g.fillRect( 0, 300, 240, 20 );
    }

    /**
     * Handles key presses by setting flags for paint to act on; it never draws. Each negative code
     * is handled together with one keypad constant, and while paused every key except the pause
     * toggle returns at once.
     */
    public final void keyPressed( int keyCode )
    {
        switch( keyCode )
        {
        case -7:
        case KEY_POUND:
            // Pause toggles only during active play: screen 0, state 1, and the level's playing
            // phase (3 for level 1, 1 for the others).
            if( screen != 0 || state != 1 )
            {
                break;
            }
            switch( level )
            {
            case 1:
                if( phase != 3 )
                {
                    return;
                }
                break;

            case 2:
            case 3:
            case 4:
                if( phase != 1 )
                {
                    return;
                }
                break;

            default:
                return;
            }
            // The repaint shows the banner at once, or resumes normal drawing.
            paused = !paused;
            this.repaint();
            break;

        case -6:
        case KEY_STAR:
            // Star (or -6) works under the same play-only rules as pause, but not while already
            // paused.
            if( paused || screen != 0 || state != 1 )
            {
                return;
            }
            switch( level )
            {
            case 1:
                if( phase != 3 )
                {
                    return;
                }
                break;

            case 2:
            case 3:
            case 4:
                if( phase != 1 )
                {
                    return;
                }
                break;

            default:
                return;
            }
            // Hands the display back to the menu canvas with Carnival.state set to 15.
            Carnival.state = 15;
            game.display.setCurrent( game.menuCanvas );
            return;

        case -5:
        case KEY_NUM5:
            // Key 5 is the main action key: it starts a level from its intro, fires or swings in
            // play, and closes an attempt once its result is showing.
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( state )
                {
                case 0:
                    // On the intro card, key 5 moves to state 1, which starts the level's loading
                    // and play.
                    state = 1;
                    break;

                case 1:
                    switch( level )
                    {
                    case 1:
                        if( phase != 3 )
                        {
                            return;
                        }
                        // In play, key 5 fires only if there is time, balls are left and the
                        // previous shot has finished. attempts counts every shot for accuracy.
                        if( gameMode == 0 )
                        {
                            if( shots > 0 && balls > 0 && subPhase == 0 )
                            {
                                attempts++;
                                balls--;
                                subPhase = 1;
                            }
                            return;
                        }
                        // After the round, key 5 acts only once the result panel has settled in
                        // gameMode 3, and then closes the attempt.
                        if( gameMode != 3 )
                        {
                            return;
                        }
                        break;

                    case 2:
                        if( phase != 1 )
                        {
                            return;
                        }
                        if( gameMode == 0 )
                        {
                            if( shots > 0 && subPhase == 0 && balls > 0 )
                            {
                                attempts++;
                                balls--;
                                aimState = 0;
                                // Key 5 swings at the middle hole of the lower row, because keys 1
                                // to 6 map to subPhase 1 to 6 in the same layout as the holes.
                                subPhase = 5;
                            }
                            return;
                        }
                        if( gameMode != 3 )
                        {
                            return;
                        }
                        break;

                    case 3:
                        if( state != 1 || phase != 1 )
                        {
                            return;
                        }
                        if( gameMode == 0 )
                        {
                            // A press counts only in subPhase 0, with the arrow on slot targetSlot
                            // + 1 and power below 5. It adds one power step and starts the fill. A
                            // press on any other slot does nothing.
                            if( shots > 0 && sweepState > -3 && sweepState < 3 && subPhase == 0 && ( cursorX - 1 == targetSlot ) & ( powerLevel < 5 ) )
                            {
                                powerLevel++;
                                subPhase = 1;
                            }
                            return;
                        }
                        if( gameMode != 3 )
                        {
                            return;
                        }
                        break;

                    case 4:
                        // Level 4 ends on key 5 only once gameMode is 3, or while gameMode is 0
                        // and subPhase is 5.
                        if( state != 1 || phase != 1 || ( gameMode == 0 ? subPhase != 5 : gameMode != 3 ) )
                        {
                            return;
                        }
                        break;

                    default:
                        return;
                    }
                    // Every level leaves through screen 21, which records the total and chooses
                    // the next screen.
                    screen = 21;
                    break;
                }
                break;

            case 1:
                // On the scorecard, key 5 follows the same order as screen 21: next attempt, then
                // next level, and otherwise back to the menu.
                if( attemptNo < 3 )
                {
                    attemptNo++;
                    resetLevel();
                    screen = 220;
                } else
                if( level < 4 )
                {
                    attemptNo = 1;
                    level++;
                    resetLevel();
                    screen = 220;
                } else
                {
                    exitToMenu();
                }
                break;

            case 2:
                // From the instructions, key 5 goes to the attempt loader and resets the page for
                // the next time text is shown.
                screen = 220;
                game.menuCanvas.page = 0;
                break;
            }
            break;

        case -4:
        case KEY_NUM6:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( state == 1 )
                    {
                        if( phase == 3 )
                        {
                            if( gameMode == 0 && shots > 0 )
                            {
                                // In level 1, direction keys only set moveDir; paint moves the
                                // sight each frame until keyReleased clears it.
                                moveDir = 6;
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    break;
                case 2:
                    if( state == 1 && phase == 1 && gameMode == 0 )
                    {
                        if( shots > 0 && subPhase == 0 && balls > 0 )
                        {
                            attempts++;
                            balls--;
                            aimState = 0;
                            // Key 6 swings at the right hole of the lower row.
                            subPhase = 6;
                        }
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case -3:
        case KEY_NUM4:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( state == 1 )
                    {
                        if( phase == 3 )
                        {
                            // Movement starts only while the round is live and the clock has time
                            // left.
                            if( gameMode == 0 && shots > 0 )
                            {
                                moveDir = 4;
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    break;
                case 2:
                    if( state == 1 && phase == 1 && gameMode == 0 )
                    {
                        if( shots > 0 && subPhase == 0 && balls > 0 )
                        {
                            attempts++;
                            balls--;
                            aimState = 0;
                            // Key 4 swings at the left hole of the lower row.
                            subPhase = 4;
                        }
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case -2:
        case KEY_NUM8:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( state == 1 )
                    {
                        if( phase == 3 )
                        {
                            if( gameMode == 0 && shots > 0 )
                            {
                                // Key 8 sets moveDir 8, which paint turns into a larger cursorY
                                // and so a lower sight.
                                moveDir = 8;
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    break;

                default:
                    return;

                }
                break;

            case 2:
                // On the instructions screen 8 pages forward and 2 pages back. page is not bounded
                // here.
                game.menuCanvas.page++;
                break;

            default:
                return;
            }
            break;

        case -1:
        case KEY_NUM2:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( state == 1 )
                    {
                        if( phase == 3 )
                        {
                            if( gameMode == 0 && shots > 0 )
                            {
                                moveDir = 2;
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                    break;
                case 2:
                    if( state == 1 && phase == 1 && gameMode == 0 )
                    {
                        if( shots > 0 && subPhase == 0 && balls > 0 )
                        {
                            attempts++;
                            balls--;
                            aimState = 0;
                            // Key 2 swings at the middle hole of the upper row.
                            subPhase = 2;
                        }
                    }
                    break;

                default:
                    return;
                }
                break;

            case 2:
                game.menuCanvas.page--;
                break;

            default:
                return;
            }
            break;

        case KEY_NUM0:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                if( state == 1 )
                {
                    switch( level )
                    {
                    case 4:
                        if( phase == 1 )
                        {
                            if( gameMode == 0 && subPhase == 0 )
                            {
                                // Key 0 in level 4 locks the reticle where it is and starts the
                                // punch. It is ignored once the punch has begun.
                                subPhase = 1;
                            }
                        }
                        else
                        {
                            return;
                        }
                        break;

                    default:
                        return;

                    }
                }
                break;

            default:
                return;
            }
            break;

        case KEY_NUM1:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 2:
                    if( state == 1 && phase == 1 && gameMode == 0 )
                    {
                        if( shots > 0 && subPhase == 0 && balls > 0 )
                        {
                            attempts++;
                            balls--;
                            aimState = 0;
                            // Key 1 swings at the left hole of the upper row.
                            subPhase = 1;
                        }
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case KEY_NUM3:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 2:
                    if( state == 1 && phase == 1 && gameMode == 0 )
                    {
                        if( shots > 0 && subPhase == 0 && balls > 0 )
                        {
                            attempts++;
                            balls--;
                            aimState = 0;
                            // Key 3 swings at the right hole of the upper row.
                            subPhase = 3;
                        }
                    }
                    break;

                default:
                    return;
                }
                break;

            default:
                return;
            }
            break;
        }
    }

    /**
     * Acts on releases. It stops the level 1 sight, pumps level 4 power on each release of 5, and
     * counts releases of 0 during level 3's push. Because a step is taken only on release, holding
     * a key down gives a single step.
     */
    public final void keyReleased( int keyCode )
    {
        switch( keyCode )
        {
        case -5:
        case KEY_NUM5:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                // each release of 5 pumps the punch power up to its maximum of 204
                if( level == 4 && state == 1 && phase == 1 && gameMode == 0 && subPhase == 0 )
                {
                    // Example: 188 becomes 196, 196 becomes 204, and 200 becomes 204.
                    powerLevel = powerLevel >= 196 ? 204 : powerLevel + 8;
                }
                break;
            }
            break;

        case -4:
        case KEY_NUM6:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( phase == 3 && gameMode == 0 )
                    {
                        // Releasing any direction key stops the sight, even if another direction
                        // key is still held.
                        moveDir = 0;
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case -3:
        case KEY_NUM4:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( phase == 3 && gameMode == 0 )
                    {
                        moveDir = 0;
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case -2:
        case KEY_NUM8:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( phase == 3 && gameMode == 0 )
                    {
                        moveDir = 0;
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case -1:
        case KEY_NUM2:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                switch( level )
                {
                case 1:
                    if( phase == 3 && gameMode == 0 )
                    {
                        moveDir = 0;
                    }
                    break;

                default:
                    return;

                }
                break;

            default:
                return;
            }
            break;

        case KEY_NUM0:
            if( paused )
            {
                return;
            }
            switch( screen )
            {
            case 0:
                if( state == 1 )
                {
                    switch( level )
                    {
                    case 3:
                        if( phase == 1 )
                        {
                            if( gameMode == 0 && subPhase == 2 )
                            {
                                // Each release during the push (subPhase 2) counts toward the
                                // threshold roundState, which paint checks when the bar empties.
                                hitCount++;
                            }
                        }
                        else
                        {
                            return;
                        }
                        break;

                    default:
                        return;

                    }
                }
                break;

            default:
                return;
            }
            break;
        }
    }

    /**
     * Draws shots as two large digits with a leading zero, so 7 shows as 0 7 and 47 as 4 7. Values
     * outside 0 to 99 draw nothing.
     */
    private void drawShots( Graphics g )
    {
        if( shots >= 0 && shots <= 9 )
        {
            g.drawImage( nums[0], 16, 268, Graphics.TOP | Graphics.LEFT );
            g.drawImage( nums[shots], 29, 268, Graphics.TOP | Graphics.LEFT );
        }
        else if( shots >= 10 && shots <= 99 )
        {
            g.drawImage( nums[shots / 10], 16, 268, Graphics.TOP | Graphics.LEFT );
            g.drawImage( nums[shots - ( shots / 10 ) * 10], 29, 268, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * Draws score left-aligned from x 139, one digit every 8 px with no leading zeros, for 0 to
     * 9999; other values draw nothing. Each digit is taken with division and subtraction, e.g. for
     * 1250: 1250 / 1000 = 1, then 250 / 100 = 2, then 50 / 10 = 5, and the last digit is 0.
     */
    private void drawScoreDigits( Graphics g )
    {
        if( score >= 0 && score <= 9 )
        {
            g.drawImage( numm[score], 139, 287, Graphics.TOP | Graphics.LEFT );
        }
        else if( score >= 10 && score <= 99 )
        {
            g.drawImage( numm[score / 10], 139, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[score - ( score / 10 ) * 10], 147, 287, Graphics.TOP | Graphics.LEFT );
        }
        else if( score >= 100 && score <= 999 )
        {
            g.drawImage( numm[score / 100], 139, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( score - ( score / 100 ) * 100 ) / 10], 147, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( score - ( score / 100 ) * 100 ) - ( ( ( score - ( score / 100 ) * 100 ) / 10 ) * 10 )], 155, 287, Graphics.TOP | Graphics.LEFT );
        }
        else if( score >= 1000 && score <= 9999 )
        {
            g.drawImage( numm[score / 1000], 139, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( score - ( score / 1000 ) * 1000 ) / 100], 147, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( ( score - ( score / 1000 ) * 1000 ) - ( ( ( score - ( score / 1000 ) * 1000 ) / 100 ) * 100 ) ) / 10], 155, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( ( score - ( score / 1000 ) * 1000 ) - ( ( ( score - ( score / 1000 ) * 1000 ) / 100 ) * 100 ) ) - ( ( ( ( ( score - ( score / 1000 ) * 1000 ) - ( ( ( score - ( score / 1000 ) * 1000 ) / 100 ) * 100 ) ) / 10 ) * 10 ) )], 163, 287, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * Draws total on the rising result panel, 20 px per digit, spread to stay near the middle: one
     * digit at 110, two at 100 and 120, three at 90, 110 and 130. Values above 999 draw nothing.
     * It is called only from level 4, whose totals stay within 0 to 170.
     */
    private void drawTotalDigits( Graphics g )
    {
        if( total >= 0 && total <= 9 )
        {
            g.drawImage( numm[total], 110, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
        }
        else if( total >= 10 && total <= 99 )
        {
            g.drawImage( numm[total / 10], 100, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[total - ( total / 10 ) * 10], 120, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
        }
        else if( total >= 100 && total <= 999 )
        {
            g.drawImage( numm[total / 100], 90, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( total - ( total / 100 ) * 100 ) / 10], 110, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[( total - ( total / 100 ) * 100 ) - ( ( ( total - ( total / 100 ) * 100 ) / 10 ) * 10 )], 130, 250 + height - scrollOffset, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * Draws balls as two small digits with a leading zero at x 63 and 71. Values outside 0 to 99
     * draw nothing.
     */
    private void drawBallsLeft( Graphics g )
    {
        if( balls >= 0 && balls <= 9 )
        {
            g.drawImage( numm[0], 63, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[balls], 71, 287, Graphics.TOP | Graphics.LEFT );
        }
        else if( balls >= 10 && balls <= 99 )
        {
            g.drawImage( numm[balls / 10], 63, 287, Graphics.TOP | Graphics.LEFT );
            g.drawImage( numm[balls - ( balls / 10 ) * 10], 71, 287, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * Hands the display back to the menu canvas with Carnival.state set to 16 after the final
     * scorecard.
     */
    private void exitToMenu()
    {
        Carnival.state = 16;
        game.display.setCurrent( game.menuCanvas );
    }

    // Rates where the punch lands on the round target: 0 miss, up to 4 for the centre
    private void computeHitZone()
    {
        // The target is scanned in horizontal bands, 2 px tall except one of 8 px, for ballY 180
        // to 241. Each band lists x ranges symmetric about x = 120, scored from 1 at the outer
        // ring to 4 at the centre, and anything outside every range or band is 0. Example: ballY
        // 200 with ballX 120 falls in 96..144 and scores 4; ballX 65 falls in 60..72 and scores 1;
        // ballX 50 scores 0.
        if( ballY > 179 && ballY <= 181 )
            hitZone = ( ballX >= 110 && ballX <= 130 ) ? 1 : 0;
        else
        if( ballY > 181 && ballY <= 183 )
            hitZone = ( ballX >= 96 && ballX <= 144 ) ? 1 : 0;
        else
        if( ballY > 183 && ballY <= 185 )
            hitZone = ( ballX >= 88 && ballX <= 152 ) ? 1 : 0;
        else
        if( ballY > 185 && ballY <= 187 )
            hitZone = ( ( ballX >= 82 && ballX <= 102 ) || ( ballX >= 138 && ballX <= 158 ) ) ? 1 : ( ballX > 102 && ballX < 138 ) ? 2 : 0;
        else
        if( ballY > 187 && ballY <= 189 )
            hitZone = ( ( ballX >= 78 && ballX <= 94 ) || ( ballX >= 146 && ballX <= 162 ) ) ? 1 : ( ballX > 94 && ballX < 114 ) || ( ballX > 126 && ballX < 146 ) ? 2 : ( ballX >= 114 && ballX <= 126 ) ? 3 : 0;
        else
        if( ballY > 189 && ballY <= 191 )
            hitZone = ( ( ballX >= 74 && ballX <= 88 ) || ( ballX >= 152 && ballX <= 166 ) ) ? 1 : ( ballX > 88 && ballX < 106 ) || ( ballX > 136 && ballX < 152 ) ? 2 : ( ballX >= 106 && ballX <= 136 ) ? 3 : 0;
        else
        if( ballY > 191 && ballY <= 193 )
            hitZone = ( ( ballX >= 70 && ballX <= 84 ) || ( ballX >= 156 && ballX <= 170 ) ) ? 1 : ( ballX > 84 && ballX < 98 ) || ( ballX > 142 && ballX < 156 ) ? 2 : ( ballX >= 98 && ballX <= 142 ) ? 3 : 0;
        else
        if( ballY > 193 && ballY <= 195 )
            hitZone = ( ( ballX >= 66 && ballX <= 80 ) || ( ballX >= 160 && ballX <= 174 ) ) ? 1 : ( ballX > 80 && ballX < 94 ) || ( ballX > 146 && ballX < 160 ) ? 2 : ( ballX >= 94 && ballX < 112 ) || ( ballX > 130 && ballX <= 146 ) ? 3 : ( ballX >= 112 && ballX <= 130 ) ? 4 : 0;
        else
        if( ballY > 195 && ballY <= 197 )
            hitZone = ( ( ballX >= 64 && ballX <= 76 ) || ( ballX >= 164 && ballX <= 176 ) ) ? 1 : ( ballX > 76 && ballX < 90 ) || ( ballX > 150 && ballX < 164 ) ? 2 : ( ballX >= 90 && ballX < 104 ) || ( ballX > 136 && ballX <= 150 ) ? 3 : ( ballX >= 104 && ballX <= 136 ) ? 4 : 0;
        else
        if( ballY > 197 && ballY <= 199 )
            hitZone = ( ( ballX >= 62 && ballX <= 74 ) || ( ballX >= 166 && ballX <= 178 ) ) ? 1 : ( ballX > 74 && ballX < 86 ) || ( ballX > 154 && ballX < 166 ) ? 2 : ( ballX >= 86 && ballX < 100 ) || ( ballX > 140 && ballX <= 154 ) ? 3 : ( ballX >= 100 && ballX <= 140 ) ? 4 : 0;
        else
        if( ballY > 199 && ballY <= 201 )
            hitZone = ( ( ballX >= 60 && ballX <= 72 ) || ( ballX >= 168 && ballX <= 180 ) ) ? 1 : ( ballX > 72 && ballX < 84 ) || ( ballX > 156 && ballX < 168 ) ? 2 : ( ballX >= 84 && ballX < 96 ) || ( ballX > 144 && ballX <= 156 ) ? 3 : ( ballX >= 96 && ballX <= 144 ) ? 4 : 0;
        else
        if( ballY > 201 && ballY <= 203 )
            hitZone = ( ( ballX >= 58 && ballX <= 70 ) || ( ballX >= 170 && ballX <= 182 ) ) ? 1 : ( ballX > 70 && ballX < 82 ) || ( ballX > 158 && ballX < 170 ) ? 2 : ( ballX >= 82 && ballX < 94 ) || ( ballX > 146 && ballX <= 158 ) ? 3 : ( ballX >= 94 && ballX <= 146 ) ? 4 : 0;
        else
        if( ballY > 203 && ballY <= 211 )
            hitZone = ( ( ballX >= 56 && ballX <= 68 ) || ( ballX >= 172 && ballX <= 184 ) ) ? 1 : ( ballX > 68 && ballX < 80 ) || ( ballX > 160 && ballX < 172 ) ? 2 : ( ballX >= 80 && ballX < 92 ) || ( ballX > 148 && ballX <= 160 ) ? 3 : ( ballX >= 92 && ballX <= 148 ) ? 4 : 0;
        else
        if( ballY > 211 && ballY <= 213 )
            hitZone = ( ( ballX >= 56 && ballX <= 68 ) || ( ballX >= 172 && ballX <= 184 ) ) ? 1 : ( ballX > 68 && ballX < 80 ) || ( ballX > 160 && ballX < 172 ) ? 2 : ( ballX >= 80 && ballX < 94 ) || ( ballX > 146 && ballX <= 160 ) ? 3 : ( ballX >= 94 && ballX <= 146 ) ? 4 : 0;
        else
        if( ballY > 213 && ballY <= 215 )
            hitZone = ( ( ballX >= 56 && ballX <= 68 ) || ( ballX >= 172 && ballX <= 184 ) ) ? 1 : ( ballX > 68 && ballX < 82 ) || ( ballX > 158 && ballX < 172 ) ? 2 : ( ballX >= 82 && ballX < 96 ) || ( ballX > 144 && ballX <= 158 ) ? 3 : ( ballX >= 96 && ballX <= 144 ) ? 4 : 0;
        else
        if( ballY > 215 && ballY <= 217 )
            hitZone = ( ( ballX >= 56 && ballX <= 68 ) || ( ballX >= 172 && ballX <= 184 ) ) ? 1 : ( ballX > 68 && ballX < 84 ) || ( ballX > 156 && ballX < 172 ) ? 2 : ( ballX >= 84 && ballX < 98 ) || ( ballX > 142 && ballX <= 156 ) ? 3 : ( ballX >= 98 && ballX <= 142 ) ? 4 : 0;
        else
        if( ballY > 217 && ballY <= 219 )
            hitZone = ( ( ballX >= 56 && ballX <= 70 ) || ( ballX >= 170 && ballX <= 184 ) ) ? 1 : ( ballX > 70 && ballX < 86 ) || ( ballX > 154 && ballX < 170 ) ? 2 : ( ballX >= 86 && ballX < 102 ) || ( ballX > 138 && ballX <= 154 ) ? 3 : ( ballX >= 102 && ballX <= 138 ) ? 4 : 0;
        else
        if( ballY > 219 && ballY <= 221 )
            hitZone = ( ( ballX >= 58 && ballX <= 72 ) || ( ballX >= 168 && ballX <= 182 ) ) ? 1 : ( ballX > 72 && ballX < 88 ) || ( ballX > 152 && ballX < 168 ) ? 2 : ( ballX >= 88 && ballX < 106 ) || ( ballX > 134 && ballX <= 152 ) ? 3 : ( ballX >= 106 && ballX <= 134 ) ? 4 : 0;
        else
        if( ballY > 221 && ballY <= 223 )
            hitZone = ( ( ballX >= 60 && ballX <= 74 ) || ( ballX >= 166 && ballX <= 180 ) ) ? 1 : ( ballX > 74 && ballX < 92 ) || ( ballX > 148 && ballX < 166 ) ? 2 : ( ballX >= 92 && ballX < 114 ) || ( ballX > 126 && ballX <= 148 ) ? 3 : ( ballX >= 114 && ballX <= 126 ) ? 4 : 0;
        else
        if( ballY > 223 && ballY <= 225 )
            hitZone = ( ( ballX >= 62 && ballX <= 76 ) || ( ballX >= 164 && ballX <= 178 ) ) ? 1 : ( ballX > 76 && ballX < 96 ) || ( ballX > 144 && ballX < 164 ) ? 2 : ( ballX >= 96 && ballX <= 144 ) ? 3 : 0;
        else
        if( ballY > 225 && ballY <= 227 )
            hitZone = ( ( ballX >= 64 && ballX <= 78 ) || ( ballX >= 162 && ballX <= 176 ) ) ? 1 : ( ballX > 78 && ballX < 100 ) || ( ballX > 140 && ballX < 162 ) ? 2 : ( ballX >= 100 && ballX <= 140 ) ? 3 : 0;
        else
        if( ballY > 227 && ballY <= 229 )
            hitZone = ( ( ballX >= 66 && ballX <= 84 ) || ( ballX >= 156 && ballX <= 174 ) ) ? 1 : ( ballX > 84 && ballX < 110 ) || ( ballX > 130 && ballX < 156 ) ? 2 : ( ballX >= 110 && ballX <= 130 ) ? 3 : 0;
        else
        if( ballY > 229 && ballY <= 231 )
            hitZone = ( ( ballX >= 68 && ballX <= 88 ) || ( ballX >= 152 && ballX <= 172 ) ) ? 1 : ( ballX > 88 && ballX < 152 ) ? 2 : 0;
        else
        if( ballY > 231 && ballY <= 233 )
            hitZone = ( ( ballX >= 72 && ballX <= 92 ) || ( ballX >= 148 && ballX <= 168 ) ) ? 1 : ( ballX > 92 && ballX < 148 ) ? 2 : 0;
        else
        if( ballY > 233 && ballY <= 235 )
            hitZone = ( ( ballX >= 76 && ballX <= 100 ) || ( ballX >= 140 && ballX <= 164 ) ) ? 1 : ( ballX > 100 && ballX < 140 ) ? 2 : 0;
        else
        if( ballY > 235 && ballY <= 237 )
            hitZone = ( ( ballX >= 80 && ballX <= 108 ) || ( ballX >= 132 && ballX <= 160 ) ) ? 1 : ( ballX > 108 && ballX < 132 ) ? 2 : 0;
        else
        if( ballY > 237 && ballY <= 239 )
            hitZone = ( ballX >= 86 && ballX <= 154 ) ? 1 : 0;
        else
        if( ballY > 239 && ballY <= 241 )
            hitZone = ( ballX >= 92 && ballX <= 148 ) ? 1 : 0;
        else
        if( ballY > 239 && ballY <= 241 )
            hitZone = ( ballX >= 106 && ballX <= 134 ) ? 1 : 0;
        else
            hitZone = 0;
    }

    /**
     * Puts the current level back to the start of an attempt. It sets the clock, the per-level
     * positions, timers and random targets, and then the shared flags, so the next paint shows the
     * intro card (state 0, phase 0, gameMode 0). Every caller updates level and attemptNo before
     * calling it.
     */
    public final void resetLevel()
    {
        // Default clock for every level. Level 3 overrides it with 90 below.
        shots = 60;
        switch( level )
        {
        case 2:
            // balls caps the swings. The four arrays become six per-hole counters, with random
            // first delays of 0 to 39 and hold times of 0 to 19.
            balls = 50;
            cursorX = 0;
            cursorY = 188;
            wobble = 0;
            duckState = ( new int[] {
                0, 0, 0, 0, 0, 0
            } );
            duckTimers = ( new int[] {
                0, 0, 0, 0, 0, 0
            } );
            duckX = ( new int[] {
                0, 0, 0, 0, 0, 0
            } );
            duckY = ( new int[] {
                0, 0, 0, 0, 0, 0
            } );
            for( int i = 0; i < duckTimers.length; i++ )
            {
                duckTimers[i] = Math.abs( random.nextInt() % 40 );
                duckX[i] = Math.abs( random.nextInt() % 20 );
            }

            shots = 60;
            break;

        case 3:
            // The arrow starts at slot 0 moving right. targetSlot 0 to 2 chooses which of slots 1
            // to 3 accepts a press, and the contest starts level at 0.
            cursorX = 0;
            cursorY = 135;
            powerLevel = 0;
            meterStep = 0;
            sweepDir = 0;
            sweepState = 0;
            powerFill = 0;
            powerDrain = 0;
            hitCount = 0;
            roundLimit = Math.abs( random.nextInt() % 5 ) + 4;
            roundState = Math.abs( random.nextInt() % 6 ) + 10;
            targetSlot = Math.abs( random.nextInt() % 3 );
            drainState = 0;
            timer = 0;
            shots = 90;
            break;

        case 4:
            ballX = 0;
            ballY = 0;
            hitZone = 0;
            scrollY = 0;
            boxOffset = 0;
            powerLevel = 0;
            // The reticle starts on a random grid point: targetCol 1..20 gives x 25..177 and
            // targetRow 1..5 gives y 110..150, both inside the bounce box.
            targetCol = Math.abs( random.nextInt() % 20 ) + 1;
            targetRow = Math.abs( random.nextInt() % 5 ) + 1;
            cursorX = 17 + targetCol * 8;
            cursorY = 100 + targetRow * 10;
            variant = Math.abs( random.nextInt() % 4 );
            // variant picks one of four diagonal directions at 2 px per frame on each axis.
            switch( variant )
            {
            case 0:
                velX = 2;
                velY = -2;
                break;

            case 1:
                velX = 2;
                velY = 2;
                break;

            case 2:
                velX = -2;
                velY = -2;
                break;

            case 3:
                velX = -2;
                velY = 2;
                break;

            default:
                return;
            }
            break;

        case 1:
            // The sight starts centred horizontally at offset 0. The left duck starts off-screen
            // at x -50 and the right duck at 240, with bottoms at 204 and 169.
            balls = 50;
            cursorX = width / 2;
            cursorY = 0;
            popFlags = ( new int[] { 0, 0 } );
            popX = ( new int[] { 0, 0 } );
            popY = ( new int[] { 0, 0 } );
            duckState = ( new int[] { 0, 0 } );
            duckTimers = ( new int[] { 0, 0 } );
            duckX = ( new int[] { -50, 240 } );
            duckY = ( new int[] { 204, 169 } );
            shots = 60;
            break;
        }
        // Shared reset for every level: intro state, zero score and clock step, no shot or swing
        // in progress, and scrollOffset ready for the header slide.
        phase = 0;
        state = 0;
        score = 0;
        tick = 0;
        attempts = 0;
        moveDir = 0;
        subPhase = 0;
        aimDir = 0;
        aimState = 0;
        scrollOffset = 0;
        gameMode = 0;
    }

    /**
     * The sight, mallet, arrow slot or reticle position, set per level in resetLevel.
     */
    int cursorX;
    /**
     * Second coordinate of the same marker. In level 1 it is an offset from y = 170 within
     * -40..40; in level 2 the bat's row; in level 4 a y within 100..150.
     */
    int cursorY;
    /**
     * Held direction in level 1: 0 for none, or 2, 4, 6 or 8 after the key that set it.
     */
    int moveDir;
    /**
     * Sub-step whose meaning depends on the level: the shot animation 0..3 in level 1, idle (0) or
     * a swing at hole 1..6 in level 2, the contest turn 0..3 in level 3, and the punch steps 0..5
     * in level 4.
     */
    int subPhase;
    /**
     * Per-target arrays. Level 1 has two ducks (state, timer, x, bottom y); level 2 has six holes,
     * where duckX and duckY are counters. resetLevel creates them afresh.
     */
    int duckState[];
    int duckTimers[];
    int duckX[];
    int duckY[];
    /**
     * Level 1 only: where each duck's rising pop image is, and whether it is still climbing.
     */
    int popX[];
    int popY[];
    int popFlags[];
    /**
     * Shots or swings taken this round; the divisor for accuracy.
     */
    int attempts;
    /**
     * Which attempt at the current level is running. It picks the attempt picture and decides when
     * the level advances after 3.
     */
    int attemptNo;
    /**
     * Direction of the idle bat in level 2: 0 rightward, 1 leftward.
     */
    int aimDir;
    /**
     * Step of a level 2 swing: 0 bat over the hole, 1 strike, 2 follow-through frame.
     */
    int aimState;
    /**
     * Pixels slid so far. It is reused by the header slide-out (up to 65) and by the result
     * panel's rise (up to 300), and reset between the two.
     */
    int scrollOffset;
    /**
     * In level 3, the player's power steps 0..5. In level 4, the pumped power 0..204 that sets the
     * reticle's speed, the gauge and the score.
     */
    int powerLevel;
    /**
     * Level 3 opponent steps 0..5; powerDrain fills to 12 per step.
     */
    int meterStep;
    /**
     * Level 3 target, 0 to 2; a press counts only with the arrow on slot targetSlot + 1.
     */
    int targetSlot;
    /**
     * Level 3 arrow direction: 0 rightward up to slot 4, 1 leftward down to slot 0.
     */
    int sweepDir;
    /**
     * Width in pixels, 0 to 60, of the red part of the player's bar.
     */
    int powerFill;
    /**
     * Width in pixels, 0 to 60, of the red part of the opponent's bar.
     */
    int powerDrain;
    /**
     * Releases of key 0 counted during the current player push.
     */
    int hitCount;
    /**
     * Random threshold of 10 to 15 that hitCount must exceed for a push to gain a step.
     */
    int roundState;
    /**
     * Random 4 to 8; the opponent waits roundLimit * 12 frames before each step.
     */
    int roundLimit;
    /**
     * Frames waited so far toward roundLimit * 12.
     */
    int timer;
    /**
     * Shake offset in level 3, alternating 0 and 1 and reset when the figure moves.
     */
    int wobble;
    /**
     * Contest position from -4 to 4, changed one step at a time by either side's push.
     */
    int sweepState;
    /**
     * Opponent meter mode in level 3: 0 waiting, 1 filling one step.
     */
    int drainState;
    /**
     * Level 4 punch point, fixed when the bat comes down, and the input to computeHitZone.
     */
    int ballX;
    int ballY;
    /**
     * Ring hit by the punch, 0 for a miss up to 4 at the centre.
     */
    int hitZone;
    /**
     * How far the level 4 view has climbed; it stops at the score.
     */
    int scrollY;
    /**
     * Lift applied to the level 4 box; resetLevel sets it to 0.
     */
    int boxOffset;
    /**
     * Random grid cell, 1..20 by 1..5, that sets the reticle's starting point.
     */
    int targetCol;
    int targetRow;
    /**
     * Reticle velocity per axis, always 2 or -2, negated on each bounce.
     */
    int velX;
    int velY;
    /**
     * Random 0 to 3, choosing the starting diagonal.
     */
    int variant;
    /**
     * Round mode: 0 play, 1 compute the result, 2 raise the result panel, 3 hold it for key 5.
     */
    int gameMode;

    /**
     * Two sounds per level, created while the level loads and closed by closePlayers. They are
     * started only when game.soundOff is 0, and any failure to start is ignored.
     */
    private Player startPlayer;
    private Player endPlayer;
    /**
     * Streams the players were created from, kept so closePlayers can close them too.
     */
    private InputStream startStream;
    private InputStream endStream;

    /**
     * Public hook that queues a repaint of the canvas. The game advances once per paint that
     * results.
     */
    public final void requestRedraw()
    {
        repaint();
    }
}
