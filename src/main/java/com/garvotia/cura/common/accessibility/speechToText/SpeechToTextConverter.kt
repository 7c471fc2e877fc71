/*
 * Sends an in-memory audio clip to the Google Cloud Speech-to-Text streaming API and reports the
 * first transcript through CallBack. startConvertAudioFileToText requests the record permission,
 * then builds a SpeechClient from credentials in a raw resource, shutting down any earlier client
 * first. It then hands over to startConverting, which opens a bidirectional stream, sends a config
 * request, then the audio request, and closes the sending side. finish shuts down and clears the
 * client.
 */
package com.garvotia.cura.common.accessibility.speechToText

import android.Manifest
import android.app.Activity
import android.util.Log

import androidx.core.app.ActivityCompat

import com.google.api.gax.rpc.ApiStreamObserver
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import com.google.cloud.speech.v1.StreamingRecognitionConfig
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import com.garvotia.hopes.cura.R

import java.io.IOException
import java.security.Security

import org.conscrypt.Conscrypt

class SpeechToTextConverter {
    /**
     * startConverting proceeds only while this is true; it starts as true.
     */
    private var mPermissionToRecord = true

    companion object{
        private const val REQUEST_RECORD_AUDIO_PERMISSION = 200
        private val PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
        internal const val TAG = "SpeechToTextConverter"

        /**
         * Runs once when the class is first loaded, putting Conscrypt at position 1 so it is
         * preferred over the other security providers in the process.
         */
        init {
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
        }
    }

    var mSpeechClient : SpeechClient? = null

    interface CallBack{
        fun onSuccess(text:String)
        fun onFail(error:String?)
    }

    @Throws(IOException::class)
    fun startConvertAudioFileToText(ctx: Activity, bytes: ByteString, callBack: CallBack?) {
        // requestPermissions shows the prompt and returns at once; the user's answer goes to the
        // Activity's onRequestPermissionsResult, so conversion continues here whatever they
        // choose.
        ActivityCompat.requestPermissions(ctx, PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION)
        // The credentials provider reads this raw stream, which use closes when the block ends.
        ctx.resources.openRawResource(R.raw.credential).use { `is` ->
            val speechSettings = SpeechSettings.newBuilder()
                .setCredentialsProvider { GoogleCredentials.fromStream(`is`) }
                .build()

             // Any previous client is shut down before it is replaced, so repeated calls do not
             // leave old clients running.
             mSpeechClient?.shutdown()
             mSpeechClient = SpeechClient.create(speechSettings)
        }
        // SpeechClient.create throws IOException on failure, which this method passes on as
        // declared.
        mSpeechClient?.let { startConverting(ctx, it, bytes, callBack) }
    }


    private fun startConverting(ctx: Activity,mSpeechClient: SpeechClient, bytes: ByteString, callBack: CallBack?) {

        if (mPermissionToRecord) {
            // onNext moves to the UI thread before calling back, while onError calls the callback
            // on whichever thread delivers the error.
            val responseObserver: ApiStreamObserver<StreamingRecognizeResponse> = object : ApiStreamObserver<StreamingRecognizeResponse> {
                override fun onNext(response: StreamingRecognizeResponse) {

                    ctx.runOnUiThread {
                        // Only the first alternative of the first result is reported, and a
                        // response with no results is reported as a failure.
                        if(response.resultsCount > 0){
                            callBack?.onSuccess(response.getResults(0).getAlternatives(0).transcript)
                        }else{
                            callBack?.onFail("Api Error")
                        }
                    }
                }

                override fun onError(t: Throwable) {
                    Log.e(TAG, "an error occurred", t)
                    callBack?.onFail(t.message)
                }

                override fun onCompleted() {
                    Log.d(TAG, "stream closed")
                }
            }
            // Returns the observer used to send requests; every reply from the service goes to
            // responseObserver.
            val requestObserver = mSpeechClient.streamingRecognizeCallable().bidiStreamingCall(responseObserver)


            val requestBuilder = StreamingRecognizeRequest
                    .newBuilder()
                    .setAudioContent(bytes)


            // LINEAR16 means the bytes are read as raw 16-bit PCM, here at 16000 Hz, with only
            // final results returned.
            val config = StreamingRecognizeRequest
                    .newBuilder()
                    .setStreamingConfig(
                            StreamingRecognitionConfig.newBuilder()
                                    .setConfig(
                                            RecognitionConfig.newBuilder()
                                                    .setLanguageCode("en-US")
                                                    .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                                                    .setSampleRateHertz(16000)
                                                    .build())
                                    .setInterimResults(false)
                                    .setSingleUtterance(false)
                                    .build())
                    .build()

            // Streaming config goes in the first request, audio content in the next.
            requestObserver.onNext(config)

            requestObserver.onNext(requestBuilder.build())
            // Half-closes the request stream, which tells the service that no more audio follows,
            // so it can send its final results and then call onCompleted.
            requestObserver.onCompleted()
        } else {
            Log.e(TAG, "No permission to record! Please allow and then relaunch the app!")
        }
    }

    /**
     * A later startConvertAudioFileToText call creates a new client, so finish can be called
     * between conversions.
     */
    fun finish(){
        mSpeechClient?.shutdown()
        mSpeechClient = null
    }
}
