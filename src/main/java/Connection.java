/*
 * Line-based channel that dialog handlers read from and write to.
 */
import java.io.IOException;

interface Connection {

    void sendLine(String line) throws IOException;

    String receiveLine() throws IOException;

    void abort();
}
