/*
 * Checks the games' scoring rules by calling GameCanvas's private hitTest and computeHitZone
 * through reflection, and by setting the canvas's score fields so the running game ends an attempt
 * on its own. hitTest is static and is invoked with no target object; computeHitZone reads ballX
 * and ballY from the instance and leaves its result in hitZone, so ring sets both fields before
 * the call and reads the field after it. The attempt test writes the numbers a finished attempt
 * would hold, sets screen 21 and waits for the canvas to move on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules that the games rest on, checked on the running game canvas.
 */
public class RulesTest
{
    private static Method hidden( String name, Class<?>... parameters ) throws Exception
    {
        // getDeclaredMethod also finds private methods, and setAccessible lifts the access check
        // so invoke can call them.
        Method method = GameCanvas.class.getDeclaredMethod( name, parameters );
        method.setAccessible( true );
        return method;
    }

    private static boolean hits( int x, int y, int duckX, int duckY ) throws Exception
    {
        return (Boolean) hidden( "hitTest", int.class, int.class, int.class, int.class ).invoke( null, x, y, duckX, duckY );
    }

    @Test
    public void theSightHitsADuckOnlyWhereTheirBoxesOverlap() throws Exception
    {
        // The sight's box runs from x - 7 to x + 7 and y - 7 to y + 6; the duck's is 17 square.
        assertTrue( hits( 100, 100, 95, 95 ) );
        // Traced at x = 100: the sight spans 93 to 107, so a duck at 107 touches its right edge
        // and hits, while one at 108 misses; a duck at 76 reaches 76 + 17 = 93 and hits, while one
        // at 75 reaches only 92. Vertically the sight ends at 106, so 106 hits and 107 misses.
        assertTrue( hits( 100, 100, 107, 100 ) );
        assertFalse( hits( 100, 100, 108, 100 ) );
        assertTrue( hits( 100, 100, 76, 100 ) );
        assertFalse( hits( 100, 100, 75, 100 ) );
        assertTrue( hits( 100, 100, 100, 106 ) );
        assertFalse( hits( 100, 100, 100, 107 ) );
        assertTrue( hits( 100, 100, 100, 76 ) );
        assertFalse( hits( 100, 100, 100, 75 ) );
    }

    private static int ring( GameCanvas game, int x, int y ) throws Exception
    {
        game.ballX = x;
        game.ballY = y;
        hidden( "computeHitZone" ).invoke( game );
        return game.hitZone;
    }

    @Test
    public void thePunchIsRatedByTheRingItLandsIn() throws Exception
    {
        // The game canvas of a fresh start is used with no game running, which computeHitZone is
        // expected to allow.
        GameCanvas game = Emulator.start().gameCanvas;
        // Along the row y = 200 the zone falls as x moves away from 120: 30 pixels off gives 3, 40
        // gives 2, 55 gives 1 and 80 gives 0; along x = 120 it is 1 from y 180 to 241 and 0
        // beyond.
        assertEquals( "centre", 4, ring( game, 120, 200 ) );
        assertEquals( 3, ring( game, 90, 200 ) );
        assertEquals( 2, ring( game, 80, 200 ) );
        assertEquals( 1, ring( game, 65, 200 ) );
        assertEquals( "beside the target", 0, ring( game, 40, 200 ) );
        assertEquals( "the top edge", 1, ring( game, 120, 180 ) );
        assertEquals( "above the target", 0, ring( game, 120, 179 ) );
        assertEquals( "the bottom edge", 1, ring( game, 120, 241 ) );
        assertEquals( "below the target", 0, ring( game, 120, 242 ) );
    }

    @Test
    public void theAttemptEndWeighsTheScoreByAccuracyAndKeepsTheBestOfThree()
    {
        Carnival midlet = Emulator.startAtMainMenu();
        Emulator.startGame( midlet, 1 );
        final GameCanvas game = midlet.gameCanvas;
        // Each attempt is a score and a number of attempts; each expected row is accuracy, total
        // and the level's best. The first two rows fit accuracy = score × 10 / attempts and total
        // = score × accuracy / 100: 120 over 20 gives 60 and 72, and 50 over 5 gives 100 and 50,
        // which is below 72, so the best stays 72; 0 over 0 must give 0 without failing.
        int[][] attempts = { { 120, 20 }, { 50, 5 }, { 0, 0 } };
        int[][] expected = { { 60, 72, 72 }, { 100, 50, 72 }, { 0, 0, 72 } };
        for( int i = 0; i < 3; i++ )
        {
            final int next = game.attemptNo + 1;
            game.score = attempts[i][0];
            game.attempts = attempts[i][1];
            game.screen = 21;
            Emulator.waitFor( "the end of the attempt", new Emulator.Condition()
            {
                public boolean holds()
                {
                    // After the third attempt the game moves to the next level, possibly without
                    // raising attemptNo, so reaching level 3 also ends the wait.
                    return game.attemptNo == next || game.level == 3;
                }
            } );
            assertEquals( expected[i][0], game.accuracy );
            assertEquals( expected[i][1], game.total );
            assertEquals( expected[i][2], game.levelScores[1] );
        }
        assertEquals( "the next level", 3, game.level );
    }
}
