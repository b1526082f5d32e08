package network.game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Test helper: copies of the shipped config, worlds run on them, and programs run as child
 * processes on the test classpath.
 */
public class Configs {

	/**
	 * A new temporary folder holding a copy of config/, so that runs write their logs there.
	 */
	public static Path copy() throws IOException {
		Path source= Paths.get("config");
		Path result= Files.createTempDirectory("config");
		try (Stream<Path> files= Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target= result.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) Files.createDirectories(target);
				else Files.copy(file, target);
			}
		}
		return result;
	}

	/**
	 * Runs World.main on a config in folder with the given key:value arguments, and returns the
	 * lines of the log that the logger with the given output wrote.
	 */
	public static List<String> world(Path folder, String config, String output, String... keyValues) throws Exception {
		String[] args= new String[keyValues.length + 1];
		args[0]= folder.resolve(config).toString();
		System.arraycopy(keyValues, 0, args, 1, keyValues.length);
		World.main(args);
		return log(args, output);
	}

	/**
	 * The lines that the logger with the given output wrote for a world started with args.
	 */
	public static List<String> log(String[] args, String output) throws IOException {
		return Files.readAllLines(Paths.get(World.generateName(args, args[0], new Hashtable<String, String>()) + "-" + output));
	}

	/**
	 * Starts a main class in a child java process in folder; its output goes to folder/<name>.out.
	 */
	public static Process start(Path folder, String name, String... mainAndArgs) throws IOException {
		List<String> command= new ArrayList<String>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		for (String s : mainAndArgs) command.add(s);
		ProcessBuilder builder= new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true);
		builder.redirectOutput(folder.resolve(name + ".out").toFile());
		return builder.start();
	}

	/**
	 * Runs a main class in a child process and returns its exit code, or -1 if it is still running
	 * after the given seconds.
	 */
	public static int run(Path folder, int seconds, String... mainAndArgs) throws Exception {
		Process process= start(folder, mainAndArgs[0], mainAndArgs);
		int result= -1;
		if (process.waitFor(seconds, TimeUnit.SECONDS)) result= process.exitValue();
		else process.destroyForcibly();
		return result;
	}
}
