/*
 * Each test writes a config naming one challenge, starts StandInServer on the plug-in, plays
 * players' actions as console lines between ticks and checks the text sent to players and the
 * console. Tests start from an empty plugins folder with standard output and error sharing one
 * buffer, and any printed exception text fails the test even when its assertions pass.
 */
package vb.$randomchallenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

// The stand-in server loads the plug-in from target/classes (the working directory is target/) and is driven with
// console lines and ticks; what players and the console receive is read from standard output.
class RandomChallengeTest
{
	static final Path DATA = Path.of("plugins/RandomChallenge");
	// one challenge for %s, amount 2 of the item %s; the first round two ticks after the start, lasting 20 ticks
	static final String CONFIG = """
		name: RC
		startdelay: 0
		interval: 100
		wait: 1
		playercount: 1
		challanges: [%1$s]
		%1$s:
		  min: 2
		  max: 2
		  items: [%2$s]
		  message: {challange: 'do %%num%% %%item%%', winner: '%%player%% won', none: nobody}
		  reward: ['give %%player%% diamond 1']
		q1: {Q: 'Two plus two?', A: [4]}
		""";
	
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream console = System.out;
	final PrintStream errors = System.err;
	StandInServer server;
	
	@BeforeEach
	void clean() throws Exception
	{
		if(Files.exists(Path.of("plugins")))
			try(Stream<Path> paths = Files.walk(Path.of("plugins")))
			{
				// Reverse order puts each file before its folder, so folders are empty when
				// deleted.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		System.setOut(new PrintStream(out, true));
		// Errors share the buffer, so printed stack traces reach noErrors.
		System.setErr(System.out);
	}
	
	@AfterEach
	void noErrors()
	{
		// The streams are restored first so a failure message reaches the console.
		System.setOut(console);
		System.setErr(errors);
		assertFalse(out.toString().contains("Exception"), out.toString());
	}
	
	void start(String challenge, String item) throws Exception
	{
		Files.createDirectories(DATA);
		// Written before the server starts, since the default config is copied only when none
		// exists.
		Files.writeString(DATA.resolve("config.yml"), CONFIG.formatted(challenge, item));
		server = new StandInServer("classes");
	}
	
	void run(String... lines)
	{
		for(String line : lines)
			server.command(line);
	}
	
	void ticks(int count)
	{
		for(int i = 0; i < count; i++)
			server.tick();
	}
	
	void assertShown(String... lines)
	{
		for(String line : lines)
			assertTrue(out.toString().contains(line), line + " not in:\n" + out);
	}
	
	@Test
	void startWritesTheDefaultConfigAndAnnouncesOnlyWithEnoughPlayers() throws Exception
	{
		server = new StandInServer("classes");
		// With no config written, the bundled config.yml must be copied unchanged.
		assertEquals(Files.readString(Path.of("classes/config.yml")), Files.readString(DATA.resolve("config.yml")));
		// Nothing is announced in 201 ticks with nobody online; after one join, 24000 ticks (20
		// minutes at 20 a second) must give Steve exactly 20 announcements.
		ticks(201);
		assertFalse(out.toString().contains("Random Challenge"));
		run("join Steve");
		ticks(1200 * 20);
		assertEquals(20, out.toString().split("\\[Steve\\] §x§f§f§a§a§0§0§lRandom Challenge").length - 1);
	}
	
	// eating from, dropping, crafting or smelting a stack of several counts once, like one item
	@ParameterizedTest
	@CsvSource({"consume, eat BREAD 3, eat APPLE", "blockbreak, break STONE, break DIRT", "dropitem, drop DIRT 64, drop STONE", "fish, fish COD, fish SALMON", "craft, craft STICK 4, smelt STICK", "forge, smelt GLASS 8, craft GLASS", "kill, kill zombie, kill skeleton"})
	void theFirstToReachTheAmountWins(String challenge, String action, String wrongAction) throws Exception
	{
		// For consume: Steve eats an APPLE, then a stack of 3 BREAD once, counting 1; Alex eats it
		// twice, reaching 2 first, so only Alex wins and gets Consume 1.0.
		start(challenge, action.split(" ")[1]);
		run("join Steve", "join Alex");
		ticks(2);
		run("Steve " + wrongAction, "Steve " + action, "Alex " + action, "Alex " + action);
		ticks(20);
		run("Alex /randomchallenge stats");
		// The stat name is the challenge name with a capital first letter, as Blockbreak.
		assertShown("[Steve] do 2 " + action.split(" ")[1], "[Steve] Alex won", "[Alex] title: §2§lYou Won", "CONSOLE ran /give Alex diamond 1",
			"[Alex] §2Total:1.0", "[Alex] §2" + challenge.substring(0, 1).toUpperCase() + challenge.substring(1) + ":1.0");
		assertFalse(out.toString().contains("Steve won"));
	}
	
	@Test
	void nobodyReachingTheAmountGetsNoneAndTheCountStartsAgain() throws Exception
	{
		start("consume", "BREAD");
		run("join Steve");
		ticks(2);
		run("Steve eat BREAD");
		// One eat per round: were the count carried over, the second would reach 2 and win, so two
		// nobody messages and no reward show it starts again.
		ticks(2000);
		run("Steve eat BREAD");
		ticks(20);
		assertEquals(2, out.toString().split("\\[Steve\\] nobody").length - 1);
		assertFalse(out.toString().contains("ran /give"));
	}
	
	@Test
	void aWinnerWhoLeftIsCountedAndTheNextRoundHasNoWinner() throws Exception
	{
		start("consume", "BREAD");
		run("join Steve", "join Alex");
		ticks(2);
		// Steve reaches 2 and leaves before the round ends; he is still announced, rewarded and
		// shows Total 1.0 on rejoining, and the next round tells Alex nobody.
		run("Steve eat BREAD", "Steve eat BREAD", "Steve quit");
		ticks(2040);
		run("join Steve", "Steve /randomchallenge stats");
		assertShown("[Alex] Steve won", "CONSOLE ran /give Steve diamond 1", "[Steve] §2Total:1.0", "[Alex] nobody");
		assertEquals(1, out.toString().split("\\[Alex\\] Steve won").length - 1);
	}
	
	@Test
	void theFirstRightTriviaAnswerWins() throws Exception
	{
		start("trivia", "STONE");
		run("join Steve", "join Alex");
		ticks(2);
		// The wrong answer comes first, so the win must go to the first right one.
		run("Steve chat 5", "Alex chat 4");
		ticks(20);
		run("Alex /randomchallenge stats");
		assertShown("[Steve] do %num% Two plus two?", "[Steve] Alex won", "CONSOLE ran /give Alex diamond 1", "[Alex] §2Trivia:1.0");
		assertFalse(out.toString().contains("Steve won"));
	}
	
	@Test
	void aFirstJoinStartsAllStatsAtZero() throws Exception
	{
		start("consume", "BREAD");
		run("join Steve", "Steve /randomchallenge stats");
		// Joined lines must appear consecutively and in this order.
		assertShown(String.join("\n", "[Steve] §6§lChallange Stats", "[Steve] §2Total:0.0", "[Steve] §2Consume:0.0", "[Steve] §2Blockbreak:0.0", "[Steve] §2Dropitem:0.0",
			"[Steve] §2Fish:0.0", "[Steve] §2Craft:0.0", "[Steve] §2Forge:0.0", "[Steve] §2Kill:0.0", "[Steve] §2Trivia:0.0"));
	}
	
	@Test
	void onlyAnAdminSeesAnotherPlayersStats() throws Exception
	{
		start("consume", "BREAD");
		run("join Steve", "join Alex op", "Steve /randomchallenge stats Alex", "Alex /randomchallenge stats Steve");
		assertShown("[Alex] §6§lChallange Stats of Steve", "[Alex] §2Total:0.0");
		assertFalse(out.toString().contains("[Steve] §6"));
	}
	
	@Test
	void onlyAnAdminReloadsTheEditedConfig() throws Exception
	{
		start("consume", "BREAD");
		run("join Steve", "join Alex op");
		// The config now names kill and zombie; Steve is not op, so his reload leaves the round
		// after it on BREAD.
		Files.writeString(DATA.resolve("config.yml"), CONFIG.formatted("kill", "zombie"));
		run("Steve /randomchallenge reload");
		ticks(2);
		run("Alex /randomchallenge reload");
		ticks(2000);
		assertShown("[Steve] do 2 BREAD", "[Alex] §2plugin reloaded", "[console] §2plugin reloaded", "[Steve] do 2 zombie");
	}
	
	@Test
	void statsAreKeptAcrossAStop() throws Exception
	{
		start("trivia", "STONE");
		run("join Steve");
		ticks(2);
		run("Steve chat 4");
		ticks(20);
		// stop runs onDisable; a new server on the same folder must read the trivia win back from
		// disk.
		run("stop");
		server = new StandInServer("classes");
		run("join Steve", "Steve /randomchallenge stats");
		assertShown("[Steve] §2Total:1.0", "[Steve] §2Trivia:1.0");
	}
}
