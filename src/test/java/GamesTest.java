/*
 * Plays each of the four games in the emulator from a fresh start, reaching live play through the
 * Emulator helpers and acting with key presses. Each test then checks the game's scoring formulas
 * against the values the canvas computed. Fields are set directly where waiting would be slow,
 * such as emptying the balls or the countdown to end an attempt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The four games, their attempts and the pause menu, played from the game grid.
 */
public class GamesTest
{
    /**
     * Keeps the key down until the condition holds, for movement that goes on while a key is held,
     * then releases it.
     */
    private static void hold( int keyCode, Emulator.Condition until )
    {
        Emulator.display().keyPressed( keyCode );
        Emulator.waitFor( "key " + keyCode + " to take effect", until );
        Emulator.display().keyReleased( keyCode );
    }

    /**
     * Presses a key many times, faster than the game steps, as a player pumping or pushing does.
     */
    private static void pressRapidly( int keyCode, int times )
    {
        // 30 ms gaps put about three presses into each 100 ms game step.
        for( int i = 0; i < times; i++ )
        {
            Emulator.display().keyPressed( keyCode );
            Emulator.display().keyReleased( keyCode );
            Emulator.sleep( 30 );
        }
    }

    private static void waitForGameMode( final GameCanvas game, final int gameMode )
    {
        Emulator.waitFor( "game mode " + gameMode, new Emulator.Condition()
        {
            public boolean holds()
            {
                return game.gameMode == gameMode;
            }
        } );
    }

    private static Player startPlayer( GameCanvas game ) throws Exception
    {
        // startPlayer is private, so it is read by reflection to watch the attempt's sound.
        Field field = GameCanvas.class.getDeclaredField( "startPlayer" );
        field.setAccessible( true );
        return (Player) field.get( game );
    }

    private static GameCanvas playGame( int cell )
    {
        // Each test launches anew; start destroys any MIDlet an earlier test left running.
        Carnival midlet = Emulator.startAtMainMenu();
        Emulator.startGame( midlet, cell );
        Emulator.play( midlet.gameCanvas );
        return midlet.gameCanvas;
    }

    @Test
    public void duckShootScoresHitsAndShowsTheResults()
    {
        final GameCanvas game = playGame( 0 );
        // Moves the cursor down and right to the asserted position, then fires until a shot scores
        // or 60 presses pass.
        hold( Emulator.KEY_8, new Emulator.Condition()
        {
            public boolean holds()
            {
                return game.cursorY >= 16;
            }
        } );
        hold( Emulator.KEY_6, new Emulator.Condition()
        {
            public boolean holds()
            {
                return game.cursorX >= 150;
            }
        } );
        for( int i = 0; i < 60 && game.score == 0; i++ )
        {
            Emulator.press( Emulator.KEY_5 );
        }
        assertTrue( "a duck was hit", game.score > 0 );
        // Each hit is worth 10, and each shot uses one of 50 balls.
        assertEquals( 0, game.score % 10 );
        assertEquals( 50 - game.attempts, game.balls );
        // As if the rest of the balls were fired.
        game.balls = 0;
        waitForGameMode( game, 3 );
        // Example: a score of 30 from 6 shots is 3 hits, so accuracy is 3 × 100 / 6 = 50 and total
        // 30 × 50 / 100 = 15.
        assertEquals( game.score / 10 * 100 / game.attempts, game.accuracy );
        assertEquals( game.score * game.accuracy / 100, game.total );
        // Leaving the results keeps the total as level 1's score and moves on to attempt 2.
        Emulator.press( Emulator.KEY_5 );
        assertEquals( game.total, game.levelScores[0] );
        assertEquals( 2, game.attemptNo );
    }

