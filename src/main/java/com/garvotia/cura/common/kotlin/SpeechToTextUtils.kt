/*
 * Sends audio to Google Cloud Speech-to-Text in two ways, and pulls audio bytes out of media
 * files. syncRecognizeFile builds a SpeechClient from credentials in a raw resource, gets bytes
 * from JlayerUtils.decode, and makes a blocking recognize call declared as 16000 Hz LINEAR16
 * English. startDemo instead posts the whole file, base64-encoded in JSON, over REST through
 * OkHttp and handles the reply in an asynchronous callback. getRawPcmDataFromMp3 gathers the
 * samples of the first audio track that findAudioTrackIndex finds, and getRawPcmDataFromMp32
 * collects buffers while a MediaPlayer plays. The object keeps no mutable state between calls.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.util.Base64
import android.util.Log
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.speech.v1.RecognitionAudio
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import com.google.protobuf.ByteString
import com.garvotia.hopes.cura.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer

object SpeechToTextUtils {

    /**
     * Interpolated into the REST URL path in startDemo; syncRecognizeFile does not use it.
     */
    private const val projectId = "your-project-id"

    /**
     * recognize is synchronous, so the caller waits for the full network round trip; exceptions
     * from credentials, decoding or the call propagate.
     */
    @Throws(Exception::class)
    fun syncRecognizeFile(ctx: Context, localFile: File) {
        // Get credentials:
        val speechClient =
            ctx.resources.openRawResource(R.raw.credential).use { stream ->
                return@use SpeechClient.create(
                    SpeechSettings.newBuilder()
                        .setCredentialsProvider { GoogleCredentials.fromStream(stream) }
                        .build()
                )
            }

        // The decoded bytes are sent unchanged, so the config below describes them as 16-bit
        // linear samples at 16000 Hz; on null the client is closed before returning.
        var mImgBytes = JlayerUtils.decode(localFile.getAbsolutePath())
        if (mImgBytes == null) {
            speechClient.close()
            return;
        }

        val audioBytes = ByteString.copyFrom(mImgBytes)

        // Builds the sync recognize request
        val config = RecognitionConfig.newBuilder()
                .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                .setLanguageCode("en-US")
        .setSampleRateHertz(16000)
                .build()
        // The audio goes inline in the request, not as a storage URI.
        val audio = RecognitionAudio.newBuilder()
                .setContent(audioBytes)
                .build()

        // Performs speech recognition on the audio file
        val response = try {
            // finally closes the client whether recognize returns or throws.
            speechClient.recognize(config, audio)
        } finally {
            speechClient.close()
        }
        val results = response.resultsList

        Log.d("SpeechToTextUtils", "results : $results")

        for (result in results) {
            // There can be several alternative transcripts for a given chunk of speech. Just use the
            // first (most likely) one here.
            val alternative = result.getAlternativesList().get(0)
            // Printed to standard output, unlike the Logcat dump of all results above.
            System.out.printf("Transcription: %s%n", alternative.getTranscript())
        }
    }


    /**
     * Returns null when the file is missing or has no audio track; otherwise it returns the
     * concatenated samples of the first audio track, in read order.
     */
    @Throws(IOException::class)
    fun getRawPcmDataFromMp3(audioFilePath: String): ByteArray? {
        val inputFile = File(audioFilePath)

        if (!inputFile.exists()) {
            return null
        }

        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(inputFile.absolutePath)

        val audioTrackIndex = findAudioTrackIndex(mediaExtractor)

        // -1 is the no-audio-track sentinel; the extractor is released before returning.
        if (audioTrackIndex == -1) {
            mediaExtractor.release()
            return null
        }

        // Selecting the track is needed before readSampleData returns its samples.
        mediaExtractor.selectTrack(audioTrackIndex)

        val mediaFormat = mediaExtractor.getTrackFormat(audioTrackIndex)

        // The PCM encoding key is read only on Android Q and later, with 16-bit as the default.
        val encoding = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT) else AudioFormat.ENCODING_PCM_16BIT
        val channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)

        // Reused for every sample, which is written at offset 0 each time.
        val byteBuffer = ByteBuffer.allocateDirect(2048)
        val outputBuffer = mutableListOf<Byte>()

        while (true) {
            val sampleSize = mediaExtractor.readSampleData(byteBuffer, 0)

            // A negative size marks the end of the stream.
            if (sampleSize < 0) {
                break
            }

            val buffer = ByteArray(sampleSize)
            // Copies the sample out so the buffer can be refilled on the next read.
            byteBuffer.get(buffer)

            // Bytes are boxed one by one, so a 1 MB file becomes about a million list entries
            // before toByteArray.
            outputBuffer.addAll(buffer.toList())

            // Without advance, the loop would read the same sample forever.
            mediaExtractor.advance()
        }

        mediaExtractor.release()

        return outputBuffer.toByteArray()
    }


    /**
     * Blocks for the whole playback, since both loops run while mediaPlayer.isPlaying; returns
     * null if the file is missing or nothing was collected.
     */
    @Throws(IOException::class)
    fun getRawPcmDataFromMp32(context: Context, audioFilePath: String): ByteArray? {
        val inputFile = File(audioFilePath)

        if (!inputFile.exists()) {
            return null
        }

        val mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(audioFilePath)
        // prepare is synchronous and must finish before start.
        mediaPlayer.prepare()
        mediaPlayer.start()

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // One size for 44100 Hz stereo 16-bit is shared by the track, the recorder and the copy
        // buffer.
        val bufferSize = AudioTrack.getMinBufferSize(
                44100, // Sample rate
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        )

        val audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC,
                44100, // Sample rate
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM
        )

        val outputBuffer = mutableListOf<Byte>()
        val buffer = ByteArray(bufferSize)

        // On API 21 and later the loop writes to audioTrack; on older versions it reads from an
        // AudioRecord on the voice downlink.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            while (mediaPlayer.isPlaying) {
                val bytesRead = audioTrack.write(buffer, 0, buffer.size)
                if (bytesRead > 0) {
                    outputBuffer.addAll(buffer.asList())
                }
            }
        } else {
            val audioRecord = AudioRecord(
                    MediaRecorder.AudioSource.VOICE_DOWNLINK,
                    44100, // Sample rate
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
            )

            // Recording must start before read returns data.
            audioRecord.startRecording()

            while (mediaPlayer.isPlaying) {
                val bytesRead = audioRecord.read(buffer, 0, buffer.size)
                if (bytesRead > 0) {
                    outputBuffer.addAll(buffer.asList())
                }
            }

            audioRecord.stop()
            audioRecord.release()
        }

        mediaPlayer.release()
        audioTrack.release()

        // An empty list becomes null, so callers never get an empty array.
        return if (outputBuffer.isNotEmpty()) outputBuffer.toByteArray() else null
    }


    /**
     * Example: tracks video/avc at 0 and audio/mp4a-latm at 1 give 1; no audio track gives -1.
     */
    private fun findAudioTrackIndex(extractor: MediaExtractor): Int {
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            val mimeType = format.getString(MediaFormat.KEY_MIME)
            // A missing MIME type yields null, which the == true check treats as no match.
            if (mimeType?.startsWith("audio/") == true) {
                return i
            }
        }
        return -1
    }


    /**
     * Returns as soon as the call is queued; the reply is handled later on an OkHttp thread and
     * only logged.
     */
    @Throws(IOException::class, JSONException::class)
    fun startDemo(localFile: File) {


        // Sent as the key query parameter of the URL below.
        val apiKey = "YOUR_API_KEY"

        val client = OkHttpClient()


        // Read the .mp3 file as bytes
        val audioBytes = ByteArray(localFile.length().toInt())
        // The array is sized from the file length, so the whole file is held in memory, and again
        // as base64.
        val fileInputStream = FileInputStream(localFile)
        fileInputStream.read(audioBytes)
        fileInputStream.close()

        // Encode the audio bytes as base64
        val base64AudioData = Base64.encodeToString(audioBytes, Base64.NO_WRAP)


        // Create the request body
        val requestBody = JSONObject()
                .put("config", buildConfigObject())
                .put("audio", JSONObject().put("content", base64AudioData))


        // Create the HTTP POST request
        val request = Request.Builder()
                .url("https://speech.googleapis.com/v1/projects/$projectId/speech:recognize?key=$apiKey")
                .post(RequestBody.create("application/json".toMediaTypeOrNull(), requestBody.toString()))
                .build()

        // Send the request and process the response
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("Test : Error transcribing audio: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status closes the response and stops there.
                if (!response.isSuccessful) {
                    println("Test : Error code: ${response.code}")
                    response.close()
                    return
                }
                val responseBody = response.body?.string() ?: ""
                val jsonResponse = JSONObject(responseBody)
                val transcription = jsonResponse.getJSONArray("results")
                // Logs the results array as JSON text.
                Log.d("Test : ", transcription.toString())
            }
        })
    }

    /**
     * Same language, encoding and rate as the gRPC config in syncRecognizeFile.
     */
    private fun buildConfigObject(): JSONObject {
        return JSONObject()
                .put("languageCode", "en-US")
                .put("audioEncoding", "LINEAR16")
                .put("sampleRateHertz", 16000)
    }
}
