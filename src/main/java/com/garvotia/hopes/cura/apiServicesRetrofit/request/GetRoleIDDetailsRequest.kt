/*
 * Adds no fields and sends only the defaults from BaseRequest.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class GetRoleIDDetailsRequest(ctx: Context) : BaseRequest(ctx), Serializable
