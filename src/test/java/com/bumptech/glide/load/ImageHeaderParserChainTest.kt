/*
 * Checks how ImageHeaderParserChain consults a list of header parsers. Parser records every stream
 * it receives and the first byte it reads, so the tests can see which parsers were asked, in what
 * order and from what position. The chain stops at the first known answer and hands each parser a
 * stream rewound to the start. It wraps streams that cannot mark and answers null input without
 * asking any parser. Its file-descriptor readers leave the offset back at zero.
 */
package com.bumptech.glide.load

import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ImageHeaderParserChainTest {
    private val pool = LruArrayPool()

    /** Reads the first byte it is given, then answers with its canned type and orientation. */
    private open class Parser(val type: ImageType, val orientation: Int) : ImageHeaderParser {
        val firstBytes = mutableListOf<Int>()
        val streams = mutableListOf<InputStream>()
        override fun getType(stream: InputStream): ImageType {
            streams += stream
            firstBytes += stream.read()
            return type
        }
        override fun getOrientation(stream: InputStream, pool: ArrayPool): Int {
            // Going through getType makes the orientation path record the same stream and byte.
            getType(stream)
            return orientation
        }
        // The buffer overloads throw, so any passing test used the stream overloads only.
        override fun getType(buffer: ByteBuffer) = throw UnsupportedOperationException()
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) = throw UnsupportedOperationException()
    }

    /**
     * Answers in order: unknown, PNG with 6, JPEG with 3; only the second should decide.
     */
    private fun parsers() = listOf(Parser(ImageType.UNKNOWN, -1), Parser(ImageType.PNG, 6), Parser(ImageType.JPEG, 3))

    @Test
    fun firstKnownAnswerWinsAndEachParserStartsAtTheTop() {
        val byType = parsers()
        assertEquals(ImageType.PNG, ImageHeaderParserChain.getType(byType, ByteArrayInputStream(byteArrayOf(7, 8)), pool))
        val byOrientation = parsers()
        assertEquals(6, ImageHeaderParserChain.getOrientation(byOrientation, ByteArrayInputStream(byteArrayOf(7, 8)), pool))
        for (list in listOf(byType, byOrientation)) {
            // Both of the first two parsers read 7, so the stream was reset between them, and the
            // third was never asked.
            assertEquals(listOf(listOf(7), listOf(7), emptyList()), list.map { it.firstBytes })
        }
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserChain.getType(listOf(Parser(ImageType.UNKNOWN, -1)), ByteArrayInputStream(byteArrayOf(7)), pool))
    }

    @Test
    fun streamWithoutMarkIsWrappedAndNullAnswersUnknown() {
        val parser = Parser(ImageType.GIF, 1)
        val plain = object : FilterInputStream(ByteArrayInputStream(byteArrayOf(5))) {
            override fun markSupported() = false
        }
        assertEquals(ImageType.GIF, ImageHeaderParserChain.getType(listOf(parser), plain, pool))
        // A stream that cannot mark reaches the parser wrapped in a RecyclableBufferedInputStream.
        assertTrue(parser.streams.single() is RecyclableBufferedInputStream)
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserChain.getType(listOf(parser), null, pool))
        assertEquals(-1, ImageHeaderParserChain.getOrientation(listOf(parser), null, pool))
        // Still one recorded stream: the null calls never reached the parser.
        assertEquals(1, parser.streams.size)
    }

    /**
     * Reads through [reader] over a fresh descriptor and checks it is left rewound. Robolectric's lseek
     * only records the offset, so the parser moves it as its read would; the host's close ends the
     * descriptor, hence one read per descriptor.
     */
    private fun readRewound(reader: (ParcelFileDescriptorRewinder, ImageHeaderParser) -> Any): Any {
        val file = File.createTempFile("header", ".bin").apply { deleteOnExit(); writeBytes(byteArrayOf(9, 8, 7)) }
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val parser = object : Parser(ImageType.PNG, 6) {
            override fun getType(stream: InputStream): ImageType {
                // Seeking to 3, the file's end, stands for a parser reading everything; the zero
                // offset checked below then proves the reader rewound.
                Os.lseek(fd.fileDescriptor, 3, OsConstants.SEEK_SET)
                return super.getType(stream)
            }
        }
        val answer = reader(ParcelFileDescriptorRewinder(fd), parser)
        // The first byte read is 9, so the read began at offset 0.
        assertEquals(listOf(9), parser.firstBytes)
        // lseek by 0 from SEEK_CUR returns the current offset without moving it.
        assertEquals(0L, Os.lseek(fd.fileDescriptor, 0, OsConstants.SEEK_CUR))
        return answer
    }

    @Test
    fun fileDescriptorReadersRewindAfterEachRead() {
        assertEquals(ImageType.PNG, readRewound { rewinder, parser -> ImageHeaderParserChain.getType(listOf(parser), FileDescriptorTypeReader(rewinder, pool)) })
        assertEquals(6, readRewound { rewinder, parser -> ImageHeaderParserChain.getOrientation(listOf(parser), FileDescriptorOrientationReader(rewinder, pool)) })
    }
}
