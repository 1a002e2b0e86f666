package jbcl.external.blast;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Copies every line of a stream into a buffer, so that a child process never stalls on a full pipe.
 */
public class StreamReaderThread extends Thread {

    private final BufferedReader in;
    private final StringBuffer sink;
    /**
     * Set when the stream has ended
     */
    volatile boolean done = false;

    public StreamReaderThread(BufferedReader in, StringBuffer sink) {
        this.in = in;
        this.sink = sink;
    }

    @Override
    public void run() {
        String line;
        try {
            // Each line ends with '\n' whatever the original line terminator was; StringBuffer is
            // synchronized, so another thread may read the sink meanwhile.
            while ((line = in.readLine()) != null)
                sink.append(line).append('\n');
        } catch (IOException e) {
            logger.severe("Can't read a process stream: " + e.getMessage());
        }
        // This is also set after an IOException, so it means that reading stopped, not that
        // everything was read.
        done = true;
    }

    private final static Logger logger = Logger.getLogger(StreamReaderThread.class.getCanonicalName());
}