    @Test
    public void whackARatScoresAWhackOnARisenRat()
    {
        GameCanvas game = playGame( 1 );
        // 51 is the code of key 3, which Emulator has no constant for; the loop cycles through the
        // six hole keys.
        int[] holes = { Emulator.KEY_1, Emulator.KEY_2, 51, Emulator.KEY_4, Emulator.KEY_5, Emulator.KEY_6 };
        for( int i = 0; i < 80 && game.score == 0; i++ )
        {
            Emulator.press( holes[i % 6] );
        }
        assertTrue( "a rat was whacked", game.score > 0 );
        assertTrue( game.attempts > 0 );
        game.balls = 0;
        waitForGameMode( game, 3 );
        assertEquals( game.score * game.accuracy / 100, game.total );
    }

    @Test
    public void armWrestlingBanksPowerOnTheMarkThenPushesWithZero()
    {
        final GameCanvas game = playGame( 2 );
        assertTrue( "the countdown starts at 90", game.shots > 60 );
        // A press counts only with the arrow over the mark, which moves every step.
        for( int tries = 0; tries < 40 && game.powerLevel < 5; tries++ )
        {
            Emulator.waitFor( "the arrow over the mark", new Emulator.Condition()
            {
                public boolean holds()
                {
                    // The arrow is over the mark when cursorX is one past targetSlot while
                    // subPhase is 0.
                    return game.subPhase == 0 && game.cursorX - 1 == game.targetSlot;
                }
            } );
            Emulator.display().keyPressed( Emulator.KEY_5 );
            Emulator.display().keyReleased( Emulator.KEY_5 );
            Emulator.sleep( 150 );
        }
        assertEquals( 5, game.powerLevel );
        Emulator.waitFor( "the '0' phase", new Emulator.Condition()
        {
            public boolean holds()
            {
                return game.subPhase == 2;
            }
        } );
        // Twenty fast presses of 0 in the '0' phase win the push, which returns subPhase to 0 and
        // counts one in sweepState.
        pressRapidly( Emulator.KEY_0, 20 );
        Emulator.waitFor( "the push", new Emulator.Condition()
        {
            public boolean holds()
            {
                return game.subPhase == 0;
            }
        } );
        assertEquals( 1, game.sweepState );
        // As two more pushes would.
        game.sweepState = 3;
        waitForGameMode( game, 3 );
        assertEquals( 4, game.sweepState );
        assertTrue( game.total > 0 );
        // The total is what is left of the countdown, so a quicker win scores more.
        assertEquals( game.shots, game.total );
    }

    @Test
    public void strongManScoresThePunchByPowerAndRingAndScrollsTheTower()
    {
        final GameCanvas game = playGame( 3 );
        pressRapidly( Emulator.KEY_5, 30 );
        // 30 fast presses build power above 100 but never past 204.
        assertTrue( game.powerLevel > 100 );
        assertTrue( game.powerLevel <= 204 );
        Emulator.press( Emulator.KEY_0 );
        waitForGameMode( game, 3 );
        // Example: power 102 and hitZone 2 give 102 × 1200 / 204 = 600, then 600 × 3 / 5 = 360;
        // full power 204 in zone 4 gives 1200.
        assertEquals( game.powerLevel * 1200 / 204 * ( game.hitZone + 1 ) / 5, game.score );
        assertTrue( game.score > 0 );
        assertEquals( game.score, game.scrollY );
        // The tower scrolls as far as the score, and the total scales 1200 down to 170, so 360
        // gives 51.
        assertEquals( game.scrollY * 170 / 1200, game.total );
    }

