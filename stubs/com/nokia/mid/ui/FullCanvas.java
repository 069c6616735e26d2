package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a MIDP Canvas that
 * covers the whole screen. The game's canvases use nothing of it beyond that.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * This stub accepts commands through the inherited addCommand, unlike Nokia's FullCanvas,
     * which throws IllegalStateException from it.
     */
    protected FullCanvas()
    {
        setFullScreenMode( true );
    }
}
