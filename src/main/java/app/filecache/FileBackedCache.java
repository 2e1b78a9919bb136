package app.filecache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.crypto.XorCipher;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import okhttp3.internal.Util;

/** A byte cache, with atomic file commits and cursor based reads */
final class FileBackedCache {

    static final ByteString CLEAN_MAGIC =
            ByteString.encodeUtf8(XorCipher.xorDecodeToString(new byte[]{}, ""));

    static final ByteString DIRTY_MAGIC =
            ByteString.encodeUtf8(XorCipher.xorDecodeToString(new byte[]{}, ""));

    private static final int STATE_FROM_UPSTREAM = 1;
    private static final int STATE_FROM_FILE = 2;

    private static final long HEADER_SIZE = 32;

    RandomAccessFile file;
    Source upstream;
    int sourceCount;

    /** True once upstream is exhausted and writing has been committed. */
    boolean complete;

    /** Scratch buffer for bytes read from upstream. */
    final Buffer upstreamBuffer = new Buffer();

    /** Recent data for immediate consumption. */
    final Buffer buffer = new Buffer();

    /** Bytes that have already been read from upstream and written to disk. */
    long upstreamPos;

    /** Thread with a source reading from upstream. */
    Thread upstreamReader;

    private final ByteString metadata;

    /** Maximum size of the buffer in memory. */
    final long bufferMaxSize;

