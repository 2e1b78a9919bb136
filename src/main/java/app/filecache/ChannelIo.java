/*
 * Moves bytes between an okio Buffer and a FileChannel at absolute file offsets. Each method
 * repeats its transfer until the requested count has moved, because a single transferFrom or
 * transferTo call may move fewer bytes.
 */
package app.filecache;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

/** Read and write buffers from a {@link FileChannel} without affecting the channel's position. */
final class ChannelIo {
    private final FileChannel channel;

    ChannelIo(FileChannel channel) {
        this.channel = channel;
    }

    /**
     * byteCount must lie between 0 and buffer.size(). The written bytes are consumed from the
     * front of buffer.
     */
    public void writeBuffer(long pos, Buffer buffer, long byteCount) throws IOException {
        if (byteCount < 0 || byteCount > buffer.size()) throw new IndexOutOfBoundsException();
        while (byteCount > 0L) {
            long bytesWritten = channel.transferFrom(buffer, pos, byteCount);
            pos += bytesWritten;
            byteCount -= bytesWritten;
        }
    }

    public void readToBuffer(long pos, Buffer buffer, long byteCount) throws IOException {
        if (byteCount < 0) throw new IndexOutOfBoundsException();
        while (byteCount > 0L) {
            long read = channel.transferTo(pos, byteCount, buffer);
            pos += read;
            byteCount -= read;
        }
    }
}
