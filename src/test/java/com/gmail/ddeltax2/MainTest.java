/*
 * Drives the plug-in built into target/classes through StandInServer with a scripted session, then
 * compares everything the server printed with the expected text. run feeds its arguments to the
 * server one readLine at a time. Strings become input lines, while Step objects are executed in
 * between, so file edits and assertions happen at exact points of the session. Each test gets a
 * fresh temporary folder, so the data folder under plugins/AvC starts empty. Expected messages are
 * built from the packed config.yml through text, so they follow any edit of that file.
 */
package com.gmail.ddeltax2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in in the stand-in server, in a temporary folder. */
class MainTest {
	/**
	 * Build-output copy of config.yml, the resource that JavaPlugin reads as the packed defaults
	 * through the class loader of target/classes.
	 */
	static final Path PACKED = Path.of("target/classes/config.yml");

	@TempDir
	File dir;

	interface Step {
		void run() throws IOException;
	}

	String run(Object... steps) throws Exception {
		Iterator<Object> it = List.of(steps).iterator();
		BufferedReader in = new BufferedReader(Reader.nullReader()) {
			public String readLine() throws IOException {
				// When steps run out it returns null, which ends the server's input loop just as
				// stop does, so onDisable still runs.
				Object step = it.hasNext() ? it.next() : null;
				if (step instanceof Step) {
					((Step) step).run();
					// Steps yield no input line, so after running one the reader moves straight
					// on, and several Steps in a row run back to back.
					return readLine();
				}
				return (String) step;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Server output and player messages share one autoflushing stream, so the returned string
		// is the whole transcript in order.
		StandInServer.run(new File("target/classes"), dir, in, new PrintStream(out, true, UTF_8));
		return out.toString(UTF_8);
	}

	Path config() {
		// AvC is the plug-in's name, and StandInServer puts the data folder at plugins/<name>
		// under dir.
		return dir.toPath().resolve("plugins/AvC/config.yml");
	}

	static Map<String, Object> yaml(Path file) throws IOException {
		return new Yaml().load(Files.readString(file));
	}

	/** A message of the packed config.yml, as the player sees it. */
	static String text(String path) throws IOException {
		Object value = yaml(PACKED);
		for (String key : path.split("\\.")) {
			// Walks the dotted path one map at a time, e.g. Setspawn.message1 reads message1
			// inside the Setspawn map.
			value = ((Map<?, ?>) value).get(key);
		}
		// Turns colour codes into what the player sees, e.g. &4 becomes §4.
		return ((String) value).replace('&', '§');
	}

	@Test
	void enableWritesTheDefaultConfigAndStopDisables() throws Exception {
		// The first step runs after onEnable and before any line, so it sees the file as enable
		// left it; deleting it before stop lets the final check show that disabling writes it
		// again.
		run((Step) () -> assertEquals(Files.readString(PACKED), Files.readString(config())),
				(Step) () -> Files.delete(config()), "stop");
		assertTrue(Files.exists(config()));
	}

	@Test
	void avcreloadReadsTheEditedFileAndBringsBackADeletedOne() throws Exception {
		String reload = text("avcreload") + "\n";
		// The expected transcript has each reply lag one reload behind: the first reply is
		// unedited, and the next two carry the X, the last even though the file was deleted before
		// it.
		String out = run((Step) () -> Files.writeString(config(), Files.readString(config()).replace("avcreload: '", "avcreload: 'X")),
				"avcreload", "avcreload", (Step) () -> Files.delete(config()), "avcreload",
				(Step) () -> assertTrue(Files.exists(config())));
		assertEquals(reload + "X" + reload + "X" + reload, out);
	}

	@Test
	void eachPlaceIsStoredThenReached() throws Exception {
		String[] places = {"factions", "survival", "spawn", "spawn2", "spawn3"};
		String join = "join Ana", expected = "";
		List<Object> lines = new ArrayList<>();
		for (String p : places) {
			join += " avc.set" + p + " avc." + p;
			// Per place: the command is refused before set, set stores the position after the
			// move, and after moving away the command brings Ana back.
			lines.addAll(List.of("Ana /" + p, "move Ana w 12.7 70.2 -3.9", "Ana /set" + p, "move Ana x 0 0 0", "Ana /" + p));
			// 12.7 70.2 -3.9 comes back as 12.0 70.0 -3.0, so coordinates are cut toward zero
			// (-3.9 gives -3.0, not -4.0).
			String go = "Ana -> w 12.0 70.0 -3.0\n", sent = "[Ana] " + text("Set" + p + ".message2") + "\n";
			// Spawn replies before teleporting; every other place teleports first.
			expected += "[Ana] §4Lugar no disponible\n[Ana] " + text("Set" + p + ".message1") + "\n" + (p.equals("spawn") ? sent + go : go + sent);
		}
		// The join holding every permission must come before any Ana line, since commands look
		// players up by name.
		lines.add(0, join);
		assertEquals(expected, run(lines.toArray()));
	}

	@Test
	void joinGoesToSpawnOnceItIsSet() throws Exception {
		// The first join of Bea has no spawn and prints nothing. After Spawn is rewritten to a
		// world named otro, the third join shows no teleport in the expected output.
		String out = run("join Bea", "join Ana avc.setspawn", "move Ana w 5 65 5", "Ana /setspawn", "join Bea",
				(Step) () -> Files.writeString(config(), "Spawn:\n  world: otro\n"), "avcreload", "join Bea");
		assertEquals("[Ana] " + text("Setspawn.message1") + "\nBea -> w 5.0 65.0 5.0\n" + text("avcreload") + "\n", out);
	}

	@Test
	void consoleAndPlayersWithoutPermission() throws Exception {
		String out = run("setfactions", "factions", "setsurvival", "survival", "setspawn", "spawn", "setspawn2", "spawn2",
				"setspawn3", "spawn3", "join Ana", "Ana /avcreload", "Ana /factions",
				"Ana /survival", "Ana /spawn", "Ana /spawn2", "Ana /spawn3", "Ana /setfactions", "Ana /setsurvival",
				"Ana /setspawn2", "Ana /setspawn3", "Ana /setspawn");
		String console = "§4Este comando no se puede ejecutar desde la consola\n";
		// The ten console commands get the console refusal, and Ana's six commands after avcreload
		// are answered with No Permission. Her final setspawn gets the console refusal text sent
		// to her.
		assertEquals(console.repeat(10) + ("[Ana] " + text("No Permission") + "\n").repeat(6) + "[Ana] " + console, out);
		// No command in this run may change config.yml, so it must still parse equal to the packed
		// one.
		assertEquals(yaml(PACKED), yaml(config()));
	}
}
