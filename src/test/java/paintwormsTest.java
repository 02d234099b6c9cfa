/*
 * Drives a running paintworms sketch with synthetic mouse and key events and checks its pixels and
 * worm state. Each test starts a fresh sketch and waits two frames. Every event is followed by a
 * two-frame wait so that drawing has happened before any assertion. The value -1 is opaque white
 * as an ARGB int.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;

public class paintwormsTest {
	@Rule public Timeout timeout = Timeout.seconds(20);

	paintworms s = new paintworms();

	@Before
	public void start() throws Exception {
		PApplet.runSketch(new String[] { "paintworms" }, s);
		frames(2);
	}

	void frames(int n) throws Exception {
		// Polls every 5 ms until frameCount has advanced n; the 20-second rule stops a stalled
		// sketch.
		for( int f = s.frameCount + n; s.frameCount < f; ) Thread.sleep(5);
	}

	void mouse(int id, int x, int y) throws Exception {
		s.dispatchEvent(new MouseEvent(s, id, 0, 0, x, y, 1, false, BUTTON1));
		frames(2);
	}

	void assertWhite() {
		for( int x = 0; x < 500; x++ )
			for( int y = 0; y < 500; y++ ) assertEquals(-1, s.get(x, y));
	}

	@Test
	public void startOpensWhite500x500Canvas() {
		assertEquals(500, s.width);
		assertEquals(500, s.height);
		assertWhite();
	}

	@Test
	public void pressAndDragPaintTheWorm() throws Exception {
		mouse(MOUSE_PRESSED, 100, 100);
		mouse(MOUSE_DRAGGED, 200, 100);
		// (150,100) lies midway along the drag, while 20 pixels below must stay white.
		assertEquals(s.thing.c, s.get(150, 100));
		assertEquals(-1, s.get(150, 120));
	}

	@Test
	public void releasedWormFliesOnPulledToCentre() throws Exception {
		mouse(MOUSE_MOVED, 100, 100);
		mouse(MOUSE_PRESSED, 100, 100);
		mouse(MOUSE_DRAGGED, 110, 100);
		paintworms.Thing t = s.thing;
		mouse(MOUSE_RELEASED, 110, 100);
		assertTrue(s.things.contains(t));
		while( t.x < 130 ) frames(1);
		float x = t.x, y = t.y;
		frames(2);
		assertEquals(t.c, s.get((int)x, (int)y));
		assertTrue(t.xs > 3 && t.ys > 0);
	}

	@Test
	public void anyKeyClearsAndIgnoresTheDragAfter() throws Exception {
		mouse(MOUSE_PRESSED, 100, 100);
		mouse(MOUSE_RELEASED, 100, 100);
		mouse(MOUSE_PRESSED, 300, 300);
		// The key arrives mid-press, so the drag and release that follow must create nothing.
		s.dispatchEvent(new KeyEvent(s, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		frames(2);
		mouse(MOUSE_DRAGGED, 400, 400);
		mouse(MOUSE_RELEASED, 400, 400);
		assertNull(s.thing);
		assertTrue(s.things.isEmpty());
		assertWhite();
	}
}
