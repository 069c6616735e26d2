/*
 * Runs every screen outside gameplay: the loading bar, intro, main menu, game picker, instruction
 * pages, top scores, pause menu, exit prompt, country picker and score-submit prompt. The static
 * Carnival.state picks what paint draws and how keyPressed reacts. Key handlers and handleSelect
 * only change that state, so the next repaint draws the new screen. Some states do their work
 * inside paint: they release or reload images and music, reset the game canvas, then jump to
 * another state. Those transitions therefore advance only while repaints keep coming. Music, other
 * screens and the game canvas are reached through the shared midlet fields.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Extends the Nokia FullCanvas, so it fills the whole display and receives soft-key presses as
 * negative key codes, which keyPressed handles next to the keypad digits.
 */
public final class MenuCanvas extends FullCanvas 
{

    /**
     * Shared hub for the player, music stream, fonts, screen size, display and the other screens
     * this canvas switches to.
     */
    Carnival midlet;

    //Variables for loading and intro screens
    Image loadingImage;
    /**
     * Drawn on the intro screen (state 1). It is loaded only in the constructor, and state 11112
     * drops it without reloading it.
     */
    Image introImage;
    /**
     * Loaded from the same intro.png file as introImage, but by loadMedia and state 11112, and
     * used as the backdrop of nearly every menu screen.
     */
    Image introBackground;
    Image menuBackground;
    Image handImage;
    Image levelsImage;
    Image selectedImage;
    /**
     * Advanced by 5 on each paint in states 0, 8888 and 88888, then reset when it reaches 120. The
     * byte range is enough because the largest value stored is 120, after 24 paints.
     */
    byte progress;
    /**
     * When true, the select and direction keys are ignored. Star and pound are not checked against
     * it.
     */
    boolean inputLocked;
    /**
     * Set true when the player accepts submission with star and false when they decline with
     * pound. handleSelect reads it after a country is picked to choose between the submit form and
     * the main menu.
     */
    boolean submitScore;
    /**
     * Set in state 15 when a game is left with a CONTINUE option. While true, state 20 hands
     * control straight back to the game canvas instead of showing the intro text. PLAY AGAIN and
     * NEW GAME clear it.
     */
    boolean hasGame;

    //Variables for scoring and text paging
    String[] scoreNames;
    /**
     * Six slots. Indices 0 to 4 are the top five shown in state 23. Index 5 holds the current
     * player's total while it is compared and saved.
     */
    int[] scores;
    /**
     * Set to 3 only after loadScores parses a complete string.
     */
    int scoreCount;
    /**
     * Recomputed on every drawPagedText call from the text length, so it always describes the text
     * drawn last.
     */
    int pageCount;

    //Variables for menu screens
    String[] menuItems;
    String[] pauseItems;
    String[] gameNames;
    String[] textLines;
    /**
     * Index into menuItems. Selecting entries 1 and 3 to 6 jumps to state menuCursor + 20; for
     * example, TOP SCORE at index 3 opens state 23.
     */
    int menuCursor;
    /**
     * Index into pauseItems for the pause menu (state 100), wrapping at both ends.
     */
    int pauseCursor;
		/**
		 * Set to 0 when menu screens are rebuilt and to 2 when handing off to the game canvas.
		 * State 23 draws the score table only while it is 0.
		 */
		int subState; //Generic state for sub-menus

    /**
     * One-based page of the current paged text. handleSelect resets it to 0 and Up/Down change it
     * without bounds, so drawPagedText clamps it into 1..pageCount before drawing.
     */
    public int page;

		/**
		 * Twenty-six letters parallel to the twenty-six rows of countries, so countryIndex selects
		 * both the highlighted letter and the row of names.
		 */
		String[] alphabet = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
    /**
     * One row per initial letter. Every row ends with "other", so no row is empty and countryItem
     * 0 is always valid.
     */
    String[][] countries;
    /**
     * Row of countries and letter of alphabet, from 0 to 25, wrapping at both ends.
     */
    int countryIndex;
    /**
     * Position within the current countries row. It is reset to 0 whenever the letter changes,
     * because rows have different lengths.
     */
    int countryItem;
    /**
     * Which of the three boxes on the state 7777 screen is highlighted, from 0 to 2. Only box 2
     * acts on select.
     */
    int warningChoice;

