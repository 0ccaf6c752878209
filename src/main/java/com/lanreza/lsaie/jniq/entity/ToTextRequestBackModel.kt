/*
 * Maps the task creation reply for Gson by its capitalized keys; Error is nested here and shared
 * with the status reply model.
 */
package com.lanreza.lsaie.jniq.entity

import com.google.gson.annotations.SerializedName

/**
 * Reply of CreateRecTask (Tencent Cloud API 3.0):
 * {"Response":{"Data":{"TaskId":123},"RequestId":"..."}} or
 * {"Response":{"Error":{"Code":"...","Message":"..."},"RequestId":"..."}}
 */
class ToTextRequestBackModel {
    @SerializedName("Response")
    val response: Response = Response()

    class Response {
        @SerializedName("Error")
        val error: Error? = null

        // An error reply has no Data, and this default then leaves taskId at 0.
        @SerializedName("Data")
        val data: Data = Data()
    }

    class Error {
        @SerializedName("Code")
        var code: String = ""

        @SerializedName("Message")
        var message: String = ""
    }

    class Data {
        @SerializedName("TaskId")
        var taskId: Long = 0
    }
}
