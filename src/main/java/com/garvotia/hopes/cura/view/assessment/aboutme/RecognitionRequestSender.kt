/*
 * Turns each chunk of audio bytes into a streaming speech-recognition request on a shared request
 * stream, and callers invoke it like a function. On the first call, getAndSet flips the shared
 * flag to false and a configuration-only request goes out before the audio, since the streaming
 * API takes the config first. Because the check and the update are atomic, only one of several
 * callers sharing the flag sends the config.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import com.google.api.gax.rpc.ApiStreamObserver
import com.google.cloud.speech.v1.RecognitionConfig
import com.google.cloud.speech.v1.StreamingRecognitionConfig
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.protobuf.ByteString

import java.util.concurrent.atomic.AtomicBoolean

internal class RecognitionRequestSender(
    private val isFirstRequest: AtomicBoolean,
    private val requestStream: ApiStreamObserver<StreamingRecognizeRequest>
) : (ByteString) -> Unit {
    override operator fun invoke(bytes: ByteString){
        // The audio builder is created first but built and sent last, so the audio always follows
        // the config.
        val request = StreamingRecognizeRequest.newBuilder()
            .setAudioContent(bytes)
        // The config asks for 16-bit linear PCM at 16000 Hz in en-US. Only final results come
        // back, and recognition keeps running past the first utterance.
        if(isFirstRequest.getAndSet(false)) {
            requestStream.onNext(StreamingRecognizeRequest.newBuilder().setStreamingConfig(
                StreamingRecognitionConfig.newBuilder()
                    .setConfig(
                        RecognitionConfig.newBuilder()
                            .setLanguageCode("en-US")
                            .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
                            .setSampleRateHertz(16000)
                            .build()
                    )
                    .setInterimResults(false)
                    .setSingleUtterance(false)
                    .build()
            ).build())


        }

        // add built request
        requestStream.onNext(request.build())
    }
}
