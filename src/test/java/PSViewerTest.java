/*
 * Drives PSViewer as an applet: the tests write blank PNG frames named 0.png, 1.png and so on into
 * a temporary folder, then pass that folder's URI as DIR through PSViewerStub before calling init.
 * The assertions cover the loaded frame count, the grown image size, and fallbacks for unparsable
 * parameters. They also cover button and slider navigation and the play/pause thread. Clicks run
 * on the Swing event thread through invokeAndWait, and the playback checks poll or sleep.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PSViewerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Writes frames 0.png, 1.png, ... of the given sizes {width, height}, then joins PSViewer as main does.
	private PSViewer start(int sizes[][], String... params) throws Exception
		{
		// Each row of sizes is {width, height} and becomes a blank RGB image saved as i.png.
		for(int i = 0; i < sizes.length; i++)
			ImageIO.write(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB), "png",
				new File(folder.getRoot(), i+".png"));
		String args[] = new String[params.length+1];
		System.arraycopy(params, 0, args, 0, params.length);
		// DIR goes last, so if a test passes its own DIR, getParameter's first match would still
		// use the test's value.
		args[params.length] = "DIR="+folder.getRoot().toURI();
		PSViewer viewer = new PSViewer();
		viewer.setStub(new PSViewerStub(args));
		viewer.init();
		return viewer;
		}

	/**
	 * Performs a depth-first search for the first component of the given type. A non-null text
	 * casts the component to AbstractButton, so text should be given only for button types.
	 */
	private static Component find(Container parent, Class<?> type, String text)
		{
		for(Component c : parent.getComponents())
			{
			if(type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
				return c;
			Component found = (c instanceof Container)? find((Container)c, type, text) : null;
			if(found != null)
				return found;
			}
		return null;
		}

	private static void click(PSViewer viewer, String text) throws Exception
		{
		// Clicking on the event thread and waiting for it means activeFrame is already updated
		// when the assertion reads it.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton)find(viewer, AbstractButton.class, text)).doClick());
		}

	@Test
	public void mainShowsFramesNamedByItsArguments() throws Exception
		{
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("0.png"));
		PSViewer.main(new String[] {"DIR="+folder.getRoot().toURI()});
		// Because main opens its own window, the test searches every visible frame titled PSViewer
		// and disposes the match so it does not linger.
		for(Frame f : Frame.getFrames())
			if(f.isVisible() && "PSViewer".equals(f.getTitle()))
				{
				assertEquals(1, ((PSViewer)find(f, PSViewer.class, null)).totalFrames);
				SwingUtilities.invokeAndWait(f::dispose);
				return;
				}
		fail("main showed no PSViewer window");
		}

	@Test
	public void loadsPastFramesAndGrowsToLargestFrame() throws Exception
		{
		// FRAMES=2 while three files exist: the test expects all three to load. The size is
		// expected to grow to the largest width (700) and the largest height (150), taken from
		// different frames.
		PSViewer viewer = start(new int[][] {{10, 10}, {700, 20}, {30, 150}}, "FRAMES=2");
		assertEquals(3, viewer.totalFrames);
		assertEquals(700, viewer.imageWidth);
		assertEquals(150, viewer.imageHeight);
		}

	@Test
	public void noFramesGivesOnePlaceholder() throws Exception
		{
		PSViewer viewer = start(new int[0][]);
		assertEquals(1, viewer.totalFrames);
		assertEquals(1, ((JSlider)find(viewer, JSlider.class, null)).getMaximum());
		}

	@Test
	public void unparsableParametersFallBack() throws Exception
		{
		// When the parameters cannot be parsed, the size is expected to be 580x320 rather than the
		// first frame's 700x400.
		PSViewer viewer = start(new int[][] {{700, 400}, {10, 10}}, "FRAMES=abc", "IMWIDTH=abc", "IMHEIGHT=abc");
		assertEquals(2, viewer.totalFrames);
		assertEquals(580, viewer.imageWidth);
		assertEquals(320, viewer.imageHeight);
		}

	@Test
	public void buttonsAndSliderStepWithinFrames() throws Exception
		{
		PSViewer viewer = start(new int[][] {{10, 10}, {10, 10}, {10, 10}});
		// Stepping back from frame 0, like stepping forward from the last frame, is expected to
		// leave the index unchanged.
		click(viewer, "<");
		assertEquals(0, viewer.activeFrame);
		click(viewer, ">");
		assertEquals(1, viewer.activeFrame);
		click(viewer, ">>|");
		assertEquals(2, viewer.activeFrame);
		click(viewer, ">");
		assertEquals(2, viewer.activeFrame);
		click(viewer, "|<<");
		assertEquals(0, viewer.activeFrame);
		// Slider value 2 is expected to select frame index 1, so the slider counts from 1.
		SwingUtilities.invokeAndWait(() -> ((JSlider)find(viewer, JSlider.class, null)).setValue(2));
		assertEquals(1, viewer.activeFrame);
		}

	@Test
	public void playAdvancesAndWrapsUntilPaused() throws Exception
		{
		PSViewer viewer = start(new int[][] {{10, 10}, {10, 10}, {10, 10}});
		click(viewer, ">>|");
		viewer.play();
		// Waits up to 25 × 100 ms = 2.5 s for playback to wrap from the last frame back to 0.
		for(int wait = 0; wait < 25 && viewer.activeFrame == 2; wait++)
			Thread.sleep(100);
		assertEquals(0, viewer.activeFrame);
		viewer.pause();
		assertFalse(viewer.isPlayed);
		// The 1500 ms wait checks that no frame advances after the pause.
		Thread.sleep(1500);
		assertEquals(0, viewer.activeFrame);

		viewer.play();
		assertTrue(viewer.isPlayed);
		// A manual step is expected to stop playback.
		click(viewer, ">");
		assertFalse(viewer.isPlayed);
		Thread.sleep(1500);
		assertEquals(1, viewer.activeFrame);

		viewer.play();
		// A second play call is expected to toggle playback off again.
		viewer.play();
		assertFalse(viewer.isPlayed);
		Thread.sleep(1500);
		assertEquals(1, viewer.activeFrame);
		}
	}
