/*
 * Loads four glyph strips once, when the class is first used, and draws a string by copying one
 * fixed-size cell per character from a strip, at the index the character has in CHARACTERS. Every
 * caller goes through drawTextSpaced, which centres the text on the given x.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws strings in bitmap fonts. A font is a PNG strip of equal-width glyph cells in the order of
 * CHARACTERS; '{' and '}' are the page-up and page-down arrows.
 */
final class TextRenderer
{
    static final String CHARACTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789()#*%:'/.,!?@-{}";
    static final int GLYPH_WIDTH = 8;
    static final int GLYPH_HEIGHT = 12;

    static Image fontNormal;
    static Image fontHighlight;
    static Image fontPlain;
    static Image fontSelected;

    static
    {
        try
        {
            // If one image fails to load, it and those after it stay null.
            fontNormal = Image.createImage( "/fontnormal.png" );
            fontHighlight = Image.createImage( "/fonthighlight.png" );
            fontPlain = Image.createImage( "/fontplain.png" );
            fontSelected = Image.createImage( "/fontselected.png" );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    private TextRenderer()
    {
    }

    static void drawText( Graphics g, String text, int x, int y, int anchor, Image font )
    {
        drawTextSpaced( g, text, x, y, anchor, 0, font );
    }

    /**
     * Draws text centred on x with its top at y, whatever the anchor, with spacing extra pixels
     * between glyphs. A character that the font lacks leaves a blank cell.
     */
    static void drawTextSpaced( Graphics g, String text, int x, int y, int anchor, int spacing, Image font )
    {
        int advance = GLYPH_WIDTH + spacing;
        // Example: "AB" with spacing 2 has advance 10 and width 2 × 10 − 2 = 18, so drawing starts
        // at x − 9.
        int left = x - ( text.length() * advance - spacing ) / 2;
        for( int i = 0; i < text.length(); i++ )
        {
            // 'A' is cell 1, so its glyph starts 8 pixels into the strip; a missing character
            // still takes its slot in the spacing.
            int cell = CHARACTERS.indexOf( text.charAt( i ) );
            if( cell >= 0 )
            {
                g.drawRegion( font, cell * GLYPH_WIDTH, 0, GLYPH_WIDTH, GLYPH_HEIGHT, Sprite.TRANS_NONE, left + i * advance, y, Graphics.TOP | Graphics.LEFT );
            }
        }
    }
}
