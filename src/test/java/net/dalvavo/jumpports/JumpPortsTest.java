/*
 * Drives the JumpPorts plug-in end to end through StandInServer. Each test types lines such as
 * "join", "click", "move", "/jp ..." and "tick" into play, which collects everything the server
 * prints, and compares that text with the expected chat and server lines. startFresh wipes the
 * plugins folder and starts a server with an economy before each test, so no pad outlives its
 * test. Tests that need a restart call server.stop, which runs onDisable, then start again on the
 * same output buffer. Pad files under PADS are checked directly to show what is written or
 * removed.
 */
package net.dalvavo.jumpports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * Each test starts JumpPorts through the stand-in server, as a server does, and plays what a user
 * types and does. Surefire runs in target/test-run, where the plug-in makes plugins/jumpports/pads/.
 */
public class JumpPortsTest {
	/**
	 * Relative, so it resolves against the working directory.
	 */
	private static final File PADS = new File("plugins/jumpports/pads");
	/**
	 * The clicked corners (0, 64, 0) and (2, 65, 2) make "hub" span blocks 0 to 2 in x and z and
	 * 64 to 65 in y, as regionBoundsAreInclusive traces.
	 */
	private static final String[] PAD = { "join Steve op", "Steve /jp select", "Steve click 0 64 0", "Steve click 2 65 2",
			"Steve /jp create hub" };

	/**
	 * Shared by every server a test starts, because start wraps it anew each time.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@Before
	public void startFresh() throws Exception {
		// Must run before start, whose onEnable would otherwise load pads left by an earlier test.
		deleteTree(new File("plugins"));
		server = start(true);
	}

	private StandInServer start(boolean withEconomy) throws Exception {
		// Autoflush pushes each println into out before play reads it back.
		StandInServer started = new StandInServer(new PrintStream(out, true));
		started.start(withEconomy);
		return started;
	}

	/** Plays the lines and returns what they printed. */
	private String play(String... lines) {
		out.reset();
		for (String line : lines)
			server.play(line);
		return out.toString();
	}

