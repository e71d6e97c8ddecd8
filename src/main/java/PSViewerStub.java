/*
 * Lets an Applet run as a standalone program by serving as both its stub and its context.
 * Parameters come from command-line arguments of the form NAME=VALUE, the code base is the current
 * working directory, and images are created by the AWT Toolkit. isActive always reports true, and
 * the remaining context services return null or do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

/*
  Kontekst appletu dla uruchomienia jako aplikacja: parametry NAZWA=WARTOSC z linii polecen,
  katalog biezacy jako code base, obrazki wczytywane przez AWT Toolkit
 */
public class PSViewerStub implements AppletStub, AppletContext {
	private final String args[];              // argumenty programu w postaci NAZWA=WARTOSC

	public PSViewerStub(String args[])
		{
		this.args = args;
		}

	public String getParameter(String name)
		{
		// The value is the text after the first argument that begins with name and '='. For
		// example, name "FRAMES" with argument "FRAMES=2" gives "2". Including '=' in the prefix
		// keeps "DIR" from matching "DIRX=...". If no argument matches, the result is null.
		for(String arg : args)
			if(arg.startsWith(name+"="))
				return arg.substring(name.length()+1);
		return null;
		}

	public URL getCodeBase()
		{
		try
			{
			// An empty path made absolute resolves to the current working directory. Its file URI
			// ends in '/', so relative URLs resolve inside that directory.
			return new File("").getAbsoluteFile().toURI().toURL();
			}
		catch (MalformedURLException e)
			{
			// A malformed URL leaves the applet with a null code base.
			return null;
			}
		}

	public AppletContext getAppletContext()
		{
		// The same object serves as the context, so getImage below handles the applet's image
		// requests.
		return this;
		}

	public Image getImage(URL url)
		{
		return Toolkit.getDefaultToolkit().createImage(url);
		}

	public boolean isActive()
		{
		return true;
		}

	public URL getDocumentBase()
		{
		return null;
		}

	public void appletResize(int width, int height)
		{
		}

	public AudioClip getAudioClip(URL url)
		{
		return null;
		}

	public Applet getApplet(String name)
		{
		return null;
		}

	public Enumeration<Applet> getApplets()
		{
		return null;
		}

	public void showDocument(URL url)
		{
		}

	public void showDocument(URL url, String target)
		{
		}

	public void showStatus(String status)
		{
		}

	public void setStream(String key, InputStream stream)
		{
		}

	public InputStream getStream(String key)
		{
		return null;
		}

	public Iterator<String> getStreamKeys()
		{
		return null;
		}
	}