    /* Constructor initializes variables */
    public MenuCanvas(Carnival midlet) 
    {
        // Placeholder names and zero scores until loadScores fills them from stored data.
        this.scoreNames = new String[]{"A", "B", "C", "D", "E","F"};
        this.scores = new int[]{0, 0, 0, 0, 0,0};
        this.menuItems = new String[]{"START GAME", "INSTRUCTIONS", "SOUND ON", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT PEBBLEPLAY", "EXIT"};
        this.pauseItems = new String[]{"CONTINUE", "NEW GAME", "MAIN MENU", "EXIT"};
        this.gameNames = new String[]{"Duck Shoot", "Whack a Rat", "Arm Wrestling", "Strong Man"};
        this.midlet = midlet;
				// Rows are indexed A to Z. The rows for W and X hold only "other", so each letter
				// still has a selectable entry.
				this.countries = new String[][]{{"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan","other"},
                                      {"Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","Brunei","Bulgaria","other"},
                                      {"Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","Czech Republic","other"},
                                      {"Denmark","other"},
                                      {"Ecuador","Egypt","Estonia","Ethiopia","other"},
                                      {"Finland","France","other"},
                                      {"Germany","Ghana","Greece","other"},
                                      {"Hong Kong","Hungary","other"},
                                      {"India","Indonesia","Iran","Ireland","Israel","Italy","other"},
                                      {"Jamaica","Japan","Jordan","other"},
                                      {"Kazakhstan","Kenya","Kuwait","other"},
                                      {"Latvia","Lebanon","Libya","Lithuania","other"},
                                      {"Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco","other"},
                                      {"Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway","other"},
                                      {"Oman","other"},
                                      {"Pakistan","Paraguay","Peru","Philippines","Poland","Portugal","other"},
                                      {"Qatar","other"},
                                      {"Romania","Russia","other"},
                                      {"Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","Sweden","Switzerland","Syria","other"},
                                      {"Taiwan","Tanzania","Thailand","Turkey","other"},
                                      {"Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"},
                                      {"Venezuela","Vietnam","other"},
                                      {"other"},
                                      {"other"},
                                      {"Yemen","other"},
                                      {"Zambia","Zimbabwe","other"}};

        // createImage throws before assigning, so a failure leaves that image and every image
        // after it in this block null.
        try 
        {
			
        	loadingImage = Image.createImage("/loading.png");
        	introImage = Image.createImage("/intro.png");
        	handImage = Image.createImage("/imghand.png");
        	levelsImage = Image.createImage("/imglevels.png");
        } 
        catch (Exception e) 
        {
					e.printStackTrace();
        }
    }

    /**
     * Stops and closes the shared music player and stream, then drops every image reference so
     * memory can be reclaimed before loadMedia reloads. After this runs, the player.start calls in
     * paint throw and are swallowed until loadMedia creates a new player.
     */
    public final void releaseResources(){
        // The player or stream may already be null here, for example after a failed load or an
        // earlier release, so stop and close are wrapped.
        try{
            midlet.player.stop();
            midlet.player.close();
        } catch(Exception e){}
        try{
            midlet.musicStream.close();
        } catch(Exception e){}
        //null resources
        this.loadingImage = null;
        this.introImage = null;
        this.introBackground = null;
        this.menuBackground = null;
        this.handImage = null;
        this.levelsImage = null;
        this.selectedImage = null;
        // Clearing the midlet's references as well as this canvas's own lets the old player and
        // stream be collected.
        midlet.player = null;
        midlet.musicStream = null;
        // Only a hint to the VM. It is placed after all references are cleared so they can
        // actually be reclaimed.
        System.gc();
    }
    /**
     * Swaps the game canvas images for the trial images, builds a fresh MIDI player for the menu
     * music, and reloads the menu image set. The player is only realized here, not started. Menu
     * states start it in paint while soundOff is 0.
     */
    private void loadMedia() {
        midlet.gameCanvas.unloadImages();
        midlet.trial.loadImages();
        try {
            midlet.musicStream = getClass().getResourceAsStream("/intro.mid");
            midlet.player = Manager.createPlayer(midlet.musicStream, "audio/midi");
            // Realizing prepares the player in advance, so the start calls made during paint do
            // not have to do that work.
            midlet.player.realize();
        } catch (IOException io) {
            System.out.println("" + io);
        } catch (MediaException mex) {
            mex.printStackTrace();
        }
        // These five images are the menu set. introImage and loadingImage are not part of it and
        // are not reloaded here.
        try {
			
            introBackground = Image.createImage("/intro.png");
            menuBackground = Image.createImage("/menubg.png");
            handImage = Image.createImage("/imghand.png");
            levelsImage = Image.createImage("/imglevels.png");
            selectedImage = Image.createImage("/imgselected.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Render different screen according to game condition */
    public final void paint(Graphics g) {
        //Paint background
        g.setFont(midlet.font);
        // Clears a fixed 250 by 320 area to black before any state draws, so leftovers from the
        // previous screen do not show.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 250, 320);
        // Carnival.state is static and shared, so any screen or key handler that sets it decides
        // what the next repaint draws here.
        switch (Carnival.state) {
            // Loading screen. It fills a 120-pixel bar by 5 pixels per paint, so 24 repaints fill
            // it, and then moves on according to trial.screen.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);
                g.drawImage(loadingImage, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                //Progress bar
                g.setColor(255, 255, 255);
                g.fillRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
                g.setColor(255, 0, 0);
                // Incrementing inside paint ties the bar's speed to how often repaint is
                // requested.
                progress += 5;
                g.fillRect(midlet.width / 2 - 60, midlet.height - 20, progress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(midlet.width / 2 - 60, midlet.height - 20, 120, 10);
                if (progress >= 120) {
                    progress = 0;
                    // trial.screen 0 goes to the intro and 1 goes to the splash in state 8888. Any
                    // other value leaves the state at 0, and the bar restarts from empty.
                    switch (midlet.trial.screen) {
                        case 0:
                            Carnival.state = 1;
                            break;
                        case 1:
                            Carnival.state = 8888;
                            break;
                    }
                }
                break;
            case 1:

                // MMAPI ignores start on a player that is already started, so calling it on every
                // repaint keeps the music going. The empty catch keeps drawing alive when the
                // player is null or failed to load.
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                // Intro screen. Selecting here moves to state 11112, which reloads the menu images
                // before the main menu.
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelsImage, 14, 105, Graphics.TOP | Graphics.LEFT);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                break;
            case 2:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                // One row every 20 pixels from y 140, so the seventh item, EXIT, sits at y 260.
                // The row at menuCursor uses the highlight font.
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (i != this.menuCursor) {
                        TextRenderer.drawText(g, this.menuItems[i], midlet.width / 2, 140 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                    } else {
                        TextRenderer.drawText(g, this.menuItems[i], midlet.width / 2, 140 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontHighlight);
                    }
                }
                break;

            case 3:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(levelsImage, 14, 105, Graphics.TOP | Graphics.LEFT);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                // gameIndex selects one cell of a 2 by 2 grid: 0 top left, 1 top right, 2 bottom
                // left, 3 bottom right. Each case draws the selection frame, a black strip and the
                // game's name inside that cell.
                switch (this.gameIndex) {
                    case 0:
                        g.drawImage(selectedImage, 11, 102, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0, 0, 0);
                        g.fillRect(14, 139, 106, 22);
                        TextRenderer.drawText(g, "Duck Shoot", 67, 145, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                        break;
                    case 1:
                        g.drawImage(selectedImage, 121, 102, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0, 0, 0);
                        g.fillRect(124, 139, 106, 22);
                        TextRenderer.drawText(g, "Whack a Rat", 177, 145, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                        break;
                    case 2:
                        g.drawImage(selectedImage, 11, 201, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0, 0, 0);
                        g.fillRect(14, 238, 106, 22);
                        TextRenderer.drawText(g, "Arm Wrestling", 67, 244, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                        break;
                    case 3:
                        g.drawImage(selectedImage, 121, 201, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0, 0, 0);
                        g.fillRect(124, 238, 106, 22);
                        TextRenderer.drawText(g, "Strong Man", 177, 244, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                        break;

                }
                break;
            // States 9 and 10 show only the background. The select key moves both on to the submit
            // prompt in state 13.
            case 9:
                g.drawImage(introBackground, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 10:
                g.drawImage(introBackground, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 13:
                g.setColor(0,0,0);
                g.fillRect(0,0,midlet.width,midlet.height);
                g.drawImage(introBackground, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);
                // Score submission prompt. Star answers yes and pound answers no, as handled in
                // keyPressed. Seven lines at 10 per page fit on one page, so no page arrows
                // appear.
                this.textLines = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier", "networks and handset", "compatibility.)"};
                this.drawPagedText(g, textLines, 130, 10, 12, TextRenderer.fontNormal);
								TextRenderer.drawText(g, "No(#)", midlet.width-25, midlet.height-15, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "Yes(*)", 35, midlet.height-15, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);

                break;
            case 15:
                // Taken when a game is left to the menu with a way back. It reloads menu media
                // without releasing first, relabels entry 0 as CONTINUE, sets hasGame, and opens
                // the pause menu in state 100 on the next repaint.
                this.drawLoading(g);
                this.loadMedia();
                this.menuItems[0] = "CONTINUE";
                this.hasGame = true;
                this.pauseCursor = 0;
                Carnival.state = 100;
                this.subState = 0;
                // Makes this canvas the shown screen, so the new state is painted here rather than
                // on whichever screen was current.
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 16:
                // States 16 and 19 are the same: release and reload media, relabel entry 0 as PLAY
                // AGAIN, and go to the submit prompt in state 13. States 17, 18 and 9999 do the
                // same but lead to states 9, 10 and 910.
                this.drawLoading(g);
                this.releaseResources();
                this.loadMedia();
                this.menuItems[0] = "PLAY AGAIN";
                Carnival.state = 13;
        		this.subState = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 17:
                // In this case the reload happens before the loading text is drawn, unlike the
                // neighbouring cases.
                this.releaseResources();
                this.loadMedia();
                this.drawLoading(g);
                this.menuItems[0] = "PLAY AGAIN";
                this.subState = 0;
                Carnival.state = 9;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 18:
                this.drawLoading(g);
                this.releaseResources();
                this.loadMedia();
                this.menuItems[0] = "PLAY AGAIN";
                this.subState = 0;
                Carnival.state = 10;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 19:
                this.drawLoading(g);
                this.releaseResources();
                this.loadMedia();
                this.menuItems[0] = "PLAY AGAIN";
        		this.subState = 0;
                Carnival.state = 13;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 20:
                // With a paused game pending, this state skips the intro text and returns to the
                // game canvas, marking subState 2.
                if (this.hasGame) {
                    this.subState = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                } else {
                    if (midlet.soundOff == 0) {
                        try {
                            midlet.player.start();
                        } catch (Exception e) {
                        }
                    }
                    //Display background and menu
                    g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                    this.textLines = new String[]{"Ladies and Gentlemen!",
                                "Step right up and",
                                "participate in our games",
                                "of merriment and mayhem.",
                                "Impress the ladies",
                                "with your strength at",
                                "'Strong Arm' or just",
                                "flex those forearms with",
                                "Bonzo the Clown in a keen",
                                "bout of 'Arm Wrestling'.",
                                "If you are more suited",
                                "to skill than strength,",
                                "go for 'Duck Shoot' or",
                                "just test your reflexes",
                                "with 'Whack-a-rat'.",
                                "There is something",
                                "for everyone at ",
                                "the Carnival Games."};
                    // Eighteen lines at 9 per page give exactly two pages, which Up and Down flip
                    // through. Select moves on to the level grid in state 3.
                    this.drawPagedText(g, textLines, 135, 9, 15, TextRenderer.fontNormal);
                }
                break;
            case 21:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                TextRenderer.drawText(g, "INSTRUCTIONS", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);

                // Same layout as the main menu, but starting at y 165 under the title. Select
                // opens state 210 + selectedGame.
                for (int i = 0; i < this.gameNames.length; i++) {
                    if (i != this.selectedGame) {
                        TextRenderer.drawText(g, this.gameNames[i], midlet.width / 2, 165 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                    } else {
                        TextRenderer.drawText(g, this.gameNames[i], midlet.width / 2, 165 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontHighlight);
                    }
                }

                break;
            case 210:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "Duck Shoot", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                this.textLines = new String[]{"Use your mobile",
                            "keypad to shoot as",
                            "many ducks as you",
                            "can in 60 seconds.",
                            "You have 3 attempts",
                            "and your best attempt",
                            "score is carried forward",
                            "to the total scorecard"
                        };
                // Eight lines at 8 per page make a single page, so no arrows are drawn.
                this.drawPagedText(g, textLines, 150, 8, 15, TextRenderer.fontNormal);
                break;
            case 211:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "Whack a Rat", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                this.textLines = new String[]{"Use the mallet to whack",
                            "the rats that pop up.",
                            "Press the corresponding",
                            "number on the hole where",
                            "the rats appear to give",
                            "them a sound whack.",
                            "You have 60 seconds per",
                            "attempt and the best",
                            "of 3 attempt scores",
                            "is carried forward to",
                            "the total scorecard"
                        };
                // Eleven lines at 6 per page round up to two pages, the second holding five lines.
                this.drawPagedText(g, textLines, 165, 6, 15, TextRenderer.fontNormal);

                break;
            case 212:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "Arm Wrestling", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                this.textLines = new String[]{"Press the joystick / 5",
                            "when the arrow is over",
                            "meter to build up",
                            "your power. When the",
                            "power meter is full,",
                            "rapidly press '0' to",
                            "push against Bonzo",
                            "the Clown.You have",
                            "3 attempts and your",
                            "best attempt score is",
                            "carried forward to",
                            "the total scorecard"
                        };
                // Twelve lines at 6 per page divide evenly into two full pages.
                this.drawPagedText(g, textLines, 165, 6, 15, TextRenderer.fontNormal);
                break;
            case 213:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "Strong Man", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                this.textLines = new String[]{"Press the joystick / 5",
                            "to rapidly build up",
                            "your power meter.",
                            "When you have built",
                            "up enough power, time",
                            "yourself perfectly and",
                            "press '0' to punch the",
                            "target in the centre.",
                            "You have 3 attempts",
                            "and your best attempt",
                            "score is carried forward",
                            "to the total scorecard"
                        };
                this.drawPagedText(g, textLines, 165, 6, 15, TextRenderer.fontNormal);
                break;
            case 23:
                // The table is drawn only while subState is 0, so after a hand-off to the game
                // canvas it shows just the cleared background.
                if (this.subState == 0) {
                    if (midlet.soundOff == 0) {
                        try {
                            midlet.player.start();
                        } catch (Exception e) {
                        }
                    }
                    //Display background and menu
                    g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                    int y = 170;
                    TextRenderer.drawText(g, "TOP SCORE", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                    TextRenderer.drawText(g, "Top 5", 20, 155, 0, TextRenderer.fontNormal);
                    TextRenderer.drawText(g, "Name", 75, 155, 0, TextRenderer.fontNormal);
                    TextRenderer.drawText(g, "Score", 145, 155, 0, TextRenderer.fontNormal);
                    for (int i = 0; i < this.scores.length - 1; i++) {
                        g.setColor(255, 255, 255);
                        g.drawLine(20, y - 3, midlet.width - 20, y - 3);

                        TextRenderer.drawText(g, "" + (i + 1), 25, y + 2, 0, TextRenderer.fontNormal);
                        TextRenderer.drawText(g, this.scoreNames[i], 75, y + 2, 0, TextRenderer.fontNormal);
                        TextRenderer.drawText(g, "" + this.scores[i], 145, y + 2, 0, TextRenderer.fontNormal);
                        y += 20;
                    }
                }
                break;
            case 24:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                this.textLines = new String[]{"Retrieval of",
                            "Global Scorecard",
                            "will depend on",
                            "carrier networks",
                            "and handset",
                            "compatibility"
                        };
                // Star continues to the global score screen through handleSelect, and pound
                // returns to the main menu.
                this.drawPagedText(g, textLines, 155, 6, 15, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "GLOBAL SCORECARD", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "Back(#)", midlet.width - 40, midlet.height - 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "Continue(*)", 20, midlet.height - 20, 0, TextRenderer.fontNormal);
                break;
            case 25:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                this.textLines = new String[]{"Did you know that Fugu",
                            "is a fatal delicacy?",
                            "Now experience the",
                            "same heart pounding",
                            "but yet deliciously",
                            "prepared menu of games",
                            "@www.pebbleplay.example.",
                            "What are you waiting for?",
                            "Get Hooked!"
                        };
                TextRenderer.drawText(g, "ABOUT PEBBLEPLAY", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                // Nine lines at 10 per page fit on one page.
                this.drawPagedText(g, textLines, 145, 10, 15, TextRenderer.fontNormal);
                break;
            case 26:
                // Exit path: stops the music if it was playing, unloads the trial images, destroys
                // the MIDlet and shows the end screen.
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.stop();
                    } catch (Exception e) {
                    }
                }

                midlet.trial.unloadImages();
                midlet.destroyApp(false);
                new VSERV_BCI_CLASS_000(midlet).showAtEnd();
                // Returns before the bottom mask, since nothing more needs drawing after shutdown.
                return;

            case 100:
                if (midlet.soundOff == 0) {
                    try {
                        midlet.player.start();
                    } catch (Exception e) {
                    }
                }
                //Display background and menu
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);

                // Pause menu drawn like the main menu, highlighting pauseCursor.
                for (int i = 0; i < this.pauseItems.length; i++) {
                    if (i != this.pauseCursor) {
                        TextRenderer.drawText(g, this.pauseItems[i], midlet.width / 2, 140 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                    } else {
                        TextRenderer.drawText(g, this.pauseItems[i], midlet.width / 2, 140 + i * 20, Graphics.TOP | Graphics.LEFT, TextRenderer.fontHighlight);
                    }
                }
                break;
            case 7777:

                // Three stacked boxes. The one at warningChoice is filled red before the text and
                // white outlines are drawn over all three. Select acts only on box 2, which exits.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 320);

                g.setColor(255, 0, 0);
                switch (this.warningChoice) {
                    case 0:
                        g.fillRect(5, 10, midlet.width - 10, 60);
                        break;
                    case 1:
                        g.fillRect(5, 90, midlet.width - 10, 60);
                        break;
                    case 2:
                        g.fillRect(5, 170, midlet.width - 10, 20);
                        break;
                }

                TextRenderer.drawText(g, "Thoi gian su dung da het,", midlet.width / 2, 25, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "de choi tiep hay bam vao", midlet.width / 2, 35, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "day de gui tin nhan kich,", midlet.width / 2, 45, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "hoat.", midlet.width / 2, 55, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);

                TextRenderer.drawText(g, "Nhap ma so vao day de tiep", midlet.width / 2, 115, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "tuc choi", midlet.width / 2, 125, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);
                TextRenderer.drawText(g, "Thoat", midlet.width / 2, 175, Graphics.TOP | Graphics.LEFT, TextRenderer.fontNormal);

                g.setColor(255, 255, 255);
                g.drawRect(5, 10, midlet.width - 10, 60);
                g.drawRect(5, 90, midlet.width - 10, 60);
                g.drawRect(5, 170, midlet.width - 10, 20);

                break;
            case 7778:
                // Starts a new run of the game picked in the level grid: clears the total and
                // per-level scores, then sets the level to gameIndex + 1. For example, Arm
                // Wrestling at index 2 becomes level 3.
                midlet.gameCanvas.totalScore = 0;
                for (int i = 0; i < midlet.gameCanvas.levelScores.length; i++) {
                    midlet.gameCanvas.levelScores[i] = 0;
                }
                midlet.gameCanvas.level = this.gameIndex + 1;
                midlet.gameCanvas.attemptNo = 1;
                midlet.gameCanvas.resetLevel();
                // Hands over to the game canvas with its screen set to 22 and subState marked 2.
                midlet.gameCanvas.screen = 22;
                this.subState = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            case 8888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);

                g.drawImage(midlet.trial.splashImage, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);

                // Shows the trial splash for 24 repaints, like the loading bar, then goes to the
                // intro and advances trial.frame.
                progress += 5;
                if (progress >= 120) {
                    progress = 0;
                    Carnival.state = 1;
                    midlet.trial.frame++;
                }
                break;
            case 88888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.width, midlet.height);

                g.drawImage(midlet.trial.splashImage, midlet.width / 2, midlet.height / 2, Graphics.VCENTER | Graphics.HCENTER);

                progress += 5;
                // Same splash timing as state 8888, but it continues to the intro text in state
                // 20. handleSelect uses it when trial.screen is 1.
                if (progress >= 120) {
                    progress = 0;
                    Carnival.state = 20;
                    midlet.trial.frame++;
                }
                break;
            case 910:
                // Scorecard title screen. Select moves on to the submit prompt in state 13.
                g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuBackground, midlet.width / 2, 103, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(handImage, 57, 75, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawTextSpaced(g, "scorecard", midlet.width / 2, 100, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontPlain);
                break;
            case 11112:
                // Reached from the intro. It drops every image, including loadingImage and
                // introImage, which are not loaded again here, then reloads only the menu set and
                // opens the main menu.
                this.progress = 0;
                this.loadingImage = null;
                this.introImage = null;
                this.introBackground = null;
                this.menuBackground = null;
                this.handImage = null;
                this.levelsImage = null;
                this.selectedImage = null;
                System.gc();
                try {

                    introBackground = Image.createImage("/intro.png");
                    menuBackground = Image.createImage("/menubg.png");
                    handImage = Image.createImage("/imghand.png");
                    levelsImage = Image.createImage("/imglevels.png");
                    selectedImage = Image.createImage("/imgselected.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.gc();
                // The menu appears on the next repaint, because this pass has already drawn
                // nothing but the cleared background.
                Carnival.state = 2;
                break;
            case 9999:
                this.drawLoading(g);
                this.releaseResources();
                this.loadMedia();
                this.menuItems[0] = "PLAY AGAIN";
                this.subState = 0;
                Carnival.state = 910;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 999:
                // Loading text only. It is shown while control passes to the game canvas after
                // CONTINUE.
                this.drawLoading(g);
                break;
            case 99999:
                // Country picker: a scrolling letter bar with one list of countries for the
                // current letter.
                TextRenderer.drawTextSpaced(g, "select your country", midlet.width/2,10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);

                TextRenderer.drawTextSpaced(g, "{", 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);
                TextRenderer.drawTextSpaced(g, "}", midlet.width-9, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);

                //Letter bar scrolls once the selected letter passes the 15th slot
                for(int i = 0; i < 15; i++){
                    // Fifteen letter slots. Up to letter index 14 the bar shows a to o and
                    // highlights the chosen letter. Past that the window shifts so the chosen
                    // letter sits in slot 14. For countryIndex 20, slot 0 shows index 6 (g) and
                    // slot 14 shows index 20 (u); at 25 the last slot reaches z.
                    if(countryIndex<15){
						if(i==countryIndex){
                            // Slot x is 50 + 10 times the slot number, so slot 14 is drawn at x
                            // 190.
                            TextRenderer.drawTextSpaced(g, this.alphabet[i], 18+i*10+32, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);
						}else{
							TextRenderer.drawTextSpaced(g, this.alphabet[i], 18+i*10+32, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontPlain);
						}
					}else{
						if(i==14){
							TextRenderer.drawTextSpaced(g, this.alphabet[i+(countryIndex-14)], 18+i*10+32, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);
						}else{
							TextRenderer.drawTextSpaced(g, this.alphabet[i+(countryIndex-14)], 18+i*10+32, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontPlain);
						}
					}



                }

                // Names for the chosen letter, 15 pixels apart from y 50. The longest row, S with
                // 12 entries, ends at y 215.
                for(int i = 0; i < this.countries[countryIndex].length; i++){
                    if(i==countryItem) TextRenderer.drawTextSpaced(g, this.countries[countryIndex][i], midlet.width/2, 50+i*15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontSelected);
                    else TextRenderer.drawTextSpaced(g, this.countries[countryIndex][i], midlet.width/2, 50+i*15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.fontPlain);
                }

                break;
        }

        //Mask portion under menu
        g.setColor(0, 0, 0);
        // Blacks out the bottom 20 pixels, from y 300 to 320, under every drawn state.
        g.fillRect(0, 300, 240, 20);
        
    }
    /**
     * gameIndex (0 to 3) is the cell chosen in the level grid and is kept between visits.
     * selectedGame is the row in the instructions list and is reset to 0 after use.
     */
    int gameIndex, selectedGame;

    public final void refresh() {
        // The state changes in paint, such as the loading bar and splash timers and the media
        // reloads, only advance when repaints are requested through here or elsewhere.
        repaint();
    }

    /* Control behaviour in the canvas */
    public final void keyPressed(int keyCode) {
			
        // Keypad keys and the device's negative key codes share cases: the soft keys (-6 and -7),
        // the centre key (-5) and the direction keys (-1 to -4).
        switch (keyCode) {

            // Pound or the right soft key declines. On the submit prompt it copies the total into
            // slot 5. It returns to the menu only when the total is below all five top scores;
            // otherwise it asks for a name. With top scores 50, 40, 30, 20 and 10, a total of 5
            // goes to the menu and a total of 15 goes to the name form.
            case KEY_POUND:
            case -7:
                if (Carnival.state == 13) {
                    submitScore = false;
                    scores[5] = midlet.gameCanvas.totalScore;



                    if (midlet.gameCanvas.totalScore < scores[0] && midlet.gameCanvas.totalScore < scores[1] && midlet.gameCanvas.totalScore < scores[2] && midlet.gameCanvas.totalScore < scores[3] && midlet.gameCanvas.totalScore < scores[4]) {
                        Carnival.state = 2;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    } else {
                        midlet.display.setCurrent(midlet.nameForm);
                    }
                } else if(Carnival.state ==24) {
                    Carnival.state = 2;
                }

                return;
            // Star or the left soft key accepts submission on the prompt screens. It also acts as
            // select everywhere except states 7, 10, 11 and 13.
            case KEY_STAR:
            case -6:

                if (Carnival.state == 11) {
                    submitScore = true;
                    midlet.display.setCurrent(midlet.submitForm);
                } else if (Carnival.state == 13) {
                    submitScore = true;
                    midlet.display.setCurrent(midlet.nameForm);
                }
                if (Carnival.state == 10 || Carnival.state == 7 || Carnival.state == 13 || Carnival.state == 11) {
                    return;
                }
                this.handleSelect();
                return;

            // Select is ignored in states 7, 11 and 13. In states 9 and 10 it moves on to the
            // submit prompt instead of calling handleSelect.
            case -5:
            case KEY_NUM5: // Select
                if (inputLocked) {
                    return;
                }

                if (Carnival.state == 10 || Carnival.state == 7 || Carnival.state == 13 || Carnival.state == 11 || Carnival.state == 9) {
                    if (Carnival.state == 9 || Carnival.state == 10) {
                        Carnival.state = 13;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                    return;
                }
                this.handleSelect();
                return;

            // Right moves to the next letter, wrapping 25 to 0. In the level grid it switches
            // column, swapping 0 with 1 and 2 with 3.
            case -4:
            case KEY_NUM6: // Right
                if (inputLocked) {
                    return;
                }
                if(Carnival.state==99999){
                    // countryItem is reset because the new letter's row may be shorter than the
                    // old position.
                    countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
                    countryItem = 0;
                    return;
                }else if (Carnival.state == 3) {

                    switch (this.gameIndex) {
                        case 0:
                            this.gameIndex = 1;
                            break;
                        case 1:
                            this.gameIndex = 0;
                            break;
                        case 2:
                            this.gameIndex = 3;
                            break;
                        case 3:
                            this.gameIndex = 2;
                            break;
                    }
                    return;
                }
                break;

            case -3:
            // The grid has only two columns, so Left makes the same swap as Right.
            case KEY_NUM4: // Left
                if (inputLocked) {
                    return;
                }
                if(Carnival.state==99999){
                    // Wraps from the first letter to the last, 0 to 25.
                    countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
                    countryItem = 0;
                    return;
                }else if (Carnival.state == 3) {

                    switch (this.gameIndex) {
                        case 0:
                            this.gameIndex = 1;
                            break;
                        case 1:
                            this.gameIndex = 0;
                            break;
                        case 2:
                            this.gameIndex = 3;
                            break;
                        case 3:
                            this.gameIndex = 2;
                            break;
                    }
                    return;
                }
                break;

            case -1:
            case KEY_NUM2: // Up
                if (inputLocked) {
                    return;
                }

                if (Carnival.state == 2) { // main menu
                    // Moves up and wraps from the top to the last entry: at 0 with 7 items the
                    // cursor becomes 6.
                    this.menuCursor = this.menuCursor <= 0 ? this.menuCursor + (this.menuItems.length - 1) : this.menuCursor - 1;
                    return;
                } else if (Carnival.state == 21) {
                    this.selectedGame = this.selectedGame <= 0 ? this.selectedGame + (this.gameNames.length - 1) : this.selectedGame - 1;
                    return;
                } else if (Carnival.state == 100) {
                    this.pauseCursor = this.pauseCursor <= 0 ? this.pauseCursor + (this.pauseItems.length - 1) : this.pauseCursor - 1;
                    return;
                } else if(Carnival.state == 99999){
                    // Wraps within the current letter's row, whose length varies from 1 to 12.
                    countryItem = countryItem <= 0 ? countryItem + (this.countries[countryIndex].length - 1) : countryItem - 1;
                    return;
                } else if (Carnival.state == 7777) {
                    if (this.warningChoice > 0) {
                        this.warningChoice--;
                    } else {
                        this.warningChoice = 2;
                    }
                    return;
                } else if (Carnival.state == 3) {
                    // Switches row in the level grid, swapping 0 with 2 and 1 with 3. Down does
                    // the same, since there are two rows.
                    switch (this.gameIndex) {
                        case 0:
                            this.gameIndex = 2;
                            break;
                        case 1:
                            this.gameIndex = 3;
                            break;
                        case 2:
                            this.gameIndex = 0;
                            break;
                        case 3:
                            this.gameIndex = 1;
                            break;
                    }
                    return;
                } else if (Carnival.state == 210 || Carnival.state == 211 || Carnival.state == 212 || Carnival.state == 213 || Carnival.state == 20) {
                    // Goes to the previous page without a bound check. drawPagedText clamps a
                    // value of 0 back to 1 on the next paint.
                    this.page--;
                    return;
                }
                break;

            case -2:
            case KEY_NUM8: // Down
                if (inputLocked) {
                    return;
                }

                if (Carnival.state == 2) { // main menu
                    // Moves down and wraps from the last entry to 0.
                    this.menuCursor = this.menuCursor >= this.menuItems.length - 1 ? 0 : this.menuCursor + 1;
                    return;
                } else if (Carnival.state == 21) {
                    this.selectedGame = this.selectedGame >= this.gameNames.length - 1 ? 0 : this.selectedGame + 1;
                    return;
                } else if (Carnival.state == 100) {
                    this.pauseCursor = this.pauseCursor >= this.pauseItems.length - 1 ? 0 : this.pauseCursor + 1;
                    return;
                } else if(Carnival.state==99999){
                    countryItem = countryItem >= this.countries[countryIndex].length - 1 ? 0 : countryItem + 1;
                    return;
                } else if (Carnival.state == 7777) {
                    if (this.warningChoice < 2) {
                        this.warningChoice++;
                    } else {
                        this.warningChoice = 0;
                    }
                    return;
                } else if (Carnival.state == 3) {
                    switch (this.gameIndex) {
                        case 0:
                            this.gameIndex = 2;
                            break;
                        case 1:
                            this.gameIndex = 3;
                            break;
                        case 2:
                            this.gameIndex = 0;
                            break;
                        case 3:
                            this.gameIndex = 1;
                            break;
                    }
                    return;
                } else if (Carnival.state == 210 || Carnival.state == 211 || Carnival.state == 212 || Carnival.state == 213 || Carnival.state == 20) {
                    // Can step one past the last page. drawPagedText pulls it back to pageCount
                    // when it next draws.
                    this.page++;
                    return;
                }
        }
    }

    /* Handle select options */
    private void handleSelect() {
        // Single-purpose information screens all return to the main menu with the page reset.
        if (Carnival.state == 23 || Carnival.state == 25 || Carnival.state == 210 || Carnival.state == 211 || Carnival.state == 212 || Carnival.state == 213) {
            Carnival.state = 2;
            this.page = 0;
            return;
        }
        // Leaving the intro goes through state 11112, so the menu images are reloaded before the
        // menu is drawn.
        if (Carnival.state == 1) { //Intro screen
            Carnival.state = 11112;
        } else if (Carnival.state == 21) { //Instruction menu
            // Maps the list row to its instructions state: row 3 gives 213, Strong Man.
            Carnival.state = 210 + this.selectedGame;
            this.selectedGame = 0;
            this.page = 0;
        } else if (Carnival.state == 2) { // main menu
            if (this.menuCursor > 0) {
                // The label text, not soundOff, decides the direction of the toggle. The player is
                // stopped only if it was running. When sound is turned back on, the music restarts
                // through the start call on the next paint of state 2.
                if (this.menuCursor == 2) {
                    if (this.menuItems[2].equals("SOUND ON")) {
                        this.menuItems[2] = "SOUND OFF";
                        if (midlet.soundOff == 0) {
                            try {
                                midlet.player.stop();
                            } catch (Exception e) {
                            }
                        }
                        midlet.soundOff = 1;
                    } else if (this.menuItems[2].equals("SOUND OFF")) {
                        this.menuItems[2] = "SOUND ON";
                        if (midlet.soundOff == 0) {
                            try {
                                midlet.player.start();
                            } catch (Exception e) {
                            }
                        }
                        midlet.soundOff = 0;
                    }
                } else {
                    this.page = 0;
                    // Entries 1 and 3 to 6 map to states 21, 23, 24, 25 and 26. Entry 2 never gets
                    // here because the sound toggle takes it.
                    Carnival.state = this.menuCursor + 20;


                }

            } else {
                // Entry 0's label decides the action. The labels are distinct, so at most one of
                // the three checks below matches.
                if (this.menuItems[0].equals("PLAY AGAIN")) {
                    this.hasGame = false;
                    // With trial.screen 1 a new game first shows the splash in state 88888, which
                    // then continues to the intro text in state 20.
                    if (midlet.trial.screen == 1) {
                        Carnival.state = 88888;
                    } else {
                        Carnival.state = 20;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }

                }
                if (this.menuItems[0].equals("START GAME")) {
                    Carnival.state = 20;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
                if (this.menuItems[0].equals("CONTINUE")) {
                    // Reloads the game canvas images, shows the loading text and returns to the
                    // paused game.
                    Carnival.state = 999;
                    midlet.gameCanvas.loadImages();
                    this.subState = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }

            }


        } else if (Carnival.state == 20) {
            // From the intro text, select opens the level grid.
            Carnival.state = 3;
            midlet.display.setCurrent(midlet.menuCanvas);

        } else if (Carnival.state == 24) {
            // Opens the global score screen in mode 1 and marks this canvas's state as 12.
            Carnival.state = 12;
            midlet.globalScoreScreen.mode = 1;
            midlet.display.setCurrent(midlet.globalScoreScreen);
        } else if (Carnival.state == 100) {
            // Pause menu: 0 resumes, 1 starts over like PLAY AGAIN, 2 returns to the main menu, 3
            // exits through state 26.
            switch (this.pauseCursor) {
                case 0:
                    Carnival.state = 999;
                    this.subState = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                case 1:
                    this.hasGame = false;
                    if (midlet.trial.screen == 1) {
                        Carnival.state = 88888;
                    } else {
                        Carnival.state = 20;

                    }
                    midlet.display.setCurrent(midlet.menuCanvas);
                    break;
                case 2:
                    Carnival.state = 2;
                    midlet.display.setCurrent(midlet.menuCanvas);
                    break;
                case 3:
                    Carnival.state = 26;
                    break;
            }

        } else if (Carnival.state == 3) { //Levels screen on selected option
            // While trial.phase is 0, plays are counted in trial.shots. Up to 7 plays start
            // normally, and the 8th selection shows the state 7777 screen instead. For example,
            // shots at 6 becomes 7 and the game starts; at 7 the screen appears.
            if (midlet.trial.phase == 0) {
                if (midlet.trial.shots < 7) {
                    midlet.trial.shots++;
                    midlet.trial.unloadImages();
                    Carnival.state = 7778;
                } else {
                    Carnival.state = 7777;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
                this.page = 0;
                return;
            } else {
                // In any other phase the game starts without counting.
                Carnival.state = 7778;
            }
            midlet.display.setCurrent(midlet.menuCanvas);
        } else if (Carnival.state == 7777 && this.warningChoice == 2) {
            Carnival.state = 26;
        } else if (Carnival.state == 910) {
            Carnival.state = 13;
            midlet.display.setCurrent(midlet.menuCanvas);
        } else if (Carnival.state == 99999) {
            // Stores the chosen country on the name form, then puts the total in slot 5 for the
            // comparison.
            midlet.nameForm.country = this.countries[this.countryIndex][this.countryItem];
            scores[5] = midlet.gameCanvas.totalScore;

            // Saves when the total ties or beats any of the five stored scores. For example, with
            // a lowest kept score of 10, a total of 10 is saved.
            if (midlet.gameCanvas.totalScore >= scores[0] || midlet.gameCanvas.totalScore >= scores[1] || midlet.gameCanvas.totalScore >= scores[2] || midlet.gameCanvas.totalScore >= scores[3] || midlet.gameCanvas.totalScore >= scores[4]) {
                midlet.menuCanvas.scores[5] = midlet.gameCanvas.totalScore;
                midlet.menuCanvas.scoreNames[5] = midlet.nameForm.playerName;

                midlet.nameForm.saveScore();
            }


            // submitScore, set earlier on the prompt, decides whether the submit form opens with
            // the score and name or the main menu returns.
            if (this.submitScore) {
                Carnival.state = 11;
                midlet.submitForm.setScore(midlet.gameCanvas.totalScore, midlet.nameForm.playerName);
                midlet.display.setCurrent(midlet.submitForm);
            } else {
                Carnival.state = 2;
                midlet.display.setCurrent(midlet.menuCanvas);
            }



        }
        // Resets paging after most selections, so the next paged screen starts on its first page.
        this.page = 0;
    }

    /* Draw loading screen */
    private void drawLoading(Graphics g) {
        // Plain loading screen drawn with the default font, so it does not depend on any image
        // that may be released at that moment.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, midlet.width, midlet.height);
        g.setColor(255, 255, 255);
        g.drawString("LOADING...", midlet.width / 2, midlet.height - 18, Graphics.HCENTER | Graphics.TOP);
    }

    /* Draw one page of text lines with page arrows */
    public final void drawPagedText(Graphics g, String[] text, int top, int linesPerPage, int lineHeight, Image font) {
        // Ceiling division: 11 lines at 6 per page give 1 page with 5 left over, so 2 pages; 18
        // lines at 9 give exactly 2.
        if ((text.length % linesPerPage) == 0) {
            this.pageCount = text.length / linesPerPage;
        } else {
            this.pageCount = (text.length / linesPerPage) + 1;
        }

        // A page of 0, as left by handleSelect or Up on page 1, is treated as the first page.
        if (this.page < 1) {
            this.page = 1;
        }
        if (this.page > this.pageCount) {
            this.page = this.pageCount;
        }
        // One past the last index of the page. Page 2 at 6 per page covers indices 6 to 11.
        int pageEnd = this.page * linesPerPage;
        // Starts at (page - 1) times linesPerPage. Page 2 at 6 per page starts at index 6.
        for (int i = (this.page * linesPerPage) - linesPerPage; i < pageEnd; i++) {
            // Each line's y is top plus its offset within the page times lineHeight. Index 8 on
            // page 2 at 6 per page and 15 pixels lands at top + 30.
            TextRenderer.drawText(g, text[i], midlet.width / 2, top + (i - ((this.page * linesPerPage) - linesPerPage)) * lineHeight, Graphics.TOP | Graphics.LEFT, font);

            // Jumping to 100 ends the loop after the last line, so a short final page never reads
            // past the array. For 11 lines at 6 per page, page 2 draws indices 6 to 10 and stops
            // before 11. This only works while page * linesPerPage stays at or below 101.
            if (i == text.length - 1) {
                i = 100;
            }
        }

        // The first of several pages shows only the "}" glyph and the last shows only "{". Middle
        // pages, which exist only with three or more pages, show both.
        if (this.page == 1 && this.pageCount != 1) {
            TextRenderer.drawText(g, "}", midlet.width- 25, midlet.height - 23, Graphics.TOP | Graphics.LEFT, font);
        } else if (this.page == this.pageCount && this.pageCount != 1) {
            TextRenderer.drawText(g, "{", midlet.width - 25, midlet.height - 25, Graphics.TOP | Graphics.LEFT, font);
        } else if (this.pageCount <= 1) {
        } else {
            TextRenderer.drawText(g, "{", midlet.width - 25, midlet.height - 25, Graphics.TOP | Graphics.LEFT, font);
            TextRenderer.drawText(g, "}", midlet.width - 25, midlet.height - 23, Graphics.TOP | Graphics.LEFT, font);
        }


    }

    /* Parse scores from a delimited string */
    final void loadScores(String data) 
    {
        // Expected layout: name0 @ score0 / name1 * score1 ~ name2 ^ score2 ( name3 ) score3 !
        // name4 # score4 % name5 & score5, optionally followed by $ and extra text. Each field is
        // found by the first occurrence of its delimiter, so names must not contain any delimiter.
        // For "Ann@50/...", scoreNames[0] becomes "Ann" and scores[0] becomes 50.
        try 
        {
            this.scoreNames[0] = data.substring(0, data.indexOf('@'));
            this.scores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            this.scoreNames[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            this.scores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            this.scoreNames[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            this.scores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            this.scoreNames[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            this.scores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));
            this.scoreNames[4] = data.substring(data.indexOf('!') + 1, data.indexOf('#'));
            this.scores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));
            this.scoreNames[5] = data.substring(data.indexOf('%') + 1, data.indexOf('&'));

            // With a $ section, score5 ends at the $ and the rest goes to midlet.extraInfo.
            // Without one, score5 runs to the end of the string.
            if (data.indexOf('$') != -1) 
            {
                this.scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));
                midlet.extraInfo = data.substring(data.indexOf('$') + 1, data.length());
            }
            else
            {
              this.scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length()));
            }
            // Reached only when every field parsed. On an exception, fields set before the failure
            // keep their new values and the rest keep their old ones.
            this.scoreCount = 3;

        } catch (Exception e) {
						e.printStackTrace();
        }
    }
}
