/*
 * Runs one client conversation on its own thread: it wraps the socket's streams as UTF-8 text,
 * gives them to the dialog handler as a line-based Connection, and closes the socket when the
 * handler returns or throws.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

class ConnectionThread extends Thread {

    private final Socket socket;
    private final main.DialogHandler handler;


    ConnectionThread(String name, Socket socket, main.DialogHandler handler) {
        super(name);
        this.socket = socket;
        this.handler = handler;
    }

    public void run() {
        try {
            OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            BufferedReader in = new BufferedReader
                    (new InputStreamReader(socket.getInputStream(), "UTF-8"));

            // sendLine flushes after each newline so the peer sees every line at once; receiveLine
            // returns null at end of stream.
            Connection conn = new Connection() {
                public void sendLine(String line) throws IOException {
                    out.write(line);
                    out.write('\n');
                    out.flush();
                }

                public String receiveLine() throws IOException {
                    return in.readLine();
                }

                public void abort() {
                    // Any error from close is swallowed, so abort never throws.
                    try { socket.close(); } catch(Exception e) {}
                }
            };
            try {
                handler.run(conn);
            } finally {
                socket.close();
            }
        } catch(IOException ioe) {
            // IOExceptions are printed with an internal prefix instead of being rethrown, so the
            // thread just ends.
            main.print("[internal] " + ioe);
        }
    }
}
