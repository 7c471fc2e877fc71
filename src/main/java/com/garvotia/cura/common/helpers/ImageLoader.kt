/*
 * Fetches an image through the app's API client and shows it in an ImageView. The request query is
 * built from the given path and sent asynchronously. In the response, the body's result is
 * decrypted with the object from CryptHelper, Base64-decoded and then decoded into a bitmap. The
 * view is updated only if every step yields a value, so a failed request, a null at any step or
 * any thrown exception leaves the view as it was.
 */
package com.garvotia.cura.common.helpers

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView

import com.garvotia.cura.common.CryptHelper
import com.garvotia.hopes.cura.apiServicesRetrofit.Api
import com.garvotia.hopes.cura.model.modelRetrofit.Response.GetImageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ImageLoader {

    fun loadImage(ctx: Context?, urlPath: String?, imageView: ImageView?) {
        val apiInterface = Api.getClient()
        val call = apiInterface?.getImage(Api.buildRequestQueryMap(urlPath))

        // The callbacks run after loadImage has returned, so the view may have left the screen by
        // the time the bitmap is set.
        call?.enqueue(object : Callback<GetImageResponse> {
            override fun onFailure(call: Call<GetImageResponse>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<GetImageResponse>,
                response: Response<GetImageResponse>
            ) {
                try {
                    val cryptLibObj = CryptHelper.getCryptLibObj()
                    val imageData = cryptLibObj?.decrypt(response.body()?.result)

                    if (imageData != null) {
                        // A non-null decrypted string is still fed to the decoder, which throws on
                        // invalid Base64; the catch below absorbs that.
                        val decodedImage = Base64.decode(imageData, Base64.DEFAULT)
                        if (decodedImage != null) {
                            val bitMap = BitmapFactory.decodeByteArray(
                                decodedImage, 0, decodedImage.size
                            )
                            if (bitMap != null) {
                                imageView?.setImageBitmap(
                                    bitMap
                                )
                                imageView?.invalidate()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }
}
