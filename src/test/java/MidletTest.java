/*
 * Runs the MIDlet under MicroEmulator's Headless runner and drives it the way a user would,
 * through its commands, list selections and key presses. It then checks the results through
 * private fields read by reflection and through the RMS records. Every test begins with start,
 * directly or through menu or game, and that boots the emulator and waits for the Start screen.
 * Screens change asynchronously, so the helpers poll with waitUntil for up to ten seconds. The
 * game helpers read Gra's cards, cursorIndex, score and blocked fields to steer the cursor and to
 * know when a reveal has finished.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the MIDlet headless in MicroEmulator, on the 240x320 device of device/, as a user would. */
public class MidletTest {
	/**
	 * Set by start to the MIDlet that Headless launched; screen() and the MIDlet-end checks
	 * compare against it.
	 */
	private midlet app;

	// --- first start, sound question, menu ---

	@Test
	public void firstStartWritesDefaultsAndShowsSplash() throws Exception {
		start();
		// The first OPTIONS record holds three booleans in this order.
		DataInputStream options = record("OPTIONS");
		assertTrue(options.readBoolean()); // dźwięk
		assertTrue(options.readBoolean()); // wibracja
		assertFalse(options.readBoolean()); // poziom łatwy
		assertEquals(-1, record("DATA").readInt()); // brak zapisanej gry
		command("Dalej");
		await(Start2.class);

		// A second boot on the same store, this time to check that Wyjście ends the MIDlet.
		start();
		command("Wyjście");
		waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != app);
	}

	@Test
	public void soundQuestionSetsSound() throws Exception {
		start();
		command("Dalej");
		await(Start2.class);
		key(-6); // Nie
		await(Lista.class);
		assertFalse(app.dzwiek);
		app.selectDisplay(5); // the question again, as Start's Dalej opens it
		await(Start2.class);
		key(-7); // Tak
		await(Lista.class);
		assertTrue(app.dzwiek);
	}

	@Test
	public void menuOpensEachScreenAndEnds() throws Exception {
		menu();
		// The array order matches the menu list indices 0 to 3; index 4 ends the MIDlet.
		Class<?>[] screens = { Gra.class, Ustawienia.class, Pomoc.class, Informacja.class };
		for (int i = 0; i < screens.length; i++) {
			select(i);
			await(screens[i]);
			command("Wstecz");
			await(Lista.class);
		}
		select(4);
		waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != app);
	}

	// --- settings, help, info ---

	@Test
	public void settingsFlipSaveAndLoadOnNextStart() throws Exception {
		// Clears the folder so the file-backed record store starts from defaults; values stored by
		// an earlier run would otherwise flip the toggles below the wrong way.
		deleteFolder(new File(System.getProperty("user.home"), ".microemulator"));
		menu("--rms", "file");
		select(1);
		Ustawienia settings = await(Ustawienia.class);
		// Each selection toggles one setting, so the defaults true, true, false become false,
		// false, true.
		select(0);
		select(1);
		select(2);
		assertFalse(app.dzwiek);
		assertFalse(app.wibracja);
		assertTrue(app.poziom);
		assertEquals("Dźwięk:   Nie", settings.getString(0));
		assertEquals("Wibracja: Nie", settings.getString(1));
		assertEquals("Poziom: Trudny", settings.getString(2));
		command("Wstecz");
		await(Lista.class);

		// Restarts on the same file store, so these values must come from the saved record and not
		// from the defaults.
		start("--rms", "file");
		assertFalse(app.dzwiek);
		assertFalse(app.wibracja);
		assertTrue(app.poziom);
	}

	@Test
	public void helpAndInfoShowTheirImages() throws Exception {
		menu();
		select(2);
		assertNotNull(get(await(Pomoc.class), "obraz"));
		command("Wstecz");
		await(Lista.class);
		select(3);
		assertNotNull(((ImageItem) await(Informacja.class).get(0)).getImage());
		command("Wstecz");
		await(Lista.class);
	}

	// --- the game ---

	@Test
	public void pairsAreRemovedAndAllTwelveWinAndAFinishedGameIsNotSaved() throws Exception {
		Gra gra = game();
		int[] cards = cards(gra);
		int first = revealAPair(gra);
		// One pair gives 2 matched tiles, and each fire press that reveals a tile adds one to
		// score, so two reveals give score 2.
		assertEquals(2, get(gra, "matchedCount"));
		assertEquals(2, gra.score);
		assertEquals(0, get(gra, "openCount"));

		// j > i reveals each pair once, and the pair at first is skipped because it is already
		// matched. Value 12 has partner -1 and is never revealed. Twelve pairs give 24 matched
		// tiles and 24 presses.
		for (int i = 0; i < 25; i++) {
			int j = partner(cards, i);
			if (j > i && i != first) {
				reveal(gra, i);
				reveal(gra, j);
			}
		}
		assertEquals(24, get(gra, "matchedCount"));
		assertEquals(24, gra.score);
		waitUntil("the win screen's animation", () -> (Integer) get(gra, "fade") > 0);

		command("Wstecz");
		await(Lista.class);
		assertEquals(-1, record("DATA").readInt()); // nic do wznowienia
	}

	@Test
	public void leftGameIsResumedOrDealtAnewAndAnUnstartedOneIsNotSaved() throws Exception {
		Gra gra = game();
		int[] cards = cards(gra);
		revealAPair(gra);
		// Cloned because the game keeps writing to its own array.
		int[] matchX = ((int[]) get(gra, "matchX")).clone();
		command("Wstecz");
		await(Lista.class);

		select(0);
		gra = await(Gra.class);
		// Re-entering a left game asks whether to resume; TAK must restore the deal, match
		// positions and counts exactly.
		assertTrue((Boolean) get(gra, "resumePrompt"));
		command("TAK");
		assertFalse((Boolean) get(gra, "resumePrompt"));
		assertArrayEquals(cards, cards(gra));
		assertArrayEquals(matchX, (int[]) get(gra, "matchX"));
		assertEquals(2, get(gra, "matchedCount"));
		assertEquals(2, gra.score);
		command("Wstecz");
		await(Lista.class);

		select(0);
		gra = await(Gra.class);
		command("NIE");
		assertEquals(0, get(gra, "matchedCount"));
		assertEquals(0, gra.score);
		assertFalse(Arrays.equals(cards, cards(gra)));
		assertDeal(cards(gra), 0, 11);
		command("Wstecz");
		await(Lista.class);
		// A fresh deal with nothing revealed leaves -1, just as when no game was saved.
		assertEquals(-1, record("DATA").readInt()); // nic do wznowienia
	}

	// --- the rules the game rests on ---

	@Test
	public void eachLevelDealsItsOwnCards() throws Exception {
		// Easy deals the values 0 to 11 as 12 pairs, plus one 12, which makes 25 tiles. Hard deals
		// 7 to 19 without 12, which is again 12 pairs, plus one 12.
		assertDeal(cards(game()), 0, 11);
		command("Wstecz");
		await(Lista.class);
		select(1);
		await(Ustawienia.class);
		select(2); // Poziom: Trudny
		command("Wstecz");
		await(Lista.class);
		select(0);
		assertDeal(cards(await(Gra.class)), 7, 19);
	}

	@Test
	public void aNonPairTurnsBackAndTheSameTileCountsOnce() throws Exception {
		Gra gra = game();
		int[] cards = cards(gra);
		// a is the first tile that is not 12; b is the next tile that is neither 12 nor the same
		// value as a.
		int a = cards[0] == 12 ? 1 : 0, b = a + 1;
		while (cards[b] == 12 || cards[b] == cards[a])
			b++;
		reveal(gra, a);
		// A second fire on the open tile must change nothing, so a fixed sleep stands in for
		// waiting on a change.
		key(-5);
		Thread.sleep(300);
		assertEquals(1, gra.score);
		assertEquals(1, get(gra, "openCount"));
		reveal(gra, b);
		// Gives the unmatched pair time to turn back face down.
		Thread.sleep(500);
		assertEquals(0, get(gra, "openCount"));
		assertEquals(0, get(gra, "matchedCount"));
		assertEquals(2, gra.score);
	}

	@Test
	public void theZonkRevealedTwiceEndsTheRound() throws Exception {
		Gra gra = game();
		int[] cards = cards(gra);
		int zonk = 0;
		while (cards[zonk] != 12)
			zonk++;
		// Two pair reveals plus the 12 add up to score 3.
		revealAPair(gra);
		reveal(gra, zonk);
		Thread.sleep(300);
		assertEquals(1, get(gra, "zonkCount"));
		assertEquals(3, gra.score);

		// Revealing the 12 a second time deals anew and resets score, zonkCount and matchedCount
		// to 0.
		gotoTile(gra, zonk);
		key(-5);
		waitUntil("a new deal", () -> gra.score == 0);
		assertEquals(0, get(gra, "zonkCount"));
		assertEquals(0, get(gra, "matchedCount"));
		assertFalse(Arrays.equals(cards, cards(gra)));
		assertDeal(cards(gra), 0, 11);
	}

	// --- helpers ---

	private void start(String... options) throws Exception {
		String[] args = { "--usesystemclassloader", "--classpath", new File("device").toURI().toString(),
				"--device", "zonk/device.xml" };
		// The options go at index 5, after the device pair and before the class name in the last
		// slot. With "--rms", "file" the array holds 8 entries, the options sit at 5 and 6, and
		// "midlet" sits at 7.
		args = Arrays.copyOf(args, args.length + options.length + 1);
		System.arraycopy(options, 0, args, 5, options.length);
		args[args.length - 1] = "midlet";
		Headless.main(args);
		app = (midlet) MIDletBridge.getCurrentMIDlet();
		await(Start.class);
	}

	private void menu(String... options) throws Exception {
		start(options);
		command("Dalej");
		await(Start2.class);
		key(-7);
		await(Lista.class);
	}

	private Gra game() throws Exception {
		menu();
		select(0);
		return await(Gra.class);
	}

	private Displayable screen() {
		return Display.getDisplay(app).getCurrent();
	}

	private <T> T await(Class<T> type) throws Exception {
		waitUntil(type.getName(), () -> type.isInstance(screen()));
		return type.cast(screen());
	}

	private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Checks the condition first, then the 10-second deadline, then sleeps 20 ms; fail ends
		// the wait by throwing.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
	}

	private static void key(int code) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Press and release together make one full keystroke.
		display.keyPressed(code);
		display.keyReleased(code);
	}

	/** Runs the command that the screen shown added, through its own commandAction. */
	private void command(String label) throws Exception {
		Displayable shown = screen();
		// getCommands is reached through reflection with setAccessible, and it lists the commands
		// added to the shown screen.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(shown))
			if (((Command) c).getLabel().equals(label)) {
				((CommandListener) shown).commandAction((Command) c, shown);
				return;
			}
		fail("no command " + label + " on " + shown);
	}

	private void select(int index) {
		List list = (List) screen();
		// Sets the index and then sends SELECT_COMMAND straight to the list, which must itself be
		// its CommandListener.
		list.setSelectedIndex(index, true);
		((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
	}

	private static DataInputStream record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		// Reads whichever record the enumeration gives first, so each store is expected to hold
		// one record.
		byte[] data = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in the runtime class itself, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The 25 cards dealt, a copy. */
	private static int[] cards(Gra gra) throws Exception {
		return Arrays.copyOf((int[]) get(gra, "cards"), 25);
	}

	/**
	 * Returns -1 when the value occurs once, as 12 does.
	 */
	private static int partner(int[] cards, int i) {
		for (int j = 0; j < 25; j++)
			if (j != i && cards[j] == cards[i])
				return j;
		return -1;
	}

	/** Moves the cursor with the game keys, one step a press; a press while a tile is shown is lost, so it is pressed again. */
	private static void gotoTile(Gra gra, int tile) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Moves along the row first and then the column. From tile 0 to tile 7 that is RIGHT twice
		// to reach tile 2, then DOWN once to reach 7.
		for (int at; (at = (Integer) get(gra, "cursorIndex")) != tile;) {
			assertTrue("cursor stuck at " + at, System.currentTimeMillis() < end);
			key(gra.getKeyCode(at % 5 < tile % 5 ? Canvas.RIGHT : at % 5 > tile % 5 ? Canvas.LEFT
					: at < tile ? Canvas.DOWN : Canvas.UP));
			// Waits up to 25 × 20 = 500 ms for the cursor to move before pressing again.
			for (int i = 0; i < 25 && at == (Integer) get(gra, "cursorIndex"); i++)
				Thread.sleep(20);
		}
	}

	/** Opens a tile with the fire key and waits until the game takes keys again, or is won. */
	private static void reveal(Gra gra, int tile) throws Exception {
		gotoTile(gra, tile);
		int score = gra.score;
		key(-5);
		// Each reveal raises score. Done means score has risen and the game is unblocked, or all
		// 24 tiles are matched, because on a win blocked may stay set.
		waitUntil("tile " + tile, () -> gra.score > score
				&& (!(Boolean) get(gra, "blocked") || (Integer) get(gra, "matchedCount") == 24));
	}

	/** Opens the first tile that is not the zonk and its partner; returns the first. */
	private static int revealAPair(Gra gra) throws Exception {
		int[] cards = cards(gra);
		// Skips tile 0 when it holds 12.
		int first = cards[0] == 12 ? 1 : 0;
		reveal(gra, first);
		reveal(gra, partner(cards, first));
		return first;
	}

	private static void assertDeal(int[] cards, int low, int high) {
		// Indices cover the values 0 to 19. Every deal must hold exactly one 12, two of each value
		// in low..high, and none of any other value.
		int[] count = new int[20];
		for (int i = 0; i < 25; i++)
			count[cards[i]]++;
		for (int v = 0; v < 20; v++)
			assertEquals("value " + v, v == 12 ? 1 : v >= low && v <= high ? 2 : 0, count[v]);
	}

	private static void deleteFolder(File f) {
		// listFiles gives null for a plain file or a missing path, so the recursion stops there
		// and only the delete runs.
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				deleteFolder(c);
		f.delete();
	}
}