    private FileBackedCache(
            RandomAccessFile file, Source upstream, long upstreamPos, ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    /**
     * Creates a cache backed by {@code file}, which is truncated. Bytes read from {@code upstream}
     * are written to {@code file}, and up to {@code bufferMaxBytes} of them are kept in memory.
     */
    public static FileBackedCache create(File file, Source upstream, ByteString metadata,
            long bufferMaxBytes) throws IOException {
        RandomAccessFile raf =
                new RandomAccessFile(file, XorCipher.xorDecodeToString(new byte[]{}, ""));
        FileBackedCache result = new FileBackedCache(raf, upstream, 0, metadata, bufferMaxBytes);
        raf.setLength(0);
        result.writeHeader(DIRTY_MAGIC, -1L, -1L);
        return result;
    }

    /** Create a cache for an existing file. */
    public static FileBackedCache open(File file) throws IOException {
        RandomAccessFile raf =
                new RandomAccessFile(file, XorCipher.xorDecodeToString(new byte[]{}, ""));
        try {
            ChannelIo io = new ChannelIo(raf.getChannel());
            Buffer header = new Buffer();
            io.readToBuffer(0, header, HEADER_SIZE);
            if (!header.readByteString(CLEAN_MAGIC.size()).equals(CLEAN_MAGIC)) {
                throw new IOException(XorCipher.xorDecodeToString(new byte[]{}, ""));
            }
            long upstreamPos = header.readLong();
            long metadataSize = header.readLong();
            Buffer metadataBuffer = new Buffer();
            io.readToBuffer(upstreamPos + HEADER_SIZE, metadataBuffer, metadataSize);
            ByteString metadata = metadataBuffer.readByteString();
            return new FileBackedCache(raf, /* upstream= */null, upstreamPos, metadata, 0);
        } catch (IOException e) {
            raf.close();
            throw e;
        }
    }

    private void writeHeader(ByteString magic, long upstreamPos, long metadataSize)
            throws IOException {
        Buffer header = new Buffer();
        header.write(magic);
        header.writeLong(upstreamPos);
        header.writeLong(metadataSize);
        if (header.size() != HEADER_SIZE) throw new IllegalArgumentException();
        new ChannelIo(file.getChannel()).writeBuffer(0, header, HEADER_SIZE);
    }

    private void writeMetadata(long upstreamPos) throws IOException {
        Buffer metadataBuffer = new Buffer();
        metadataBuffer.write(metadata);
        new ChannelIo(file.getChannel()).writeBuffer(HEADER_SIZE + upstreamPos, metadataBuffer, metadata.size());
    }

    /**
     * Commit data and metadata and overwrites the file header, making this file available to other
     * readers.
     */
    void commit(long upstreamPos) throws IOException {
        writeMetadata(upstreamPos);
        // all metadata has to be persisted before the header is overwritten
        file.getChannel().force(false);
        writeHeader(CLEAN_MAGIC, upstreamPos, metadata.size());
        // The header must be persisted to disk before continuing
        file.getChannel().force(false);
        // writing has been committed
        synchronized (this) {
            complete = true;
        }
        Util.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public ByteString getMetadata() {
        return metadata;
    }

    /**
     * Returns an independent source that starts at the beginning of the data, or null if the file
     * has already been closed.
     */
    public Source newSource() {
        synchronized (this) {
            if (file == null) {
                return null; // The file has been closed.
            }
            sourceCount++;
        }
        return new CacheSource();
    }

    class CacheSource implements Source {

        private final Timeout timeout = new Timeout();

        private long readPos;
        /** Non-null until the source is closed. */
        private ChannelIo channel;

        CacheSource() {
            this.channel = new ChannelIo(file.getChannel());
        }

        @Override public long read(Buffer sink, long byteCount) throws IOException {
            if (channel == null) throw new IllegalStateException(XorCipher.xorDecodeToString(new byte[]{}, ""));

            long upstreamPos;
            int state;
            synchronized (FileBackedCache.this) {
                while (true) {
                    upstreamPos = FileBackedCache.this.upstreamPos;
                    if (readPos == upstreamPos) {
                        // Have we reached the end of the stream?
                        if (FileBackedCache.this.complete) {
                            return -1L;
                        }

                        // Another thread is reading. Wait, then check again.
                        if (FileBackedCache.this.upstreamReader != null) {
                            timeout.waitUntilNotified(FileBackedCache.this);
                            continue;
                        }

                        // No one else is reading, so it's our turn.
                        FileBackedCache.this.upstreamReader = Thread.currentThread();
                        state = STATE_FROM_UPSTREAM;
                        break;
                    }

                    long bufferPos = upstreamPos - buffer.size();

                    // Bytes older than the in-memory buffer have to be read from the file.
                    if (readPos < bufferPos) {
                        state = STATE_FROM_FILE;
                        break;
                    }

                    // The bytes are in the in-memory buffer.
                    long bytesToRead = Math.min(byteCount, upstreamPos - readPos);
                    buffer.copyTo(sink, readPos - bufferPos, bytesToRead);
                    readPos += bytesToRead;
                    return bytesToRead;
                }
            }

            // Read from upstream.
            if (state == STATE_FROM_UPSTREAM) {
                try {
                    long upstreamBytesRead = upstream.read(upstreamBuffer, bufferMaxSize);

                    // End of stream: commit the file.
                    if (upstreamBytesRead == -1) {
                        commit(upstreamPos);
                        return -1L;
                    }

                    // Update the buffer.
                    long bytesRead = Math.min(upstreamBytesRead, byteCount);

                    upstreamBuffer.copyTo(sink, 0, bytesRead);
                    readPos += bytesRead;

                    channel.writeBuffer(upstreamPos + HEADER_SIZE, upstreamBuffer.clone(), upstreamBytesRead);

                    synchronized (FileBackedCache.this) {
                        // Load upstreamBuffer bytes into in-memory buffer
                        buffer.write(upstreamBuffer, upstreamBytesRead);

                        // If buffer is too large, clear out old bytes
                        if (buffer.size() > bufferMaxSize) {
                            buffer.skip(buffer.size() - bufferMaxSize);
                        }

                        // Update upstreamPos
                        FileBackedCache.this.upstreamPos += upstreamBytesRead;
                    }

                    return bytesRead;
                } finally {
                    synchronized (FileBackedCache.this) {
                        FileBackedCache.this.upstreamReader = null;
                        FileBackedCache.this.notifyAll();
                    }
                }
            }

            // Read from the file.
            long bytesRead = Math.min(byteCount, upstreamPos - readPos);
            channel.readToBuffer(readPos + HEADER_SIZE, sink, bytesRead);
            readPos += bytesRead;
            return bytesRead;
        }

        @Override public Timeout timeout() {
            return timeout;
        }

        @Override public void close() throws IOException {
            if (channel == null) return;
            channel = null;

            RandomAccessFile fileToClose = null;
            synchronized (FileBackedCache.this) {
                sourceCount--;
                if (sourceCount == 0) {
                    // We've released the last reference to the cache.
                    fileToClose = file;
                    file = null;
                }
            }

            if (fileToClose != null) {
                Util.closeQuietly(fileToClose);
            }
        }
    }
}
