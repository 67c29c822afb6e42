/*
 * Runs a line-echo server on the port from the first argument, or 4000 if none is given. Each
 * accepted socket gets its own ConnectionThread running the echo handler.
 */
import java.io.IOException;
import java.net.ServerSocket;

class main {

    interface DialogHandler {
        void run(Connection conn) throws IOException;
    }

    static void print(String line) {
        System.out.println(line);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4000;
        // Echoes each line back as it is until the peer closes its side.
        DialogHandler echo = conn -> {
            String line;
            while ((line = conn.receiveLine()) != null) {
                conn.sendLine(line);
            }
        };
        try (ServerSocket server = new ServerSocket(port)) {
            print("listening on port " + server.getLocalPort());
            // The loop never exits on its own; only an exception from accept ends it, and
            // try-with-resources then closes the server socket.
            for (int n = 1; ; n++) {
                new ConnectionThread("connection-" + n, server.accept(), echo).start();
            }
        }
    }
}