	private static void deleteTree(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first because File.delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	@Test
	public void enableMakesTheFolderAndLoadsSavedPadsUnderTheirOwnNames() throws Exception {
		assertTrue(PADS.isDirectory());
		play(PAD);
		server.stop();
		// After the rename, "hub" still answers and "renamed" does not, so a loaded pad's name
		// comes from the file's contents, not its file name.
		assertTrue(new File(PADS, "hub.dat").renameTo(new File(PADS, "renamed.dat")));

		server = start(true);
		assertEquals("Steve joined the game\nSteve: Telepad price for hub set to 5.0 coins\n"
				+ "Steve: Telepad 'renamed' doesnt exist!\nSteve: This Telepad does not yet have a target!\n",
				play("join Steve op", "Steve /jp price hub 5", "Steve /jp price renamed 5", "Steve move 1 64 1"));
	}

	@Test
	public void disableSavesEveryPad() throws Exception {
		play(PAD);
		play("Steve /jp target hub", "Steve /jp desc hub Main spawn");
		server.stop();

		server = start(true);
		// Alex has no op, yet the reloaded pad still greets him with the saved description.
		assertTrue(play("join Alex", "Alex move 1 64 1").contains("Alex: Would you like to teleport to Main spawn?"));
	}

	@Test
	public void helpListsOnlyTheLinesThePlayerMayUse() {
		String op = play("join Steve op", "Steve /jp");
		// Ten lines are the join line plus nine help lines.
		assertEquals(10, op.split("\n").length);
		assertTrue(op.contains("Steve: /jp save Saves the storage of all Telepads."));
		// split("\n", 2)[1] drops the join line, so an unknown subcommand must print the same
		// help.
		assertEquals(op.split("\n", 2)[1], play("Steve /jp bogus"));
		assertEquals("Alex: ===================[ JumpPorts ]===================\n", play("join Alex", "Alex /jp").split("\n", 2)[1]);
	}

	@Test
	public void selectTogglesSelectionMode() {
		assertEquals("Steve: Selection mode enabled.\nSteve: Selection mode disabled.\n",
				play("join Steve op", "Steve /jp select", "Steve /jp select").split("\n", 2)[1]);
	}

	@Test
	public void clicksInSelectionModePickTwoPointsThenResetAndAreCancelled() {
		// Outside selection mode a click prints nothing.
		assertEquals("", play("join Steve op", "Steve click 1 2 3").split("\n", 2)[1]);
		// The event is built here, not played, so its cancelled flag can be read afterwards; the
		// lambda is the clicked Block, at (5, -1, 7).
		PlayerInteractEvent click = new PlayerInteractEvent(server.getPlayer("Steve"), Action.RIGHT_CLICK_BLOCK,
				() -> new Location(server.getWorld("world"), 5, -1, 7));
		server.getPluginManager().callEvent(click);
		assertFalse(click.isCancelled());

		play("Steve /jp select");
		out.reset();
		// The same event object is fired again, with its flag still false from the first call.
		server.getPluginManager().callEvent(click);
		assertTrue(click.isCancelled());
		assertEquals("Steve: Point 1 selected. (5, -1, 7)\n", out.toString());
		// 1.5 is reported as 1, the floored block coordinate; a third click clears both points.
		assertEquals("Steve: Point 2 selected. (1, 2, 3)\nSteve: Points reset.\n",
				play("Steve click 1.5 2 3", "Steve click 4 4 4"));
	}

	@Test
	public void createMakesAPadFromTheTwoPointsAndSavesIt() {
		assertEquals("Steve: Please first select a region using /jp select\n",
				play("join Steve op", "Steve /jp create hub").split("\n", 2)[1]);
		assertEquals("Steve: Selection mode enabled.\nSteve: Please first select a region using /jp select\n",
				play("Steve /jp select", "Steve /jp create hub"));
		// split("\n", 3)[2] skips the two "Point selected" lines.
		assertEquals("Steve: Telepad 'hub' created\nSteve: Telepad 'hub' already exists!\n",
				play("Steve click 0 64 0", "Steve click 2 65 2", "Steve /jp create hub", "Steve /jp create hub")
						.split("\n", 3)[2]);
		assertTrue(new File(PADS, "hub.dat").isFile());
		assertEquals("Steve: This Telepad does not yet have a target!\n", play("Steve move 2 65 2"));
	}

	@Test
	public void priceUsesTheEconomysCurrencyAndCantBePaidWithoutAnEconomy() throws Exception {
		play(PAD);
		assertEquals("Steve: Telepad price for hub set to 2.5 coins\nSteve: Telepad 'nope' doesnt exist!\n",
				play("Steve /jp price hub 2.5", "Steve /jp price nope 1"));
		server.stop();

		// No Economy is registered, so the price prints without a currency name and paying fails
		// after 70 ticks.
		server = start(false);
		play("join Steve op", "Steve /jp target hub");
		assertEquals("Steve: Telepad price for hub set to 25.0\nSteve: Would you like to teleport to hub?\n"
				+ "Steve: This will cost you 25.0\nSteve: Jump to accept, Walk away to decline.\n"
				+ "Steve: There is no economy to pay for hub\n",
				play("Steve /jp price hub 25", "Steve move 1 64 1", "Steve move 1 65 1", "tick 70"));
	}

	@Test
	public void redefineMovesTheRegionWhicheverPointComesFirstAndToTheirWorld() {
		play(PAD);
		// Clicking with two points already chosen resets them; the points then come in either
		// order, 12 before 10.
		assertEquals("Steve: Points reset.\nSteve: Point 1 selected. (12, 65, 12)\nSteve: Point 2 selected. (10, 64, 10)\n"
				+ "Steve: Telepad 'hub' redefined!\nSteve: Telepad 'nope' doesnt exist!\n",
				play("Steve click 0 0 0", "Steve click 12 65 12", "Steve click 10 64 10", "Steve /jp redefine hub",
						"Steve /jp redefine nope"));
		// The old region at 0..2 no longer reacts.
		assertEquals("", play("Steve move 1 64 1"));
		assertEquals("Steve: This Telepad does not yet have a target!\n", play("Steve move 11 64 11"));

		// Switching to nether while on the pad and moving to the same x, y, z counts as walking
		// off.
		assertEquals("Steve goes to the world nether\nSteve: Teleport cancelled.\n",
				play("Steve world nether", "Steve move 11 64 11"));
		// Redefining from nether moves the region into nether, so the same spot in "world" is off
		// the pad.
		play("Steve click 0 0 0", "Steve click 20 64 20", "Steve click 22 64 22", "Steve /jp redefine hub");
		assertEquals("Steve: This Telepad does not yet have a target!\n", play("Steve move 21 64 21"));
		assertEquals("Steve goes to the world world\nSteve: Teleport cancelled.\n",
				play("Steve world world", "Steve move 21 64 21"));
	}

	@Test
	public void targetTakenAtPitchAndYawZeroTeleportsThePlayer() {
		play(PAD);
		// Yaw and pitch 0 here become the target's facing below.
		play("Steve move 10 64 10 0 0");
		assertEquals("Steve: Telepad target set for hub\nSteve: Telepad 'nope' doesnt exist!\n",
				play("Steve /jp target hub", "Steve /jp target nope"));
		play("Steve move 1 64 1", "Steve move 1 65 1");
		assertEquals("Steve is teleported to world 10.0 64.0 10.0 facing 0.0 0.0\nSteve: Teleported to hub\n",
				play("tick 70"));
	}

	@Test
	public void deleteRemovesThePadAndItsFileAndDropsItsQueuedPlayer() {
		play(PAD);
		play("Steve /jp target hub", "Steve move 1 64 1", "Steve move 1 65 1");
		assertEquals("Steve: Telepad 'hub' deleted!\nSteve: Telepad 'hub' doesnt exist!\n",
				play("Steve /jp delete hub", "Steve /jp delete hub"));
		assertFalse(new File(PADS, "hub.dat").exists());
		assertEquals("Steve: Teleport cancelled.\n", play("tick 70", "Steve move 1 64 1"));
	}

	@Test
	public void descJoinsTheWordsWithSingleSpaces() {
		play(PAD);
		assertEquals("Steve: Telepad 'hub' now has description 'Main old spawn'!\nSteve: /jp desc <Name> <Description>\n",
				play("Steve /jp desc hub Main old spawn", "Steve /jp desc hub"));
	}

	@Test
	public void saveWritesEveryPad() {
		play(PAD);
		File file = new File(PADS, "hub.dat");
		assertTrue(file.delete());
		assertEquals("Steve: Telepad storage saved!\n", play("Steve /jp save"));
		assertTrue(file.isFile());
	}

	@Test
	public void theConsoleMayNotUseTheCommands() {
		assertEquals("console: You must be a player!\nconsole: /jp [select|create|price|desc|redefine|target|delete|save]\n",
				play("console /jp select"));
	}

	@Test
	public void steppingOntoAPadAsksOnceAndWalkingOffCancels() {
		play(PAD);
		// Stepping off first, to 5 64 5, makes the next move count as stepping onto the pad.
		play("Steve /jp target hub", "Steve /jp price hub 25", "Steve move 5 64 5");
		assertEquals("Steve: Would you like to teleport to hub?\nSteve: This will cost you 25.0 coins\n"
				+ "Steve: Jump to accept, Walk away to decline.\n", play("Steve move 1 64 1", "Steve move 2 64 1"));
		assertEquals("Steve: Teleport cancelled.\n", play("Steve move 3 64 1", "Steve move 4 64 1"));
	}

	@Test
	public void jumpingPaysThenTeleportsAfter70Ticks() {
		play(PAD);
		// Steve stands at 10 64 10 facing 90 15 when the target is taken and holds 30 coins.
		play("Steve move 10 64 10 90 15", "Steve /jp target hub", "Steve /jp price hub 25", "money Steve 30",
				"Steve move 1 64 1");
		// Two jumps give a single effect, and nothing lands by tick 69.
		assertEquals("Steve gets CONFUSION for 180 ticks, amplifier 5\n",
				play("Steve move 1 65 1", "Steve move 1 64 1", "Steve move 1 65 1", "tick 69"));
		// The 70th tick teleports; 30 - 25 leaves 5, and "money Steve 0" only prints the balance.
		assertEquals("Steve is teleported to world 10.0 64.0 10.0 facing 90.0 15.0\nSteve: Teleported to hub\n"
				+ "Steve has 5.0 coins\n", play("tick 1", "money Steve 0"));

		// With 5 coins against a price of 25, the next jump is refused.
		assertEquals("Steve: You do not have enough funds to go to hub\nSteve has 5.0 coins\n",
				play("Steve move 1 65 1", "tick 70", "money Steve 0"));
	}

	@Test
	public void eachCommandNeedsItsPermission() {
		play("join Alex");
		String[][] refusals = { { "select", "toggle TelePad selection mode" }, { "create x", "create Telepads" },
				{ "price x 1", "set telepad prices" }, { "redefine x", "redefine Telepads" },
				{ "target x", "set telepad targets" }, { "delete x", "delete Telepads" },
				{ "desc x y", "set telepad descriptions" } };
		for (String[] refusal : refusals)
			assertEquals("Alex: You do not have permission to " + refusal[1] + "!\n", play("Alex /jp " + refusal[0]));
		// Save without permission prints nothing at all.
		assertEquals("", play("Alex /jp save"));
	}

	@Test
	public void wrongArgumentCountsGiveTheUsage() {
		play(PAD);
		String[][] usages = { { "select x", "/jp select" }, { "create", "/jp create <Name>" },
				{ "price hub", "/jp price <Name> <Price>" }, { "redefine", "/jp redefine <Name>" },
				{ "target", "/jp target <Name>" }, { "delete hub x", "/jp delete <Name>" } };
		for (String[] usage : usages)
			assertEquals("Steve: " + usage[1] + "\n", play("Steve /jp " + usage[0]));
		// An extra word after save likewise prints nothing.
		assertEquals("", play("Steve /jp save x"));
	}

	@Test
	public void aPadNameThatLeavesThePadsFolderWritesNoFile() {
		play(PAD);
		play("Steve /jp create ../escape", "Steve /jp save");
		// "../escape" would resolve to plugins/jumpports/escape.dat.
		assertFalse(new File(PADS.getParentFile(), "escape.dat").exists());
	}

	@Test
	public void regionBoundsAreInclusive() {
		play(PAD);
		// 2.9 and 65.9 fall in blocks 2 and 65, inside the pad.
		assertEquals("Steve: This Telepad does not yet have a target!\n", play("Steve move 2.9 65.9 0"));
		assertEquals("Steve: Teleport cancelled.\n", play("Steve move 3 65 0"));
		// Blocks 63 and -1 lie outside, so nothing is printed.
		assertEquals("", play("Steve move 0 63.9 0", "Steve move -0.1 64 0"));
	}
}
