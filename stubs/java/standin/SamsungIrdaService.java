package standin;

import java.io.IOException;

/**
 * Stand-in, not Samsung's code: the "irda" system service of Samsung phones. The host set-up
 * registers it under "irda"; it emits through IrStandIn.
 */
public class SamsungIrdaService {
	/**
	 * data is "<carrier>,<pulse>", e.g. "38000,9000,4500,560".
	 */
	public void write_irsend(String data) throws IOException {
		int comma = data.indexOf(',');
		IrStandIn.send(Integer.parseInt(data.substring(0, comma)), data.substring(comma + 1));
	}
}
