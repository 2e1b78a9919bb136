/*
 * Uses a temporary file to check ChannelIo's positioned writes and reads through a
 * RandomAccessFile channel. It then checks that FileBackedCache.create and FileBackedCache.open
 * both throw IllegalArgumentException for that file.
 */
package app.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.RandomAccessFile;

import okio.Buffer;
import okio.ByteString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBackedCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelWritesAndReadsAtAPositionAndCacheStopsAtHiddenFileMode() throws Exception {
        File file = folder.newFile("cache.bin");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            ChannelIo io = new ChannelIo(raf.getChannel());
            // 8 bytes are written at offset 0, then 14 at offset 8, so the file ends at byte 22,
            // as the length check confirms.
            io.writeBuffer(0, new Buffer().writeUtf8("header.."), 8);
            io.writeBuffer(8, new Buffer().writeUtf8("upstream bytes"), 14);
            Buffer read = new Buffer();
            // Offset 17, that is 8 plus 9, skips the 9 characters of "upstream " in the second
            // write. The 5 bytes read are therefore "bytes".
            io.readToBuffer(8 + 9, read, 5);
            assertEquals("bytes", read.readUtf8());
            assertEquals(22, raf.length());
        }
        // The RandomAccessFile mode is a hidden string (""), so neither a new cache nor a committed one opens.
        Buffer upstream = new Buffer().writeUtf8("data");
        assertThrows(IllegalArgumentException.class,
                () -> FileBackedCache.create(file, upstream, ByteString.encodeUtf8("meta"), 64));
        // open is tried on the same existing file and fails the same way.
        assertThrows(IllegalArgumentException.class, () -> FileBackedCache.open(file));
    }
}
