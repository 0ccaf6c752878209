/*
 * Maps the task status reply for Gson through SerializedName keys. Response reuses the Error class
 * of ToTextRequestBackModel, so both replies report failures the same way.
 */
package com.lanreza.lsaie.jniq.entity

import com.google.gson.annotations.SerializedName

/**
 * Reply of DescribeTaskStatus (Tencent Cloud API 3.0):
 * {"Response":{"Data":{"TaskId":123,"Status":2,"Result":"...","ErrorMsg":""},"RequestId":"..."}} or
 * {"Response":{"Error":{"Code":"...","Message":"..."},"RequestId":"..."}}.
 * Status: 0 waiting, 1 running, 2 done, 3 failed.
 */
class ToTextQueryBackModel {
    @SerializedName("Response")
    val response: Response = Response()

    class Response {
        @SerializedName("Error")
        val error: ToTextRequestBackModel.Error? = null

        @SerializedName("Data")
        val data: Data = Data()
    }

    class Data {
        @SerializedName("Status")
        var status: Int = 0

        @SerializedName("Result")
        var result: String = ""

        @SerializedName("ErrorMsg")
        var errorMsg: String = ""
    }
}
