/*
 * Loads the signed-in user's role list and their branch and role lists from the API, and hands
 * them to callers through small callback interfaces. getUserRoles sends a fresh request on each
 * call. getUserBranchAndRole first serves the lists held in MobiApplication and asks the server
 * only when no branches are held there, then saves the reply back into MobiApplication. The
 * isLoading flag, shared by all callers, stops a second branch-and-role request from starting
 * while one is in flight.
 */
package com.garvotia.cura.common.kotlin

import android.content.Context

import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetRoleIDDetailsRequest
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetUserBranchRole
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetRoleIDDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetUserBranchRole
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object KtAccountUtils {
    interface CallBackBranchAndRole {
        fun onSuccess(
            branches: ArrayList<RespondGetUserBranchRole.Branch>,
            roles: ArrayList<RespondGetUserBranchRole.Role>
        )
    }

    interface CallBackUserRoles {
        fun onSuccess(roleList: ArrayList<RespondGetRoleIDDetails.Role>)
    }

    /**
     * Set just before a branch-and-role request is enqueued and cleared in both of its outcomes;
     * getUserRoles never touches it.
     */
    var isLoading = false

    @JvmStatic
    fun getUserRoles(ctx: Context, callBackUserRoles: CallBackUserRoles) {
        val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call =
            apiInterface?.GetRoleIDDetails(GetRoleIDDetailsRequest(ctx))

        call!!.enqueue(object : Callback<RespondGetRoleIDDetails> {
            override fun onFailure(call: Call<RespondGetRoleIDDetails>, t: Throwable) {
                // A network failure is reported through onSuccess with an empty list, so callers
                // cannot tell it apart from a user with no roles.
                callBackUserRoles.onSuccess(ArrayList<RespondGetRoleIDDetails.Role>())
            }

            override fun onResponse(
                call: Call<RespondGetRoleIDDetails>,
                response: Response<RespondGetRoleIDDetails>
            ) {
                // A missing body or status counts as failure; then, or when result is null, the
                // callback is never invoked.
                val success = response.body()?.status?.success ?: false
                if (success) {
                    response.body()?.result?.let { result ->
                            callBackUserRoles.onSuccess(
                                result.roleidList ?: ArrayList<RespondGetRoleIDDetails.Role>()
                            )
                    }
                }
            }

        })
    }

    @JvmStatic
    fun getUserBranchAndRole(ctx: Context, callBackBranchAndRole: CallBackBranchAndRole) {
        // A held branch list with at least one entry skips the request; for example, two cached
        // branches are returned at once, while an empty or null list falls through to the network.
        if ((MobiApplication.UserBranchDetails?.size ?: 0) > 0) {
            callBackBranchAndRole.onSuccess(
                MobiApplication.UserBranchDetails,
                MobiApplication.UserRoleDetails ?: ArrayList<RespondGetUserBranchRole.Role>()
            )
            return
        }

        // A call arriving while a request is in flight returns without invoking its callback, so
        // only the first caller hears back.
        if (isLoading) {
            return
        }

        isLoading = true

        val userId = SharedPreferenceUtils.getUserDetails(ctx).userId

        val apiInterface = ApiClient.getClient(ctx).create(ApiInterface::class.java)
        val call =
            apiInterface?.GetUserBranchRole(
                GetUserBranchRole(ctx, CommonUtils.convertInteger(userId))
            )

        call!!.enqueue(object : Callback<RespondGetUserBranchRole> {
            override fun onFailure(call: Call<RespondGetUserBranchRole>, t: Throwable) {
                isLoading = false
            }

            override fun onResponse(
                call: Call<RespondGetUserBranchRole>,
                response: Response<RespondGetUserBranchRole>
            ) {
                // Cleared before the success check, so a rejected response still lets a later call
                // retry.
                isLoading = false
                val success = response.body()?.status?.success ?: false
                if (success) {
                    response.body()?.result?.let { result ->
                        MobiApplication.UserBranchDetails = result.userBranchDetails
                        MobiApplication.UserRoleDetails = result.userRoleDetails
                        callBackBranchAndRole.onSuccess(
                            result.userBranchDetails ?: ArrayList<RespondGetUserBranchRole.Branch>(),
                            result.userRoleDetails ?: ArrayList<RespondGetUserBranchRole.Role>()
                        )
                    }
                }
            }
        })
    }
}