    @Test
    public void threeAttemptsKeepTheBestThenTheNextLevelThenTheScorecard() throws Exception
    {
        final Carnival midlet = Emulator.startAtMainMenu();
        Emulator.startGame( midlet, 2 );
        final GameCanvas game = midlet.gameCanvas;
        for( int attempt = 1; attempt <= 3; attempt++ )
        {
            assertEquals( 3, game.level );
            assertEquals( attempt, game.attemptNo );
            Emulator.play( game );
            Player sound = startPlayer( game );
            assertNotNull( sound );
            // The countdown runs out: the bout is lost.
            game.shots = 0;
            Emulator.waitFor( "the end of the attempt", new Emulator.Condition()
            {
                public boolean holds()
                {
                    // Screens 0 and 21 still belong to the attempt; any other screen means it has
                    // ended.
                    return game.screen != 0 && game.screen != 21;
                }
            } );
            assertEquals( "the attempt's sound is closed", Player.CLOSED, sound.getState() );
        }
        Emulator.waitFor( "the next level's instructions", new Emulator.Condition()
        {
            public boolean holds()
            {
                // After the third attempt the game moves on to level 4 by itself and shows its
                // instructions.
                return game.level == 4 && game.screen == 2;
            }
        } );
        int best = 0;
        for( int attempt = 1; attempt <= 3; attempt++ )
        {
            Emulator.play( game );
            // Only the second attempt pumps power, so at least one total is above zero for the
            // best-of-three check.
            if( attempt == 2 )
            {
                pressRapidly( Emulator.KEY_5, 20 );
            }
            Emulator.press( Emulator.KEY_0 );
            waitForGameMode( game, 3 );
            best = Math.max( best, game.total );
            // Leaves the results: to the next attempt after the first two, and to the scorecard
            // after the third.
            Emulator.press( Emulator.KEY_5 );
        }
        assertTrue( best > 0 );
        assertEquals( "the scorecard", 1, game.screen );
        assertEquals( best, game.levelScores[3] );
        // The scorecard total is the plain sum of the four level scores.
        assertEquals( game.levelScores[0] + game.levelScores[1] + game.levelScores[2] + game.levelScores[3], game.totalScore );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 13 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        // After a finished game, the first main-menu item reads PLAY AGAIN.
        assertEquals( "PLAY AGAIN", midlet.menuCanvas.menuItems[0] );
    }

    @Test
    public void pauseAndThePauseMenu()
    {
        final Carnival midlet = Emulator.startAtMainMenu();
        Emulator.startGame( midlet, 0 );
        final GameCanvas game = midlet.gameCanvas;
        Emulator.play( game );
        // Pound toggles the pause inside the game canvas; the frame counter stands still while
        // paused.
        Emulator.press( Emulator.POUND );
        assertTrue( game.paused );
        int frame = game.frame;
        Emulator.sleep( 300 );
        assertEquals( "nothing moves while paused", frame, game.frame );
        Emulator.press( Emulator.POUND );
        assertFalse( game.paused );

        // Star opens the pause menu on the menu canvas as state 100; its first item returns to the
        // game with the attempt and its images still loaded.
        Emulator.press( Emulator.STAR );
        Emulator.waitForState( 100 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
        Emulator.press( Emulator.KEY_5 );
        assertSame( "CONTINUE", midlet.gameCanvas, midlet.display.getCurrent() );
        assertFalse( game.paused );
        assertNotNull( game.gameBg );
        assertNotNull( game.cursor );
        assertEquals( 1, game.attemptNo );
        assertEquals( 1, game.state );

        Emulator.press( Emulator.STAR );
        Emulator.waitForState( 100 );
        // The third pause item goes to the main menu, whose first item then reads CONTINUE and
        // resumes the same attempt.
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 2 );
        assertEquals( "CONTINUE", midlet.menuCanvas.menuItems[0] );
        Emulator.press( Emulator.KEY_5 );
        assertSame( "the main menu's CONTINUE", midlet.gameCanvas, midlet.display.getCurrent() );
        assertFalse( game.paused );
        assertNotNull( game.gameBg );

        Emulator.press( Emulator.STAR );
        Emulator.waitForState( 100 );
        // The second pause item passes through state 88888, which reloads the splash, on its way
        // to state 20, the intro text that START GAME also leads to.
        Emulator.press( Emulator.KEY_8 );
        Emulator.press( Emulator.KEY_5 );
        Emulator.waitForState( 88888 );
        assertNotNull( "the splash is loaded again", midlet.trial.splashImage );
        Emulator.waitForState( 20 );
        assertSame( midlet.menuCanvas, midlet.display.getCurrent() );
    }
}
