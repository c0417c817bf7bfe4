package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in, not a vendor SDK: the one plain IR emitter/receiver behind the Java device stand-ins
 * (HTC, Samsung), the same as stubs/native/irstandin.h. Folder: property ir.standin.dir (default
 * java.io.tmpdir); a send appends "<carrier Hz> <pulse>" to ir_sent.txt, a learn answers the text
 * of ir_learn.txt, waiting for it until cancelled or timed out.
 */
public class IrStandIn {
	private static volatile boolean cancelled = false;

	private static File file(String name) {
		return new File(System.getProperty("ir.standin.dir", System.getProperty("java.io.tmpdir")), name);
	}

	public static synchronized void send(int carrier, String pulse) throws IOException {
		FileWriter out = new FileWriter(file("ir_sent.txt"), true);
		try {
			out.write(carrier + " " + pulse + "\n");
		} finally {
			out.close();
		}
	}

	/**
	 * The pulse text put in front of the receiver, or null when cancelled or after seconds.
	 */
	public static String learn(int seconds) {
		cancelled = false;
		// like a real receiver, it answers no sooner than a moment after the learn began
		for (int i = 0; i < seconds * 10; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return null;
			}
			if (cancelled)
				return null;
			try {
				String text = new String(Files.readAllBytes(file("ir_learn.txt").toPath()), StandardCharsets.UTF_8).trim();
				if (text.length() > 0)
					return text;
			} catch (IOException e) {
				// nothing in front of the receiver yet
			}
		}
		return null;
	}

	public static void cancel() {
		cancelled = true;
	}
}
