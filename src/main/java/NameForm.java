/*
 * Takes the player's name from an eight-character field and, on OK, keeps it and sends the menu
 * canvas to state 99999. saveScore works directly on the menu canvas's six-slot name and score
 * arrays, where slot 5 holds the newest result, and writes the whole table to the scores store.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name after a game, then leads to the country picker. It also keeps the
 * local top-score table.
 */
final class NameForm extends Form implements CommandListener
{
    String playerName;
    /**
     * Set by the country picker.
     */
    String country;

    private final Carnival midlet;
    private final TextField nameField;

    NameForm( Carnival midlet )
    {
        super( "Your name" );
        this.midlet = midlet;
        nameField = new TextField( "Name", "", 8, TextField.ANY );
        append( nameField );
        addCommand( new Command( "OK", Command.OK, 1 ) );
        setCommandListener( this );
    }

    public void commandAction( Command command, Displayable shown )
    {
        playerName = nameField.getString();
        Carnival.state = 99999;
        midlet.display.setCurrent( midlet.menuCanvas );
    }

    /**
     * Ranks slot 5 into slots 0 to 4, highest first and ahead of an equal score, then keeps the
     * six-slot table in the format that MenuCanvas.loadScores reads.
     */
    void saveScore()
    {
        String[] names = midlet.menuCanvas.scoreNames;
        int[] scores = midlet.menuCanvas.scores;
        int slot = 0;
        // Example: a top five of 50, 40, 30, 20, 10 with 35 in slot 5 stops at slot 2, and the
        // shift gives 50, 40, 35, 30, 20. A score lower than all five leaves slot at 5 and the top
        // five unchanged.
        while( slot < 5 && scores[slot] > scores[5] )
        {
            slot++;
        }
        if( slot < 5 )
        {
            for( int i = 4; i > slot; i-- )
            {
                names[i] = names[i - 1];
                scores[i] = scores[i - 1];
            }
            names[slot] = names[5];
            scores[slot] = scores[5];
        }
        // Each field ends with its own separator; slot 5 is written too, so the newest result
        // survives a restart.
        String table = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + names[5] + "&" + scores[5];
        Carnival.writeRecord( "scores", table.getBytes() );
    }
}
