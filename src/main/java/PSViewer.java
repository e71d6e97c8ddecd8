/*
 * A frame-by-frame viewer that runs as an applet or as a desktop window and shows a numbered
 * sequence of images. init reads the applet parameters, loads images named 0, 1, 2 and so on from
 * a folder relative to the code base into the frame array, and then builds the Swing controls on
 * the event thread. The slider, the four buttons and a one-second Swing timer all change
 * activeFrame and then call updateView. updateView moves the slider and repaints, and paint draws
 * bi[activeFrame] onto the drawing panel.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PSViewer extends JApplet {
	boolean isPlayed = false;                 // flaga czy ma zadzialac funkcja play
	/**
	 * Seconds between frames during playback; play multiplies it by 1000 for the timer, so the
	 * default of 1 gives 1000 ms.
	 */
	int timeout = 1;
	int activeFrame = 0;                      // aktywna klatka
	/**
	 * Only a starting guess: init replaces it with the FRAMES parameter and then with the number
	 * of frames that actually load.
	 */
	int totalFrames = 17;                     // byc moze sama zwroci ilosc klatek
	int imageWidth = 580;                     // szerokosc obrazka jesli nie zostalo to ustawione przez ruchomy podglad
	int imageHeight = 100;                    // wysokosc obrazka jesli nie zostalo to ustawione przez ruchomy podglad
	String imagesDir = "images//";            // nazwa folderu z obrazkami
	String imagesFormat = "png";              // format obrazkow {gif | jpg | png}
	private JPanel Rysunek;
	private JSlider Slajder;
	private JLabel Klatki;
	private JButton Next;
	private JButton End;
	private JButton Prev;
	private JButton Begin;
	private BufferedImage bi[];               // tablica przechowujaca obrazki
	private Timer timer;                      // odtwarzanie klatek co timeout sekund

	//=================================================================================================================
	/*
	  Funkcja wyswietlajaca odpowiednia klatke a takze odpowiedni element slajdera
	 */
	public void updateView()
		{
		// The slider is 1-based and activeFrame is 0-based. If the value changes, the slider's
		// listener sets activeFrame again and calls back here; the second call sets the same
		// value, so no further event fires and the calls stop.
		Slajder.setValue(activeFrame+1);
		Klatki.setText(""); // wyczysc etykiete klatki
		repaint();
		}

	//-----------------------------------------------------------------------------------------------------------------
	/*
	  Pauzowanie podglądu
	 */
	public void pause()
		{
		// Clearing the flag keeps play() consistent: its next call starts playback instead of
		// pausing.
		isPlayed = false;
		if(timer != null)
			timer.stop();
		}

	//-----------------------------------------------------------------------------------------------------------------
	/*
	  Odtwarzanie / pauzowanie podglądu
	 */
	public void play() {
		// play toggles, so the same call starts playback or stops it.
		if(isPlayed)
			{
			pause();
			return;
			}
		isPlayed = true;
		if(timer == null) // jeden timer, tworzony raz i uzywany ponownie
			timer = new Timer(timeout*1000, new ActionListener() {
				public void actionPerformed(ActionEvent evt)
					{
					// Po ostatniej klatce wraca do pierwszej.
					activeFrame = (activeFrame+1) % totalFrames;
					updateView();
					}
			});
		// Restarting an existing timer resumes from the current activeFrame.
		timer.start();
       }

	//=================================================================================================================
	// WIDOK
	public void initGUI()
		{
		try
			{
			GroupLayout thisLayout = new GroupLayout(getContentPane());
			getContentPane().setLayout(thisLayout);
			// The window is 20 px wider and 100 px taller than the image, leaving room for the
			// slider and the button row.
			setSize(imageWidth + 20, imageHeight + 100);
			getContentPane().setBackground(new java.awt.Color(255, 255, 255));

			{
			Rysunek = new JPanel();
			Rysunek.setSize(imageWidth, imageHeight);
			Rysunek.setBackground(new java.awt.Color(255, 255, 255));
			}
			{
			Slajder = new JSlider();
			// The range is 1..totalFrames, so this must run after init has counted the frames.
			Slajder.setMaximum(totalFrames);
			Slajder.setMinimum(1);
			Slajder.setValue(activeFrame+1);
			Slajder.setBackground(new java.awt.Color(255, 255, 255));
			Slajder.setForeground(new java.awt.Color(0, 128, 255));
			Slajder.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt)
					{
					// A drag to slider value 5 shows frame index 4.
					activeFrame = Slajder.getValue()-1;
					updateView();
					}
			});
			}
			{
			Klatki = new JLabel();
			Klatki.setText("");
			Klatki.setHorizontalAlignment(SwingConstants.CENTER);
			Klatki.setFont(new java.awt.Font("Tahoma",java.awt.Font.PLAIN,16));
			}
			{
			Begin = new JButton();
			Begin.setText("|<<");
			Begin.setToolTipText("Przewiń na początek");
			Begin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt)
					{
					pause();
					activeFrame = 0;
					updateView();
					}
			});
			}
			{
			Prev = new JButton();
			Prev.setText("<");
			Prev.setToolTipText("Cofnij o jedną klatkę");
			Prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt)
					{
					pause();
					// Stepping back stops at the first frame instead of wrapping, unlike the
					// timer.
					activeFrame =  (activeFrame==0)? 0 : activeFrame - 1;
					updateView();
					}
			});
			}
			{
			Next = new JButton();
			Next.setText(">");
			Next.setToolTipText("Przewiń o jedną klatkę do przodu");
			Next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt)
					{
					pause();
					// Stepping forward stops at the last frame, for example index 16 of 17.
					activeFrame =  (activeFrame==totalFrames-1)? totalFrames-1 : activeFrame + 1;
					updateView();
					}
			});
			}
			{
			End = new JButton();
			End.setText(">>|");
			End.setToolTipText("Przewiń na koniec");
			End.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt)
					{
					pause();
					activeFrame = totalFrames-1;
					updateView();
					}
			});
			}
			// The image panel sits above a row holding the slider (480 px) over four 120 px
			// buttons, with the 84 px frame label beside them.
			thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
				.addContainerGap()
				.add(thisLayout.createParallelGroup()
				.add(GroupLayout.LEADING, Rysunek, GroupLayout.PREFERRED_SIZE, imageWidth, GroupLayout.PREFERRED_SIZE)
				.add(GroupLayout.LEADING, thisLayout.createSequentialGroup()
				.addPreferredGap(Rysunek, Slajder, LayoutStyle.INDENT)
				.add(thisLayout.createParallelGroup()
				.add(GroupLayout.LEADING, Slajder, GroupLayout.PREFERRED_SIZE, 480, GroupLayout.PREFERRED_SIZE)
				.add(GroupLayout.LEADING, thisLayout.createSequentialGroup()
				.add(Begin, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(Prev, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(Next, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(End, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(Klatki, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap()
			);
			thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
				.addContainerGap()
				.add(Rysunek, GroupLayout.PREFERRED_SIZE, imageHeight, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(thisLayout.createParallelGroup()
				.add(GroupLayout.LEADING, thisLayout.createSequentialGroup()
				.add(Slajder)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(thisLayout.createParallelGroup()
				.add(Begin)
				.add(Prev)
				.add(Next)
				.add(End))
				)
			.add(GroupLayout.LEADING, thisLayout.createSequentialGroup()
				.add(1)
				.add(Klatki, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)))
				.add(10)
			);
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		}
	//=================================================================================================================
	/*
	  Inicjalizacja aplikacji Applet
	 */
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void init()
		{
		boolean wset = false;
		boolean hset = false;
		String st; // zmienna przechowujaca parametr programu

		// With no FRAMES parameter the scan starts at 32 frames, and an unreadable value starts it
		// at 1. Either way, loading continues past this count while further files exist.
		st = getParameter("FRAMES");
		if(st != null)
			try
				{
				totalFrames = Integer.parseInt(st);
				}
			catch (Exception e)
				{
				totalFrames = 1;
				}
		else
			totalFrames = 32;
		st = getParameter("FORMAT");
		if(st != null)
			imagesFormat = st;
		st = getParameter("DIR");
		if(st != null)
			imagesDir = st;
		// A width that does not parse falls back to 580 and sets wset, which stops loaded images
		// from widening it. A valid or missing width can still grow to fit the widest frame.
		st = getParameter("IMWIDTH");
		if(st != null)
			try
				{
				imageWidth = Integer.parseInt(st);
				}
			catch (Exception e)
				{
				imageWidth = 580;
				wset = true;
				}
		st = getParameter("IMHEIGHT");
		if(st != null)
			try
				{
				imageHeight = Integer.parseInt(st);
				}
			catch (Exception e)
				{
				imageHeight = 320;
				hset = true;
				}
		String st2; // zmienna przechowujaca jedna z klatek

		BufferedImage lbi[];

		// The array holds at least 32 slots so that small counts need no growth at first.
		bi = new BufferedImage[32>totalFrames ? 32 : totalFrames];
		for(int i = 0; i < totalFrames; i++)
			{
			// Growth is needed because totalFrames rises while the loop runs. With FRAMES missing,
			// the array has 32 slots; loading frame 31 raises totalFrames to 33, so at i = 32 the
			// array grows to 65.
			if(totalFrames > bi.length) // powiekszenie tablicy klatek
				{
				lbi = new BufferedImage[totalFrames+32];

				for(int j = 0; j < bi.length; j++)
					lbi[j] = bi[j];

				bi = lbi;
				}
			// Frame i is read from imagesDir followed by i, a dot and the format, for example
			// "images//3.png".
			st2 = imagesDir+Integer.toString(i)+"."+imagesFormat;
			Image img = getImage(getURL(st2)); // uzyskaj ruchomy podgląd
			try
				{
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(img, 0);
				// The wait blocks until this image has finished loading or has failed, so its
				// width and height are known before the copy below.
				tracker.waitForID(0);
				// The frame count grows by one each time the last expected frame loads, so the
				// loop keeps probing the next index until a load fails.
				if(i == totalFrames-1) // klatka wczytana, wiec szukaj kolejnej
					totalFrames++;
				int iw = img.getWidth(this);
				int ih = img.getHeight(this);

				if(!wset && iw > imageWidth)
					imageWidth = iw;
				if(!hset && ih> imageHeight)
					imageHeight = ih;
				// A frame that did not load reports a width of -1, and this constructor then
				// throws. The catch below turns that exception into the end of the scan.
				bi[i] = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
				Graphics2D big = bi[i].createGraphics();
				big.drawImage(img, 0, 0, this);
				big.dispose();
				}
			catch (Exception e)
				{
				// The count becomes the index of the first frame that failed, so every frame
				// before it stays in use.
				totalFrames = i;

				break;
				}
			}
		// Frame 0 failed, so a blank placeholder with a message drawn at one third of the width
		// and half the height becomes the single frame. This keeps bi[activeFrame] valid for
		// paint.
		if(totalFrames == 0)
			{
			totalFrames = 1;
			bi[0] = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D big = bi[0].createGraphics();
			big.drawString("Brak klatek!", imageWidth/3, imageHeight/2);
			big.dispose();
			}
		try
			{
			// The GUI is built on the event dispatch thread. invokeAndWait blocks until the
			// components exist, before init returns.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
					{
					initGUI();
					}
			});
			}
		catch (Exception e) {
			System.err.println("createGUI didn't successfully complete");
			}
		}

	//-----------------------------------------------------------------------------------------------------------------
	// RYSOWANIE
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void paint(Graphics g)
		{
		super.paint(g);
		// The frame is drawn straight into the panel's graphics after the normal painting, so each
		// repaint of the applet redraws the current image.
		Graphics2D g2 = (Graphics2D)(Rysunek.getGraphics());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); // wygładzanie
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); // jakość rysowania
		g2.drawImage(bi[activeFrame], 0, 0, this);
		g2.dispose();
		}

	//-----------------------------------------------------------------------------------------------------------------
	/*
	  Tworzy adres pliku wzgledem katalogu appletu
	 */
	protected URL getURL(String filename)
		{
		URL codeBase = getCodeBase();
		URL url = null;

		try
			{
			// Resolving against the code base makes relative folders such as the default images
			// directory point next to the applet.
			url = new URL(codeBase, filename);
			}
		catch (MalformedURLException e)
			{
			System.out.println("Couldn't create image: badly specified URL");
			// Callers get null when the code base and file name cannot form a URL.
			return null;
			}
		return url;
		}

	//=================================================================================================================
	public static void main(String args[])
		{
		try
			{
			// The system look and feel is only cosmetic, so a failure to set it is printed and the
			// program goes on.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		catch (Exception e) {
			e.printStackTrace();
			}
		JFrame f = new JFrame("PSViewer");
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
				{
				// Closing the window ends the whole JVM, since no other window is expected.
				System.exit(0);
				}
		});
		// Run as an application, init is called directly; PSViewerStub gives it the NAME=VALUE
		// arguments as parameters and the working directory as the code base.
		JApplet applet = new PSViewer();
		applet.setStub(new PSViewerStub(args));
		applet.init();
		f.getContentPane().add("Center", applet);
		// The content pane asks for a 600 by 400 size, and pack sizes the frame around it.
		f.getContentPane().setPreferredSize(new Dimension(600, 400));
		f.pack();
		f.setVisible(true);
		}
	}
