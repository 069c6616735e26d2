import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service's end-of-game hook. It shows no ad and ends the MIDlet, as the
 * service does once its ad has been shown.
 */
public class VSERV_BCI_CLASS_000
{
    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000( MIDlet midlet )
    {
        this.midlet = midlet;
    }

    public void showAtEnd()
    {
        midlet.notifyDestroyed();
    }
}
