/*
 * The first test runs the whole server on a free port. The second drives ConnectionThread directly
 * with a handler that throws.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import org.junit.Test;

public class LineServerTest {

    static BufferedReader reader(Socket s) throws IOException {
        return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
    }

    @Test(timeout = 5000)
    public void echoesEachLineUntilThePeerCloses() throws Exception {
        // Port 0 lets the OS pick a free port, which is released so main can bind it.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Thread server = new Thread(() -> {
            try { main.main(new String[] {"" + port}); } catch(IOException e) {}
        });
        // A daemon thread keeps the endless accept loop from holding the JVM open.
        server.setDaemon(true);
        server.start();
        Socket s = null;
        // Retries every 50 ms until main has bound the port.
        while (s == null) {
            try { s = new Socket("localhost", port); } catch(ConnectException e) { Thread.sleep(50); }
        }
        // The second newline sends an empty line, which must be echoed rather than end the dialog.
        s.getOutputStream().write("héllo\n\n".getBytes("UTF-8"));
        BufferedReader in = reader(s);
        assertEquals("héllo", in.readLine());
        assertEquals("", in.readLine());
        // Half-closing makes the server's receiveLine return null, so the final read sees end of
        // stream.
        s.shutdownOutput();
        assertNull(in.readLine());
    }

    @Test(timeout = 5000)
    public void closesTheSocketWhenTheHandlerThrows() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Socket s = new Socket("localhost", server.getLocalPort());
        new ConnectionThread("t", server.accept(), c -> { throw new IOException("x"); }).start();
        assertNull(reader(s).readLine());
    }
}
