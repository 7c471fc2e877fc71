/*
 * Transcribes recorded audio to text with the Google Cloud Speech API and reports the outcome
 * through a SpeechToTextConverter.CallBack. The dialog overload checks that the file is audio,
 * wraps the bytes and hands them to the dialog's audioConverter. Its callback appends either the
 * transcript or a failure notice to the edtWhatImportant field on the UI thread. The Activity
 * overload runs recognition in a coroutine on the IO dispatcher, building a SpeechClient from the
 * raw credential resource and closing it afterwards. It then delivers success or failure to its
 * callback on the main dispatcher.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.app.Activity
import android.util.Log
import android.widget.EditText

import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.speech.v1.RecognitionAudio
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import com.google.protobuf.ByteString
import com.garvotia.cura.common.accessibility.speechToText.SpeechToTextConverter
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.hopes.cura.R

import java.io.IOException
import java.security.Security

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.conscrypt.Conscrypt

object AudioHelper {

    /**
     * Converts audio file to text and appends it to the corresponding EditText field.
     * @param f The fragment containing the EditText.
     * @param fileName The name of the file; only audio files are converted.
     * @param mNewImageByte The audio byte array to convert.
     */

    @Throws(IOException::class)
    fun convertAudioToText(f: AboutMeSingleEntryDialog, fileName: String?, mNewImageByte: ByteArray) {
            // File names that are not audio are ignored without notice, so nothing is appended and
            // no callback is registered.
            if (KtFileUtils.isAudio(fileName)) {
                    // Converts the audio byte array to ByteString
                val byteString = ByteString.copyFrom(mNewImageByte)
                if (byteString != null) {
                         // If the dialog has no audioConverter, the safe call skips conversion
                         // entirely; requireActivity throws IllegalStateException when the
                         // fragment is not attached.
                         f.audioConverter?.startConvertAudioFileToText(f.requireActivity(), byteString, object : SpeechToTextConverter.CallBack{
                            override fun onSuccess(data: String) {
                                // The result is posted with runOnUiThread before the view is
                                // touched; if the fragment is detached, activity or view is null
                                // and the result is dropped.
                                f.activity?.runOnUiThread {
                                    // get the edtText and append the concatenated string in it
                                    f.view?.findViewById<EditText>(R.id.edtWhatImportant)?.apply {
                                        // Existing text is kept and the transcript follows a blank
                                        // line, e.g. "Hi" with transcript "hello there" becomes
                                        // "Hi\n\nAudio transcription text : hello there".
                                        setText(text.toString()+"\n\nAudio transcription text : "+data)
                                    }
                                }
                            }
                            // Earlier text is kept and a fixed notice is appended; errorMessage is
                            // never shown in the field.
                            override fun onFail(errorMessage: String?) {
                                f.activity?.runOnUiThread {
                                    f.view?.findViewById<EditText>(R.id.edtWhatImportant)?.apply {
                                        setText(text.toString()+"\n\nAudio transcription failed!")

                                    }
                                }
                            }
                        })
                }
            }
        }
    /**
     * Returns at once; the callback is invoked exactly once, on the main thread, with the joined
     * transcript or "Failed", and a null callback leaves only the log output.
     */
    fun convertAudioToText(
        ctx: Activity,
        data: ByteArray,
        callBack: SpeechToTextConverter.CallBack?
    ) {

        // Launched in GlobalScope, so the work runs independently of any caller's coroutine scope.
        GlobalScope.launch {
            var audioText: String? = null
            // response holds the recognition result when every step succeeds and null when any
            // exception is thrown, which picks the success or failure branch below.
            val response = try { withContext(Dispatchers.IO){


            // Places Conscrypt at position 1 so it is the preferred security provider for the
            // connection the client opens; this runs on every call.
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
            // The credential stream is only read while the client is being created
            val speech = ctx.resources.openRawResource(R.raw.credential).use { stream ->
                SpeechClient.create(
                    SpeechSettings.newBuilder()
                        .setCredentialsProvider { GoogleCredentials.fromStream(stream) }
                        .build()
                )
            }
                // The finally block closes the client even when recognize throws, after which the
                // exception reaches the outer catch.
                try {
                val content = ByteString.copyFrom(data)

                // recognize blocks this IO thread until the whole response returns; the bytes must
                // really be 16 kHz LINEAR16 audio for the configured decoding to match.
                val response = speech.recognize(
                    RecognitionConfig.newBuilder()
                            .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                                .setLanguageCode("en-US")
                                .setSampleRateHertz(16000)
                                .build()
                    ,
                                RecognitionAudio.newBuilder()
                                        .setContent(content)
                                        .build())


                // audioText ends up holding every result's transcript, joined by spaces. With no results it
                // stays null.
                for (result in response.resultsList) {
                    // First alternative is the most probable result
                    val alternative = result.alternativesList[0]
                    System.out.printf("Transcription: %s%n", alternative.transcript)
                    // For example, results "hello" and "world" give "hello world".
                    audioText = if (audioText == null) alternative.transcript else audioText + " " + alternative.transcript
                    Log.d("AudioHelper : ", ""+audioText)

                }
                // As the block's last expression, response becomes the value returned by
                // withContext.
                response
                } finally {
                    speech.close()
                }
            }
            } catch (e: Exception) {
                // Exceptions from creating the client, sending the request or reading the results
                // all end here and become null.
                Log.e("AudioHelper : ", "Recognition failed", e)
                null
            }
            // A response with no results still counts as success, and the callback receives an
            // empty string because audioText stayed null.
            if (response != null){
                withContext(Dispatchers.Main){
                    callBack?.onSuccess(audioText ?: "")
                    Log.d("AudioHelper success : ", ""+audioText)
                }
            }else{
                withContext(Dispatchers.Main){
                    callBack?.onFail("Failed")
                    Log.d("AudioHelper : failed ", "" + audioText)
                }
            }
        }
    }

    }
