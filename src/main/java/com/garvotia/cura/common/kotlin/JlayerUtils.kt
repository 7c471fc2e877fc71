/*
 * Runs a MediaExtractor and a MediaCodec decoder in one synchronous loop. Compressed samples of
 * the first audio track are fed into the decoder's input buffers, and each decoded output buffer
 * is appended to an in-memory stream until the decoder signals end of stream. The whole result is
 * held in memory and carries no sample rate or channel count. Any exception returns null, and the
 * codec and extractor are released either way.
 */
package com.garvotia.cura.common.kotlin

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.ByteArrayOutputStream

/**
 * Decodes an audio file (for example a recorded MP3) to raw 16-bit PCM with the platform's
 * decoders.
 */
object JlayerUtils {

    /**
     * The PCM bytes of the file's first audio track, or null when the file has no audio track or
     * cannot be decoded.
     */
    @JvmStatic
    fun decode(path: String): ByteArray? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(path)
            var format: MediaFormat? = null
            for (i in 0 until extractor.trackCount) {
                val f = extractor.getTrackFormat(i)
                // Only the first track whose MIME type starts with "audio/" is selected, so
                // readSampleData returns samples from that track alone.
                if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    extractor.selectTrack(i)
                    format = f
                    break
                }
            }
            if (format == null) return null

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()

            val output = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var outputDone = false
            while (!outputDone) {
                if (!inputDone) {
                    // Each dequeue waits up to 10000 microseconds; a negative index means no
                    // buffer is free yet, and the loop tries again.
                    val inIndex = codec.dequeueInputBuffer(10000)
                    if (inIndex >= 0) {
                        val buffer = codec.getInputBuffer(inIndex)!!
                        val size = extractor.readSampleData(buffer, 0)
                        if (size < 0) {
                            // A negative size means the input is exhausted; an empty buffer
                            // flagged END_OF_STREAM makes the decoder drain, and no more input is
                            // queued.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                // Negative indices, such as a format change or try-again-later, are skipped; only
                // real buffers are copied.
                val outIndex = codec.dequeueOutputBuffer(info, 10000)
                if (outIndex >= 0) {
                    val buffer = codec.getOutputBuffer(outIndex)!!
                    val chunk = ByteArray(info.size)
                    // The copy takes info.size bytes from info.offset, the valid region of the
                    // output buffer.
                    buffer.position(info.offset)
                    buffer.get(chunk)
                    output.write(chunk)
                    codec.releaseOutputBuffer(outIndex, false)
                    // The loop ends only when a buffer flagged END_OF_STREAM comes out, which can
                    // come after several more data buffers once input has ended.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        outputDone = true
                    }
                }
            }
            return output.toByteArray()
        } catch (e: Exception) {
            return null
        } finally {
            // Stop and release errors are swallowed so that the extractor is still released.
            try {
                codec?.stop()
                codec?.release()
            } catch (ignore: Exception) {
            }
            extractor.release()
        }
    }
}
